/*
 * Note tree store built on ItemCache. Notes link to their parent through parentId, and records
 * link to their owning note through ownerId. collectDescendants walks down the tree and
 * collectAncestors walks up it. markDeleted, restore and removeWithChildren turn the subtree's ids
 * into one inline list and run raw statements over notes, records and note images; the first two
 * do this inside database.runInTx. Each save passes through beforeSave to validateNode, and each
 * insert stamps createdDate. buildQueryClauses turns a FolderQuery into clauses, bound values and
 * sort terms.
 */
package app.cache;

import android.database.Cursor;

import app.data.dao.BaseEntity;
import app.data.dao.Note;
import app.data.dao.NoteDao;
import app.data.dao.NoteImageDao;
import app.data.dao.RecordDao;
import app.data.dao.TimeRange;

import app.util.AppUtils;

import model.EntryKind;

import errors.ValidationException;

import filters.EntryFilter;
import query.FolderQuery;

import co.caldeto.todo.R;

import strings.StringLookup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Data Access Object for Note.
 */
public class NodeDao extends ItemCache {
    /**
     * Shared instance. getInstance creates it lazily and resetInstance replaces it.
     */
    static NodeDao instance;

    public NodeDao(NoteDao dao) {
        super(dao);
    }

    /**
     * Depth-first and in pre-order: each direct child's rowId is added, then the walk descends
     * into that child before reading the next sibling. For example, if A has children B and C, and
     * B has child D, the walk from A yields B, D, C. The walk issues one query per visited note,
     * and the parent's cursor stays open while its children are walked. parentId links must not
     * form a cycle, or the recursion does not end.
     */
    private void collectDescendants(Long parentId, Collection ids) {
        String q = String.format(Locale.ENGLISH,
            StringLookup.get(-136397545599905L),
            NoteDao.Properties.rowId.columnName,
            StringLookup.get(-136526394618785L),
            NoteDao.Properties.parentId.columnName,
            parentId);

        Cursor c = database.getDatabase().rawQuery(q, null);

        try {

            while (c.moveToNext()) {
                // The column is looked up by name, so the position of rowId in the select list
                // does not matter.
                long id = c.getLong(c.getColumnIndex(NoteDao.Properties.rowId.columnName));

                ids.add(id);

                collectDescendants(id, ids);
            }
        } finally {
            // The finally block closes each cursor even if a deeper recursive call throws.
            c.close();
        }
    }

    public static NodeDao getInstance() {
        if (instance == null) {
            instance = new NodeDao(database.getNoteDao());
        }

        return instance;
    }

    /**
     * Searches for notes with the same title under the same parent, or among root notes when
     * parentId is null. parentId and parentIsNull are set as alternatives, so only one parent
     * clause is ever added.
     */
    private boolean hasDuplicateTitle(Note note) {
        FolderQuery query = new FolderQuery();
        query.title = note.title;
        if (note.parentId != null) {
            query.parentId = note.parentId;
        } else {
            query.parentIsNull = true;
        }
        Collection siblings = getInstance().query(query);
        // Collection.remove uses Note.equals to drop the note itself. Without this, re-saving a
        // note under its own title would count as a duplicate.
        siblings.remove(note);

        return !siblings.isEmpty();
    }

    /**
     * Walks upward with one query per level. Each note found is inserted at the front, so the list
     * ends root first. For example, id 7 whose parent is 3, where 3 has no parent, gives [note 3,
     * note 7]. If any id on the way has no row, a new empty list is returned and the ancestors
     * gathered so far are dropped.
     */
    private List collectAncestors(Long id, List ancestors) {
        FolderQuery query = new FolderQuery();
        query.rowId = id;

        Collection collection = query(query);

        if (collection.isEmpty()) {
            return new ArrayList();
        }

        Note node = (Note) collection.iterator().next();

        // Inserting at index 0 is what puts the root first. Each insert shifts the existing
        // elements, so the cost grows with depth.
        ancestors.add(0, node);

        if (node.parentId != null) {
            return collectAncestors(node.parentId, ancestors);
        }

        return ancestors;
    }

    public static NodeDao resetInstance() {
        instance = null;
        return getInstance();
    }

    public void setParent(Note note, Long parentId) {
        // A non-null parentId requires note.rowId to be non-null, because equals is called on
        // rowId. Only direct self-parenting is refused; assigning a descendant as the parent is
        // not checked here.
        if (parentId != null && note.rowId.equals(parentId)) {
            return;
        }

        note.parentId = parentId;
        persist(note);
    }

