/*
 * Gives one shared store over the NoteImageDao table, built lazily from the database field
 * inherited from ItemCache. collectFilters narrows queries by task, and every entity passes
 * AppUtils.validate before it is saved. loadBytes reads one image's bytes with plain SQL and does
 * not go through the store.
 */
package app.cache;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.data.dao.BaseEntity;
import app.data.dao.NoteImageDao;

import app.util.AppUtils;

import filters.EntryFilter;

import query.ImageQuery;

import java.util.Collection;

/**
 * Store of the images attached to tasks.
 */
public class AttachmentStore extends ItemCache {
    /**
     * The shared store: getInstance creates it on its first call and resetInstance replaces it.
     */
    static AttachmentStore instance;

    public AttachmentStore(NoteImageDao dao) {
        super(dao);
    }

    public static AttachmentStore getInstance() {
        if (instance == null) {
            instance = new AttachmentStore(database.getNoteImageDao());
        }

        return instance;
    }

    /**
     * Clearing instance first makes getInstance build a new store from the DAO that database
     * returns at this call.
     */
    public static AttachmentStore resetInstance() {
        instance = null;
        return getInstance();
    }

    /**
     * Reads the image bytes of one row straight from the given database, so it also works during
     * an upgrade, before any session exists. Null when there is no such row.
     */
    public static byte[] loadBytes(long id, SQLiteDatabase db) {
        String query = "SELECT " + NoteImageDao.Properties.imageBytes.columnName + " FROM " + NoteImageDao.TABLENAME
                + " WHERE " + NoteImageDao.Properties.imageId.columnName + " = ?";
        // The id is passed as a bound argument, so id 42 becomes the string "42" for the
        // placeholder.
        Cursor c = db.rawQuery(query, new String[] {String.valueOf(id)});
        try {
            // Only the first matching row is read, and the finally block closes the cursor even if
            // getBlob throws.
            return c.moveToFirst() ? c.getBlob(0) : null;
        } finally {
            c.close();
        }
    }

    /**
     * taskId adds a clause and its bound value together, so they stay aligned.
     */
    @Override
    void collectFilters(EntryFilter filter, Collection clauses, Collection args, Collection sorters) {
        ImageQuery q = (ImageQuery) filter;
        if (q.taskId != null) {
            clauses.add(NoteImageDao.Properties.taskId.columnName + " = ?");
            args.add(q.taskId);
        }
    }

    @Override
    public void beforeSave(BaseEntity entity) {
        AppUtils.validate(entity);
    }

}
