/*
 * Empty data holder with no fields; it has only a public no-argument constructor.
 */
package com.pelrilin.pelrilin.common.bean;

/**
 * 预订记录
 */
public class BookModel {

    public BookModel() {
    }
}
