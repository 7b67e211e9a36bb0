/*
 * Drives SettingsActivity's rows against a real in-memory SQLite database. setUp builds the schema
 * and the account table, puts the session and the context into ItemCache's static fields, resets
 * ArchiveDao and inserts account 1 with a known font, text size and light colour. It fills
 * AppSettings with that account and sets up the activity last, so the screen shows those values.
 * open clicks a row and returns the intent that the click started. saved reloads the row after
 * clearing caches, so the checks see what was written. tearDown undoes every static change and
 * closes the database.
 */
package co.caldeto.todo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import app.cache.ArchiveDao;
import app.cache.ItemCache;
import app.data.dao.Account;
import app.data.dao.AppSchema;
import app.data.dao.ColumnSchema;
import app.data.dao.DaoSession;
import model.AccentColor;
import model.DetailRow;
import model.LockType;
import model.ThemeMode;
import settings.AppSettings;
import strings.StringLookup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * The settings rows open their screens with the account's current values, and what a screen
 * returns is stored in the account and saved. The account table has plain names, so its session
 * and context are set where ItemCache.open would put them; the app's start stays behind the
 * hidden SQL, and MainActivity's menu (behind PostDao.hasAny's hidden SQL) is not reached here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SettingsActivityTest {

    /**
     * A null path gives an in-memory database, which is gone once tearDown closes it.
     */
    private final SQLiteDatabase db = SQLiteDatabase.create(null);
    private DaoSession session;
    private Account account;
    private SettingsActivity activity;

    @Before
    public void setUp() {
        session = new AppSchema(db).newSession();
        ColumnSchema.createTable(db, false);
        ReflectionHelpers.setStaticField(ItemCache.class, "database", session);
        ReflectionHelpers.setStaticField(ItemCache.class, "appContext", RuntimeEnvironment.getApplication());
        ArchiveDao.resetInstance();
        account = new Account();
        // Id 1 is the key that saved() loads.
        account.accountId = 1L;
        account.font = "serif";
        account.textSize = 20;
        // lightColor holds an Integer, which is why a later check compares with Integer.valueOf;
        // darkColor is left null.
        account.lightColor = 0xff112233;
        session.getColumnSchema().insert(account);

        AppSettings.setContext(RuntimeEnvironment.getApplication());
        AppSettings.setAccount(account);
        AppSettings.setThemeMode(ThemeMode.LIGHT);
        AppSettings.setAccent(AccentColor.DEFAULT);
        AppSettings.setInitialized(true);
        // setup takes the activity to resumed, so the row views exist when open looks them up.
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        AppSettings.setInitialized(false);
        AppSettings.setTypeface(null);
        // ArchiveDao's singleton is dropped, so the next test's resetInstance starts without it.
        ReflectionHelpers.setStaticField(ArchiveDao.class, "instance", null);
        ReflectionHelpers.setStaticField(ItemCache.class, "database", null);
        ReflectionHelpers.setStaticField(ItemCache.class, "appContext", null);
        db.close();
    }

    /** Clicks the row and returns the intent it started. */
    private Intent open(DetailRow row) {
        activity.findViewById(row.getViewId()).performClick();
        // getNextStartedActivity removes the intent it returns, so each call sees only the intent
        // from its own click.
        return shadowOf(activity).getNextStartedActivity();
    }

    private Account saved() {
        // Clearing the session's caches makes load read the stored row instead of returning a
        // cached Account.
        session.clearCaches();
        return session.getColumnSchema().load(1L);
    }

    @Test
    public void fontRowStartsFontActivityWithTheCurrentFontAndStoresThePickedOne() {
        Intent started = open(DetailRow.FONT);
        assertEquals(FontActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("serif", started.getStringExtra(StringLookup.get(-12917235839905L)));
        // No result has come back yet, so the screen's own result is still the default
        // RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());

        shadowOf(activity).receiveResult(started, Activity.RESULT_OK,
                new Intent().putExtra(StringLookup.get(-13917963219873L), "monospace"));
        // The picked font has to reach both the in-memory settings and the database, and a
        // typeface is loaded for it.
        assertEquals("monospace", AppSettings.getSettings().font);
        assertEquals("monospace", saved().font);
        assertNotNull(AppSettings.getTypeface());
        // Once the font changes, the settings screen itself returns RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void sizeColourAndRingtoneRowsPassTheCurrentValueAndStoreTheReturnedOne() {
        Intent size = open(DetailRow.FONT_SIZE);
        assertEquals(FontSizeActivity.class.getName(), size.getComponent().getClassName());
        // The default of -1 tells a missing extra apart from a real size; the account's 20 has to
        // go out.
        assertEquals(20, size.getIntExtra(StringLookup.get(-13651675247521L), -1));
        shadowOf(activity).receiveResult(size, Activity.RESULT_OK,
                new Intent().putExtra(StringLookup.get(-13832063873953L), 30));

        // The light theme's colour is the one shown and changed.
        Intent color = open(DetailRow.TEXT_COLOR);
        assertEquals(TextColorActivity.class.getName(), color.getComponent().getClassName());
        // The light theme is active, so the value sent is the account's lightColor.
        assertEquals(0xff112233, color.getIntExtra(StringLookup.get(-13905078317985L), 0));
        shadowOf(activity).receiveResult(color, Activity.RESULT_OK,
                new Intent().putExtra(StringLookup.get(-23684718850977L), 0xff445566));

        Intent ringtone = open(DetailRow.RINGTONE);
        assertEquals(RingtoneActivity.class.getName(), ringtone.getComponent().getClassName());
        // The account has no ringtone, so the extra is absent and getStringExtra returns null.
        assertNull(ringtone.getStringExtra(StringLookup.get(-839787803553L)));
        shadowOf(activity).receiveResult(ringtone, Activity.RESULT_OK,
                new Intent().putExtra(StringLookup.get(-2403155899297L), "content://ring/1"));

        // All three results were saved to the same row; darkColor stays null because only the
        // light colour changed.
        Account saved = saved();
        assertEquals(30, saved.textSize);
        assertEquals(Integer.valueOf(0xff445566), saved.lightColor);
        assertNull(saved.darkColor);
        assertEquals("content://ring/1", saved.ringtoneUri);
    }

    @Test
    public void otherRowsOpenTheirScreensAndOnlyTheTrashChangesTheResult() {
        ShadowActivity shadow = shadowOf(activity);
        Intent font = open(DetailRow.FONT);
        // A cancelled font result with no data must leave both the stored font and the screen's
        // result unchanged.
        shadow.receiveResult(font, Activity.RESULT_CANCELED, null);
        Intent lock = open(DetailRow.LOCK);
        assertEquals(LockActivity.class.getName(), lock.getComponent().getClassName());
        // No lock type is set in setUp, yet the lock row sends PASSWORD's value.
        assertEquals(LockType.PASSWORD.value(), lock.getStringExtra(StringLookup.get(-3957934060449L)));
        shadow.receiveResult(lock, Activity.RESULT_OK, null);
        // An OK result from the lock screen with no data leaves the stored font and the settings
        // result unchanged.
        assertEquals("serif", saved().font);
        assertEquals(Activity.RESULT_CANCELED, shadow.getResultCode());

        assertEquals(AboutActivity.class.getName(), open(DetailRow.ABOUT).getComponent().getClassName());
        assertEquals(MoreAppsActivity.class.getName(), open(DetailRow.MORE_APPS).getComponent().getClassName());
        // BACKUP starts the system's folder picker instead of one of the app's own screens.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, open(DetailRow.BACKUP).getAction());

        Intent trash = open(DetailRow.TRASH);
        assertEquals(TrashActivity.class.getName(), trash.getComponent().getClassName());
        // The trash result carries no data, but it is the only one here that switches the settings
        // result to RESULT_OK.
        shadow.receiveResult(trash, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
    }
}
