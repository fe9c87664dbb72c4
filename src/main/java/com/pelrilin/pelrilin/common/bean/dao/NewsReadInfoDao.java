/*
 * Room data-access interface for the NewsReadInfo table. It can insert or replace rows, empty the
 * table, stamp one lostTime onto every row of a type, and read rows back: all of them, by type, or
 * only rows whose type is 'SystemMsg', optionally ordered by lostTime. NewsReadInfoDao_Impl
 * carries out each query declared here.
 */
package com.pelrilin.pelrilin.common.bean.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.pelrilin.pelrilin.common.bean.NewsReadInfo;

import java.util.List;

@Dao
public interface NewsReadInfoDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(NewsReadInfo user);

    @Query("DELETE FROM NewsReadInfo")
    void del();

    /**
     * Returns how many rows were changed, so 0 means no row has that type.
     */
    @Query("UPDATE NewsReadInfo SET lostTime= :time WHERE type = :type")
    int updateByType(String type,long time);

    @Query("select * from NewsReadInfo")
    List<NewsReadInfo> query();

    /**
     * If several rows share the type, the implementation returns only the first row the cursor
     * yields, and null when there is none.
     */
    @Query("select * from NewsReadInfo  WHERE type = :type")
    NewsReadInfo getByType(String type);

    @Query("select * from NewsReadInfo  WHERE type='SystemMsg'ORDER BY lostTime DESC LIMIT 1")
     NewsReadInfo getSystemMsgByLastTime();

    @Query("select * from NewsReadInfo  WHERE type='SystemMsg'ORDER BY lostTime  LIMIT 1")
     NewsReadInfo getSystemMsgByFristTime();

    @Query("select * from NewsReadInfo  WHERE type='SystemMsg'")
     List<NewsReadInfo> getSystemMsg();
}
