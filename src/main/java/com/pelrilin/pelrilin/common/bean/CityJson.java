/*
 * Declares a class with no fields or methods.
 */
package com.pelrilin.pelrilin.common.bean;

public class CityJson {
}