    /**
     * Runs in one transaction. The first statement applies only to the node itself. The next two
     * cover the whole subtree: the notes' deleted column and the deleted column of records whose
     * ownerId is in the list. Each statement takes its own timestamp, so the times may differ by a
     * few milliseconds.
     */
    public void markDeleted(Note node) {
        database.runInTx(
            new Runnable() {
                @Override
                public void run() {
                    // The subtree is collected inside the transaction, so the id list and the
                    // updates that follow see the same rows.
                    Collection ids = getDescendantIds(node.rowId);
                    // getDescendantIds leaves out the root, so it is added here. For a leaf, the
                    // list holds only node.rowId.
                    ids.add(node.rowId);

                    StringBuilder sb = new StringBuilder();

                    int count = 0;

                    // Joins the ids with the looked-up separator, for example [4, 9, 2] gives 4,
                    // separator, 9, separator, 2. count only tracks whether an id has already been
                    // written, so no separator comes before the first one.
                    for (Long id : (Collection<Long>) ids) {
                        if (count > 0) {
                            sb.append(StringLookup.get(-139502806954913L));
                        }

                        sb.append(id);

                        count ++;
                    }

                    String q = String.format(Locale.ENGLISH,
                        StringLookup.get(-139515691856801L),
                        StringLookup.get(-139687490548641L),
                        NoteDao.Properties.parentId.columnName,
                        NoteDao.Properties.modifiedDate.columnName,
                        System.currentTimeMillis(),
                        NoteDao.Properties.rowId.columnName,
                        node.rowId);

                    // Statements run in a fixed order: first the node itself, then the subtree's
                    // notes, then the records those notes own.
                    database.getDatabase().execSQL(q);

                    q = String.format(Locale.ENGLISH,
                        StringLookup.get(-139717555319713L),
                        StringLookup.get(-139902238913441L),
                        NoteDao.Properties.deleted.columnName,
                        NoteDao.Properties.modifiedDate.columnName,
                        System.currentTimeMillis(),
                        NoteDao.Properties.rowId.columnName,
                        sb.toString());

                    database.getDatabase().execSQL(q);

                    q = String.format(Locale.ENGLISH,
                        StringLookup.get(-139932303684513L),
                        StringLookup.get(-140116987278241L),
                        RecordDao.Properties.deleted.columnName,
                        RecordDao.Properties.timestamp.columnName,
                        System.currentTimeMillis(),
                        RecordDao.Properties.ownerId.columnName,
                        sb.toString());

                    database.getDatabase().execSQL(q);

                    // Cached Note and record entities still hold their pre-update values after raw
                    // SQL, so the caches are cleared before the transaction ends.
                    database.clearCaches();
                }
            }
        );
    }

    /**
     * Reads column 0 of the first row as an int, for records whose ownerId is the given note id.
     * The completed, deleted and parentId column names are also passed to the looked-up format,
     * and they shape which records are counted. The query must return at least one row, because
     * the moveToFirst result is not checked. The query goes through dao's database rather than the
     * shared database.
     */
    public int countItems(long id) {
        String q = String.format(Locale.ENGLISH,
            StringLookup.get(-136556459389857L),
            StringLookup.get(-136852812133281L),
            RecordDao.Properties.ownerId.columnName,
            id,
            RecordDao.Properties.completed.columnName,
            RecordDao.Properties.deleted.columnName,
            RecordDao.Properties.parentId.columnName
            );

        Cursor c = dao.getDatabase().rawQuery(q, null);

        c.moveToFirst();

        int count = c.getInt(0);

        c.close();

        return count;
    }

