/*
 * Runs the SQLite reads and writes on the handle held by the shared DatabaseHelper and turns
 * cursor rows back into entities by reflection. Queries take the table name from a static
 * TABLENAME field on the entity class or a superclass, not from the Table annotation. Writes get a
 * table name and ContentValues already built by EntityReflector. Single-row query, delete and
 * update each match on one column, with its value bound as a "?" argument.
 */
package com.gallatix.bank.utils.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

class EntityDao {


    /**
     * 查询表格中的全部数据（可指定排序）
     *
     * @param clazz   指定特定表格的实体类
     * @param orderBy 指定按哪个列进行排序，在column中直接写列名即可（如upDate），可为空
     * @return
     */
    public static <T> List<T> queryAll(Class<T> clazz, String orderBy) {
        // The instance passed is null, so TABLENAME has to be a static field on the class or one
        // of its superclasses.
        String tableName = ReflectionUtil
                .getFieldValue("TABLENAME", clazz, null).toString();
        SQLiteDatabase db = DatabaseHelper.getInstance().getDatabase();
        // A null orderBy leaves rows in SQLite's default order; a text such as "upDate DESC" is
        // passed through as the ORDER BY clause.
        Cursor cursor = db.query(tableName, null, null, null,
                null, null, orderBy);
        return parseCursor(clazz, cursor);
    }

    /**
     * Builds one instance per row through the no-argument constructor, then fills each Column
     * field from the cursor column of the same name. If one field fails, the column name is logged
     * and that field keeps its default value. If the instance cannot be created, the whole row is
     * skipped. The cursor is closed after the last row.
     */
    private static <T> List<T> parseCursor(Class<T> clazz, Cursor cursor) {
        List<T> list = new ArrayList<T>();
        while (cursor.moveToNext()) {
            T t;
            try {
                t = clazz.newInstance();
                for (Field field : clazz.getDeclaredFields()) {
                    Column column = field.getAnnotation(Column.class);
                    if (column != null) {
                        try {
                            ColumnType columnType = column.type();
                            Object value = null;
                            switch (columnType) {
                                case STRING:
                                    value = cursor.getString(cursor.getColumnIndex(column
                                            .name()));

                                    break;
                                // TIMESTAMP and DATE columns are read as text and converted by
                                // DateUtil2.
                                case TIMESTAMP:
                                    value = DateUtil2.parseTimestamp(cursor.getString(cursor.getColumnIndex(column
                                            .name())));

                                    break;
                                case DATE:
                                    value = DateUtil2.parseDate(cursor.getString(cursor.getColumnIndex(column
                                            .name())));

                                    break;

                                // Only a stored 1 reads back as true; 0 or any other integer gives
                                // false.
                                case BOOLEAN:
                                    value = cursor.getInt(cursor.getColumnIndex(column
                                            .name())) == 1 ? true : false;

                                    break;
                                case INT:
                                    value = cursor.getInt(cursor.getColumnIndex(column
                                            .name()));

                                    break;
                                case LONG:
                                    value = cursor.getLong(cursor.getColumnIndex(column
                                            .name()));
                                    break;
                                case DOUBLE:
                                    value = cursor.getDouble(cursor.getColumnIndex(column
                                            .name()));
                                    break;
                                case FLOAT:
                                    value = cursor.getFloat(cursor.getColumnIndex(column
                                            .name()));
                                    break;
                            }
                            // Access is opened only for the write and closed again; field.set
                            // needs it for private fields.
                            field.setAccessible(true);
                            field.set(t, value);
                            field.setAccessible(false);
                        } catch (Exception e) {
                            Log.e("DaoTest", column.name());
                            e.printStackTrace();
                        }
                    }
                }
                list.add(t);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
        }
        cursor.close();
        return list;
    }

    /**
     * 根据表名，删除某一条数据，条件自选.
     *
     * @param tableName 表名
     * @param column    列名
     * @param value     某一列的某一个值
     * @return
     */
    public static <T> Boolean deleteWhere(String tableName, String column, String value) {
        SQLiteDatabase db = DatabaseHelper.getInstance().getDatabase();
        // Deletes every row whose column equals value. Only the value is bound, while the table
        // and column names go into the SQL text. The result is true when at least one row was
        // removed.
        long result = db.delete(tableName, column + "=?", new String[]{value});
        return result > 0;
    }

    /**
     * 按某一列的值查询第一条匹配的数据
     *
     * @param column 列名
     * @param value  某一列的某一个值
     * @return 第一条匹配的数据，没有则返回null
     */
    public static <T> T queryOne(Class<T> clazz, String column, String value) {
        String tableName = ReflectionUtil
                .getFieldValue("TABLENAME", clazz, null).toString();
        SQLiteDatabase db = DatabaseHelper.getInstance().getDatabase();
        // Every matching row is parsed and the first in cursor order is returned, or null when
        // none match.
        Cursor cursor = db.query(tableName, null, column + "=?",
                new String[]{value}, null, null, null);
        List<T> list = parseCursor(clazz, cursor);
        if (list.size() > 0) {
            return list.get(0);
        }
        return null;
    }


    public static <T> Boolean insert2(String tableName, ContentValues contentValues) {
        SQLiteDatabase db = DatabaseHelper.getInstance().getDatabase();
        // SQLiteDatabase.insert returns the new row id, or -1 on error, so any id above 0 counts
        // as success.
        long id = db.insert(tableName, "", contentValues);
        return id > 0;
    }


    public static <T> Boolean updateWhere(String tableName,
                                          ContentValues contentValues, String column, String value) {
        SQLiteDatabase db = DatabaseHelper.getInstance().getDatabase();
        // 避免更新主键
        contentValues.remove(column);
        // update returns the number of rows changed; if no row has that key, nothing is inserted
        // and the result is false.
        long resultCount = db.update(tableName, contentValues, column + "=?",
                new String[]{value});
        return resultCount > 0;
    }


}
