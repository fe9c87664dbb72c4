/*
 * Wraps two SharedPreferences files, each reached through its own shared instance, and reads or
 * writes a value with the typed getter or putter chosen by the runtime type of the value passed.
 * Each call fetches the file again from the application context.
 */
package com.pelrilin.pelrilin.common.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelrilin.pelrilin.MyApp;

/**
 * SharedPreferences 存取；get() 的文件可被清除缓存清掉，getNoClean() 的文件不会
 */
public class SharedUtils {
    private static final SharedUtils SHARED = new SharedUtils("shared_data");
    private static final SharedUtils NO_CLEAN = new SharedUtils("shared_data_no_clean");

    private final String name;

    private SharedUtils(String name) {
        this.name = name;
    }

    public static SharedUtils get() {
        return SHARED;
    }

    public static SharedUtils getNoClean() {
        return NO_CLEAN;
    }

    private SharedPreferences preferences() {
        return MyApp.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * 按默认值的类型读取
     */
    public Object get(String key, Object defaultValue) {
        SharedPreferences sp = preferences();
        // The default's type picks the getter, so it must match the stored type: reading a key
        // stored as an int with a Long default throws ClassCastException. A null default, or any
        // type not checked here, falls through to getString.
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
    }

    public void put(String key, Object value) {
        SharedPreferences.Editor editor = preferences().edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Any other type, such as a Double, is stored as its toString() text and can be read
            // back only as a String.
            editor.putString(key, value == null ? null : value.toString());
        }
        // commit() writes synchronously on the calling thread before returning, and its boolean
        // result is ignored.
        editor.commit();
    }
}
