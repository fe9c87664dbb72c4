/*
 * Generic wrapper that holds one page's list of T; data stays null until setData is called.
 */
package com.pelrilin.pelrilin.common.bean;

import java.util.List;

/**
 * 分页数据
 */
public class PageModel<T> {
    private List<T> data;

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }
}
