package app.data.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Registration order matches createAllTables.
 */
public class AppSchema extends AbstractDaoMaster {

    /**
     * Creates the tables of all registered DAOs in the given database.
     */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        TimeRangeDao.createTable(db, ifNotExists);
        ColumnSchema.createTable(db, ifNotExists);
        RecordDao.createTable(db, ifNotExists);
        BookmarkDao.createTable(db, ifNotExists);
        NoteImageDao.createTable(db, ifNotExists);
        NoteDao.createTable(db, ifNotExists);
        AttachmentDao.createTable(db, ifNotExists);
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

        registerDaoClass(TimeRangeDao.class);
        registerDaoClass(ColumnSchema.class);
        registerDaoClass(RecordDao.class);
        registerDaoClass(BookmarkDao.class);
        registerDaoClass(NoteImageDao.class);
        registerDaoClass(NoteDao.class);
        registerDaoClass(AttachmentDao.class);
    }

    /**
     * Create a new {@link DaoSession}.
     *
     * @return Created Session
     */
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
}
