/*
 * Stores and reads `User` objects in the `User` table of a Room database. Writes run inside a
 * database transaction: `insert` goes through an insertion adapter that binds each field to a
 * numbered placeholder, and `del` runs a shared statement that empties the table. Each of the
 * three query methods runs a `SELECT *`, maps the columns of the first row back into a new `User`
 * through its setters, and returns null when there are no rows. All operations share one
 * `RoomDatabase`. Compiled or pooled statements are borrowed per call and given back in `finally`
 * blocks, so they are returned even when a call throws.
 */
package com.pelrilin.pelrilin.common.bean.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.pelrilin.pelrilin.common.bean.User;

@SuppressWarnings("unchecked")
public final class UserDao_Impl implements UserDao {
    /**
     * Database every operation runs against; it supplies the transactions, the query execution and
     * the statement compilation used by the adapter and the shared statement below.
     */
    private final RoomDatabase db;

    /**
     * Built once in the constructor and reused for every insert, so the INSERT text is compiled
     * from `createQuery` instead of being written inline at each call.
     */
    private final EntityInsertionAdapter<User> insertionAdapterOfUser;

    /**
     * Reusable compiled DELETE statement; `del` must hand it back with `release` after each
     * `acquire` so later calls can reuse it.
     */
    private final SharedSQLiteStatement preparedStmtOfDel;

