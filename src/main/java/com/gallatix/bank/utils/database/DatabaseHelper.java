/*
 * Opens one shared SQLite database and, when the file is first created, builds a table for each
 * registered entity class from its Table and Column annotations. The first getInstance call fixes
 * both the context source and the class list, and every later call returns the same helper
 * whatever it passes. Opening the writable database in the constructor is what triggers onCreate
 * on a new file. After that, the DAO layer runs every query on the stored handle.
 */
package com.gallatix.bank.utils.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.utils.common.ValueUtil;

import java.lang.reflect.Field;

class DatabaseHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "COSQLITE";
    /**
     * Raising this number calls onUpgrade, which does nothing, so changed annotations never reach
     * tables in an existing database file.
     */
    public static final int DATABASE_VERSION = 1;
    /**
     * Volatile so that a thread passing the unlocked null check in getInstance sees a fully built
     * helper.
     */
    private static volatile DatabaseHelper instance;
    SQLiteDatabase database;
    private static Class<?>[] entityClasses;

    public static DatabaseHelper getInstance(Class<?>... clazzs) {
        if (instance == null) {
            synchronized (DatabaseHelper.class) {
                if (instance == null) {
                    // The class list has to be set before the constructor runs, because
                    // getWritableDatabase inside it may call onCreate, which reads this list.
                    entityClasses = clazzs;
                    instance = new DatabaseHelper(DbManager.appContext);

                }
            }
        }

        return instance;
    }

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // On a new database file this call runs onCreate, so the tables exist before getInstance
        // returns.
        database = this.getWritableDatabase();
    }

    /**
     * 第一次创建的时候回调
     *
     * @param db
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d("test", ValueUtil.getString(R.string.string_CODBHelper_tip01));
        createTables(db, entityClasses);
    }

    /**
     * 当版本升级的时候回调
     *
     * @param db
     * @param oldVersion
     * @param newVersion
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * 已废弃，空实现
     *
     * @param db
     * @param newVersion
     */
    @Deprecated
    private void onUpgradeLegacy(SQLiteDatabase db, int newVersion) {
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    public void setDatabase(SQLiteDatabase database) {
        this.database = database;
    }

    /**
     * @param clazzs
     */
    private void createTables(SQLiteDatabase db, Class<?>... clazzs) {
        createTable(db, clazzs);
    }

    /**
     * 创建表 注解Table,tableName创建表名
     *
     * @param clazzs
     */
    private void createTable(SQLiteDatabase db, Class<?>... clazzs) {
        // For each class with a Table annotation, builds a drop-then-create script. For table T
        // with columns a STRING and b INT it gives " drop table if exists T; create table T( a
        // TEXT null, b INTEGER null,". The last comma is cut and ");" is added, then the script is
        // split on ";", and String.split drops the empty trailing piece. Each statement runs in
        // its own execSQL call because execSQL takes one statement. Column order follows
        // getDeclaredFields, and primaryKey adds no constraint.
        for (Class<?> clazz : clazzs) {
            StringBuffer sbGeneratorTable = new StringBuffer();
            Field[] fields = clazz.getDeclaredFields();
            Table t = clazz.getAnnotation(Table.class);
            if (t != null) {
                String tableName = t.tableName();
                sbGeneratorTable.append(String.format(
                        " drop table if exists %s;", tableName));
                sbGeneratorTable.append(String.format(" create table %s(",
                        tableName));
                for (Field field : fields) {
                    Column column = field.getAnnotation(Column.class);
                    if (column != null) {
                        sbGeneratorTable.append(String.format(" %s %s null,",
                                column.name(), column.type().getSqlType()));
                    }
                }
                String str = sbGeneratorTable.substring(0,
                        sbGeneratorTable.length() - 1);
                str += ");";

                String[] sqls = str.split(";");
                for (String sql : sqls) {
                    db.execSQL(sql);
                }
            }
        }
    }
}
