/*
 * Maps ReadingProgress objects to the reading_progress table for greenDAO's AbstractDao, which
 * binds them with bindValues and rebuilds them with readEntity. The key column may be NULL and is
 * filled from the row id after insert. taskId and offsetSeconds are primitive longs in NOT NULL
 * columns, and the two Dates are stored as epoch milliseconds. Property ordinals, CREATE TABLE,
 * both readEntity methods and bindValues must list the six columns in the same order.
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
 * DAO for {@link ReadingProgress} entities. A property's ordinal is its cursor offset, and its
 * bind index is that ordinal plus one.
 */
public class BookmarkDao extends AbstractDao<ReadingProgress, Long> {

    public static final String TABLENAME = "reading_progress";

    /**
     * Properties of entity ReadingProgress.
     */
    public static class Properties {
        /**
         * Column names differ from field names here, so SQL built by hand must use columnName.
         */
        public final static Property reminderId = new Property(0, Long.class, "reminderId", true, "reading_id");
        public final static Property taskId = new Property(1, long.class, "taskId", false, "first_page");
        public final static Property offsetSeconds = new Property(2, long.class, "offsetSeconds", false, "last_page");
        public final static Property soundUri = new Property(3, String.class, "soundUri", false, "title");
        public final static Property createdDate = new Property(4, Date.class, "createdDate", false, "start_date");
        public final static Property modifiedDate = new Property(5, Date.class, "modifiedDate", false, "end_date");
    }

    public BookmarkDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table; the flag adds IF NOT EXISTS.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Only the two primitive longs are NOT NULL. reminderId, as INTEGER PRIMARY KEY, gets a
        // row id when it is inserted as NULL.
        db.execSQL("CREATE TABLE " + constraint + TABLENAME + " ("
                + Properties.reminderId.columnName + " INTEGER PRIMARY KEY, "
                + Properties.taskId.columnName + " INTEGER NOT NULL, "
                + Properties.offsetSeconds.columnName + " INTEGER NOT NULL, "
                + Properties.soundUri.columnName + " TEXT, "
                + Properties.createdDate.columnName + " INTEGER, "
                + Properties.modifiedDate.columnName + " INTEGER)");
    }

    @Override
    public ReadingProgress readEntity(Cursor cursor, int offset) {
        // Builds the object through its full constructor in column order. taskId and offsetSeconds
        // skip the isNull check because their columns are NOT NULL.
        return new ReadingProgress( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // reminderId
                cursor.getLong(offset + 1), // taskId
                cursor.getLong(offset + 2), // offsetSeconds
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // soundUri
                cursor.isNull(offset + 4) ? null : new Date(cursor.getLong(offset + 4)), // createdDate
                cursor.isNull(offset + 5) ? null : new Date(cursor.getLong(offset + 5)) // modifiedDate
        );
    }

    @Override
    protected void readEntity(Cursor cursor, ReadingProgress entity, int offset) {
        // Uses the same order as the constructor call above, for refilling an object that already
        // exists.
        entity.reminderId = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.taskId = cursor.getLong(offset + 1);
        entity.offsetSeconds = cursor.getLong(offset + 2);
        entity.soundUri = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.createdDate = cursor.isNull(offset + 4) ? null : new Date(cursor.getLong(offset + 4));
        entity.modifiedDate = cursor.isNull(offset + 5) ? null : new Date(cursor.getLong(offset + 5));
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
    protected void bindValues(SQLiteStatement stmt, ReadingProgress entity) {
        // Clears the previous entity's values from the reused statement before binding.
        stmt.clearBindings();

        if (entity.reminderId != null) {
            stmt.bindLong(1, entity.reminderId);
        }
        // The primitive fields are always bound, so a default 0 is written as 0, not NULL.
        stmt.bindLong(2, entity.taskId);
        stmt.bindLong(3, entity.offsetSeconds);
        if (entity.soundUri != null) {
            stmt.bindString(4, entity.soundUri);
        }
        if (entity.createdDate != null) {
            // A Date of 1500 ms binds 1500, and readEntity turns it back into new Date(1500).
            stmt.bindLong(5, entity.createdDate.getTime());
        }
        if (entity.modifiedDate != null) {
            stmt.bindLong(6, entity.modifiedDate.getTime());
        }
    }

    @Override
    protected Long updateKeyAfterInsert(ReadingProgress entity, long rowId) {
        // Writes the assigned row id into reminderId, so the object now maps to its row.
        entity.reminderId = rowId;
        return rowId;
    }

    @Override
    protected Long getKey(ReadingProgress entity) {
        // Returns null for a null entity and for one not yet inserted.
        return entity != null ? entity.reminderId : null;
    }

    /**
     * Lets AbstractDao refill existing objects through the readEntity that takes an entity.
     */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
