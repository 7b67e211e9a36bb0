package app.data.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {
    // region fields
    private final TimeRangeDao timeRangeDao;
    private final ColumnSchema readingDao;
    private final RecordDao tagDao;
    private final BookmarkDao bookmarkDao;
    private final NoteImageDao noteImageDao;
    private final NoteDao noteDao;
    private final AttachmentDao attachmentDao;

    private final DaoConfig timeRangeConfig;
    private final DaoConfig readingConfig;
    private final DaoConfig tagConfig;
    private final DaoConfig bookmarkConfig;
    private final DaoConfig noteImageConfig;
    private final DaoConfig noteConfig;
    private final DaoConfig attachmentConfig;
    // endregion

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map daoConfigMap) {
        super(db);

        // The cloned config is adjusted with initIdentityScope(type) before the DAO that uses it is constructed.
        timeRangeConfig = ((DaoConfig) daoConfigMap.get(TimeRangeDao.class)).clone();
        timeRangeConfig.initIdentityScope(type);

        readingConfig = ((DaoConfig) daoConfigMap.get(ColumnSchema.class)).clone();
        readingConfig.initIdentityScope(type);

        tagConfig = ((DaoConfig) daoConfigMap.get(RecordDao.class)).clone();
        tagConfig.initIdentityScope(type);

        bookmarkConfig = ((DaoConfig) daoConfigMap.get(BookmarkDao.class)).clone();
        bookmarkConfig.initIdentityScope(type);

        noteImageConfig = ((DaoConfig) daoConfigMap.get(NoteImageDao.class)).clone();
        noteImageConfig.initIdentityScope(type);

        noteConfig = ((DaoConfig) daoConfigMap.get(NoteDao.class)).clone();
        noteConfig.initIdentityScope(type);

        attachmentConfig = ((DaoConfig) daoConfigMap.get(AttachmentDao.class)).clone();
        attachmentConfig.initIdentityScope(type);

        timeRangeDao = new TimeRangeDao(timeRangeConfig, this);
        readingDao = new ColumnSchema(readingConfig, this);
        tagDao = new RecordDao(tagConfig, this);
        bookmarkDao = new BookmarkDao(bookmarkConfig, this);
        noteImageDao = new NoteImageDao(noteImageConfig, this);
        noteDao = new NoteDao(noteConfig, this);
        attachmentDao = new AttachmentDao(attachmentConfig, this);

        // Each line ties an entity class to its DAO. The field names do not follow the entity
        // names (readingDao serves Account, tagDao serves Task), so go by this list.
        registerDao(TimeRange.class, timeRangeDao);
        registerDao(Account.class, readingDao);
        registerDao(Task.class, tagDao);
        registerDao(ReadingProgress.class, bookmarkDao);
        registerDao(NoteImage.class, noteImageDao);
        registerDao(Note.class, noteDao);
        registerDao(LinkItem.class, attachmentDao);
    }

    /**
     * This covers all seven session configs. A DAO added to the session needs its own line here as
     * well.
     */
    public void clearCaches() {
        timeRangeConfig.getIdentityScope().clear();
        readingConfig.getIdentityScope().clear();
        tagConfig.getIdentityScope().clear();
        bookmarkConfig.getIdentityScope().clear();
        noteImageConfig.getIdentityScope().clear();
        noteConfig.getIdentityScope().clear();
        attachmentConfig.getIdentityScope().clear();
    }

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

    public ColumnSchema getReadingDao() {
        return readingDao;
    }

    public RecordDao getTagDao() {
        return tagDao;
    }
}
