package com.gallatix.bank.gen;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.a.c_2;
import org.greenrobot.a.d.f_2;
import org.greenrobot.a.e.d_2;

/**
 * Master of DAO (schema version 1): knows all DAOs.
 */
public class DaoMaster extends org.greenrobot.a.b_2 {
    /**
     * Both open helpers pass this version. DevOpenHelper handles a version change by dropping and
     * recreating every table, which loses all stored notices.
     */
    public static final int SCHEMA_VERSION = 1;

    /**
     * Creates underlying database table using DAOs.
     */
    public static void createAllTables(org.greenrobot.a.d.a_2 db, boolean ifNotExists) {
        UserDao.createTable(db, ifNotExists);
    }

    /**
     * Drops underlying database table using DAOs.
     */
    public static void dropAllTables(org.greenrobot.a.d.a_2 db, boolean ifExists) {
        UserDao.dropTable(db, ifExists);
    }

    /**
     * Uses DevOpenHelper, so any schema version change wipes the USER table.
     */
    public static DaoSession newDevSession(Context context, String name) {
        org.greenrobot.a.d.a_2 db = new DevOpenHelper(context, name).a();
        return new DaoMaster(db).newSession();
    }

    /**
     * Drops all tables on upgrade and creates them again.
     */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void a(org.greenrobot.a.d.a_2 db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // With ifExists true, a missing table doesn't fail the drop. a(db) then recreates the
            // tables through createAllTables.
            dropAllTables(db, true);
            a(db);
        }
    }

    /**
     * Open helper that creates the tables for the current schema version.
     */
    public static abstract class OpenHelper extends org.greenrobot.a.d.b_2 {

        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void a(org.greenrobot.a.d.a_2 db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // With ifNotExists false, creation fails if a USER table already exists.
            createAllTables(db, false);
        }
    }

    /**
     * Prepares the master with all DAOs for the given database.
     */
    public DaoMaster(SQLiteDatabase db) {
        this(new f_2(db));
    }

    /**
     * Prepares the master with all DAOs for the given database.
     */
    public DaoMaster(org.greenrobot.a.d.a_2 db) {
        super(db, SCHEMA_VERSION);
        // A new DAO class also needs an entry in createAllTables, dropAllTables and DaoSession.
        a(UserDao.class);
    }

    public DaoSession newSession() {
        return new DaoSession(b, d_2.Session, d);
    }

    public DaoSession newSession(d_2 type) {
        return new DaoSession(b, type, d);
    }

    @Override
    public c_2 b() {
        return newSession();
    }

    @Override
    public c_2 b(d_2 type) {
        return newSession(type);
    }

}
