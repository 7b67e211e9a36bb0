/*
 * Gives one shared store over the TimeRangeDao table, created lazily on the first getInstance call
 * and rebuilt by resetInstance. No query clauses are added, and every entity is validated by
 * AppUtils.validate before it is saved.
 */
package app.cache;

import app.data.dao.BaseEntity;
import app.data.dao.TimeRangeDao;

import app.util.AppUtils;

import filters.EntryFilter;

import java.util.Collection;

/**
 * The change log kept for sync: one TimeRange per changed or deleted entity, holding the entry
 * kind code in entryKind and the entity id in entryId.
 */
public class NoteStore extends ItemCache {
    static NoteStore instance;

    public NoteStore(TimeRangeDao dao) {
        super(dao);
    }

    public static NoteStore getInstance() {
        if (instance == null) {
            instance = new NoteStore(database.getTimeRangeDao());
        }

        return instance;
    }

    /**
     * Clearing instance first makes getInstance build a new store from the current TimeRangeDao.
     */
    public static NoteStore resetInstance() {
        instance = null;
        return getInstance();
    }

    /**
     * The log has no query class, so every filter selects all rows.
     */
    @Override
    void collectFilters(EntryFilter filter, Collection clauses, Collection args, Collection sorters) {
    }

    @Override
    public void beforeSave(BaseEntity entity) {
        AppUtils.validate(entity);
    }

}