    /**
     * Creates both statement helpers up front against the same database; neither one compiles SQL
     * until it is first used.
     */
    public UserDao_Impl(RoomDatabase db) {
        this.db = db;
        // The adapter calls `createQuery` to get the SQL text, then calls `bind` once per entity
        // before executing the statement.
        this.insertionAdapterOfUser = new EntityInsertionAdapter<User>(db) {
            @Override
            public String createQuery() {
                // The column list and the 19 placeholders are positional: the first `?` is `id`
                // and the nineteenth is `tags`, and `bind` must use the same numbering. A new row
                // that clashes with an existing one on a primary key or unique constraint replaces
                // the stored row instead of failing.
                return "INSERT OR REPLACE INTO `User` (`id`,`httpMemberHeadUrl`,`memberName`,`agent`,`type`,`level`,`agentDate`,`memberHeadUrl`,`memberMobilePhone`,`token`,`imToken`,`expireTime`,`openShop`,`loginTime`,`longitude`,`latitude`,`isStaff`,`address`,`tags`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, User value) {
                // Every object-typed field is checked before binding, and null becomes SQL NULL
                // through `bindNull`, so a missing value is stored as NULL in the row.
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getId());
                }
                if (value.getHttpMemberHeadUrl() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getHttpMemberHeadUrl());
                }
                if (value.getMemberName() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getMemberName());
                }
                if (value.getAgent() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getAgent());
                }
                // `type` and `level` come from getters that are bound directly with `bindLong`
                // without a null check, so a value is always written to these columns.
                stmt.bindLong(5, value.getType());
                stmt.bindLong(6, value.getLevel());
                if (value.getAgentDate() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getAgentDate());
                }
                if (value.getMemberHeadUrl() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getMemberHeadUrl());
                }
                if (value.getMemberMobilePhone() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getMemberMobilePhone());
                }
                if (value.getToken() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getToken());
                }
                if (value.getImToken() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getImToken());
                }
                // `expireTime` and `loginTime` go in as 64-bit integers, the same type the query
                // methods read back with `getLong`, so the full range survives a round trip.
                stmt.bindLong(12, value.getExpireTime());
                if (value.getOpenShop() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getOpenShop());
                }
                stmt.bindLong(14, value.getLoginTime());
                // Longitude and latitude are bound as doubles in positions 15 and 16, in the same
                // order as the column list.
                stmt.bindDouble(15, value.getLongitude());
                stmt.bindDouble(16, value.getLatitude());
                // `isStaff` is written as an integer and read back with `getInt`.
                stmt.bindLong(17, value.getIsStaff());
                if (value.getAddress() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.getAddress());
                }
                // `tags` is the last placeholder (19); adding a column means extending the SQL and
                // this numbering together.
                if (value.getTags() == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, value.getTags());
                }
            }
        };
        // A `SharedSQLiteStatement` reuses a single compiled statement when it is free and builds
        // another when it is already in use.
        this.preparedStmtOfDel = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                // The statement has no WHERE clause, so running it removes every row in the table.
                return "DELETE FROM User";
            }
        };
    }

    /**
     * Writes one user inside its own transaction. If `insert` throws, `setTransactionSuccessful`
     * is skipped and `endTransaction` rolls back, so no partial row remains.
     */
    @Override
    public void insert(final User user) {
        // Room check against calling this blocking method from inside a coroutine-based
        // (suspending) transaction.
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            insertionAdapterOfUser.insert(user);
            // Only marking the transaction successful before `endTransaction` makes the insert
            // commit; without this call the write is rolled back.
            db.setTransactionSuccessful();
        } finally {
            // Runs in `finally` so the transaction is always closed, whether it commits or rolls
            // back.
            db.endTransaction();
        }
    }

    /**
     * Empties the table in a transaction. The statement is acquired before the transaction starts
     * and released only after the transaction ends.
     */
    @Override
    public void del() {
        db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = preparedStmtOfDel.acquire();
        db.beginTransaction();
        try {
            // `executeUpdateDelete` returns the number of deleted rows, but the value is discarded
            // here. An empty table simply deletes zero rows.
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            // Returning the statement in `finally` lets the next `del` reuse it even after a
            // failed delete.
            preparedStmtOfDel.release(_stmt);
        }
    }

    /**
     * Returns the first row whose `memberName` equals the argument, or null when there is none. A
     * null argument is bound as NULL, and `memberName = NULL` never matches in SQL, so that case
     * always returns null.
     */
    @Override
    public User queryById(final String memberName) {
        final String _sql = "SELECT * FROM User WHERE memberName=?";
        // Borrows a pooled query object sized for one argument; it is returned to the pool by
        // `release` in the `finally` block.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (memberName == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, memberName);
        }
        db.assertNotSuspendingTransaction();
        // The `false` argument runs the query without copying the result into memory first, and
        // `null` means no cancellation signal; the cursor therefore stays open until `close`.
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            // Column positions are looked up by name before reading any row. A column missing from
            // the result throws an `IllegalArgumentException` instead of silently reading a wrong
            // index.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfHttpMemberHeadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "httpMemberHeadUrl");
            final int _cursorIndexOfMemberName = CursorUtil.getColumnIndexOrThrow(_cursor, "memberName");
            final int _cursorIndexOfAgent = CursorUtil.getColumnIndexOrThrow(_cursor, "agent");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "level");
            final int _cursorIndexOfAgentDate = CursorUtil.getColumnIndexOrThrow(_cursor, "agentDate");
            final int _cursorIndexOfMemberHeadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "memberHeadUrl");
            final int _cursorIndexOfMemberMobilePhone = CursorUtil.getColumnIndexOrThrow(_cursor, "memberMobilePhone");
            final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
            final int _cursorIndexOfImToken = CursorUtil.getColumnIndexOrThrow(_cursor, "imToken");
            final int _cursorIndexOfExpireTime = CursorUtil.getColumnIndexOrThrow(_cursor, "expireTime");
            final int _cursorIndexOfOpenShop = CursorUtil.getColumnIndexOrThrow(_cursor, "openShop");
            final int _cursorIndexOfLoginTime = CursorUtil.getColumnIndexOrThrow(_cursor, "loginTime");
            final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
            final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
            final int _cursorIndexOfIsStaff = CursorUtil.getColumnIndexOrThrow(_cursor, "isStaff");
            final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
            final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
            // Holds the single mapped row or null. Only the first matching row is read, and any
            // further matches are ignored.
            final User _result;
            // `moveToFirst` returns false on an empty result, which is how the method ends up
            // returning null.
            if (_cursor.moveToFirst()) {
                _result = new User();
                // String columns map straight to setters, and a NULL column comes back as a null
                // string.
                _result.setId(_cursor.getString(_cursorIndexOfId));
                _result.setHttpMemberHeadUrl(_cursor.getString(_cursorIndexOfHttpMemberHeadUrl));
                _result.setMemberName(_cursor.getString(_cursorIndexOfMemberName));
                _result.setAgent(_cursor.getString(_cursorIndexOfAgent));
                // Numeric columns are read with the getter matching how they were bound: ints for
                // `type`, `level` and `isStaff`, longs for the times, and doubles for the
                // coordinates.
                _result.setType(_cursor.getInt(_cursorIndexOfType));
                _result.setLevel(_cursor.getInt(_cursorIndexOfLevel));
                _result.setAgentDate(_cursor.getString(_cursorIndexOfAgentDate));
                _result.setMemberHeadUrl(_cursor.getString(_cursorIndexOfMemberHeadUrl));
                _result.setMemberMobilePhone(_cursor.getString(_cursorIndexOfMemberMobilePhone));
                _result.setToken(_cursor.getString(_cursorIndexOfToken));
                _result.setImToken(_cursor.getString(_cursorIndexOfImToken));
                _result.setExpireTime(_cursor.getLong(_cursorIndexOfExpireTime));
                _result.setOpenShop(_cursor.getString(_cursorIndexOfOpenShop));
                _result.setLoginTime(_cursor.getLong(_cursorIndexOfLoginTime));
                _result.setLongitude(_cursor.getDouble(_cursorIndexOfLongitude));
                _result.setLatitude(_cursor.getDouble(_cursorIndexOfLatitude));
                _result.setIsStaff(_cursor.getInt(_cursorIndexOfIsStaff));
                _result.setAddress(_cursor.getString(_cursorIndexOfAddress));
                _result.setTags(_cursor.getString(_cursorIndexOfTags));
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed before the query object is released, and both happen even when
            // a column lookup or getter throws.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Binds the argument into the single placeholder of the SQL below and maps the first row of
     * the result in the same way as `queryById`.
     */
    @Override
    public User queryByPhone(final String phone) {
        final String _sql = "SELECT * FROM User WHERE memberName=?";
        // Same pooling as above: one bound argument, with the query object released in the
        // `finally` block.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (phone == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, phone);
        }
        db.assertNotSuspendingTransaction();
        // The cursor is read on the calling thread, and the transaction assertion just above
        // guards against running this inside a suspending transaction.
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfHttpMemberHeadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "httpMemberHeadUrl");
            final int _cursorIndexOfMemberName = CursorUtil.getColumnIndexOrThrow(_cursor, "memberName");
            final int _cursorIndexOfAgent = CursorUtil.getColumnIndexOrThrow(_cursor, "agent");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "level");
            final int _cursorIndexOfAgentDate = CursorUtil.getColumnIndexOrThrow(_cursor, "agentDate");
            final int _cursorIndexOfMemberHeadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "memberHeadUrl");
            final int _cursorIndexOfMemberMobilePhone = CursorUtil.getColumnIndexOrThrow(_cursor, "memberMobilePhone");
            final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
            final int _cursorIndexOfImToken = CursorUtil.getColumnIndexOrThrow(_cursor, "imToken");
            final int _cursorIndexOfExpireTime = CursorUtil.getColumnIndexOrThrow(_cursor, "expireTime");
            final int _cursorIndexOfOpenShop = CursorUtil.getColumnIndexOrThrow(_cursor, "openShop");
            final int _cursorIndexOfLoginTime = CursorUtil.getColumnIndexOrThrow(_cursor, "loginTime");
            final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
            final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
            final int _cursorIndexOfIsStaff = CursorUtil.getColumnIndexOrThrow(_cursor, "isStaff");
            final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
            final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
            final User _result;
            // An empty result makes the method return null, the same as the other lookups.
            if (_cursor.moveToFirst()) {
                _result = new User();
                _result.setId(_cursor.getString(_cursorIndexOfId));
                _result.setHttpMemberHeadUrl(_cursor.getString(_cursorIndexOfHttpMemberHeadUrl));
                _result.setMemberName(_cursor.getString(_cursorIndexOfMemberName));
                _result.setAgent(_cursor.getString(_cursorIndexOfAgent));
                _result.setType(_cursor.getInt(_cursorIndexOfType));
                _result.setLevel(_cursor.getInt(_cursorIndexOfLevel));
                _result.setAgentDate(_cursor.getString(_cursorIndexOfAgentDate));
                _result.setMemberHeadUrl(_cursor.getString(_cursorIndexOfMemberHeadUrl));
                _result.setMemberMobilePhone(_cursor.getString(_cursorIndexOfMemberMobilePhone));
                _result.setToken(_cursor.getString(_cursorIndexOfToken));
                _result.setImToken(_cursor.getString(_cursorIndexOfImToken));
                _result.setExpireTime(_cursor.getLong(_cursorIndexOfExpireTime));
                _result.setOpenShop(_cursor.getString(_cursorIndexOfOpenShop));
                _result.setLoginTime(_cursor.getLong(_cursorIndexOfLoginTime));
                _result.setLongitude(_cursor.getDouble(_cursorIndexOfLongitude));
                _result.setLatitude(_cursor.getDouble(_cursorIndexOfLatitude));
                _result.setIsStaff(_cursor.getInt(_cursorIndexOfIsStaff));
                _result.setAddress(_cursor.getString(_cursorIndexOfAddress));
                _result.setTags(_cursor.getString(_cursorIndexOfTags));
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The close-then-release order in `finally` matches the other query methods.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns the first row of the whole table as a `User`, or null when the table is empty.
     */
    @Override
    public User query() {
        // The query has no WHERE or ORDER BY clause, and SQL does not fix which row comes first
        // when several exist.
        final String _sql = "select * from User";
        // A size of 0 means the pooled query carries no bound arguments.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfHttpMemberHeadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "httpMemberHeadUrl");
            final int _cursorIndexOfMemberName = CursorUtil.getColumnIndexOrThrow(_cursor, "memberName");
            final int _cursorIndexOfAgent = CursorUtil.getColumnIndexOrThrow(_cursor, "agent");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "level");
            final int _cursorIndexOfAgentDate = CursorUtil.getColumnIndexOrThrow(_cursor, "agentDate");
            final int _cursorIndexOfMemberHeadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "memberHeadUrl");
            final int _cursorIndexOfMemberMobilePhone = CursorUtil.getColumnIndexOrThrow(_cursor, "memberMobilePhone");
            final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
            final int _cursorIndexOfImToken = CursorUtil.getColumnIndexOrThrow(_cursor, "imToken");
            final int _cursorIndexOfExpireTime = CursorUtil.getColumnIndexOrThrow(_cursor, "expireTime");
            final int _cursorIndexOfOpenShop = CursorUtil.getColumnIndexOrThrow(_cursor, "openShop");
            final int _cursorIndexOfLoginTime = CursorUtil.getColumnIndexOrThrow(_cursor, "loginTime");
            final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
            final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
            final int _cursorIndexOfIsStaff = CursorUtil.getColumnIndexOrThrow(_cursor, "isStaff");
            final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
            final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
            final User _result;
            // After `del` has emptied the table, this branch is skipped and the method returns
            // null.
            if (_cursor.moveToFirst()) {
                _result = new User();
                _result.setId(_cursor.getString(_cursorIndexOfId));
                _result.setHttpMemberHeadUrl(_cursor.getString(_cursorIndexOfHttpMemberHeadUrl));
                _result.setMemberName(_cursor.getString(_cursorIndexOfMemberName));
                _result.setAgent(_cursor.getString(_cursorIndexOfAgent));
                _result.setType(_cursor.getInt(_cursorIndexOfType));
                _result.setLevel(_cursor.getInt(_cursorIndexOfLevel));
                _result.setAgentDate(_cursor.getString(_cursorIndexOfAgentDate));
                _result.setMemberHeadUrl(_cursor.getString(_cursorIndexOfMemberHeadUrl));
                _result.setMemberMobilePhone(_cursor.getString(_cursorIndexOfMemberMobilePhone));
                _result.setToken(_cursor.getString(_cursorIndexOfToken));
                _result.setImToken(_cursor.getString(_cursorIndexOfImToken));
                _result.setExpireTime(_cursor.getLong(_cursorIndexOfExpireTime));
                _result.setOpenShop(_cursor.getString(_cursorIndexOfOpenShop));
                _result.setLoginTime(_cursor.getLong(_cursorIndexOfLoginTime));
                _result.setLongitude(_cursor.getDouble(_cursorIndexOfLongitude));
                _result.setLatitude(_cursor.getDouble(_cursorIndexOfLatitude));
                _result.setIsStaff(_cursor.getInt(_cursorIndexOfIsStaff));
                _result.setAddress(_cursor.getString(_cursorIndexOfAddress));
                _result.setTags(_cursor.getString(_cursorIndexOfTags));
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // Frees the cursor and returns the pooled query object on every exit path, including
            // exceptions during mapping.
            _cursor.close();
            _statement.release();
        }
    }
}
