package app.data.dao;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

public class DaoSession extends L2.c_2 {
    // region fields
    private final TimeRangeDao timeRangeDao;
    private final ColumnSchema readingDao;
    private final RecordDao tagDao;
    private final BookmarkDao bookmarkDao;
    private final NoteImageDao noteImageDao;
    private final NoteDao noteDao;
    private final AttachmentDao attachmentDao;

    private final N2.a_2 timeRangeConfig;
    private final N2.a_2 readingConfig;
    private final N2.a_2 tagConfig;
    private final N2.a_2 bookmarkConfig;
    private final N2.a_2 noteImageConfig;
    private final N2.a_2 noteConfig;
    private final N2.a_2 attachmentConfig;
    // endregion

    public DaoSession(SQLiteDatabase db, M2.d_2 type, Map daoConfigMap) {
        super(db);

        // The cloned config is adjusted with d(type) before the DAO that uses it is constructed.
        timeRangeConfig = ((N2.a_2) daoConfigMap.get(TimeRangeDao.class)).clone();
        timeRangeConfig.d(type);

        readingConfig = ((N2.a_2) daoConfigMap.get(ColumnSchema.class)).clone();
        readingConfig.d(type);

        tagConfig = ((N2.a_2) daoConfigMap.get(RecordDao.class)).clone();
        tagConfig.d(type);

        bookmarkConfig = ((N2.a_2) daoConfigMap.get(BookmarkDao.class)).clone();
        bookmarkConfig.d(type);

        noteImageConfig = ((N2.a_2) daoConfigMap.get(NoteImageDao.class)).clone();
        noteImageConfig.d(type);

        noteConfig = ((N2.a_2) daoConfigMap.get(NoteDao.class)).clone();
        noteConfig.d(type);

        attachmentConfig = ((N2.a_2) daoConfigMap.get(AttachmentDao.class)).clone();
        attachmentConfig.d(type);

        timeRangeDao = new TimeRangeDao(timeRangeConfig, this);
        readingDao = new ColumnSchema(readingConfig, this);
        tagDao = new RecordDao(tagConfig, this);
        bookmarkDao = new BookmarkDao(bookmarkConfig, this);
        noteImageDao = new NoteImageDao(noteImageConfig, this);
        noteDao = new NoteDao(noteConfig, this);
        attachmentDao = new AttachmentDao(attachmentConfig, this);

        // Each line ties an entity class to its DAO. The field names do not follow the entity
        // names (readingDao serves Account, tagDao serves Task), so go by this list.
        b(TimeRange.class, timeRangeDao);
        b(Account.class, readingDao);
        b(Task.class, tagDao);
        b(ReadingProgress.class, bookmarkDao);
        b(NoteImage.class, noteImageDao);
        b(Note.class, noteDao);
        b(LinkItem.class, attachmentDao);
    }

    /**
     * This covers all seven session configs. A DAO added to the session needs its own line here as
     * well.
     */
    public void clearCaches() {
        timeRangeConfig.b().clear();
        readingConfig.b().clear();
        tagConfig.b().clear();
        bookmarkConfig.b().clear();
        noteImageConfig.b().clear();
        noteConfig.b().clear();
        attachmentConfig.b().clear();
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
