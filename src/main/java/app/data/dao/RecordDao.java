/*
 * Maps Task objects to their table for greenDAO's AbstractDao. bindValues copies the 28 fields
 * into a reused statement on insert or update, the two readEntity methods rebuild or refill a Task
 * from a cursor, and updateKeyAfterInsert stores the new row id. The table, field and column names
 * and the CREATE TABLE text all come from StringLookup.get keys rather than literals. Nullable
 * fields are skipped when binding and come back as null on read, while title, createdDate,
 * modifiedDate and timestamp are bound and read without null handling.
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
 * Column constants, bindValues and readEntity must all keep the same column order: a property's
 * ordinal is its cursor offset, and its bind index is that ordinal plus one.
 */
public class RecordDao extends AbstractDao<Task, Long> {
    /**
     * The table name is resolved once, when the class is initialized.
     */
    public static final String TABLENAME = StringLookup.get(-89204444951457L);
    public static Class propertiesClass = Properties.class;

    /**
     * Column properties of the Task entity.
     */
    public static class Properties {
        /**
         * Each Property gives an ordinal, a Java type, a field name, a key flag and a column name.
         * id at ordinal 0 is the only key, and readKey and getKey rely on that.
         */
        public final static Property id = new Property(0, Long.class, StringLookup.get(-80979582579617L), true, StringLookup.get(-81009647350689L));
        /**
         * parentId and ownerId are nullable Longs, so either may be NULL in its column.
         */
        public final static Property parentId = new Property(1, Long.class, StringLookup.get(-81044007089057L), false, StringLookup.get(-81099841663905L));
        public final static Property ownerId = new Property(2, Long.class, StringLookup.get(-81164266173345L), false, StringLookup.get(-81202920879009L));
        /**
         * completed is a primitive boolean, so every row carries a value for it.
         */
        public final static Property completed = new Property(3, boolean.class, StringLookup.get(-81245870551969L), false, StringLookup.get(-81280230290337L));
        public final static Property title = new Property(4, String.class, StringLookup.get(-81314590028705L), false, StringLookup.get(-81336064865185L));
        /**
         * dueDate and dueTime are separate Date columns, both stored as epoch milliseconds.
         */
        public final static Property dueDate = new Property(5, Date.class, StringLookup.get(-81357539701665L), false, StringLookup.get(-81391899440033L));
        public final static Property dueTime = new Property(6, Date.class, StringLookup.get(-81430554145697L), false, StringLookup.get(-81464913884065L));
        /**
         * repeatType and repeatDays are plain strings, stored and read back unchanged.
         */
        public final static Property repeatType = new Property(7, String.class, StringLookup.get(-81503568589729L), false, StringLookup.get(-81550813229985L));
        public final static Property repeatDays = new Property(8, String.class, StringLookup.get(-81598057870241L), false, StringLookup.get(-81679662248865L));
        /**
         * repeatInterval is a Long and repeatCount is an Integer, so both keep null apart from 0.
         */
        public final static Property repeatInterval = new Property(9, Long.class, StringLookup.get(-81769856562081L), false, StringLookup.get(-81915885450145L));
        public final static Property repeatEnd = new Property(10, Date.class, StringLookup.get(-82079094207393L), false, StringLookup.get(-82156403618721L));
        public final static Property content = new Property(11, String.class, StringLookup.get(-82242302964641L), false, StringLookup.get(-82276662703009L));
        public final static Property note = new Property(12, String.class, StringLookup.get(-82311022441377L), false, StringLookup.get(-82366857016225L));
        public final static Property colorName = new Property(13, String.class, StringLookup.get(-82426986558369L), false, StringLookup.get(-82452756362145L));
        public final static Property repeatCount = new Property(14, Integer.class, StringLookup.get(-82478526165921L), false, StringLookup.get(-82534360740769L));
        /**
         * attachment holds raw bytes, which are bound as a blob.
         */
        public final static Property attachment = new Property(15, byte[].class, StringLookup.get(-82598785250209L), false, StringLookup.get(-82663209759649L));
        public final static Property fileHash = new Property(16, String.class, StringLookup.get(-82736224203681L), false, StringLookup.get(-82800648713121L));
        public final static Property location = new Property(17, String.class, StringLookup.get(-82873663157153L), false, StringLookup.get(-82950972568481L));
        public final static Property priority = new Property(18, Integer.class, StringLookup.get(-83041166881697L), false, StringLookup.get(-83079821587361L));
        public final static Property position = new Property(19, Integer.class, StringLookup.get(-83118476293025L), false, StringLookup.get(-83170015900577L));
        /**
         * locked, hasImages, hasContent and deleted are primitive flags at ordinals 20 to 23.
         */
        public final static Property locked = new Property(20, boolean.class, StringLookup.get(-83230145442721L), false, StringLookup.get(-83294569952161L));
        public final static Property hasImages = new Property(21, boolean.class, StringLookup.get(-83363289428897L), false, StringLookup.get(-83410534069153L));
        public final static Property hasContent = new Property(22, boolean.class, StringLookup.get(-83462073676705L), false, StringLookup.get(-83492138447777L));
        public final static Property deleted = new Property(23, boolean.class, StringLookup.get(-83522203218849L), false, StringLookup.get(-83556562957217L));
        /**
         * Of the seven Date properties, dueDate, dueTime, repeatEnd and completedDate may be null
         * and the rest may not.
         */
        public final static Property createdDate = new Property(24, Date.class, StringLookup.get(-83590922695585L), false, StringLookup.get(-83642462303137L));
        public final static Property modifiedDate = new Property(25, Date.class, StringLookup.get(-83698296877985L), false, StringLookup.get(-83754131452833L));
        public final static Property completedDate = new Property(26, Date.class, StringLookup.get(-83814260994977L), false, StringLookup.get(-83874390537121L));
        /**
         * timestamp is a column of its own, separate from createdDate and modifiedDate, at the
         * last ordinal, 27.
         */
        public final static Property timestamp = new Property(27, Date.class, StringLookup.get(-83938815046561L), false, StringLookup.get(-84003239556001L));
    }

