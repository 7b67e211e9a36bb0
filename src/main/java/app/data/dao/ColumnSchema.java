/*
 * Maps Account settings rows to the account table for greenDAO's AbstractDao. bindValues writes an
 * Account into a reused insert or update statement, readEntity rebuilds it from a cursor, and
 * updateKeyAfterInsert stores the row id back into accountId. The fourteen columns appear in one
 * order in Properties, CREATE TABLE, readEntity and bindValues, and a change to one must be
 * repeated in the rest. Dates are stored as epoch milliseconds and booleans as 1 or 0, and only
 * the primitive fields use NOT NULL columns.
 */
package app.data.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;

/**
 * DAO for {@link Account} entities. A property's ordinal is its cursor offset, and its bind index
 * is that ordinal plus one.
 */
public class ColumnSchema extends AbstractDao<Account, Long> {

    public static final String TABLENAME = "account";

    /**
     * Properties of entity Account.
     */
    public static class Properties {
        /**
         * Property id maps to Account.accountId, and ordinal 0 makes it the first column read and
         * bind index 1.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "id");
        public final static Property theme = new Property(1, String.class, "theme", false, "theme");
        public final static Property accentColor = new Property(2, String.class, "accentColor", false, "accent_color");
        /**
         * Primitive int and boolean properties have no null state, which matches their NOT NULL
         * columns below.
         */
        public final static Property textSize = new Property(3, int.class, "textSize", false, "text_size");
        public final static Property lockCode = new Property(4, String.class, "lockCode", false, "lock_code");
        public final static Property lastSync = new Property(5, Date.class, "lastSync", false, "last_sync");
        public final static Property syncToken = new Property(6, String.class, "syncToken", false, "sync_token");
        public final static Property darkColor = new Property(7, Integer.class, "darkColor", false, "dark_color");
        public final static Property lightColor = new Property(8, Integer.class, "lightColor", false, "light_color");
        public final static Property font = new Property(9, String.class, "font", false, "font");
        public final static Property lockEnabled = new Property(10, boolean.class, "lockEnabled", false, "lock_enabled");
        public final static Property flagB = new Property(11, boolean.class, "flagB", false, "flag_b");
        public final static Property ringtoneUri = new Property(12, String.class, "ringtoneUri", false, "ringtone_uri");
        /**
         * The field modifiedDate is stored in the archive_date column, so SQL written by hand must
         * use columnName.
         */
        public final static Property modifiedDate = new Property(13, Date.class, "modifiedDate", false, "archive_date");
    }

    public ColumnSchema(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table; the flag adds IF NOT EXISTS.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // id is INTEGER PRIMARY KEY, so an insert with a NULL id gets the next row id from SQLite.
        db.execSQL("CREATE TABLE " + constraint + TABLENAME + " ("
                + Properties.id.columnName + " INTEGER PRIMARY KEY, "
                + Properties.theme.columnName + " TEXT, "
                + Properties.accentColor.columnName + " TEXT, "
                + Properties.textSize.columnName + " INTEGER NOT NULL, "
                + Properties.lockCode.columnName + " TEXT, "
                + Properties.lastSync.columnName + " INTEGER, "
                + Properties.syncToken.columnName + " TEXT, "
                + Properties.darkColor.columnName + " INTEGER, "
                + Properties.lightColor.columnName + " INTEGER, "
                + Properties.font.columnName + " TEXT, "
                + Properties.lockEnabled.columnName + " INTEGER NOT NULL, "
                + Properties.flagB.columnName + " INTEGER NOT NULL, "
                + Properties.ringtoneUri.columnName + " TEXT, "
                + Properties.modifiedDate.columnName + " INTEGER)");
    }

    /**
     * Allocates an empty Account and passes it to the filling readEntity, so both read paths keep
     * one column order.
     */
    @Override
    public Account readEntity(Cursor cursor, int offset) {
        Account entity = new Account();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /**
     * Reads the columns from offset in ordinal order. Null columns of object fields become null.
     */
    @Override
    protected void readEntity(Cursor cursor, Account entity, int offset) {
        // isNull checks turn NULL columns into null object fields. Primitive columns are read
        // directly because they are declared NOT NULL.
        entity.accountId = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.theme = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.accentColor = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        // textSize is read with getInt and written back with bindLong, and it stays within int
        // range because the field is an int.
        entity.textSize = cursor.getInt(offset + 3);
        entity.lockCode = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.lastSync = cursor.isNull(offset + 5) ? null : new Date(cursor.getLong(offset + 5));
        entity.syncToken = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
        // Colours are read with getInt and boxed, so NULL stays null while a stored 0 comes back
        // as 0.
        entity.darkColor = cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7);
        entity.lightColor = cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8);
        entity.font = cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9);
        // Any nonzero stored value reads as true, so 1 becomes true and 0 becomes false.
        entity.lockEnabled = cursor.getShort(offset + 10) != 0;
        entity.flagB = cursor.getShort(offset + 11) != 0;
        entity.ringtoneUri = cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12);
        // Epoch milliseconds from the archive_date column become the Date again.
        entity.modifiedDate = cursor.isNull(offset + 13) ? null : new Date(cursor.getLong(offset + 13));
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    /**
     * Bind indices are ordinal + 1. Null object fields are skipped and stay NULL after
     * clearBindings.
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, Account entity) {
        // The statement is reused, so without clearing it a null field would keep the last
        // Account's value.
        stmt.clearBindings();

        if (entity.accountId != null) {
            stmt.bindLong(1, entity.accountId);
        }
        if (entity.theme != null) {
            stmt.bindString(2, entity.theme);
        }
        if (entity.accentColor != null) {
            stmt.bindString(3, entity.accentColor);
        }
        // textSize is always bound, so 0 is stored as 0.
        stmt.bindLong(4, entity.textSize);
        if (entity.lockCode != null) {
            stmt.bindString(5, entity.lockCode);
        }
        if (entity.lastSync != null) {
            stmt.bindLong(6, entity.lastSync.getTime());
        }
        if (entity.syncToken != null) {
            stmt.bindString(7, entity.syncToken);
        }
        if (entity.darkColor != null) {
            // The Integer colour is widened to long for binding, so -1 binds as -1 and getInt
            // reads it back as -1.
            stmt.bindLong(8, entity.darkColor);
        }
        if (entity.lightColor != null) {
            stmt.bindLong(9, entity.lightColor);
        }
        if (entity.font != null) {
            stmt.bindString(10, entity.font);
        }
        // true binds 1 and false binds 0, which readEntity turns back with != 0.
        stmt.bindLong(11, entity.lockEnabled ? 1L : 0L);
        stmt.bindLong(12, entity.flagB ? 1L : 0L);
        if (entity.ringtoneUri != null) {
            stmt.bindString(13, entity.ringtoneUri);
        }
        if (entity.modifiedDate != null) {
            // The Date is bound as epoch milliseconds through getTime.
            stmt.bindLong(14, entity.modifiedDate.getTime());
        }
    }

    @Override
    protected Long updateKeyAfterInsert(Account entity, long rowId) {
        // Keeps the SQLite row id in the Account, so later updates target that row.
        entity.accountId = rowId;
        return rowId;
    }

    @Override
    protected Long getKey(Account entity) {
        // Returns null for a null Account and for one not yet inserted.
        return entity != null ? entity.accountId : null;
    }

    /**
     * Lets AbstractDao refill existing Account objects through the three-argument readEntity.
     */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
