/*
 * Hand-written Room implementation of NewsReadInfoDao over one RoomDatabase. Writes go through an
 * insertion adapter or a reusable shared statement, each inside a begin/setSuccessful/end
 * transaction, so a thrown exception rolls the change back. Reads acquire a pooled
 * RoomSQLiteQuery, bind any arguments, and run it through DBUtil.query. They then map each cursor
 * row to a new NewsReadInfo by column name and always close the cursor and release the query in a
 * finally block. Every public method first asserts it is not running inside a suspending
 * transaction.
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

import com.pelrilin.pelrilin.common.bean.NewsReadInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The SQL in each method must match the text of the interface annotation, because nothing checks
 * the two against each other.
 */
public final class NewsReadInfoDao_Impl implements NewsReadInfoDao {
  /**
   * The database every statement and query in this class runs against, and whose transactions wrap
   * each write.
   */
  private final RoomDatabase __db;

  /**
   * Builds the INSERT OR REPLACE statement and binds one entity's fields to it, in the column
   * order given by createQuery.
   */
  private final EntityInsertionAdapter<NewsReadInfo> __insertionAdapterOfNewsReadInfo;

  /**
   * Reused statement for clearing the whole table; acquire/release lets repeated calls share one
   * compiled statement.
   */
  private final SharedSQLiteStatement __preparedStmtOfDel;

