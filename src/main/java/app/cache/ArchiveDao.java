/*
 * Singleton cache of the rows behind ColumnSchema, built on ItemCache and holding Account
 * entities. Through collectFilters it adds an optional id clause to ItemCache's shared query
 * building, and through beforeSave it runs AppUtils.validate on each account before it is saved.
 * Two direct SQL paths skip the entity layer. updateDate writes a single row's modifiedDate inside
 * database.runInTx and then clears the caches. getDateMap reads every id with its modifiedDate in
 * one pass.
 */
package app.cache;

import android.database.Cursor;

import app.data.dao.Account;
import app.data.dao.BaseEntity;
import app.data.dao.ColumnSchema;

import app.util.AppUtils;

import query.ArchiveQuery;
import filters.EntryFilter;

import strings.StringLookup;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

public class ArchiveDao extends ItemCache {
    static ArchiveDao instance;
    Pattern pattern = Pattern.compile(StringLookup.get(-142925895889825L));

    public ArchiveDao(ColumnSchema dao) {
        super(dao);
    }

    /**
     * Builds the instance from database's ColumnSchema on the first call. Later calls return that
     * same object until resetInstance drops it.
     */
    public static ArchiveDao getInstance() {
        if (instance == null) {
            instance = new ArchiveDao(database.getColumnSchema());
        }

        return instance;
    }

    /**
     * Writes modifiedDate in epoch milliseconds to the row whose id equals accountId. modifiedDate
     * must not be null.
     */
    public void updateDate(Account account) {
        final Account target = account;

        database.runInTx(
            new Runnable() {
                @Override
                public void run() {
                    // Both the date and the accountId are formatted into the statement text, so
                    // execSQL gets no bind arguments. For example, a modifiedDate 5000 ms after
                    // the epoch is written as the number 5000.
                    String query = String.format(Locale.ENGLISH,
                        StringLookup.get(-161329830753185L),
                        StringLookup.get(-161467269706657L),
                        ColumnSchema.Properties.modifiedDate.columnName,
                        target.modifiedDate.getTime(),
                        ColumnSchema.Properties.id.columnName,
                        target.accountId);

                    database.getDatabase().execSQL(query);

                    // Clearing is needed after the raw update because cached Account entities
                    // still hold the old modifiedDate.
                    database.clearCaches();
                }
            }
        );
    }

    /**
     * The bound value for id goes to the third collection, named args here, so callers must pass the
     * argument list in that position.
     */
    void appendFilter(ArchiveQuery q, Collection clauses, Collection args, Collection sorters) {
        // When id is null, nothing is added and the query is not narrowed by id.
        if (q.id != null) {
            String query;

            query = String.format(Locale.ENGLISH,
                StringLookup.get(-142938780791713L),
                ColumnSchema.Properties.id.columnName
            );

            clauses.add(query);
            args.add(q.id);
        }

    }

    /**
     * Maps id to modifiedDate, read as epoch milliseconds. A duplicate id keeps the value from the
     * last row read.
     */
    public Map getDateMap() {
        Map map = new HashMap();

        String q = String.format(Locale.ENGLISH,
            StringLookup.get(-142960255628193L),
            ColumnSchema.Properties.id.columnName,
            ColumnSchema.Properties.modifiedDate.columnName,
            StringLookup.get(-143050449941409L));

        // The selection arguments are null because every value is already in the formatted text.
        // Column 0 is read as the id and column 1 as the epoch milliseconds, matching the order
        // the two column names were passed in.
        Cursor c = database.getDatabase().rawQuery(q, null);

        while (c.moveToNext()) {
            map.put(c.getLong(0), new Date(c.getLong(1)));
        }

        c.close();

        return map;
    }

    /**
     * Discards the current instance, so the replacement is built from whatever ColumnSchema
     * database returns now. The new instance is returned.
     */
    public static ArchiveDao resetInstance() {
        instance = null;
        return getInstance();
    }

    @Override
    void collectFilters(EntryFilter filter, Collection clauses, Collection args, Collection sorters) {
        // The cast accepts only an ArchiveQuery; any other EntryFilter throws ClassCastException
        // here.
        appendFilter((ArchiveQuery) filter, clauses, args, sorters);
    }

    @Override
    public void beforeSave(BaseEntity node) {
        // ItemCache calls this hook before saving. Because of the cast, a node that is not an
        // Account fails before validation runs.
        validateNode((Account) node);
    }

    public void validateNode(Account account) {
        AppUtils.validate(account);
    }

}
