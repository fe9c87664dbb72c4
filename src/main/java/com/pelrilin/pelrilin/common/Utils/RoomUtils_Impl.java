/*
 * Supplies the concrete database behind RoomUtils. createOpenHelper builds the SQLite open helper,
 * whose delegate creates or drops the three tables and room_master_table.
 * createInvalidationTracker lists those tables so observers hear of changes. The DAO getters
 * create each DAO implementation lazily against this database. The schema is version 1 with a
 * fixed identity hash, and no migrations, auto migrations or type converters are declared.
 */
package com.pelrilin.pelrilin.common.Utils;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.pelrilin.pelrilin.common.bean.dao.NewsReadInfoDao;
import com.pelrilin.pelrilin.common.bean.dao.NewsReadInfoDao_Impl;
import com.pelrilin.pelrilin.common.bean.dao.RongUserDao;
import com.pelrilin.pelrilin.common.bean.dao.RongUserDao_Impl;
import com.pelrilin.pelrilin.common.bean.dao.UserDao;
import com.pelrilin.pelrilin.common.bean.dao.UserDao_Impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room database implementation, kept by hand like the DAO _Impl files (Room.databaseBuilder finds it
 * by the "_Impl" name). The tables hold the columns that the DAO _Impl files bind and read.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class RoomUtils_Impl extends RoomUtils {
    // Written into room_master_table when the tables are created. It is also passed to
    // RoomOpenHelper as both the identity hash and the legacy hash, which RoomOpenHelper compares
    // with the stored value when it opens an existing database.
    private static final String IDENTITY_HASH = "pelrilin-schema-1";

    // The DAO fields are volatile, so a DAO built inside the synchronized block is fully visible
    // to threads that read it without locking.
    private volatile UserDao _userDao;

    private volatile NewsReadInfoDao _newsReadInfoDao;

    private volatile RongUserDao _rongUserDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        final SupportSQLiteOpenHelper.Callback openCallback = new RoomOpenHelper(config,
                new RoomOpenHelper.Delegate(1) {
                    @Override
                    public void createAllTables(SupportSQLiteDatabase db) {
                        // Column names must match what UserDao_Impl binds and reads. Columns
                        // marked NOT NULL must always get a value from the DAO, or the insert
                        // fails.
                        db.execSQL("CREATE TABLE IF NOT EXISTS `User` (`id` TEXT NOT NULL, `httpMemberHeadUrl` TEXT, `memberName` TEXT, `agent` TEXT, `type` INTEGER NOT NULL, `level` INTEGER NOT NULL, `agentDate` TEXT, `memberHeadUrl` TEXT, `memberMobilePhone` TEXT, `token` TEXT, `imToken` TEXT, `expireTime` INTEGER NOT NULL, `openShop` TEXT, `loginTime` INTEGER NOT NULL, `longitude` REAL NOT NULL, `latitude` REAL NOT NULL, `isStaff` INTEGER NOT NULL, `address` TEXT, `tags` TEXT, PRIMARY KEY(`id`))");
                        // NewsReadInfo rows get an autoincrementing integer id, and all its other
                        // columns are nullable.
                        db.execSQL("CREATE TABLE IF NOT EXISTS `NewsReadInfo` (`type` TEXT, `lostTime` INTEGER, `newsId` TEXT, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
                        // account_id is the key the Rong user info provider looks up, and it
                        // cannot be null.
                        db.execSQL("CREATE TABLE IF NOT EXISTS `RongUserInfo` (`account_id` TEXT NOT NULL, `memberHeadUrl` TEXT, `memberName` TEXT, PRIMARY KEY(`account_id`))");
                        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                        // INSERT OR REPLACE keeps a single identity row and overwrites any hash
                        // stored there before.
                        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
                    }

                    @Override
                    public void dropAllTables(SupportSQLiteDatabase db) {
                        // Only the three entity tables are dropped. room_master_table stays, and
                        // createAllTables overwrites its row.
                        db.execSQL("DROP TABLE IF EXISTS `User`");
                        db.execSQL("DROP TABLE IF EXISTS `NewsReadInfo`");
                        db.execSQL("DROP TABLE IF EXISTS `RongUserInfo`");
                    }

                    @Override
                    public void onCreate(SupportSQLiteDatabase db) {
                    }

                    @Override
                    public void onOpen(SupportSQLiteDatabase db) {
                        // mDatabase must be set before the invalidation tracker starts, because
                        // the tracker sets up its tracking on this connection.
                        mDatabase = db;
                        internalInitInvalidationTracker(db);
                    }

                    @Override
                    public void onPreMigrate(SupportSQLiteDatabase db) {
                        // None of the three tables is an FTS table.
                        DBUtil.dropFtsSyncTriggers(db);
                    }

                    @Override
                    public void onPostMigrate(SupportSQLiteDatabase db) {
                    }

                    @Override
                    public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                        // Always reports the schema as valid. The tables on disk are not compared
                        // with the CREATE statements above.
                        return new RoomOpenHelper.ValidationResult(true, null);
                    }
                }, IDENTITY_HASH, IDENTITY_HASH);
        // The file name comes from the builder's name, pelrilin.db, and the open helper comes from
        // the factory in the DatabaseConfiguration.
        final SupportSQLiteOpenHelper.Configuration sqliteConfig =
                SupportSQLiteOpenHelper.Configuration.builder(config.context)
                        .name(config.name)
                        .callback(openCallback)
                        .build();
        return config.sqliteOpenHelperFactory.create(sqliteConfig);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Both maps are empty because there are no FTS shadow tables and no views. The three names
        // listed are the tables whose changes notify observers such as LiveData queries.
        final HashMap<String, String> shadowTablesMap = new HashMap<>(0);
        final HashMap<String, Set<String>> viewTables = new HashMap<>(0);
        return new InvalidationTracker(this, shadowTablesMap, viewTables, "User", "NewsReadInfo", "RongUserInfo");
    }

    @Override
    public void clearAllTables() {
        // Room's main-thread check; its outcome depends on the allowMainThreadQueries setting
        // chosen in RoomUtils.
        super.assertNotMainThread();
        final SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            // All three deletes run in one transaction, so they commit together or not at all.
            super.beginTransaction();
            db.execSQL("DELETE FROM `User`");
            db.execSQL("DELETE FROM `NewsReadInfo`");
            db.execSQL("DELETE FROM `RongUserInfo`");
            super.setTransactionSuccessful();
        } finally {
            // After the transaction ends, a full WAL checkpoint writes the changes into the main
            // file and VACUUM shrinks it. VACUUM cannot run inside a transaction, so it is skipped
            // while the caller still holds an outer one.
            super.endTransaction();
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // No type converters, auto migration specs or auto migrations are declared, so these
        // methods return empty collections.
        return new HashMap<>();
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        return new HashSet<>();
    }

    @Override
    public List<Migration> getAutoMigrations(
            Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        return new ArrayList<>();
    }

    @Override
    public UserDao userDao() {
        // Double-checked locking: the first check skips the lock once the DAO exists, and the
        // second check inside synchronized(this) ensures only one DAO implementation is created.
        if (_userDao != null) {
            return _userDao;
        }
        synchronized (this) {
            if (_userDao == null) {
                _userDao = new UserDao_Impl(this);
            }
            return _userDao;
        }
    }

    @Override
    public NewsReadInfoDao newsReadInfoDao() {
        if (_newsReadInfoDao != null) {
            return _newsReadInfoDao;
        }
        synchronized (this) {
            if (_newsReadInfoDao == null) {
                _newsReadInfoDao = new NewsReadInfoDao_Impl(this);
            }
            return _newsReadInfoDao;
        }
    }

    @Override
    public RongUserDao rongUserDao() {
        if (_rongUserDao != null) {
            return _rongUserDao;
        }
        synchronized (this) {
            if (_rongUserDao == null) {
                _rongUserDao = new RongUserDao_Impl(this);
            }
            return _rongUserDao;
        }
    }
}
