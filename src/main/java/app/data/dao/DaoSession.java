/*
 * Builds one session over a database. For each of the seven DAO classes it clones the shared
 * config from the map, applies the chosen identity scope to the clone, builds the DAO with that
 * clone, and registers the DAO under its entity class. Because the configs are cloned, each
 * session gets its own scope rather than changing the configs in the caller's map. clearCaches
 * empties every clone's scope, and the getters hand out the DAOs built here.
 */
package app.data.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {
    // region fields
    private final TimeRangeDao timeRangeDao;
    private final ColumnSchema columnSchema;
    private final RecordDao recordDao;
    private final BookmarkDao bookmarkDao;
    private final NoteImageDao noteImageDao;
    private final NoteDao noteDao;
    private final AttachmentDao attachmentDao;

    /**
     * The configs are kept as fields so that clearCaches can reach the same identity scopes the
     * DAOs were built with.
     */
    private final DaoConfig timeRangeConfig;
    private final DaoConfig columnSchemaConfig;
    private final DaoConfig recordConfig;
    private final DaoConfig bookmarkConfig;
    private final DaoConfig noteImageConfig;
    private final DaoConfig noteConfig;
    private final DaoConfig attachmentConfig;
    // endregion

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map daoConfigMap) {
        // The map must hold a DaoConfig for each of the seven DAO classes below. If one is
        // missing, get returns null and the clone call throws NullPointerException.
        super(db);

        // The cloned config is adjusted with initIdentityScope(type) before the DAO that uses it is constructed.
        timeRangeConfig = ((DaoConfig) daoConfigMap.get(TimeRangeDao.class)).clone();
        timeRangeConfig.initIdentityScope(type);

        columnSchemaConfig = ((DaoConfig) daoConfigMap.get(ColumnSchema.class)).clone();
        columnSchemaConfig.initIdentityScope(type);

        recordConfig = ((DaoConfig) daoConfigMap.get(RecordDao.class)).clone();
        recordConfig.initIdentityScope(type);

        bookmarkConfig = ((DaoConfig) daoConfigMap.get(BookmarkDao.class)).clone();
        bookmarkConfig.initIdentityScope(type);

        noteImageConfig = ((DaoConfig) daoConfigMap.get(NoteImageDao.class)).clone();
        noteImageConfig.initIdentityScope(type);

        noteConfig = ((DaoConfig) daoConfigMap.get(NoteDao.class)).clone();
        noteConfig.initIdentityScope(type);

        attachmentConfig = ((DaoConfig) daoConfigMap.get(AttachmentDao.class)).clone();
        attachmentConfig.initIdentityScope(type);

        // Each DAO keeps the config it is given here, so clearing a config's scope clears that
        // DAO's cached entities.
        timeRangeDao = new TimeRangeDao(timeRangeConfig, this);
        columnSchema = new ColumnSchema(columnSchemaConfig, this);
        recordDao = new RecordDao(recordConfig, this);
        bookmarkDao = new BookmarkDao(bookmarkConfig, this);
        noteImageDao = new NoteImageDao(noteImageConfig, this);
        noteDao = new NoteDao(noteConfig, this);
        attachmentDao = new AttachmentDao(attachmentConfig, this);

        // Each line ties an entity class to its DAO. The field names do not follow the entity
        // names (columnSchema serves Account, recordDao serves Task), so go by this list.
        registerDao(TimeRange.class, timeRangeDao);
        registerDao(Account.class, columnSchema);
        registerDao(Task.class, recordDao);
        registerDao(ReadingProgress.class, bookmarkDao);
        registerDao(NoteImage.class, noteImageDao);
        registerDao(Note.class, noteDao);
        registerDao(LinkItem.class, attachmentDao);
    }

    /**
     * After this, loads read rows from the database again instead of returning entity instances
     * that were loaded earlier in this session.
     */
    public void clearCaches() {
        timeRangeConfig.getIdentityScope().clear();
        columnSchemaConfig.getIdentityScope().clear();
        recordConfig.getIdentityScope().clear();
        bookmarkConfig.getIdentityScope().clear();
        noteImageConfig.getIdentityScope().clear();
        noteConfig.getIdentityScope().clear();
        attachmentConfig.getIdentityScope().clear();
    }

    /**
     * Each getter returns the single DAO instance built in the constructor, the same object for
     * the whole life of the session.
     */
    public NoteImageDao getNoteImageDao() {
        return noteImageDao;
    }

    public TimeRangeDao getTimeRangeDao() {
        return timeRangeDao;
    }

    public NoteDao getNoteDao() {
        return noteDao;
    }

    public BookmarkDao getBookmarkDao() {
        return bookmarkDao;
    }

    public AttachmentDao getAttachmentDao() {
        return attachmentDao;
    }

    public ColumnSchema getColumnSchema() {
        return columnSchema;
    }

    public RecordDao getRecordDao() {
        return recordDao;
    }
}
