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
        public final static Property readingId = new Property(0, Long.class, "readingId", true, "reading_id");
        public final static Property firstPage = new Property(1, long.class, "firstPage", false, "first_page");
        public final static Property lastPage = new Property(2, long.class, "lastPage", false, "last_page");
        public final static Property title = new Property(3, String.class, "title", false, "title");
        public final static Property startDate = new Property(4, Date.class, "startDate", false, "start_date");
        public final static Property endDate = new Property(5, Date.class, "endDate", false, "end_date");
    }

    public BookmarkDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table; the flag adds IF NOT EXISTS.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + TABLENAME + " ("
                + Properties.readingId.columnName + " INTEGER PRIMARY KEY, "
                + Properties.firstPage.columnName + " INTEGER NOT NULL, "
                + Properties.lastPage.columnName + " INTEGER NOT NULL, "
                + Properties.title.columnName + " TEXT, "
                + Properties.startDate.columnName + " INTEGER, "
                + Properties.endDate.columnName + " INTEGER)");
    }

    @Override
    public ReadingProgress readEntity(Cursor cursor, int offset) {
        return new ReadingProgress( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // readingId
                cursor.getLong(offset + 1), // firstPage
                cursor.getLong(offset + 2), // lastPage
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // title
                cursor.isNull(offset + 4) ? null : new Date(cursor.getLong(offset + 4)), // startDate
                cursor.isNull(offset + 5) ? null : new Date(cursor.getLong(offset + 5)) // endDate
        );
    }

    @Override
    protected void readEntity(Cursor cursor, ReadingProgress entity, int offset) {
        entity.readingId = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.firstPage = cursor.getLong(offset + 1);
        entity.lastPage = cursor.getLong(offset + 2);
        entity.title = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.startDate = cursor.isNull(offset + 4) ? null : new Date(cursor.getLong(offset + 4));
        entity.endDate = cursor.isNull(offset + 5) ? null : new Date(cursor.getLong(offset + 5));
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
        stmt.clearBindings();

        if (entity.readingId != null) {
            stmt.bindLong(1, entity.readingId);
        }
        stmt.bindLong(2, entity.firstPage);
        stmt.bindLong(3, entity.lastPage);
        if (entity.title != null) {
            stmt.bindString(4, entity.title);
        }
        if (entity.startDate != null) {
            stmt.bindLong(5, entity.startDate.getTime());
        }
        if (entity.endDate != null) {
            stmt.bindLong(6, entity.endDate.getTime());
        }
    }

    @Override
    protected Long updateKeyAfterInsert(ReadingProgress entity, long rowId) {
        entity.readingId = rowId;
        return rowId;
    }

    @Override
    protected Long getKey(ReadingProgress entity) {
        return entity != null ? entity.readingId : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