    /**
     * The duplicate check and the update share one transaction. A throwaway Note is checked, so
     * target's fields stay untouched whether or not validation passes. The ValidationException is
     * thrown before the update statement runs.
     */
    public void rename(Note node, String newTitle) {
        final Note target = node;
        final String title = newTitle;

        database.runInTx(
            new Runnable() {
                @Override
                public void run() {
                    // The copy carries rowId and parentId so that the sibling search happens under
                    // the note's current parent and hasDuplicateTitle can exclude the note itself.
                    Note dup = new Note();
                    dup.rowId = target.rowId;
                    dup.parentId = target.parentId;
                    dup.title = title;

                    if (hasDuplicateTitle(dup)) {
                        throw new ValidationException(R.string.duplicateTitle);
                    }

                    String query = String.format(Locale.ENGLISH,
                        StringLookup.get(-138987410879393L),
                        StringLookup.get(-139137734734753L),
                        NoteDao.Properties.title.columnName,
                        NoteDao.Properties.modifiedDate.columnName,
                        NoteDao.Properties.rowId.columnName);

                    // Bound in the order title, current time, rowId, matching the order the column
                    // names were passed to the format. The title is bound as a value instead of
                    // being formatted into the text.
                    database.getDatabase().execSQL(query, new Object[] {
                        title,
                        System.currentTimeMillis(),
                        target.rowId
                    });

                    // target's in-memory title and modifiedDate are not changed; clearing the
                    // caches makes later queries reload the stored values.
                    database.clearCaches();
                }
            }
        );
    }

    /**
     * Same subtree updates as markDeleted, except that the statement on the node's own parentId
     * runs only when the parent is deleted. A non-null parentId must refer to an existing row,
     * because the first query result is read without a check.
     */
    public void restore(Note node) {
        final Note target = node;

        database.runInTx(
            new Runnable() {
                @Override
                public void run() {
                    // A root note has no parent, so parentDeleted stays false and the parent
                    // statement is skipped.
                    boolean parentDeleted = false;

                    if (target.parentId != null) {
                        FolderQuery filter = new FolderQuery();
                        filter.rowId = target.parentId;

                        // Only the parent's deleted flag is used from this result.
                        Collection res = NodeDao.getInstance().query(filter);
                        Note node = (Note) res.iterator().next();

                        parentDeleted = node.deleted;
                    }

                    Collection ids = getDescendantIds(target.rowId);
                    ids.add(target.rowId);

                    StringBuilder sb = new StringBuilder();

                    int count = 0;

                    for (Long id : (Collection<Long>) ids) {
                        if (count > 0) {
                            sb.append(StringLookup.get(-160694175593377L));
                        }

                        sb.append(id);

                        count ++;
                    }

                    // This statement touches only target's own row, and it runs before the subtree
                    // updates.
                    if (parentDeleted) {
                        String query = String.format(Locale.ENGLISH,
                            StringLookup.get(-160707060495265L),
                            StringLookup.get(-160878859187105L),
                            NoteDao.Properties.parentId.columnName,
                            NoteDao.Properties.modifiedDate.columnName,
                            System.currentTimeMillis(),
                            NoteDao.Properties.rowId.columnName,
                            target.rowId);

                        database.getDatabase().execSQL(query);
                    }

                    String q = String.format(Locale.ENGLISH,
                        StringLookup.get(-160908923958177L),
                        StringLookup.get(-161093607551905L),
                        NoteDao.Properties.deleted.columnName,
                        NoteDao.Properties.modifiedDate.columnName,
                        System.currentTimeMillis(),
                        NoteDao.Properties.rowId.columnName,
                        sb.toString());

                    // Applies to every note in the subtree, root included, using the inline id
                    // list.
                    database.getDatabase().execSQL(q);

                    q = String.format(Locale.ENGLISH,
                        StringLookup.get(-161123672322977L),
                        StringLookup.get(-161308355916705L),
                        RecordDao.Properties.deleted.columnName,
                        RecordDao.Properties.timestamp.columnName,
                        System.currentTimeMillis(),
                        RecordDao.Properties.ownerId.columnName,
                        sb.toString());

                    // Applies to the records owned by any note in the subtree.
                    database.getDatabase().execSQL(q);

                    database.clearCaches();
                }
            }
        );
    }

    /**
     * Returns a mutable list that never contains id itself and is empty for a leaf. Callers append
     * the root id to it.
     */
    public Collection getDescendantIds(Long id) {
        // The list is filled in pre-order by collectDescendants.
        Collection idList = new ArrayList();

        collectDescendants(id, idList);

        return idList;
    }

    /**
     * Maps each note's rowId to its modifiedDate, read as epoch milliseconds. If rowIds repeat,
     * the last row read replaces the earlier ones.
     */
    public Map getDateMap() {
        Map map = new HashMap();

        String q = String.format(Locale.ENGLISH,
            StringLookup.get(-136874286969761L),
            NoteDao.Properties.rowId.columnName,
            NoteDao.Properties.modifiedDate.columnName,
            StringLookup.get(-136964481282977L));

        // Selection arguments are null because every value is formatted into the text. Columns 0
        // and 1 match the order rowId and modifiedDate were passed in.
        Cursor c = database.getDatabase().rawQuery(q, null);

        while (c.moveToNext()) {
            map.put(c.getLong(0), new Date(c.getLong(1)));
        }

        c.close();

        return map;
    }

