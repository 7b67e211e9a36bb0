/*
 * Maps NoteImage objects to rows of a nine-column table and back. Properties fixes each field's
 * ordinal, readEntity reads column offset plus ordinal, and bindValues binds slot ordinal plus
 * one, so these three must change together. After an insert, updateKeyAfterInsert writes the new
 * row id into imageId, and getKey returns it for later lookups.
 */
package app.data.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;

import strings.StringLookup;

/**
 * DAO for {@link NoteImage} entities.
 */
public class NoteImageDao extends AbstractDao<NoteImage, Long> {

    /**
     * The table name and every property and column name come from StringLookup by numeric key.
     */
    public static final String TABLENAME = StringLookup.get(-85643917063073L);
    public static Class propertiesClass = Properties.class;

    /**
     * Properties of entity NoteImage.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the only property with the primary-key flag set. Its Long type lets it stay
         * null until the row is inserted.
         */
        public static final Property imageId = new Property(0, Long.class, StringLookup.get(-77754062140321L), true, StringLookup.get(-77809896715169L));
        public static final Property taskId = new Property(1, long.class, StringLookup.get(-77870026257313L), false, StringLookup.get(-77900091028385L));
        public static final Property imageBytes = new Property(2, byte[].class, StringLookup.get(-77934450766753L), false, StringLookup.get(-77977400439713L));
        public static final Property fileName = new Property(3, String.class, StringLookup.get(-78024645079969L), false, StringLookup.get(-78063299785633L));
        public static final Property thumbnailBytes = new Property(4, byte[].class, StringLookup.get(-78106249458593L), false, StringLookup.get(-78149199131553L));
        public static final Property mimeType = new Property(5, String.class, StringLookup.get(-78192148804513L), false, StringLookup.get(-78230803510177L));
        public static final Property width = new Property(6, int.class, StringLookup.get(-78273753183137L), false, StringLookup.get(-78351062594465L));
        public static final Property locked = new Property(7, boolean.class, StringLookup.get(-78436961940385L), false, StringLookup.get(-78467026711457L));
        public static final Property lastUpdateDate = new Property(8, Date.class, StringLookup.get(-78497091482529L), false, StringLookup.get(-78561515991969L));
    }

    public NoteImageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table; the flag selects the clause variant. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The flag only chooses which key supplies the middle part of the statement. The prefix
        // and suffix keys are the same in both cases.
        String constraint = StringLookup.get(ifNotExists ? -84076254000033L : -84140678509473L);
        db.execSQL(StringLookup.get(-84144973476769L) + constraint + StringLookup.get(-84205103018913L));
    }

    /** @inheritdoc */
    @Override
    public NoteImage readEntity(Cursor cursor, int offset) {
        // Apart from the key, only thumbnailBytes is checked for NULL. lastUpdateDate is rebuilt
        // from epoch milliseconds, so a stored 1000 gives one second after the epoch.
        NoteImage entity = new NoteImage( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // imageId
                cursor.getLong(offset + 1), // taskId
                cursor.getBlob(offset + 2), // imageBytes
                cursor.getString(offset + 3), // fileName
                cursor.isNull(offset + 4) ? null : cursor.getBlob(offset + 4), // thumbnailBytes
                cursor.getString(offset + 5), // mimeType
                cursor.getInt(offset + 6), // width
                cursor.getShort(offset + 7) != 0, // locked
                new Date(cursor.getLong(offset + 8)) // lastUpdateDate
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only column offset, which holds imageId because imageId has ordinal 0.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    /**
     * Storing the new row id in the entity lets getKey and later updates find it; the same value
     * is returned as the key.
     */
    protected Long updateKeyAfterInsert(NoteImage entity, long rowId) {
        entity.setImageId(rowId);
        return rowId;
    }

    protected void bindValues(SQLiteStatement stmt, NoteImage entity) {
        // Clearing first keeps a previous entity's imageId or thumbnail from staying bound when
        // this entity's value is null and its bind is skipped.
        stmt.clearBindings();

        Long imageId = entity.getImageId();
        if (imageId != null) {
            stmt.bindLong(1, imageId);
        }
        stmt.bindLong(2, entity.getTaskId());
        // imageBytes, fileName, mimeType and lastUpdateDate must be non-null. Android's bindBlob
        // and bindString reject null, and getTime() would throw.
        stmt.bindBlob(3, entity.getImageBytes());
        stmt.bindString(4,entity.getFileName());
        byte[] thumbnailBytes = entity.getThumbnailBytes();
        if (thumbnailBytes != null){
            stmt.bindBlob(5,thumbnailBytes);
        }
        stmt.bindString(6,entity.getMimeType());
        stmt.bindLong(7,entity.getWidth());
        // locked is stored as 1 or 0, the same form readEntity() reads back.
        stmt.bindLong(8,entity.isLocked() ? 1L: 0L);
        stmt.bindLong(9,entity.getLastUpdateDate().getTime());
    }

    /**
     * Returns null both for a null entity and for one that has not been inserted yet.
     */
    public Long getKey(NoteImage entity) {
        if(entity != null) {
            return entity.getImageId();
        } else {
            return null;
        }
    }

    /**
     * Fills an existing entity from the columns at offset, in the same order as the other
     * readEntity.
     */
    @Override
    protected void readEntity(Cursor cursor, NoteImage entity, int offset) {
        // Overwrites all nine persisted fields, the key included; bitmap and file are left as they
        // were.
        entity.imageId = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.taskId = cursor.getLong(offset + 1);
        entity.imageBytes = cursor.getBlob(offset + 2);
        entity.fileName = cursor.getString(offset + 3);
        entity.thumbnailBytes = cursor.isNull(offset + 4) ? null : cursor.getBlob(offset + 4);
        entity.mimeType = cursor.getString(offset + 5);
        entity.width = cursor.getInt(offset + 6);
        entity.locked = cursor.getShort(offset + 7) != 0;
        entity.lastUpdateDate = new Date(cursor.getLong(offset + 8));
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
