package app.data.dao;

import android.database.sqlite.SQLiteDatabase;

/**
 * Registration order matches createAllTables.
 */
public class AppSchema extends L2.b_2 {

    /**
     * Creates the tables of all registered DAOs in the given database.
     */
    public static void createAllTables(SQLiteDatabase db, boolean guard) {
        TimeRangeDao.createTable(db, guard);
        ColumnSchema.createTable(db, guard);
        RecordDao.createTable(db, guard);
        BookmarkDao.createTable(db, guard);
        NoteImageDao.createTable(db, guard);
        NoteDao.createTable(db, guard);
        AttachmentDao.createTable(db, guard);
    }

    /**
     * Register the DAO classes to the schema.
     *
     * @param db database
     */
    public AppSchema(SQLiteDatabase db) {
        // The DAO classes registered below must match the configs that DaoSession looks up by
        // class.
        super(db, 18);

        a(TimeRangeDao.class);
        a(ColumnSchema.class);
        a(RecordDao.class);
        a(BookmarkDao.class);
        a(NoteImageDao.class);
        a(NoteDao.class);
        a(AttachmentDao.class);
    }

    /**
     * Create a new {@link DaoSession}.
     *
     * @return Created Session
     */
    public DaoSession newSession() {
        return new DaoSession(a, M2.d_2.Session, c);
    }
}
