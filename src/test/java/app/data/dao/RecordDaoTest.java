/*
 * Round-trips one fully populated Task through RecordDao against an in-memory SQLite table built
 * with plain SQL. bindValues fills an INSERT statement's placeholders by position, and the row is
 * then read back twice: once by the readEntity that builds a new Task and once by the one that
 * fills an existing Task. Both results are checked field by field, so a shifted or missing column
 * index shows up as a wrong value in a named field.
 */
package app.data.dao;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.internal.DaoConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Date;

/**
 * A Task goes through RecordDao.bindValues into a table made with plain SQL and comes back through
 * both readEntity methods. The real table's SQL is hidden, so it is not used here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RecordDaoTest {

    @Test
    public void taskSurvivesBindAndRead() {
        // A null cursor factory gives an in-memory database; nothing reaches disk, and everything
        // is gone after close.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        StringBuilder columns = new StringBuilder();
        StringBuilder params = new StringBuilder();
        // 28 columns, one per Task constructor argument, are named c0 to c27 with no declared
        // type, so each bound value keeps its own storage class. The placeholder list gets one '?'
        // per column, and the INSERT relies purely on column order.
        for (int i = 0; i < 28; i++) {
            columns.append(i == 0 ? "" : ", ").append("c").append(i);
            params.append(i == 0 ? "?" : ", ?");
        }
        db.execSQL("CREATE TABLE t (" + columns + ")");
        // The second constructor argument is null; afterwards only bindValues and the two
        // readEntity methods are used.
        RecordDao dao = new RecordDao(new DaoConfig(db, RecordDao.class), null);

        // Most values equal their argument position (dates as millis 5, 6, 10 and so on), so a
        // value read from a neighbouring column fails visibly. The booleans alternate, and
        // completedDate is null to check that a null column comes back as null.
        Task task = new Task(1L, 2L, 3L, true, "title", new Date(5), new Date(6), "type", "days", 9L,
                new Date(10), "content", "note", "rule", 14, new byte[] {1, 5}, "file", "location", 18,
                19, true, false, true, false, new Date(24), new Date(25), null, new Date(27));
        SQLiteStatement stmt = db.compileStatement("INSERT INTO t VALUES (" + params + ")");
        dao.bindValues(stmt, task);
        stmt.executeInsert();

        Cursor cursor = db.rawQuery("SELECT * FROM t", null);
        assertTrue(cursor.moveToFirst());
        // Offset 0 because the row's first field sits in the cursor's first column.
        Task read = dao.readEntity(cursor, 0);
        Task filled = new Task();
        // Reading the same cursor row into an existing Task checks the in-place reader against the
        // constructing one.
        dao.readEntity(cursor, filled, 0);
        cursor.close();

        for (Task t : new Task[] {read, filled}) {
            assertEquals(Long.valueOf(1), t.id);
            assertEquals(Long.valueOf(2), t.parentId);
            assertEquals(Long.valueOf(3), t.ownerId);
            assertTrue(t.completed);
            assertEquals("title", t.title);
            assertEquals(new Date(5), t.dueDate);
            assertEquals(new Date(6), t.dueTime);
            assertEquals("type", t.repeatType);
            assertEquals("days", t.repeatDays);
            assertEquals(Long.valueOf(9), t.repeatInterval);
            assertEquals(new Date(10), t.repeatEnd);
            assertEquals("content", t.content);
            assertEquals("note", t.note);
            assertEquals("rule", t.colorName);
            assertEquals(Integer.valueOf(14), t.repeatCount);
            // Byte arrays are compared by content, not identity.
            assertArrayEquals(new byte[] {1, 5}, t.attachment);
            assertEquals("file", t.fileHash);
            assertEquals("location", t.location);
            assertEquals(Integer.valueOf(18), t.priority);
            assertEquals(Integer.valueOf(19), t.position);
            assertTrue(t.locked);
            assertFalse(t.hasImages);
            assertTrue(t.hasContent);
            assertFalse(t.deleted);
            assertEquals(new Date(24), t.createdDate);
            assertEquals(new Date(25), t.modifiedDate);
            assertNull(t.completedDate);
            assertEquals(new Date(27), t.timestamp);
        }
        db.close();
    }
}