    /**
     * Writes colorName, priority and a fresh modifiedDate. Unlike the other updates, this one does
     * not call clearCaches.
     */
    public void updateColorName(Note node) {
        final Note target = node;

        database.runInTx(
            new Runnable() {
                @Override
                public void run() {
                    String query = String.format(Locale.ENGLISH,
                        StringLookup.get(-138575094018977L),
                        StringLookup.get(-138759777612705L),
                        NoteDao.Properties.colorName.columnName,
                        NoteDao.Properties.priority.columnName,
                        NoteDao.Properties.modifiedDate.columnName,
                        NoteDao.Properties.rowId.columnName);

                    // Bound in the order colorName, priority, current time, rowId.
                    // target.modifiedDate in memory is not updated, and cached copies keep their
                    // old values because the caches are not cleared.
                    database.getDatabase().execSQL(query, new Object[] {
                        target.colorName,
                        target.priority,
                        System.currentTimeMillis(),
                        target.rowId
                    });
                }
            }
        );
    }

    /**
     * A duplicate title is rejected only when note.modified is false. A note is rejected as its own
     * parent only when both ids are set.
     */
    public void validateNode(Note note) {
        // AppUtils.validate runs first, so its failure is reported before the title and parent
        // checks.
        AppUtils.validate(note);

        // hasDuplicateTitle is evaluated before the modified flag, so its sibling query runs even
        // when the check cannot fail.
        if (hasDuplicateTitle(note) && ! note.modified) {
            throw new ValidationException(R.string.duplicateTitle);
        }

        if (note.rowId != null && note.parentId != null && note.rowId.equals(note.parentId)) {
            throw new ValidationException(R.string.parentIsSelf);
        }
    }

    @Override
    void remove(BaseEntity node, boolean propagate) {
        // remove deletes the note together with its whole subtree.
        removeWithChildren((Note) node, propagate);
    }

    @Override
    void collectFilters(EntryFilter filter, Collection clauses, Collection args, Collection sorters) {
        // The cast accepts only a FolderQuery; any other EntryFilter throws ClassCastException.
        buildQueryClauses((FolderQuery) filter, clauses, args, sorters);
    }

    @Override
    void insert(BaseEntity node) {
        // Inserts are routed through touchAndStore so that createdDate is stamped first.
        touchAndStore((Note) node);
    }

    @Override
    public void beforeSave(BaseEntity node) {
        // ItemCache calls this hook before saving; a non-Note node fails at the cast.
        validateNode((Note) node);
    }

    /**
     * Writes the caller's modifiedDate, which must be non-null, instead of the current time. The
     * date is formatted into the statement as epoch milliseconds, then the caches are cleared.
     */
    public void setModified(Note node) {
        final Note target = node;

        database.runInTx(
            new Runnable() {
                @Override
                public void run() {
                    String query = String.format(Locale.ENGLISH,
                        StringLookup.get(-139335303230369L),
                        StringLookup.get(-139472742183841L),
                        NoteDao.Properties.modifiedDate.columnName,
                        target.modifiedDate.getTime(),
                        NoteDao.Properties.rowId.columnName,
                        target.rowId);

                    database.getDatabase().execSQL(query);
                    database.clearCaches();
                }
            }
        );
    }

