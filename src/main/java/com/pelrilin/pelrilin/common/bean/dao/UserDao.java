/*
 * Room data-access interface for the User table. del and query touch only the row with id 1, while
 * queryById and queryByPhone return at most one row matched by id or by the account column.
 */
package com.pelrilin.pelrilin.common.bean.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.pelrilin.pelrilin.common.bean.User;

@Dao
public interface UserDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(User user);

    @Query("DELETE FROM User WHERE id=1")
    void del();

    @Query("select * from User WHERE id=1")
    User query();

    @Query("SELECT * FROM User WHERE id=:id LIMIT 1")
    User queryById(String id);

    @Query("SELECT * FROM User WHERE account=:account LIMIT 1")
    User queryByPhone(String account);
}
