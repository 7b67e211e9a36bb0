/*
 * Tests the greenDAO session that AppSchema builds on a fresh in-memory database per test. One
 * test checks that each typed getter returns the same DAO object registered for its entity class.
 * The others insert rows, clear the identity caches and read again. They show that a load returns
 * the cached object until the caches are cleared, and that null fields survive a round trip.
 */
package app.data.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Date;
import java.util.List;

/**
 * AppSchema and DaoSession over an in-memory database: every DAO is registered under its entity,
 * and rows go through greenDAO's own SQL for the DAOs whose tables have plain names (Account and
 * ReadingProgress; the other tables' SQL is hidden).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DaoSessionTest {

    private final SQLiteDatabase db = SQLiteDatabase.create(null);
    /**
     * The session sits on the same db, so closing db in close ends both.
     */
    private final DaoSession session = new AppSchema(db).newSession();

    @After
    public void close() {
        db.close();
    }

    @Test
    public void sessionServesEveryEntity() {
        assertSame(session.getTimeRangeDao(), session.getDao(TimeRange.class));
        // Getter names differ from entity names: Account comes from getColumnSchema, Task from
        // getRecordDao, and ReadingProgress from getBookmarkDao.
        assertSame(session.getColumnSchema(), session.getDao(Account.class));
        assertSame(session.getRecordDao(), session.getDao(Task.class));
        assertSame(session.getBookmarkDao(), session.getDao(ReadingProgress.class));
        assertSame(session.getNoteImageDao(), session.getDao(NoteImage.class));
        assertSame(session.getNoteDao(), session.getDao(Note.class));
        assertSame(session.getAttachmentDao(), session.getDao(LinkItem.class));
        // Seven DAOs in all, so a newly registered one needs a pairing above and a higher count
        // here.
        assertEquals(7, session.getAllDaos().size());
    }

    /** After raw SQL (as ArchiveDao.updateDate runs) the cached row is stale until clearCaches. */
    @Test
    public void settingsRowIsReadAgainAfterClearCaches() {
        // Creates the Account table from ColumnSchema's own DDL; false omits IF NOT EXISTS.
        ColumnSchema.createTable(db, false);
        Account account = new Account();
        account.accountId = 5L;
        account.theme = "dark";
        account.accentColor = "gray";
        account.textSize = 20;
        account.lockEnabled = true;
        account.modifiedDate = new Date(3);
        session.getColumnSchema().insert(account);
        // assertSame shows that the identity cache hands back the inserted object itself.
        assertSame(account, session.getColumnSchema().load(5L));

        // The raw UPDATE bypasses the DAO, so the cached object still says dark.
        db.execSQL("UPDATE " + ColumnSchema.TABLENAME + " SET " + ColumnSchema.Properties.theme.columnName
                + " = ?", new Object[] {"light"});
        assertSame(account, session.getColumnSchema().load(5L));
        // After clearing, the next load builds a new Account from the row.
        session.clearCaches();

        Account read = session.getColumnSchema().load(5L);
        assertNotSame(account, read);
        assertEquals("light", read.theme);
        assertEquals("gray", read.accentColor);
        assertEquals(20, read.textSize);
        assertTrue(read.lockEnabled);
        // Fields the test never set read back as defaults: false for flagB, null for the rest.
        assertFalse(read.flagB);
        assertNull(read.lockCode);
        assertNull(read.lastSync);
        assertNull(read.darkColor);
        assertEquals(new Date(3), read.modifiedDate);
    }

    /** A reminder without sound or dates, stored after a full one, keeps its nulls. */
    @Test
    public void reminderNullsSurviveAfterAFullReminder() {
        BookmarkDao.createTable(db, false);
        // Reminder 1 fills every field; reminder 2 leaves the sound and both dates null.
        session.getBookmarkDao().insert(new ReadingProgress(1L, 10L, 60L, "sound", new Date(4), new Date(5)));
        session.getBookmarkDao().insert(new ReadingProgress(2L, 11L, 0L, null, null, null));
        session.clearCaches();

        // The test takes index 0 as the full row, so it relies on loadAll returning rows in
        // insertion order.
        List<ReadingProgress> rows = session.getBookmarkDao().loadAll();
        assertEquals(2, rows.size());
        ReadingProgress full = rows.get(0);
        assertEquals(10L, full.taskId);
        assertEquals(60L, full.offsetSeconds);
        assertEquals("sound", full.soundUri);
        assertEquals(new Date(4), full.createdDate);
        assertEquals(new Date(5), full.modifiedDate);
        ReadingProgress bare = rows.get(1);
        assertEquals(Long.valueOf(2), bare.reminderId);
        assertEquals(11L, bare.taskId);
        assertNull(bare.soundUri);
        assertNull(bare.createdDate);
        assertNull(bare.modifiedDate);
    }
}
