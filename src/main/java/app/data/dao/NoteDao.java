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
 * DAO for {@link Note} entities.
 */
public class NoteDao extends AbstractDao<Note, Long> {

    public static final String TABLENAME = StringLookup.get(-72093295244193L);
    public static Class propertiesClass = Properties.class;

    /**
     * Properties of entity Note.
     */
    public static class Properties {
        public final static Property rowId = new Property(0, Long.class, StringLookup.get(-73463389811617L), true, StringLookup.get(-73502044517281L));
        public final static Property parentId = new Property(1, Long.class, StringLookup.get(-73544994190241L), false, StringLookup.get(-73609418699681L));
        public final static Property title = new Property(2, String.class, StringLookup.get(-73682433143713L), false, StringLookup.get(-73729677783969L));
        public final static Property colorName = new Property(3, String.class, StringLookup.get(-73781217391521L), false, StringLookup.get(-73806987195297L));
        public final static Property priority = new Property(4, Integer.class, StringLookup.get(-73832756999073L), false, StringLookup.get(-73888591573921L));
        public final static Property color = new Property(5, Integer.class, StringLookup.get(-73953016083361L), false, StringLookup.get(-73991670789025L));
        public final static Property deleted = new Property(6, boolean.class, StringLookup.get(-74030325494689L), false, StringLookup.get(-74064685233057L));
        public final static Property createdDate = new Property(7, Date.class, StringLookup.get(-74099044971425L), false, StringLookup.get(-74150584578977L));
        public final static Property modifiedDate = new Property(8, Date.class, StringLookup.get(-74206419153825L), false, StringLookup.get(-74270843663265L));
    }


    public NoteDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table; the flag selects the clause variant.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The flag only picks which clause string goes between the fixed start and end of the
        // statement.
        String constraint = StringLookup.get(ifNotExists ? -70663071134625L : -70727495644065L);
        db.execSQL(StringLookup.get(-70731790611361L) + constraint + StringLookup.get(-70791920153505L));
    }

    /**
     * @inheritdoc
     */
    @Override
    public Note readEntity(Cursor cursor, int offset) {
        // Reads nine columns from offset in ordinal order. parentId, colorName, priority and color
        // may be NULL and become null. title and both dates are read without a NULL check, and the
        // dates are rebuilt from epoch milliseconds.
        Note entity = new Note( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // rowId
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // parentId
                cursor.getString(offset + 2), // title
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // colorName
                cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // priority
                cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // color
                cursor.getShort(offset + 6) != 0, // deleted
                new Date(cursor.getLong(offset + 7)), // createdDate
                new Date(cursor.getLong(offset + 8)) // modifiedDate
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key at offset. A NULL column gives null, not 0.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    /**
     * Writes the inserted row id into the entity so getKey() returns it.
     */
    protected Long updateKeyAfterInsert(Note entity, long rowId) {
        entity.setRowId(rowId);
        return rowId;
    }

    /**
     * Bind indices are ordinal + 1. clearBindings is needed because null rowId, parentId, colorName,
     * priority and color are skipped, and those slots must stay NULL instead of holding the
     * previous note's values.
     */
    protected void bindValues(SQLiteStatement stmt, Note entity) {
        stmt.clearBindings();

        Long rowId = entity.getRowIdValue();
        if (rowId != null) {
            stmt.bindLong(1, rowId);
        }

        Long parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindLong(2, parentId);
        }
        // title must be non-null, because Android's bindString rejects null.
        stmt.bindString(3, entity.getTitleText());

        String colorName = entity.getColorNameValue();
        if (colorName != null) {
            stmt.bindString(4, colorName);
        }

        Integer priority = entity.getPriorityValue();
        if (priority != null) {
            stmt.bindLong(5, priority);
        }

        Integer color = entity.getColorValue();
        if (color !=null) {
            stmt.bindLong(6, color);
        }
        // deleted is stored as 1 or 0. readEntity() reads any non-zero value as true.
        stmt.bindLong(7, entity.isDeletedValue() ? 1L : 0L);

        // createdDate and modifiedDate must both be non-null here, since getTime() is called on them
        // without a check.
        stmt.bindLong(8, entity.getCreatedDateValue().getTime());

        stmt.bindLong(9, entity.getModifiedDateValue().getTime());
    }

    /**
     * A null entity gives a null key.
     */
    public Long getKey(Note entity) {
        if (entity != null) {
            return entity.getRowIdValue();
        } else {
            return null;
        }
    }

    /**
     * Fills an existing entity from the columns at offset, in the same order as the other
     * readEntity.
     */
    @Override
    protected void readEntity(Cursor cursor, Note entity, int offset) {
        entity.rowId = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.parentId = cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1);
        entity.title = cursor.getString(offset + 2);
        entity.colorName = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.priority = cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4);
        entity.color = cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5);
        entity.deleted = cursor.getShort(offset + 6) != 0;
        entity.createdDate = new Date(cursor.getLong(offset + 7));
        entity.modifiedDate = new Date(cursor.getLong(offset + 8));
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
