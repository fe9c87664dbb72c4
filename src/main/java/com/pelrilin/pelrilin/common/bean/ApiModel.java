/*
 * Generic response wrapper holding an int code, a message string and a payload of type T.
 */
package com.pelrilin.pelrilin.common.bean;

/**
 * 接口返回：code 为 1 表示成功，msg 为提示，res 为数据
 */
public class ApiModel<T> {
    /**
     * A primitive int, so an unset code reads as 0, which is not the success value 1.
     */
    private int code;
    private String msg;
    /**
     * Null when no payload was set.
     */
    private T res;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getRes() {
        return res;
    }

    public void setRes(T res) {
        this.res = res;
    }
}