    /**
     * Works over the note's subtree. It reads the ids of records owned by those notes, then runs a
     * statement on the note-image rows whose taskId is one of those records, then one on the
     * records by ownerId, then one on the notes by rowId, and finally clears the caches. This
     * method opens no transaction of its own. When isLogging() and propagate are both true, each
     * affected image, record and note id is logged to NoteStore before its statement runs.
     */
    void removeWithChildren(Note node, boolean propagate) {
        Collection ids = getDescendantIds(node.rowId);
        ids.add(node.rowId);

        StringBuilder sb = new StringBuilder();

        int count = 0;

        for (Long id : (Collection<Long>) ids) {
            if (count > 0) {
                sb.append(StringLookup.get(-135156300051361L));
            }

            sb.append(id);

            count ++;
        }

        // Both the deleted and ownerId column names go into this query, so the deleted column
        // shapes which record ids are collected.
        String q = String.format(Locale.ENGLISH,
            StringLookup.get(-135169184953249L),
            RecordDao.Properties.id.columnName,
            StringLookup.get(-135362458481569L),
            RecordDao.Properties.deleted.columnName,
            RecordDao.Properties.ownerId.columnName,
            sb.toString());

        // Record ids are gathered first because note-image rows refer to records through taskId,
        // not to notes.
        Collection records = new ArrayList();

        Cursor c = database.getDatabase().rawQuery(q, null);

        while (c.moveToNext()) {
            records.add(c.getLong(c.getColumnIndex(RecordDao.Properties.id.columnName)));
        }

        c.close();

        // With no records, the image step is skipped entirely, so no statement is run with an
        // empty inline list.
        if (! records.isEmpty()) {
            StringBuilder recordIds = new StringBuilder();

            count = 0;

            for (Object o : records) {
                Long id = (Long) o;

                if (count > 0) {
                    recordIds.append(StringLookup.get(-135383933318049L));
                }

                recordIds.append(id);

                count ++;
            }

            // Logging happens only when both isLogging() and propagate are true. Each TimeRange
            // carries the entry kind in entryKind and the id in entryId.
            if (isLogging() && propagate) {
                // Image ids are read before the statement that follows acts on the same rows, so
                // they can still be logged.
                q = String.format(Locale.ENGLISH,
                    StringLookup.get(-135396818219937L),
                    NoteImageDao.Properties.imageId.columnName,
                    StringLookup.get(-135542847108001L),
                    NoteImageDao.Properties.taskId.columnName,
                    recordIds.toString());

                // Reusing c is safe here because the earlier cursor was already closed.
                c = database.getDatabase().rawQuery(q, null);

                while (c.moveToNext()) {
                    long id = c.getLong(0);

                    TimeRange period;

                    period = new TimeRange();
                    period.entryKind = EntryKind.NOTE_IMAGE.code();
                    period.entryId = id;

                    (NoteStore.getInstance()).insertItem(period);
                }

                c.close();
            }

            q = String.format(Locale.ENGLISH,
                StringLookup.get(-135590091748257L),
                StringLookup.get(-135723235734433L),
                NoteImageDao.Properties.taskId.columnName,
                recordIds.toString());

            // The statement matches image rows by the records' ids in taskId, using the inline
            // record list.
            database.getDatabase().execSQL(q);
        }

        // This is a second record query, separate from the first, and reads the id from column 0.
        // It runs even when the first query found no records, in which case it logs whatever it
        // returns.
        if (isLogging() && propagate) {
            q = String.format(Locale.ENGLISH,
                StringLookup.get(-135770480374689L),
                RecordDao.Properties.id.columnName,
                StringLookup.get(-135963753903009L),
                RecordDao.Properties.deleted.columnName,
                RecordDao.Properties.ownerId.columnName,
                sb.toString());

            c = database.getDatabase().rawQuery(q, null);

            while (c.moveToNext()) {
                long id = c.getLong(0);

                TimeRange period;

                period = new TimeRange();
                period.entryKind = EntryKind.TASK.code();
                period.entryId = id;

                (NoteStore.getInstance()).insertItem(period);
            }

            c.close();
        }

        // The records' statement comes after their image rows have been handled and logged.
        q = String.format(Locale.ENGLISH,
            StringLookup.get(-135985228739489L),
            StringLookup.get(-136165617365921L),
            RecordDao.Properties.deleted.columnName,
            RecordDao.Properties.ownerId.columnName,
            sb.toString());

        database.getDatabase().execSQL(q);

        // The logging check sits inside the loop, so with logging off the loop does no work. With
        // logging on, one NOTE entry is added per subtree id, root included.
        for (Long id : (Collection<Long>) ids) {
            if (isLogging() && propagate) {
                TimeRange p = new TimeRange();
                p.entryKind = EntryKind.NOTE.code();
                p.entryId = id;

                (NoteStore.getInstance()).insertItem(p);
            }
        }

        // Notes are handled last, after the images and records that depend on them.
        q = String.format(Locale.ENGLISH,
            StringLookup.get(-136187092202401L),
            StringLookup.get(-136367480828833L),
            NoteDao.Properties.deleted.columnName,
            NoteDao.Properties.rowId.columnName,
            sb.toString());

        database.getDatabase().execSQL(q);

        database.clearCaches();
    }