    public RecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // ifNotExists picks which fragment goes between the fixed leading and trailing parts of
        // the statement.
        String constraint = StringLookup.get(ifNotExists ? -85691161703329L : -85755586212769L);
        // The statement is the leading fragment, then the chosen fragment, then the trailing
        // fragment, run in one execSQL call. Its column definitions are not derived from
        // Properties and must be kept matching by hand.
        db.execSQL(StringLookup.get(-85759881180065L) + constraint + StringLookup.get(-85820010722209L));
    }

    /**
     * Returns null both for a null entity and for an entity whose id has not been set yet.
     */
    public Long getKey(Task entity) {
        // key starts as null and stays null when entity is null, so no call is made on a null
        // reference.
        Long key = null;
        if (entity != null) {
            key = entity.getId();
        }
        return key;
    }

    /**
     * AbstractDao calls this for each insert or update, and every index here must line up with
     * Properties. For example, position at ordinal 19 binds at 20.
     */
    protected void bindValues(SQLiteStatement stmt, Task entity) {
        // The statement is reused across entities, so old values must be cleared; otherwise a null
        // field would keep the previous row's value instead of binding NULL.
        stmt.clearBindings();

        // Bind indexes are 1-based, so column ordinal 0 binds at index 1. Null fields are skipped
        // and stay NULL after clearBindings.
        Long id = entity.id;
        // A null id leaves index 1 NULL, and the row id from the insert is copied back by
        // updateKeyAfterInsert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        // Nullable Long fields are copied to locals and bound only when they are set.
        Long parentId = entity.parentId;
        if (parentId != null) {
            stmt.bindLong(2, parentId);
        }

        Long ownerId = entity.ownerId;
        if (ownerId != null) {
            stmt.bindLong(3, ownerId);
        }
        // Booleans are stored as 1 or 0 and read back as nonzero, so true binds 1 here.
        stmt.bindLong(4, entity.completed ? 1L : 0L);
        // title is bound without a null check, so it must be non-null before binding.
        stmt.bindString(5, entity.title);

        java.util.Date dueDate = entity.dueDate;
        if (dueDate != null) {
            // Dates are stored as epoch milliseconds, so a Date of 1500 ms binds 1500 and
            // readEntity rebuilds it with new Date(1500).
            stmt.bindLong(6, dueDate.getTime());
        }

        java.util.Date dueTime = entity.dueTime;
        if (dueTime != null) {
            stmt.bindLong(7, dueTime.getTime());
        }

        // Strings bind with bindString, and an empty string still binds, so it stays distinct from
        // NULL.
        String repeatType = entity.repeatType;
        if (repeatType != null) {
            stmt.bindString(8, repeatType);
        }

        String repeatDays = entity.repeatDays;
        if (repeatDays != null) {
            stmt.bindString(9, repeatDays);
        }

        Long repeatInterval = entity.repeatInterval;
        if (repeatInterval != null) {
            // repeatInterval is bound as is, and readEntity restores it with getLong.
            stmt.bindLong(10, repeatInterval);
        }

        java.util.Date repeatEnd = entity.repeatEnd;
        if (repeatEnd != null) {
            // repeatEnd, like every optional Date, binds its epoch milliseconds only when it is
            // set.
            stmt.bindLong(11, repeatEnd.getTime());
        }

        String content = entity.content;
        if (content != null) {
            stmt.bindString(12, content);
        }

        String note = entity.note;
        if (note != null) {
            stmt.bindString(13, note);
        }

        String colorName = entity.colorName;
        if (colorName != null) {
            stmt.bindString(14, colorName);
        }

        Integer repeatCount = entity.repeatCount;
        if (repeatCount != null) {
            // Integer values are widened to long for binding and read back with getInt.
            stmt.bindLong(15, repeatCount);
        }

        byte[] attachment = entity.attachment;
        if (attachment != null) {
            // The byte array is bound as a blob and returned by getBlob on read.
            stmt.bindBlob(16, attachment);
        }

        String fileHash = entity.fileHash;
        if (fileHash != null) {
            stmt.bindString(17, fileHash);
        }

        String location = entity.location;
        if (location != null) {
            stmt.bindString(18, location);
        }

        Integer priority = entity.priority;
        if (priority != null) {
            // priority and position are nullable Integers, so an unset one stays NULL rather than
            // 0.
            stmt.bindLong(19, priority);
        }

        Integer position = entity.position;
        if (position != null) {
            stmt.bindLong(20, position);
        }
        // false binds 0 rather than NULL, so every row holds a value for each of the four flags.
        stmt.bindLong(21, entity.locked ? 1L : 0L);
        stmt.bindLong(22, entity.hasImages ? 1L : 0L);
        stmt.bindLong(23, entity.hasContent ? 1L : 0L);
        stmt.bindLong(24, entity.deleted ? 1L : 0L);
        // createdDate, modifiedDate and timestamp are bound without null checks, so they must be
        // set before binding or getTime throws.
        stmt.bindLong(25, entity.createdDate.getTime());
        stmt.bindLong(26, entity.modifiedDate.getTime());

        java.util.Date completedDate = entity.completedDate;
        if (completedDate != null) {
            // completedDate lies between modifiedDate and timestamp, so its index 27 falls in the
            // middle of the required Dates.
            stmt.bindLong(27, completedDate.getTime());
        }
        // timestamp, at ordinal 27, binds at index 28, the last index of the statement.
        stmt.bindLong(28, entity.timestamp.getTime());
    }

    /**
     * Passes all 28 columns positionally to the Task constructor, so the argument order must match
     * both that constructor and the column order at offset.
     */
    @Override
    public Task readEntity(Cursor cursor, int offset) {
        // title, createdDate, modifiedDate and timestamp skip the isNull check, so their columns
        // are expected to hold values on every row.
        Task entity = new Task( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // parentId
                cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // ownerId
                cursor.getShort(offset + 3) != 0, // completed
                cursor.getString(offset + 4), // title
                cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)), // dueDate
                cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)), // dueTime
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // repeatType
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // repeatDays
                cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // repeatInterval
                cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10)), // repeatEnd
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // content
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // note
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // colorName
                cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14), // repeatCount
                cursor.isNull(offset + 15) ? null : cursor.getBlob(offset + 15), // attachment
                cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // fileHash
                cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // location
                cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18), // priority
                cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19), // position
                cursor.getShort(offset + 20) != 0, // locked
                cursor.getShort(offset + 21) != 0, // hasImages
                cursor.getShort(offset + 22) != 0, // hasContent
                cursor.getShort(offset + 23) != 0, // deleted
                new java.util.Date(cursor.getLong(offset + 24)), // createdDate
                new java.util.Date(cursor.getLong(offset + 25)), // modifiedDate
                cursor.isNull(offset + 26) ? null : new java.util.Date(cursor.getLong(offset + 26)), // completedDate
                new java.util.Date(cursor.getLong(offset + 27)) // timestamp
        );
        return entity;
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is always the entity's first column, so it is read at offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Writes the new row id back into the entity so later updates and key lookups use it, and
     * returns that same id.
     */
    protected Long updateKeyAfterInsert(Task entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /**
     * Fills an existing entity from the columns at offset, in the same order as the other
     * readEntity.
     */
    @Override
    protected void readEntity(Cursor cursor, Task entity, int offset) {
        // Every field is overwritten, nulls included, so nothing from the object's earlier state
        // survives a refill.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.parentId = cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1);
        entity.ownerId = cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2);
        entity.completed = cursor.getShort(offset + 3) != 0;
        // title is assigned straight from getString, unlike the other String fields.
        entity.title = cursor.getString(offset + 4);
        entity.dueDate = cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5));
        entity.dueTime = cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6));
        entity.repeatType = cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7);
        entity.repeatDays = cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8);
        // repeatInterval is read with getLong into a Long, the counterpart of bindLong at index
        // 10.
        entity.repeatInterval = cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9);
        entity.repeatEnd = cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10));
        entity.content = cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11);
        entity.note = cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12);
        entity.colorName = cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13);
        // repeatCount, priority and position come back through getInt, matching their Integer
        // fields.
        entity.repeatCount = cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14);
        entity.attachment = cursor.isNull(offset + 15) ? null : cursor.getBlob(offset + 15);
        entity.fileHash = cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16);
        entity.location = cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17);
        entity.priority = cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18);
        entity.position = cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19);
        entity.locked = cursor.getShort(offset + 20) != 0;
        entity.hasImages = cursor.getShort(offset + 21) != 0;
        entity.hasContent = cursor.getShort(offset + 22) != 0;
        entity.deleted = cursor.getShort(offset + 23) != 0;
        // A stored 60000 becomes a Date one minute after the epoch, and these three Dates are
        // never set to null.
        entity.createdDate = new java.util.Date(cursor.getLong(offset + 24));
        entity.modifiedDate = new java.util.Date(cursor.getLong(offset + 25));
        // completedDate is the only Date among the last four columns that may be null.
        entity.completedDate = cursor.isNull(offset + 26) ? null : new java.util.Date(cursor.getLong(offset + 26));
        entity.timestamp = new java.util.Date(cursor.getLong(offset + 27));
    }

    /**
     * Returning true tells AbstractDao that this readEntity overload may refill Task objects that
     * are already loaded.
     */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
