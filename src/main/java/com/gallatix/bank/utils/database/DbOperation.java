/*
 * Carries what EntityReflector.buildOperation reads from one entity: the table name, every
 * non-null column value as text, and in whereArgs the {column, value} pair from its primaryKey
 * field. DbManager hands these pieces to the DAO.
 */
package com.gallatix.bank.utils.database;

import android.content.ContentValues;

/**
 * 数据操作对象
 *
 */
public class DbOperation {
    private String tableName;
    private ContentValues values;
    private String[] whereArgs;
    private Class<?> entityClass;

    public Class<?> getEntityClass() {
        return entityClass;
    }

    public void setEntityClass(Class<?> entityClass) {
        this.entityClass = entityClass;
    }

    public String[] getWhereArgs() {
        return whereArgs;
    }

    public void setWhereArgs(String[] whereArgs) {
        this.whereArgs = whereArgs;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public ContentValues getValues() {
        return values;
    }

    public void setValues(ContentValues values) {
        this.values = values;
    }


}
