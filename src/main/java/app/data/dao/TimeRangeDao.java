/*
 * Maps TimeRange objects to rows of a four-column table. Property ordinals 0 to 3 set both the
 * cursor offsets that readEntity uses and the one-based slots that bindValues fills. After an
 * insert, the generated row id is written into rangeId, and getKey returns it. The table name, the
 * column names and the create-table SQL all come from StringLookup.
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
 * DAO for {@link TimeRange} entities.
 */
public class TimeRangeDao extends AbstractDao<TimeRange, Long> {

    public static final String TABLENAME = StringLookup.get(-80928042972065L);
    public static Class propertiesClass = Properties.class;

    /**
     * Properties of entity TimeRange.
     */
    public static class Properties {
        /**
         * Only rangeId is flagged as the primary key. Its Long type leaves it null until the row
         * is inserted.
         */
        public final static Property rangeId = new Property(0, Long.class, StringLookup.get(-72780490011553L), true, StringLookup.get(-72836324586401L));
        public final static Property entryKind = new Property(1, long.class, StringLookup.get(-72900749095841L), false, StringLookup.get(-72935108834209L));
        public final static Property entryId = new Property(2, long.class, StringLookup.get(-72973763539873L), false, StringLookup.get(-72999533343649L));
        public final static Property createdDate = new Property(3, Date.class, StringLookup.get(-73029598114721L), false, StringLookup.get(-73094022624161L));
    }


    public TimeRangeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table; the flag selects the clause variant.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The flag only chooses which key supplies the middle of the statement; the prefix and
        // suffix do not change.
        String constraint = StringLookup.get(ifNotExists ? -79940200493985L : -80004625003425L);
        db.execSQL(StringLookup.get(-80008919970721L) + constraint + StringLookup.get(-80069049512865L));
    }

    /**
     * @inheritdoc
     */
    @Override
    public TimeRange readEntity(Cursor cursor, int offset) {
        // Only the key column is checked for NULL. createdDate is rebuilt from epoch milliseconds,
        // so a stored 86400000 becomes one day after the epoch.
        TimeRange entity = new TimeRange( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // rangeId
                cursor.getLong(offset + 1), // entryKind
                cursor.getLong(offset + 2), // entryId
                new Date(cursor.getLong(offset + 3)) // createdDate
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    protected Long updateKeyAfterInsert(TimeRange entity, long rowId) {
        entity.setRangeId(rowId);
        return rowId;
    }

    protected void bindValues(SQLiteStatement stmt, TimeRange entity) {
        // Clearing the bindings keeps slot 1 NULL when rangeId is null, instead of reusing the
        // previous entity's key.
        stmt.clearBindings();

        Long rangeId = entity.getRangeId();
        if (rangeId != null) {
            stmt.bindLong(1, rangeId);
        }
        stmt.bindLong(2, entity.getEntryKind());
        stmt.bindLong(3, entity.getEntryId());
        // createdDate must not be null, because getTime() is called on it without a check.
        stmt.bindLong(4, entity.getCreatedDate().getTime());
    }

    /**
     * Returns null for a null entity and for one that has not been inserted yet.
     */
    public Long getKey(TimeRange entity) {
        if (entity != null) {
            return entity.getRangeId();
        } else {
            return null;
        }
    }

    /**
     * Fills an existing entity from the columns at offset, in the same order as the other
     * readEntity.
     */
    @Override
    protected void readEntity(Cursor cursor, TimeRange entity, int offset) {
        // Overwrites all four fields of the given entity, including its key.
        entity.rangeId = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.entryKind = cursor.getLong(offset + 1);
        entity.entryId = cursor.getLong(offset + 2);
        entity.createdDate = new Date(cursor.getLong(offset + 3));
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
