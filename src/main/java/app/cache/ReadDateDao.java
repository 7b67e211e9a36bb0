/*
 * Singleton ItemCache over BookmarkDao rows holding ReadingProgress entities. collectFilters turns
 * a ReminderQuery into clauses, bound values and sort terms for ItemCache's queries. insert fills
 * in a missing createdDate, and beforeSave runs AppUtils.validate. Two raw SQL paths skip the
 * entity layer. updateModifiedDate writes a date inside database.runInTx and then clears the
 * caches, and getDateMap reads reminderId with its modifiedDate in one pass.
 */
package app.cache;

import android.database.Cursor;

import app.data.dao.BaseEntity;
import app.data.dao.BookmarkDao;
import app.data.dao.ReadingProgress;

import app.util.AppUtils;

import query.ReminderQuery;
import filters.EntryFilter;

import strings.StringLookup;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ReadDateDao extends ItemCache {
    static ReadDateDao instance;

    public ReadDateDao(BookmarkDao dao) {
        super(dao);
    }

    /**
     * Built from database's BookmarkDao on the first call, and reused until resetInstance drops
     * it.
     */
    public static ReadDateDao getInstance() {
        if (instance == null) {
            instance = new ReadDateDao(database.getBookmarkDao());
        }

        return instance;
    }

    /**
     * The next instance is built from whatever BookmarkDao database returns at the time of the
     * call.
     */
    public static ReadDateDao resetInstance() {
        instance = null;
        return getInstance();
    }

    /**
     * Writes modifiedDate in epoch milliseconds for every row with this reminderId. modifiedDate must not be
     * null.
     */
    public void updateModifiedDate(ReadingProgress reminder) {
        final ReadingProgress target = reminder;

        database.runInTx(
            new Runnable() {
                @Override
                public void run() {
                    // The date and reminderId are both formatted into the text, so no bind
                    // arguments are passed. For example, a modifiedDate 5000 ms after the epoch is
                    // written as 5000.
                    String query = String.format(Locale.ENGLISH,
                        StringLookup.get(-138205726831521L),
                        StringLookup.get(-138343165784993L),
                        BookmarkDao.Properties.modifiedDate.columnName,
                        target.modifiedDate.getTime(),
                        BookmarkDao.Properties.reminderId.columnName,
                        target.reminderId);

                    database.getDatabase().execSQL(query);

                    // Cached ReadingProgress entities keep the old date until the caches are
                    // cleared.
                    database.clearCaches();
                }
            }
        );
    }

    /**
     * reminderId and taskId each add a clause and a bound value in the same order. The orderByCreatedDate flag
     * adds only to sorters and has no value.
     */
    void buildFilter(ReminderQuery q, Collection clauses, Collection args, Collection sorters) {
        if (q.reminderId != null) {
            String query;

            query = String.format(Locale.ENGLISH,
                StringLookup.get(-140327440675745L),
                BookmarkDao.Properties.reminderId.columnName
            );

            clauses.add(query);
            args.add(q.reminderId);
        }

        // When both ids are set, the reminderId clause and value come first and the taskId pair
        // comes second.
        if (q.taskId != null) {
            String query;

            query = String.format(Locale.ENGLISH,
                StringLookup.get(-140348915512225L),
                BookmarkDao.Properties.taskId.columnName
            );

            clauses.add(query);
            args.add(q.taskId);
        }

        if (q.orderByCreatedDate) {
            String query;

            query = String.format(Locale.ENGLISH,
                StringLookup.get(-140370390348705L),
                BookmarkDao.Properties.createdDate.columnName
            );

            sorters.add(query);
        }

    }

    /**
     * createdDate defaults to now only when it is missing. A date supplied by the caller is kept.
     */
    void saveWithDefaultDate(ReadingProgress reminder) {
        if (reminder.createdDate == null) {
            reminder.createdDate = new Date();
        }

        // Calling super.insert skips this class's insert override, which would otherwise call back
        // into this method.
        super.insert(reminder);
    }

    /**
     * Maps reminderId to modifiedDate. When several rows share a reminderId, the last row read wins.
     */
    public Map getDateMap() {
        Map map = new HashMap();

        String q = String.format(Locale.ENGLISH,
            StringLookup.get(-140400455119777L),
            BookmarkDao.Properties.reminderId.columnName,
            BookmarkDao.Properties.modifiedDate.columnName,
            StringLookup.get(-140490649432993L));

        // Selection arguments are null because the values are already in the text. Column 0 is
        // read as reminderId and column 1 as epoch milliseconds.
        Cursor c = database.getDatabase().rawQuery(q, null);

        while (c.moveToNext()) {
            map.put(c.getLong(0), new Date(c.getLong(1)));
        }

        c.close();

        return map;
    }

    @Override
    void collectFilters(EntryFilter filter, Collection clauses, Collection args, Collection sorters) {
        // The cast accepts only a ReminderQuery; any other EntryFilter throws ClassCastException.
        buildFilter((ReminderQuery) filter, clauses, args, sorters);
    }

    @Override
    void insert(BaseEntity node) {
        // Inserts are routed through saveWithDefaultDate so a missing createdDate is filled in
        // first.
        saveWithDefaultDate((ReadingProgress) node);
    }

    @Override
    public void beforeSave(BaseEntity node) {
        // ItemCache calls this hook before saving; a node that is not a ReadingProgress fails at
        // the cast.
        checkValid((ReadingProgress) node);
    }

    public void checkValid(ReadingProgress reminder) {
        AppUtils.validate(reminder);
    }

}
