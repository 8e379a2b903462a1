/*
 * Holds fixed string keys shared inside this package, plus a comma used as PRIMERY_SEPERATOR.
 */
package com.elvono.persistence2.sql;

/**
 * 内部使用的常量
 */
public interface SQLConstant {

    public static final String OBJECT = "obj";
    public static final String OBJECT_TABLE = "tableName";
    public static final String OBJECT_BEAN = "className";
    public static final String OBJECT_PRIMERY_KEY = "primaryKey";
    public static final String PRIMERY_SEPERATOR = ",";

}
