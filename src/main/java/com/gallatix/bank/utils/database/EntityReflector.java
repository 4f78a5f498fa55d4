/*
 * Reads the Column-annotated fields of an entity by reflection and turns them into the text the
 * DAO writes. Every value is stored through toString(), so numbers, booleans and dates reach
 * SQLite in their text form. A field holding null is left out, because its toString() throws and
 * the exception is swallowed. buildOperation collects the table name, the values and the key pair
 * in one pass, while findPrimaryKey returns only the pair.
 */
package com.gallatix.bank.utils.database;

import android.content.ContentValues;

import java.lang.reflect.Field;

/**
 * 实体类反射操作
 *
 */
public class EntityReflector {
    /**
     * 实体类转换为ContentValues
     * @param entity
     * @return
     */
	public static ContentValues toContentValues(Object entity) {
		ContentValues values = new ContentValues();
		Field[] fields = entity.getClass().getDeclaredFields();
        for (Field field : fields) {
            Column column = field.getAnnotation(Column.class);
            if (column != null) {
                field.setAccessible(true);
                try {
                    Object value = field.get(entity);
                    values.put(column.name(), value.toString());
                } catch (Exception e) {

                }
                field.setAccessible(false);
            }
        }
		return values;
	}
	
	/**
	 * 找到一个实体类的主键
	 * @param entity
	 * @return
	 */
	public static String[] findPrimaryKey(Object entity) {
		// Returns {column name, value as text} for the first declared primaryKey field with a
		// non-null value. A null key value moves the loop on to later primaryKey fields, and null
		// comes back when none qualifies.
		Field[] fields = entity.getClass().getDeclaredFields();
		for (Field field : fields) {
			Column column = field.getAnnotation(Column.class);
			if (column != null 
					&& column.primaryKey()) {
				field.setAccessible(true);
				try {
					Object value = field.get(entity);
					String[] primaryKeys = { column.name(), value.toString() };
					field.setAccessible(false);
					return primaryKeys;
				} catch (Exception e) {
					field.setAccessible(false);
				}

			}
		}
		return null;
	}

    /**
     * 构建实体类数据操作对象
     * @param entity
     * @return
     */
    public static DbOperation buildOperation(Object entity) {
        DbOperation operation = new DbOperation();
        operation.setEntityClass(entity.getClass());
        // The entity class needs a Table annotation; without one, getAnnotation returns null and
        // this line throws a NullPointerException.
        operation.setTableName(entity.getClass().getAnnotation(Table.class)
                .tableName());
        ContentValues values = new ContentValues();
        Field[] fields = entity.getClass().getDeclaredFields();
        for (Field field : fields) {
            Column column = field.getAnnotation(Column.class);
            if (column != null) {
                field.setAccessible(true);

                // If several fields are marked primaryKey, the last one with a non-null value ends
                // up in whereArgs, while findPrimaryKey keeps the first.
                if (column.primaryKey()) {
                    try {
                        Object value = field.get(entity);
                        String[] strs;
                        strs = new String[] { column.name(), value.toString() };
                        operation.setWhereArgs(strs);
                    } catch (Exception e) {
                    }
                }

                try {
                    Object value = field.get(entity);
                    values.put(column.name(), value.toString());
                } catch (Exception e) {
                    // A null value skips the put but still restores accessibility before the next
                    // field.
                    field.setAccessible(false);
                    continue;
                }

                field.setAccessible(false);
            }
        }
        operation.setValues(values);
        return operation;
    }


}
