/*
 * Room data-access interface for RongUserInfo rows: insert replaces a clashing row, and queryById
 * returns the row whose account_id matches.
 */
package com.pelrilin.pelrilin.common.bean.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.pelrilin.pelrilin.common.bean.RongUserInfo;

@Dao
public interface RongUserDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(RongUserInfo rongUserInfo);

    @Query("SELECT * FROM RongUserInfo WHERE account_id=:accountId")
    RongUserInfo queryById(String accountId);

}
