/*
 * Checks that three greenDAO DAOs bind entities into a compiled INSERT and read them back, both as
 * new objects and into existing ones. Each test builds a table t as wide as the DAO's slot count,
 * then inserts a full entity and a sparse one through the same statement. SQLite keeps bindings on
 * a statement until they are cleared, so a stale slot would show up in the second row. The targets
 * for the into-object reads start non-null, so each null assertion proves an overwrite.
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

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Date;

import model.EntryKind;

/**
 * NoteDao, NoteImageDao and TimeRangeDao bind into a table made with plain SQL (their own tables'
 * SQL is hidden) and read back. greenDAO reuses one insert statement, so a row with null fields
 * is bound right after a full one: the skipped slots must come back NULL.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DaoBindingTest {

    private final SQLiteDatabase db = SQLiteDatabase.create(null);

    @After
    public void close() {
        db.close();
    }

    /** A table t of the given width and an insert statement for it. */
    private SQLiteStatement table(int columns) {
        // Example: columns 3 gives names c0, c1, c2 and params ?, ?, ?. The columns have no
        // declared types, so they take any value the DAO binds.
        StringBuilder names = new StringBuilder("c0");
        StringBuilder params = new StringBuilder("?");
        for (int i = 1; i < columns; i++) {
            names.append(", c").append(i);
            params.append(", ?");
        }
        db.execSQL("CREATE TABLE t (" + names + ")");
        return db.compileStatement("INSERT INTO t VALUES (" + params + ")");
    }

    private Cursor rows() {
        Cursor cursor = db.rawQuery("SELECT * FROM t", null);
        // Every test inserts exactly two rows, so any other count fails here before the field
        // checks.
        assertEquals(2, cursor.getCount());
        return cursor;
    }

    @Test
    public void noteNullFieldsStayNullAfterAFullNote() {
        SQLiteStatement stmt = table(9);
        NoteDao dao = new NoteDao(new DaoConfig(db, NoteDao.class), null);
        // Every field is set, so each slot holds a value that the bare note must not inherit.
        dao.bindValues(stmt, new Note(1L, 2L, "full", "body", 3, 4, true, new Date(7), new Date(8)));
        stmt.executeInsert();
        dao.bindValues(stmt, new Note(null, null, "bare", null, null, null, false, new Date(9), new Date(10)));
        stmt.executeInsert();

        Cursor cursor = rows();
        cursor.moveToFirst();
        Note full = dao.readEntity(cursor, 0);
        assertEquals(Long.valueOf(2), full.parentId);
        assertEquals("body", full.colorName);
        assertEquals(Integer.valueOf(3), full.priority);
        assertEquals(Integer.valueOf(4), full.color);
        assertTrue(full.deleted);
        assertEquals(new Date(7), full.createdDate);

        cursor.moveToNext();
        // The null rowId reads back as a null key, not 0.
        assertNull(dao.readKey(cursor, 0));
        // Starts full of non-null values, so each later assertion proves that readEntity overwrote
        // the field.
        Note filled = new Note(5L, 6L, "old", "old", 1, 1, true, new Date(1), new Date(1));
        dao.readEntity(cursor, filled, 0);
        // The newly built note and the refilled one must both match the bare row.
        for (Note note : new Note[] {dao.readEntity(cursor, 0), filled}) {
            assertNull(note.rowId);
            assertNull(note.parentId);
            assertEquals("bare", note.title);
            assertNull(note.colorName);
            assertNull(note.priority);
            assertNull(note.color);
            // Bound false in row two, so a leftover true from row one would fail here.
            assertFalse(note.deleted);
            assertEquals(new Date(9), note.createdDate);
            assertEquals(new Date(10), note.modifiedDate);
        }
        cursor.close();
    }

    @Test
    public void imageWithoutThumbnailReadsNullThumbnail() {
        SQLiteStatement stmt = table(9);
        NoteImageDao dao = new NoteImageDao(new DaoConfig(db, NoteImageDao.class), null);
        // The full image carries a thumbnail; the second passes null there, so a stale {3} would
        // fail the thumbnailBytes check.
        dao.bindValues(stmt, new NoteImage(1L, 2L, new byte[] {1, 2}, "png", new byte[] {3}, "a", 40, true, new Date(5)));
        stmt.executeInsert();
        dao.bindValues(stmt, new NoteImage(null, 3L, new byte[] {4}, "jpg", null, "b", 0, false, new Date(6)));
        stmt.executeInsert();

        Cursor cursor = rows();
        cursor.moveToFirst();
        NoteImage full = dao.readEntity(cursor, 0);
        assertArrayEquals(new byte[] {1, 2}, full.imageBytes);
        assertArrayEquals(new byte[] {3}, full.thumbnailBytes);
        assertEquals(40, full.width);
        assertTrue(full.locked);

        cursor.moveToNext();
        // Starts with thumbnail {9} and locked true, which the read must replace with null and
        // false.
        NoteImage filled = new NoteImage(9L, 9L, null, null, new byte[] {9}, null, 9, true, null);
        dao.readEntity(cursor, filled, 0);
        for (NoteImage image : new NoteImage[] {dao.readEntity(cursor, 0), filled}) {
            assertNull(image.imageId);
            assertEquals(3L, image.taskId);
            assertArrayEquals(new byte[] {4}, image.imageBytes);
            assertEquals("jpg", image.fileName);
            assertNull(image.thumbnailBytes);
            assertEquals("b", image.mimeType);
            assertFalse(image.locked);
            assertEquals(new Date(6), image.lastUpdateDate);
        }
        cursor.close();
    }

    /** A change-log row holds the kind code in entryKind and a random (possibly negative) id in entryId. */
    @Test
    public void changeLogRowKeepsKindAndEntityId() {
        // Four slots: range id, kind code, entity id and date.
        SQLiteStatement stmt = table(4);
        TimeRangeDao dao = new TimeRangeDao(new DaoConfig(db, TimeRangeDao.class), null);
        dao.bindValues(stmt, new TimeRange(7L, EntryKind.NOTE.code(), 8L, new Date(9)));
        stmt.executeInsert();
        // A large negative id checks that the entity id survives the 64-bit round trip.
        dao.bindValues(stmt, new TimeRange(null, EntryKind.TASK.code(), Long.MIN_VALUE + 1, new Date(11)));
        stmt.executeInsert();

        Cursor cursor = rows();
        // Only the last row, the sparse one, is read back.
        cursor.moveToLast();
        TimeRange filled = new TimeRange(1L, 1L, 1L, new Date(1));
        dao.readEntity(cursor, filled, 0);
        for (TimeRange range : new TimeRange[] {dao.readEntity(cursor, 0), filled}) {
            assertNull(range.rangeId);
            assertEquals(EntryKind.TASK.code(), range.entryKind);
            assertEquals(Long.MIN_VALUE + 1, range.entryId);
            assertEquals(new Date(11), range.createdDate);
        }
        cursor.close();
    }
}
