/*
 * Has no fields and only an empty constructor, so it carries no data.
 */
package com.pelrilin.pelrilin.common.bean;

/**
 * 资讯未读数
 */
public class NewsNoReadCount {

    public NewsNoReadCount() {
    }
}