    /**
     * Each clause with a placeholder adds its value to args in the same order, so args must stay
     * aligned with clauses. The ids and deleted clauses put their values inline and add no args.
     * Sorting goes to sorters. collectFilters passes its collections by position, so the names here
     * do agree with the names used there.
     */
    void buildQueryClauses(FolderQuery filter, Collection clauses, Collection args, Collection sorters) {
        // This clause and its bound value are added together, which keeps args aligned with
        // clauses.
        if (filter.rowId != null) {
            String q = String.format(Locale.ENGLISH,
                StringLookup.get(-134490580120481L),
                NoteDao.Properties.rowId.columnName);

            clauses.add(q);

            args.add(filter.rowId);
        }

        // A null or empty ids list adds no clause, so the query is left unfiltered rather than
        // matching nothing.
        if (filter.ids != null && ! filter.ids.isEmpty()) {
            StringBuilder sb = new StringBuilder();

            int count = 0;

            // Joined the same way as the subtree lists, for example [4, 9] gives 4, separator, 9.
            for (Long id : (Collection<Long>) filter.ids) {
                if (count > 0) {
                    sb.append(StringLookup.get(-134512054956961L));
                }

                sb.append(id);

                count ++;
            }

            String q = String.format(Locale.ENGLISH,
                StringLookup.get(-134524939858849L),
                NoteDao.Properties.rowId.columnName,
                sb.toString());

            clauses.add(q);
        }

        // parentIsNull and parentId are checked independently, so setting both adds two clauses.
        if (filter.parentIsNull) {
            String q;

            q = String.format(Locale.ENGLISH,
                StringLookup.get(-134567889531809L),
                NoteDao.Properties.parentId.columnName);

            clauses.add(q);
        }

        if (filter.parentId != null) {
            String q;

            q = String.format(Locale.ENGLISH,
                StringLookup.get(-134615134172065L),
                NoteDao.Properties.parentId.columnName);

            clauses.add(q);

            args.add(filter.parentId);
        }

        if (filter.title != null) {
            String q;

            q = String.format(Locale.ENGLISH,
                StringLookup.get(-134636609008545L),
                NoteDao.Properties.title.columnName);

            clauses.add(q);

            args.add(filter.title);
        }

        // deleted is a Boolean with three states. null adds no clause, and true or false selects
        // one of two looked-up literals that are placed inline.
        if (filter.deleted != null) {
            String q;

            q = String.format(Locale.ENGLISH,
                StringLookup.get(-134679558681505L),
                NoteDao.Properties.deleted.columnName,
                filter.deleted ? StringLookup.get(-134713918419873L) : StringLookup.get(-134722508354465L));

            clauses.add(q);
        }

        if (filter.sortByTitle) {
            // The title column name is passed to the sort format twice.
            String q = String.format(Locale.ENGLISH,
                StringLookup.get(-134731098289057L),
                NoteDao.Properties.title.columnName,
                NoteDao.Properties.title.columnName);

            sorters.add(q);
        }

    }

    /**
     * A null id gives an empty list. Otherwise the result runs from the root down and includes id
     * itself.
     */
    public List getAncestors(Long id) {
        if (id == null) {
            return new ArrayList();
        }

        return collectAncestors(id, new ArrayList());
    }

    /**
     * A note is a leaf only when it has no child notes and no record has it as ownerId. The full
     * subtree is collected just to test whether it is empty, and the record query runs only when
     * there are no children.
     */
    public boolean isLeaf(Long id) {
        if (! getDescendantIds(id).isEmpty()) {
            return false;
        }

        String q = String.format(Locale.ENGLISH,
            StringLookup.get(-134997386261409L),
            RecordDao.Properties.id.columnName,
            StringLookup.get(-135134825214881L),
            RecordDao.Properties.ownerId.columnName,
            id);

        Cursor c = database.getDatabase().rawQuery(q, null);

        // Only whether a row exists is checked; the cursor is closed on both paths before
        // returning.
        if (c.moveToNext()) {
            c.close();

            return false;
        }

        c.close();

        return true;
    }

    /**
     * createdDate is overwritten with the current time on every insert.
     */
    void touchAndStore(Note node) {
        node.createdDate = new Date();
        // Calling super.insert skips this class's insert override, which would otherwise route
        // back here without end.
        super.insert(node);
    }

}
