/*
 * Maps UserNotice objects to rows of the USER table and back for greenDAO. It holds the column
 * metadata, the create and drop SQL, the statement binding used on insert and update, and the
 * cursor reading used on query. Column order is fixed as id, loginId, noticeId, time, isRead, and
 * the Properties ordinals, the bind indexes (ordinal plus one) and the cursor offsets all depend
 * on it. The primary key is the entity's messageId, which is filled from the row id after an
 * insert.
 */
package com.gallatix.bank.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.gallatix.bank.notice.UserNotice;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class UserDao extends AbstractDao<UserNotice, Long> {

    public static final String TABLENAME = "USER";

    /**
     * Properties of entity UserNotice.<br/>
     * Can be used for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the key flag marks _id as the primary key, which the entity holds as
         * messageId.
         */
        public final static Property idProperty = new Property(0, Long.class, "id", true, "_id");
        public final static Property loginIdProperty = new Property(1, String.class, "loginId", false, "LOGIN_ID");
        public final static Property NoticeId = new Property(2, String.class, "noticeId", false, "NOTICE_ID");
        public final static Property timeProperty = new Property(3, long.class, "time", false, "TIME");
        /**
         * The boolean is stored as INTEGER: bindValues writes 1 or 0, and readEntity treats any
         * non-zero value as true.
         */
        public final static Property isReadProperty = new Property(4, boolean.class, "isRead", false, "IS_READ");
    }

    ;


    public UserDao(DaoConfig config) {
        super(config);
    }

    public UserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so it can run
        // against a database that already has the table.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // NOTICE_ID is UNIQUE, so inserting a second row with the same non-null noticeId fails
        // with a constraint error.
        db.execSQL("CREATE TABLE " + constraint + "\"USER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"LOGIN_ID\" TEXT," + // 1: loginId
                "\"NOTICE_ID\" TEXT UNIQUE ," + // 2: noticeId
                "\"TIME\" INTEGER NOT NULL ," + // 3: time
                "\"IS_READ\" INTEGER NOT NULL );"); // 4: isRead
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER\"";
        db.execSQL(sql);
    }

    protected final void bindValues(SQLiteStatement stmt, UserNotice entity) {
        // The statement is reused, and a null field skips its bind. Clearing first makes that
        // parameter NULL instead of the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getMessageId();
        if (id != null) {
            // A null id leaves parameter 1 as NULL, so SQLite assigns the AUTOINCREMENT key on
            // insert.
            stmt.bindLong(1, id);
        }

        String loginId = entity.getLoginId();
        if (loginId != null) {
            stmt.bindString(2, loginId);
        }

        String noticeId = entity.getNoticeId();
        if (noticeId != null) {
            stmt.bindString(3, noticeId);
        }
        // time and isRead are primitives and are always bound, which matches their NOT NULL
        // columns; for example, isRead true binds 1.
        stmt.bindLong(4, entity.getTime());
        stmt.bindLong(5, entity.isRead() ? 1l : 0l);
    }

    /**
     * This does the same binding as the method above, for greenDAO's database-neutral statement
     * type.
     */
    protected final void bindValues(DatabaseStatement stmt, UserNotice entity) {
        stmt.clearBindings();

        Long id = entity.getMessageId();
        if (id != null) {
            stmt.bindLong(1, id.longValue());
        }

        String loginId = entity.getLoginId();
        if (loginId != null) {
            stmt.bindString(2, loginId);
        }

        String noticeId = entity.getNoticeId();
        if (noticeId != null) {
            stmt.bindString(3, noticeId);
        }
        stmt.bindLong(4, entity.getTime());
        stmt.bindLong(5, entity.isRead() ? 1l : 0l);
    }

    public Long readKey(Cursor cursor, int offset) {
        // offset shifts every column index, so the same reader works wherever this entity's
        // columns start in the cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    public UserNotice readEntity(Cursor cursor, int offset) {
        UserNotice entity = new UserNotice( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // loginId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // noticeId
                cursor.getLong(offset + 3), // time
                cursor.getShort(offset + 4) != 0 // isRead
        );
        return entity;
    }

    /**
     * Fills an existing instance in place, using the same column mapping as the constructor form
     * above.
     */
    public void readEntity(Cursor cursor, UserNotice entity, int offset) {
        entity.setMessageId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLoginId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setNoticeId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTime(cursor.getLong(offset + 3));
        entity.setRead(cursor.getShort(offset + 4) != 0);
    }

    /**
     * The new row id becomes the entity's messageId, so hasKey and getKey see it as stored.
     */
    protected final Long updateKeyAfterInsert(UserNotice entity, long rowId) {
        entity.setMessageId(rowId);
        return rowId;
    }

    public Long getKey(UserNotice entity) {
        return entity != null ? entity.getMessageId() : null;
    }

    /**
     * Unlike getKey, this throws NullPointerException for a null entity.
     */
    public boolean hasKey(UserNotice entity) {
        return entity.getMessageId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // This tells greenDAO that entities can be refilled in place, which the three-argument
        // readEntity supports.
        return true;
    }

}
