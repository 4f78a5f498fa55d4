/*
 * Maps each column kind to the SQLite type word used in CREATE TABLE; several kinds share one
 * word, e.g. LONG and BOOLEAN both become INTEGER.
 */
package com.gallatix.bank.utils.database;

/**
 * 注解类型ColumnType
 *         定义了字段类型与SQLite类型TEXT,INTEGER,DATE,REAL的对应关系
 *
 */
public enum ColumnType {
	// 注解类型
	STRING("TEXT"), INT("INTEGER"), LONG("INTEGER"),
	TIMESTAMP("DATE"), DATE("DATE"),
	DOUBLE("REAL"), FLOAT("REAL"),
	BOOLEAN("INTEGER");

	private final String sqlType;

	private ColumnType(String sqlType) {
		this.sqlType = sqlType;
	}

	public synchronized String getSqlType() {
		return this.sqlType;
	}
}
