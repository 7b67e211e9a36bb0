/*
 * Robolectric tests of TagDao's insert and delete and of NodeDao's title check, each on a fresh
 * in-memory SQLite session. openSession installs a new session as ItemCache.database, creates the
 * attachment table and resets the TagDao singleton. closeSession clears both singletons and the
 * session before closing the database, so no test sees another test's state.
 */
package app.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import app.data.dao.AppSchema;
import app.data.dao.AttachmentDao;
import app.data.dao.LinkItem;
import app.data.dao.Note;

import co.caldeto.todo.R;

import errors.ValidationException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Date;

/**
 * The stores' shared insert, delete and validation rules, over a session on an in-memory database
 * (set where ItemCache.open would put it; open itself needs the hidden SQL). TagDao stands for the
 * stores because its table has plain names.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ItemCacheTest {

    /**
     * SQLiteDatabase.create(null) opens an unnamed in-memory database that disappears on close.
     */
    private final SQLiteDatabase db = SQLiteDatabase.create(null);
    private TagDao store;

    @Before
    public void openSession() {
        ItemCache.database = new AppSchema(db).newSession();
        // false omits IF NOT EXISTS; each test gets a new database, so the table never exists yet.
        AttachmentDao.createTable(db, false);
        store = TagDao.resetInstance();
    }

    @After
    public void closeSession() {
        TagDao.instance = null;
        NodeDao.instance = null;
        ItemCache.database = null;
        db.close();
    }

    /**
     * A date of 1 ms lets the tests prove that the insert replaced it.
     */
    private static LinkItem item(Long id) {
        LinkItem item = new LinkItem();
        item.id = id;
        item.name = "app" + id;
        item.date = new Date(1);
        return item;
    }

    /** Ids null, 0 and -1 are replaced by random ones, others kept; TagDao stamps the date. */
    @Test
    public void insertAssignsMissingIdsAndStampsDate() {
        LinkItem none = item(null);
        LinkItem zero = item(0L);
        LinkItem minusOne = item(-1L);
        LinkItem kept = item(42L);
        for (LinkItem item : new LinkItem[] {none, zero, minusOne, kept}) {
            // Each item is checked right after its own insert, so a missed stamp points to the id
            // case that failed.
            store.insertItem(item);
            assertTrue(item.date.getTime() > 1);
        }
        assertNotNull(none.id);
        assertNotEquals(Long.valueOf(0), zero.id);
        assertNotEquals(Long.valueOf(-1), minusOne.id);
        assertEquals(Long.valueOf(42), kept.id);

        AttachmentDao dao = ItemCache.database.getAttachmentDao();
        assertEquals(4, dao.count());
        // Dropping the identity cache makes load read the row from SQL instead of returning the
        // kept object.
        ItemCache.database.clearCaches();
        LinkItem read = dao.load(42L);
        assertEquals("app42", read.name);
        assertEquals(kept.date, read.date);
    }

    /** delete runs the remove hook, which deletes the row: PostDao and TaskListAdapter delete through it. */
    @Test
    public void deleteRemovesTheRow() {
        LinkItem item = item(7L);
        store.insertItem(item);
        store.delete(item);
        assertEquals(0, ItemCache.database.getAttachmentDao().count());
    }

    /** A folder with a blank title is rejected before any SQL runs. */
    @Test
    public void blankFolderTitleIsRejected() {
        // The title argument holds only spaces, so the check must treat whitespace as blank.
        Note folder = new Note(null, null, "  ", null, null, null, false, null, null);
        try {
            NodeDao.resetInstance().insertItem(folder);
            // Reaching fail means insertItem accepted the folder.
            fail();
        } catch (ValidationException e) {
            assertEquals(R.string.msg_empty_title, e.getMessageRes());
        }
    }
}
