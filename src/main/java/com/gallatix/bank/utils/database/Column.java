/*
 * Runtime field annotation that the table builder, row parser and value extractor read by
 * reflection; primaryKey marks the one field used as the key for lookups, deletes and updates.
 */
package com.gallatix.bank.utils.database;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 注解类型Column,用于定义列名和列字段
 *         name为列名，type为数据类型
 *
 */
@Documented
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD })
public @interface Column {
	public String name();

	public ColumnType type();

	public boolean primaryKey() default false;
}
