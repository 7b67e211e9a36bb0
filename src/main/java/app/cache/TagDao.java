/*
 * Singleton ItemCache over AttachmentDao holding LinkItem entities. Its insert and update
 * overrides both stamp the item's date with the current time before passing it to ItemCache.
 * collectFilters narrows queries by ownerId from an ItemFilter, and beforeSave runs
 * AppUtils.validate.
 */
package app.cache;

import app.data.dao.AttachmentDao;
import app.data.dao.BaseEntity;
import app.data.dao.LinkItem;

import app.util.AppUtils;

import filters.EntryFilter;
import filters.ItemFilter;

import strings.StringLookup;

import java.util.Collection;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

public class TagDao extends ItemCache {
    static TagDao instance;
    Pattern namePattern = Pattern.compile(StringLookup.get(-163064997540769L));

    public TagDao(AttachmentDao dao) {
        super(dao);
    }

    /**
     * Built from database's AttachmentDao on the first call, and reused until resetInstance drops
     * it.
     */
    public static TagDao getInstance() {
        if (instance == null) {
            instance = new TagDao(database.getAttachmentDao());
        }

        return instance;
    }

    public static TagDao resetInstance() {
        instance = null;
        return getInstance();
    }

    /**
     * Only ownerId filters. The clause and its bound value are added together so they stay
     * aligned. sorters is never added to.
     */
    void appendFilter(ItemFilter query, Collection clauses, Collection args, Collection sorters) {
        if (query.ownerId != null) {
            String q;

            q = String.format(Locale.ENGLISH,
                StringLookup.get(-163077882442657L),
                AttachmentDao.Properties.ownerId.columnName
            );

            clauses.add(q);
            args.add(query.ownerId);
        }

    }

    /**
     * Any date the caller set is overwritten with now. super.insert skips this class's insert
     * override so the call does not loop back here.
     */
    void saveWithDate(LinkItem node) {
        node.date = new Date();

        super.insert(node);
    }

    /**
     * Every update also resets date, so date holds the time of the last write, not the creation
     * time.
     */
    void updateWithDate(LinkItem node) {
        node.date = new Date();

        super.update(node);
    }

    @Override
    void collectFilters(EntryFilter filter, Collection clauses, Collection args, Collection sorters) {
        // The cast accepts only an ItemFilter; any other EntryFilter throws ClassCastException.
        appendFilter((ItemFilter) filter, clauses, args, sorters);
    }

    @Override
    void insert(BaseEntity link) {
        saveWithDate((LinkItem) link);
    }

    @Override
    void update(BaseEntity link) {
        updateWithDate((LinkItem) link);
    }

    @Override
    public void beforeSave(BaseEntity link) {
        // ItemCache calls this hook before saving; a node that is not a LinkItem fails at the
        // cast.
        validateNode((LinkItem) link);
    }

    public void validateNode(LinkItem link) {
        AppUtils.validate(link);
    }

}
