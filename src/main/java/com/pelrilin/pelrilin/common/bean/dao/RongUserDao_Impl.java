/*
 * Hand-written Room implementation of RongUserDao. The insert binds the entity's three string
 * fields to an INSERT OR REPLACE statement inside its own transaction. queryById binds one
 * argument to a pooled query, maps the first cursor row to a new RongUserInfo, and closes the
 * cursor and releases the query in a finally block.
 */
package com.pelrilin.pelrilin.common.bean.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.pelrilin.pelrilin.common.bean.RongUserInfo;

public final class RongUserDao_Impl implements RongUserDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<RongUserInfo> __insertionAdapterOfRongUserInfo;

  public RongUserDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRongUserInfo = new EntityInsertionAdapter<RongUserInfo>(__db) {
      @Override
      public String createQuery() {
        // Placeholders 1 to 3 are account_id, memberHeadUrl and memberName, and bind() fills them
        // in this order. On a unique-key clash, the old row is deleted and this one inserted.
        return "INSERT OR REPLACE INTO `RongUserInfo` (`account_id`,`memberHeadUrl`,`memberName`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RongUserInfo value) {
        // Each null field is bound as SQL NULL, because bindString needs a non-null value.
        if (value.getAccount_id() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getAccount_id());
        }
        if (value.getMemberHeadUrl() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getMemberHeadUrl());
        }
        if (value.getMemberName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getMemberName());
        }
      }
    };
  }

  /**
   * The insert commits only if the adapter returns normally; an exception skips
   * setTransactionSuccessful, so endTransaction rolls it back.
   */
  @Override
  public void insert(final RongUserInfo user) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfRongUserInfo.insert(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public RongUserInfo queryById(final String account_id) {
    final String _sql = "SELECT * FROM RongUserInfo WHERE account_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null account_id binds NULL, and "account_id = NULL" never matches, so the method then
    // returns null.
    if (account_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, account_id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "account_id");
      final int _cursorIndexOfMemberHeadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "memberHeadUrl");
      final int _cursorIndexOfMemberName = CursorUtil.getColumnIndexOrThrow(_cursor, "memberName");
      final RongUserInfo _result;
      // Only the first row is mapped; an empty cursor gives null, not an empty object.
      if (_cursor.moveToFirst()) {
        _result = new RongUserInfo();
        final String _tmpAccount_id;
        _tmpAccount_id = _cursor.getString(_cursorIndexOfAccountId);
        _result.setAccount_id(_tmpAccount_id);
        final String _tmpMemberHeadUrl;
        _tmpMemberHeadUrl = _cursor.getString(_cursorIndexOfMemberHeadUrl);
        _result.setMemberHeadUrl(_tmpMemberHeadUrl);
        final String _tmpMemberName;
        _tmpMemberName = _cursor.getString(_cursorIndexOfMemberName);
        _result.setMemberName(_tmpMemberName);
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
