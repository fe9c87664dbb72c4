/*
 * get() locks this object and calls create() once; if create() returns null, the next get() calls
 * it again.
 */
package com.pelrilin.pelrilin.common.Utils;

/**
 * 懒加载单例，第一次 get() 时创建
 */
public abstract class Singleton<T> {
    private T mInstance;

    protected abstract T create();

    public final T get() {
        synchronized (this) {
            if (mInstance == null) {
                mInstance = create();
            }
            return mInstance;
        }
    }
}
