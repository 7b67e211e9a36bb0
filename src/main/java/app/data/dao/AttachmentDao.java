/*
 * Maps LinkItem objects to rows of the link_item table for greenDAO's AbstractDao, which calls
 * bindValues on insert and update, readEntity when loading rows, and updateKeyAfterInsert after an
 * insert. Properties, the CREATE TABLE text, readEntity and bindValues all list the ten columns in
 * one order, so a new column has to be added to all four in step. Dates are kept as epoch
 * milliseconds in INTEGER columns and byte arrays as BLOBs.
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
 * DAO for {@link LinkItem} entities. A property's ordinal is its cursor offset, and its bind index
 * is that ordinal plus one.
 */
public class AttachmentDao extends AbstractDao<LinkItem, Long> {

    public static final String TABLENAME = "link_item";

    /**
     * Properties of entity LinkItem.
     */
    public static class Properties {
        /**
         * Each Property takes an ordinal, a Java type, a field name, a primary-key flag and a
         * column name, and id is the only key.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "id");
        public final static Property ownerId = new Property(1, Long.class, "ownerId", false, "owner_id");
        public final static Property name = new Property(2, String.class, "name", false, "name");
        public final static Property description = new Property(3, String.class, "description", false, "description");
        public final static Property url = new Property(4, String.class, "url", false, "url");
        public final static Property packageName = new Property(5, String.class, "packageName", false, "package_name");
        public final static Property icon = new Property(6, byte[].class, "icon", false, "icon");
        public final static Property imageData = new Property(7, byte[].class, "imageData", false, "image_data");
        public final static Property banner = new Property(8, byte[].class, "banner", false, "banner");
        public final static Property date = new Property(9, Date.class, "date", false, "date");
    }

    public AttachmentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table; the flag adds IF NOT EXISTS.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // id is declared INTEGER PRIMARY KEY, so SQLite assigns a row id when it is inserted as
        // NULL. Every other column accepts NULL.
        db.execSQL("CREATE TABLE " + constraint + TABLENAME + " ("
                + Properties.id.columnName + " INTEGER PRIMARY KEY, "
                + Properties.ownerId.columnName + " INTEGER, "
                + Properties.name.columnName + " TEXT, "
                + Properties.description.columnName + " TEXT, "
                + Properties.url.columnName + " TEXT, "
                + Properties.packageName.columnName + " TEXT, "
                + Properties.icon.columnName + " BLOB, "
                + Properties.imageData.columnName + " BLOB, "
                + Properties.banner.columnName + " BLOB, "
                + Properties.date.columnName + " INTEGER)");
    }

    /**
     * Creates an empty LinkItem and fills it through the other readEntity, so both read paths
     * share one column order.
     */
    @Override
    public LinkItem readEntity(Cursor cursor, int offset) {
        LinkItem entity = new LinkItem();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /**
     * Reads the columns from offset in ordinal order. Null columns become null.
     */
    @Override
    protected void readEntity(Cursor cursor, LinkItem entity, int offset) {
        // Checking isNull first keeps a NULL column as a null field instead of a number read from
        // it.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.ownerId = cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1);
        entity.name = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.description = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.url = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.packageName = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.icon = cursor.isNull(offset + 6) ? null : cursor.getBlob(offset + 6);
        entity.imageData = cursor.isNull(offset + 7) ? null : cursor.getBlob(offset + 7);
        entity.banner = cursor.isNull(offset + 8) ? null : cursor.getBlob(offset + 8);
        // Date columns hold epoch milliseconds, so 86400000 becomes a Date one day after the
        // epoch.
        entity.date = cursor.isNull(offset + 9) ? null : new Date(cursor.getLong(offset + 9));
    }

    /**
     * The key is the entity's first column, so it is read at offset itself.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    /**
     * Bind indices are ordinal + 1. Null fields are skipped and stay NULL after clearBindings.
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, LinkItem entity) {
        // The statement is reused between entities, so clearing it first stops a null field from
        // carrying over the previous entity's value.
        stmt.clearBindings();

        if (entity.id != null) {
            // A null id leaves index 1 NULL, so SQLite picks the row id on insert.
            stmt.bindLong(1, entity.id);
        }
        if (entity.ownerId != null) {
            stmt.bindLong(2, entity.ownerId);
        }
        if (entity.name != null) {
            stmt.bindString(3, entity.name);
        }
        if (entity.description != null) {
            stmt.bindString(4, entity.description);
        }
        if (entity.url != null) {
            stmt.bindString(5, entity.url);
        }
        if (entity.packageName != null) {
            stmt.bindString(6, entity.packageName);
        }
        if (entity.icon != null) {
            stmt.bindBlob(7, entity.icon);
        }
        if (entity.imageData != null) {
            stmt.bindBlob(8, entity.imageData);
        }
        if (entity.banner != null) {
            stmt.bindBlob(9, entity.banner);
        }
        if (entity.date != null) {
            // getTime turns the Date into epoch milliseconds, the same form readEntity rebuilds it
            // from.
            stmt.bindLong(10, entity.date.getTime());
        }
    }

    @Override
    protected Long updateKeyAfterInsert(LinkItem entity, long rowId) {
        // Stores the row id that SQLite assigned, so later updates of this same object find its
        // row.
        entity.id = rowId;
        return rowId;
    }

    @Override
    protected Long getKey(LinkItem entity) {
        // Returns null for a null entity and for one that has never been inserted.
        return entity != null ? entity.id : null;
    }

    /**
     * Returning true lets AbstractDao refill an existing object through readEntity(cursor, entity,
     * offset).
     */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
