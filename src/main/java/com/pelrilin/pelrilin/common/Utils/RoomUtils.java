/*
 * A Room database singleton holding the User, NewsReadInfo and RongUserInfo tables in pelrilin.db,
 * built on the first getInstance call through Singleton. Each abstract method returns the DAO for
 * one table, and RoomUtils_Impl supplies the implementation.
 */
package com.pelrilin.pelrilin.common.Utils;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.pelrilin.pelrilin.MyApp;
import com.pelrilin.pelrilin.common.bean.NewsReadInfo;
import com.pelrilin.pelrilin.common.bean.RongUserInfo;
import com.pelrilin.pelrilin.common.bean.User;
import com.pelrilin.pelrilin.common.bean.dao.NewsReadInfoDao;
import com.pelrilin.pelrilin.common.bean.dao.RongUserDao;
import com.pelrilin.pelrilin.common.bean.dao.UserDao;

/**
 * 本地数据库；UserCache 在主线程查询，所以允许主线程访问
 */
@Database(entities = {User.class, NewsReadInfo.class, RongUserInfo.class}, version = 1, exportSchema = false)
public abstract class RoomUtils extends RoomDatabase {
    private static final Singleton<RoomUtils> SINGLETON = new Singleton<RoomUtils>() {
        @Override
        protected RoomUtils create() {
            // allowMainThreadQueries stops Room from rejecting queries made on the main thread.
            return Room.databaseBuilder(MyApp.getInstance(), RoomUtils.class, "pelrilin.db")
                    .allowMainThreadQueries()
                    .build();
        }
    };

    public static RoomUtils getInstance() {
        return SINGLETON.get();
    }

    public abstract UserDao userDao();

    public abstract NewsReadInfoDao newsReadInfoDao();

    public abstract RongUserDao rongUserDao();
}