  /**
   * Reused UPDATE statement; its arguments are rebound on every call because the shared statement
   * is not reset for us.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateByType;

  public NewsReadInfoDao_Impl(RoomDatabase db) {
    this.__db = db;
    this.__insertionAdapterOfNewsReadInfo = new EntityInsertionAdapter<NewsReadInfo>(db) {
      @Override
      public String createQuery() {
        // Placeholders 1 to 4 are type, lostTime, newsId and id. bind() below must fill them in
        // exactly this order. A clash on a unique key deletes the old row and inserts this one.
        return "INSERT OR REPLACE INTO `NewsReadInfo` (`type`,`lostTime`,`newsId`,`id`) VALUES (?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NewsReadInfo value) {
        // Boxed or reference fields that are null are bound as SQL NULL, because the bindString
        // and bindLong calls need a value.
        if (value.getType() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getType());
        }
        if (value.getLostTime() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getLostTime());
        }
        if (value.getNewsId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getNewsId());
        }
        // id is a primitive, so it is always bound; 0 (never set) becomes NULL, so SQLite gives
        // the row a new id.
        stmt.bindLong(4, value.getId());
      }
    };
    this.__preparedStmtOfDel = new SharedSQLiteStatement(db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM NewsReadInfo";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateByType = new SharedSQLiteStatement(db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE NewsReadInfo SET lostTime= ? WHERE type = ?";
        return _query;
      }
    };
  }

  /**
   * The whole insert runs in its own transaction. Without setTransactionSuccessful before
   * endTransaction, the insert would be rolled back.
   */
  @Override
  public void insert(final NewsReadInfo user) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfNewsReadInfo.insert(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void del() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction starts and released in the finally block
    // after it ends, so it goes back to the pool even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDel.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDel.release(_stmt);
    }
  }

  /**
   * Binding order follows the placeholders: time is ?1 and type is ?2. A null type is bound as
   * NULL, and "type = NULL" matches no row in SQL, so the call then returns 0 and changes nothing.
   */
  @Override
  public int updateByType(final String type, final long time) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateByType.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, time);
    _argIndex = 2;
    if (type == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, type);
    }
    __db.beginTransaction();
    try {
      // executeUpdateDelete reports the number of rows changed; for example, three rows of the
      // given type give 3.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateByType.release(_stmt);
    }
  }

  /**
   * Returns every row as a new list, which is empty, not null, when the table has no rows.
   */
  @Override
  public List<NewsReadInfo> query() {
    final String _sql = "select * from NewsReadInfo";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indices are looked up by name once, before the loop, and getColumnIndexOrThrow
      // fails fast if the table lacks a column the mapping needs.
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfLostTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lostTime");
      final int _cursorIndexOfNewsId = CursorUtil.getColumnIndexOrThrow(_cursor, "newsId");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      // getCount presizes the list so it does not grow while rows are added.
      final List<NewsReadInfo> _result = new ArrayList<NewsReadInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final NewsReadInfo _item;
        _item = new NewsReadInfo();
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        _item.setType(_tmpType);
        final Long _tmpLostTime;
        // lostTime is a Long, so a NULL column is checked explicitly and kept as null instead of
        // being read as a number.
        if (_cursor.isNull(_cursorIndexOfLostTime)) {
          _tmpLostTime = null;
        } else {
          _tmpLostTime = _cursor.getLong(_cursorIndexOfLostTime);
        }
        _item.setLostTime(_tmpLostTime);
        final String _tmpNewsId;
        _tmpNewsId = _cursor.getString(_cursorIndexOfNewsId);
        _item.setNewsId(_tmpNewsId);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and then releasing the pooled query happens whether mapping succeeds or
      // throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * moveToFirst maps only the first matching row, so when several rows share the type the rest are
   * ignored. No match yields null.
   */
  @Override
  public NewsReadInfo getByType(final String type) {
    final String _sql = "select * from NewsReadInfo  WHERE type = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (type == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, type);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfLostTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lostTime");
      final int _cursorIndexOfNewsId = CursorUtil.getColumnIndexOrThrow(_cursor, "newsId");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final NewsReadInfo _result;
      if(_cursor.moveToFirst()) {
        _result = new NewsReadInfo();
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        _result.setType(_tmpType);
        final Long _tmpLostTime;
        if (_cursor.isNull(_cursorIndexOfLostTime)) {
          _tmpLostTime = null;
        } else {
          _tmpLostTime = _cursor.getLong(_cursorIndexOfLostTime);
        }
        _result.setLostTime(_tmpLostTime);
        final String _tmpNewsId;
        _tmpNewsId = _cursor.getString(_cursorIndexOfNewsId);
        _result.setNewsId(_tmpNewsId);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.setId(_tmpId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<NewsReadInfo> getSystemMsg() {
    // The type is a literal in the SQL, so the query is acquired with 0 arguments and nothing is
    // bound.
    final String _sql = "select * from NewsReadInfo  WHERE type='SystemMsg'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfLostTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lostTime");
      final int _cursorIndexOfNewsId = CursorUtil.getColumnIndexOrThrow(_cursor, "newsId");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final List<NewsReadInfo> _result = new ArrayList<NewsReadInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final NewsReadInfo _item;
        _item = new NewsReadInfo();
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        _item.setType(_tmpType);
        final Long _tmpLostTime;
        if (_cursor.isNull(_cursorIndexOfLostTime)) {
          _tmpLostTime = null;
        } else {
          _tmpLostTime = _cursor.getLong(_cursorIndexOfLostTime);
        }
        _item.setLostTime(_tmpLostTime);
        final String _tmpNewsId;
        _tmpNewsId = _cursor.getString(_cursorIndexOfNewsId);
        _item.setNewsId(_tmpNewsId);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public NewsReadInfo getSystemMsgByLastTime() {
    // Descending order with LIMIT 1 picks the greatest lostTime. For lostTimes 100, 300 and 200 it
    // returns the row with 300. SQLite sorts NULL lowest, so rows with a NULL lostTime come last
    // here. An empty result gives null.
    final String _sql = "select * from NewsReadInfo  WHERE type='SystemMsg'ORDER BY lostTime DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfLostTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lostTime");
      final int _cursorIndexOfNewsId = CursorUtil.getColumnIndexOrThrow(_cursor, "newsId");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final NewsReadInfo _result;
      if(_cursor.moveToFirst()) {
        _result = new NewsReadInfo();
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        _result.setType(_tmpType);
        final Long _tmpLostTime;
        if (_cursor.isNull(_cursorIndexOfLostTime)) {
          _tmpLostTime = null;
        } else {
          _tmpLostTime = _cursor.getLong(_cursorIndexOfLostTime);
        }
        _result.setLostTime(_tmpLostTime);
        final String _tmpNewsId;
        _tmpNewsId = _cursor.getString(_cursorIndexOfNewsId);
        _result.setNewsId(_tmpNewsId);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.setId(_tmpId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public NewsReadInfo getSystemMsgByFristTime() {
    // Ascending order with LIMIT 1 picks the smallest lostTime: for 100, 300 and 200 it returns
    // 100. Because SQLite sorts NULL lowest, any SystemMsg row with a NULL lostTime is returned
    // ahead of all timed rows.
    final String _sql = "select * from NewsReadInfo  WHERE type='SystemMsg'ORDER BY lostTime  LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfLostTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lostTime");
      final int _cursorIndexOfNewsId = CursorUtil.getColumnIndexOrThrow(_cursor, "newsId");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final NewsReadInfo _result;
      if(_cursor.moveToFirst()) {
        _result = new NewsReadInfo();
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        _result.setType(_tmpType);
        final Long _tmpLostTime;
        if (_cursor.isNull(_cursorIndexOfLostTime)) {
          _tmpLostTime = null;
        } else {
          _tmpLostTime = _cursor.getLong(_cursorIndexOfLostTime);
        }
        _result.setLostTime(_tmpLostTime);
        final String _tmpNewsId;
        _tmpNewsId = _cursor.getString(_cursorIndexOfNewsId);
        _result.setNewsId(_tmpNewsId);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.setId(_tmpId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
