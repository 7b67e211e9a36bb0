/*
 * Provides the shared base for entity stores built on a greenDAO `AbstractDao`. All instances
 * share one static `DaoSession` and `Context`, so `open` or `initialize` must run before any save,
 * delete or `currentTime` call. `persist`, `insertItem` and `deleteItem` wrap the subclass hook
 * `beforeSave` and the DAO write in one transaction. `query` builds raw SQL from what the subclass
 * adds in `collectFilters`. The nested `DatabaseHelper` opens the SQLite file at version 18: it
 * creates the tables and a seeded settings row, or upgrades older schemas step by step.
 */
package app.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQuery;
import android.graphics.Color;
import android.preference.PreferenceManager;

import model.AccentColor;
import model.EntryKind;
import model.ListMode;
import model.ThemeMode;

import app.data.dao.Account;
import app.data.dao.AppSchema;
import app.data.dao.BaseEntity;
import app.data.dao.ColumnSchema;
import app.data.dao.DaoSession;
import app.data.dao.Note;
import app.data.dao.NoteImage;
import app.data.dao.ReadingProgress;
import app.data.dao.Task;
import app.data.dao.TimeRange;

import app.util.AppUtils;
import app.util.AppUtils2;
import app.util.HtmlUtils;

import filters.EntryFilter;
import de.greenrobot.dao.AbstractDao;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import settings.AppSettings;

import java.io.File;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;

import static strings.StringLookup.get;

public abstract class ItemCache {

    static Logger logger = LoggerFactory.getLogger(get(-139313828393889L));
    static int cacheTtl = 60 * 15;
    /**
     * One shared `SecureRandom` supplies ids both for entities inserted without an id and for the
     * seeded settings row.
     */
    public static Random random = new SecureRandom();
    /**
     * Static and shared by every store. It stays null until `open` runs, and `closeDatabase` and
     * `initialize` set it back to null.
     */
    static DaoSession database;
    /**
     * Kept from the first successful `open`. `currentTime` uses it to read the default shared
     * preferences.
     */
    static Context appContext;
    AbstractDao dao;

    public ItemCache(AbstractDao dao) {
        this.dao = dao;
    }

    /**
     * Clauses always come before sorters. The first item of each list gets its own prefix string
     * and later items get a separator string. For example, clauses [a, b] with sorters [s] append
     * clausePrefix, a, separator, b, then sorterPrefix, s. Empty lists append nothing.
     */
    static void appendFilters(StringBuilder builder, Collection<String> clauses, Collection<String> sorters) {
        int i = 0;
        for (String filter : clauses) {
            if (i == 0) {
                builder.append(get(-139180684407713L));
            } else {
                builder.append(get(-139210749178785L));
            }
            builder.append(filter);
            i++;
        }
        i = 0;
        for (String filter : sorters) {
            if (i == 0) {
                builder.append(get(-139236518982561L));
            } else {
                builder.append(get(-139283763622817L));
            }
            builder.append(filter);
            i++;
        }
    }

    /**
     * Requires an open session. Clearing the field lets the next `open` build a new helper and
     * session instead of returning early.
     */
    public static void closeDatabase() {
        database.getDatabase().close();
        database = null;
    }

    /**
     * Repeated calls keep the first session and context. `getWritableDatabase` is where
     * `SQLiteOpenHelper` runs `onCreate` or `onUpgrade` for the helper below.
     */
    public static void open(Context context) {
        if (database != null) {
            return;
        }
        SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
        database = new AppSchema(db).newSession();
        appContext = context;
    }

    /**
     * Nulling the field first defeats the early return in `open`, so a new session is always
     * built. Only after that are `resetInstance` called on eight store classes.
     */
    public static void initialize(Context context) {
        database = null;
        open(context);
        NoteStore.resetInstance();
        ArchiveDao.resetInstance();
        NodeDao.resetInstance();
        PostDao.resetInstance();
        ReadDateDao.resetInstance();
        AttachmentStore.resetInstance();
        TaskStore.resetInstance();
        TagDao.resetInstance();
    }

    /**
     * This global flag decides whether modified deletes in `deleteItem` write a log row.
     */
    public static boolean isLogging() {
        return AppSettings.getInstance().logging;
    }

    public final void persist(final BaseEntity entity) {
        // beforeSave runs before the timestamp update, and both share one transaction.
        database.runInTx(new Runnable() {
            @Override
            public void run() {
                beforeSave(entity);
                update(entity);
            }
        });
    }

    /**
     * The `isModified` flag is not used here. It is passed through so that overriding stores can
     * act on it.
     */
    void remove(BaseEntity entity, boolean isModified) {
        dao.delete(entity);
    }

    /**
     * With a null filter, a fixed raw query runs without bind arguments. Otherwise the subclass
     * fills clauses, positional arguments and sorters. `appendFilters` writes them after the base
     * string, and the arguments bind in the order they were added, so they must match the
     * placeholder order in the clauses.
     */
    public Collection query(EntryFilter filter) {
        if (filter == null) {
            return dao.queryRawCreate(get(-139167799505825L)).list();
        } else {
            StringBuilder builder = new StringBuilder(get(-139172094473121L));
            Collection clauses = new ArrayList();
            Collection args = new ArrayList();
            Collection sorters = new ArrayList();
            collectFilters(filter, clauses, args, sorters);
            appendFilters(builder, clauses, sorters);
            return dao.queryRawCreate(builder.toString(), args.toArray(new Object[args.size()])).list();
        }
    }

    /**
     * Always passes `isModified` as true, so the delete is logged whenever logging is on.
     */
    public final void delete(final BaseEntity entity) {
        deleteItem(entity, true);
    }

    /**
     * The removal and the log insert run in the same transaction, so a failure in either rolls
     * back both. Passing false removes the entity without writing any log row.
     */
    public final void deleteItem(final BaseEntity entity, final boolean isModified) {
        database.runInTx(new Runnable() {
            @Override
            public void run() {
                remove(entity, isModified);
                // Only modified deletes are logged while logging is on. The instanceof checks do not
                // stop at a match, so for a class matching several, the last one wins.
                if (isModified && isLogging()) {
                    EntryKind entryKind = null;
                    if (entity instanceof Account) {
                        entryKind = EntryKind.ACCOUNT;
                    }
                    if (entity instanceof Note) {
                        entryKind = EntryKind.NOTE;
                    }
                    if (entity instanceof Task) {
                        entryKind = EntryKind.TASK;
                    }
                    if (entity instanceof ReadingProgress) {
                        entryKind = EntryKind.READING_PROGRESS;
                    }
                    if (entity instanceof NoteImage) {
                        entryKind = EntryKind.NOTE_IMAGE;
                    }
                    // A `TimeRange` row serves as the deletion record: the numeric kind code plus
                    // the deleted entity's id, inserted through `NoteStore`.
                    TimeRange timeRange = new TimeRange();
                    timeRange.entryKind = entryKind.code();
                    timeRange.entryId = entity.getId();
                    NoteStore.getInstance().insertItem(timeRange);
                }
            }
        });
    }

    public final void insertItem(final BaseEntity entity) {
        // beforeSave runs before the insert, within a single transaction.
        database.runInTx(new Runnable() {
            @Override
            public void run() {
                beforeSave(entity);
                insert(entity);
            }
        });
    }

    /**
     * Returns the static session shared by every store, not a per-instance one.
     */
    public DaoSession getDatabase() {
        return database;
    }

    /**
     * An entity whose `modified` flag is set keeps its existing timestamp. Only unmodified
     * entities are stamped with `currentTime` before the DAO update.
     */
    void update(BaseEntity entity) {
        if (!entity.modified) {
            entity.setTimestamp(currentTime());
        }
        dao.update(entity);
    }

    /**
     * Null, 0 and -1 are all treated as "no id yet" and replaced with a random long, which may be
     * negative. Any other id, including ones from elsewhere, is kept. An existing timestamp is
     * never overwritten here.
     */
    void insert(BaseEntity entity) {
        if (entity.getId() == null || entity.getId() == 0L || entity.getId() == -1L) {
            entity.setId(random.nextLong());
        }
        if (entity.getTimestamp() == null) {
            entity.setTimestamp(currentTime());
        }
        dao.insert(entity);
    }

    // Never returns a time earlier than the one stored in the preferences.
    Date currentTime() {
        Date now = new Date();
        // The stored value defaults to 0, the epoch, so with no saved value the real clock wins.
        // If the stored time is 1000 ms ahead of now, the stored time is returned instead.
        long last = PreferenceManager.getDefaultSharedPreferences(appContext).getLong(get(-139296648524705L), 0L);
        Date lastDate = new Date(last);
        if (now.before(lastDate)) {
            return lastDate;
        }
        return now;
    }

    /**
     * Implementations add SQL clause strings, their bind arguments in placeholder order, and sort
     * expressions. `query` assembles these into the final statement.
     */
    abstract void collectFilters(EntryFilter filter, Collection clauses, Collection args, Collection sorters);

    /**
     * Called inside the transaction, just before `insert` or `update`, so any changes it makes to
     * the entity are saved by that same write.
     */
    public abstract void beforeSave(BaseEntity entity);

    /**
     * The flag is fixed when the helper is built, so changing the query-logging setting only takes
     * effect after the database is reopened. When on, each cursor's query text is logged at debug
     * level.
     */
    private static class LoggingCursorFactory implements SQLiteDatabase.CursorFactory {

        private boolean logQueries;

        public LoggingCursorFactory(boolean logQueries) {
            this.logQueries = logQueries;
        }

        @Override
        public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver masterQuery, String editTable, SQLiteQuery query) {
            if (logQueries) {
                logger.debug(query.toString());
            }
            return new SQLiteCursor(db, masterQuery, editTable, query);
        }
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {

        private Context context;

        public DatabaseHelper(Context context) {
            // Version 18 is the target that the `oldVersion` checks in `onUpgrade` step toward.
            super(context, get(-144008227648417L), new LoggingCursorFactory(AppSettings.isQueryLogging()), 18);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            AppSchema.createAllTables(db, false);
            // Insertion order matters: both loops below walk `keySet` in this order, so the Nth
            // column name lines up with the Nth value.
            Map<String, Object> values = new LinkedHashMap<>();
            // The settings row gets a random id from the shared `SecureRandom`.
            values.put(ColumnSchema.Properties.id.columnName, random.nextLong());
            // The starting theme follows the system night mode at the moment the database is first
            // created.
            if ((context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
                values.put(ColumnSchema.Properties.theme.columnName, ThemeMode.DARK.value());
            } else {
                values.put(ColumnSchema.Properties.theme.columnName, ThemeMode.LIGHT.value());
            }
            values.put(ColumnSchema.Properties.accentColor.columnName, AccentColor.DEFAULT.value());
            values.put(ColumnSchema.Properties.textSize.columnName, 20);
            values.put(ColumnSchema.Properties.lockCode.columnName, null);
            values.put(ColumnSchema.Properties.lastSync.columnName, null);
            values.put(ColumnSchema.Properties.syncToken.columnName, null);
            values.put(ColumnSchema.Properties.darkColor.columnName, Color.parseColor(get(-144059767255969L)));
            values.put(ColumnSchema.Properties.lightColor.columnName, Color.parseColor(get(-144094126994337L)));
            values.put(ColumnSchema.Properties.font.columnName, null);
            values.put(ColumnSchema.Properties.lockEnabled.columnName, 0);
            values.put(ColumnSchema.Properties.flagB.columnName, 0);
            values.put(ColumnSchema.Properties.ringtoneUri.columnName, null);
            // A `Date` is not one of the numeric types, so it is written through the quoted branch
            // as `Date.toString()` text.
            values.put(ColumnSchema.Properties.modifiedDate.columnName, new Date());

            // Builds the insert of the initial settings row: column list, then values.
            StringBuilder builder = new StringBuilder();
            builder.append(get(-144128486732705L));
            builder.append(get(-144184321307553L));
            builder.append(get(-144222976013217L));
            // The first pass writes the column names, with a separator before every name except
            // the first.
            int i = 0;
            for (Iterator<String> iterator = values.keySet().iterator(); iterator.hasNext(); ) {
                String column = iterator.next();
                if (i > 0) {
                    builder.append(get(-144235860915105L));
                }
                builder.append(column);
                i++;
            }
            builder.append(get(-144244450849697L));
            int j = 0;
            for (Iterator<String> iterator = values.keySet().iterator(); iterator.hasNext(); ) {
                String column = iterator.next();
                if (j > 0) {
                    builder.append(get(-144291695489953L));
                }
                Object value = values.get(column);
                // `Integer`, `Long`, `Float` and `Double` are written bare. This includes the
                // colour ints from `parseColor` and the text size of 20. Other non-null values are
                // wrapped between two strings, and null writes a third string in its place.
                if (value instanceof Integer || value instanceof Long || value instanceof Float || value instanceof Double) {
                    builder.append(value.toString());
                } else {
                    if (value != null) {
                        builder.append(get(-144300285424545L));
                        builder.append(value.toString());
                        builder.append(get(-144308875359137L));
                    } else {
                        builder.append(get(-144317465293729L));
                    }
                }
                j++;
            }
            builder.append(get(-144338940130209L));
            db.execSQL(builder.toString());
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // The blocks are cumulative. A database at version 12 runs the below-14, below-16 and
            // below-18 steps in order, while one at 15 runs only the last two.
            if (oldVersion < 14) {
                db.execSQL(get(-144351825032097L));
                db.execSQL(get(-144506443854753L));
                db.execSQL(get(-147723374359457L));
                db.execSQL(get(-151202297869217L));
                // For each selected row, the id and caption are copied into a new row with a fresh
                // random id, a 0, and the current time written twice.
                Cursor cursor = db.rawQuery(get(-152155780608929L), null);
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(0);
                    String caption = cursor.getString(1);
                    db.execSQL(get(-152477903156129L),
                            new Object[]{new Random().nextLong(), id, 0, caption, System.currentTimeMillis(),
                                    System.currentTimeMillis()});
                }
                cursor.close();
                db.execSQL(get(-153019069035425L));
                db.execSQL(get(-153109263348641L));
                db.execSQL(get(-153281062040481L));
                db.execSQL(get(-154496537785249L));
                db.execSQL(get(-155793617908641L));
                db.execSQL(get(-155892402156449L));
                // Regenerates thumbnails for stored images via a temporary cache file.
                cursor = db.rawQuery(get(-156077085750177L), new String[0]);
                while (cursor.moveToNext()) {
                    try {
                        long id = cursor.getLong(0);
                        String name = cursor.getString(1);
                        // Rows with a null second column are skipped, and no file is written for
                        // them.
                        if (name == null) {
                            continue;
                        }
                        byte[] bytes = AttachmentStore.loadBytes(id, db);
                        // The temporary file is named from a random long, a separator string and
                        // the sanitized name, and placed in the app cache directory.
                        String filePath = context.getCacheDir().getAbsoluteFile() + File.separator + (new Random()).nextLong() + get(-156283244180385L) + AppUtils.sanitizeName(name);
                        File file = new File(filePath);
                        AppUtils.writeBytes(bytes, file);
                        NoteImage noteImage = new NoteImage();
                        noteImage.imageId = id;
                        noteImage.mimeType = name;
                        noteImage.file = file;
                        byte[] thumbnail = AppUtils2.generateThumbnail(noteImage);
                        // When no thumbnail can be made, the row is left unchanged.
                        if (thumbnail != null) {
                            db.execSQL(get(-156291834114977L), new Object[]{thumbnail, id});
                        }
                    } catch (Exception e) {
                        logger.error(get(-156532352283553L), e);
                    }
                }
                cursor.close();

                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                // A missing preference falls back to `ListMode.DEFAULT`. The value is rewritten to
                // `UPGRADED` only when it equals one particular stored string.
                if (sharedPreferences.getString(get(-156536647250849L), ListMode.DEFAULT.value())
                        .equals(get(-156549532152737L))) {
                    sharedPreferences.edit().putString(get(-156566712021921L), ListMode.UPGRADED.value()).apply();
                }
            }
            if (oldVersion < 16) {
                db.execSQL(get(-156579596923809L));
                Cursor cursor = db.rawQuery(get(-157722058224545L), null);
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(0);
                    long offset = cursor.getLong(1);
                    long endAt = cursor.getLong(2);
                    long creationTime = cursor.getLong(3);
                    Date startDate = new Date(offset);
                    int timeZoneDifference = AppUtils.getTimeZoneOffset(startDate);
                    // A 0 in any time column becomes SQL NULL. Nonzero values are shifted by the
                    // offset computed for the start time, applied to all three columns. For
                    // example, 3600000 with a difference of 7200000 becomes 10800000.
                    Long adjustedOffset = offset == 0 ? null : offset + timeZoneDifference;
                    Long adjustedEndAt = endAt == 0 ? null : endAt + timeZoneDifference;
                    Long adjustedCreationTime = creationTime == 0 ? null : creationTime + timeZoneDifference;
                    db.execSQL(get(-157992641164193L),
                            new Object[]{adjustedOffset, adjustedEndAt, adjustedCreationTime, id});
                }
                cursor.close();
            }
            if (oldVersion < 18) {
                db.execSQL(get(-158319058678689L));
                // A single `Calendar` in a fixed zone is reused for every row. This is safe only
                // because each row sets the time and clears all four fields below midnight.
                Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(get(-158495152337825L)));
                Cursor cursor = db.rawQuery(get(-158512332207009L), null);
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(0);
                    long offset = cursor.getLong(1);
                    Long sqlOffset = offset;
                    long endAt = cursor.getLong(2);
                    Long endValue = endAt;
                    // A stored 0 end time counts as no end, and in that case the original time is
                    // written as NULL too.
                    if (endAt == 0) {
                        endValue = null;
                    }
                    // Without an end value the original time is cleared.
                    if (endValue == null) {
                        sqlOffset = endValue;
                    }
                    Date startDate = new Date(offset);
                    calendar.setTime(startDate);
                    // This truncates to the start of the day in the calendar's zone. For example,
                    // 13:45:10.500 becomes 00:00:00.000 on the same date, and that becomes
                    // `dayStart`.
                    calendar.set(Calendar.HOUR_OF_DAY, 0);
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.set(Calendar.SECOND, 0);
                    calendar.set(Calendar.MILLISECOND, 0);
                    Date truncated = calendar.getTime();
                    Long dayStart = truncated.getTime();
                    db.execSQL(get(-158812979917729L),
                            new Object[]{dayStart, sqlOffset, id});
                }
                cursor.close();
                // Stores a shortened plain-text preview of each entry's content.
                cursor = db.rawQuery(get(-159044908151713L), null);
                while (cursor.moveToNext()) {
                    try {
                        long id = cursor.getLong(0);
                        String content = cursor.getString(1);
                        String preview = HtmlUtils.fromHtml(content).toString();
                        // Text of 360 characters or more is cut to its first 360 characters and
                        // gets a suffix, so text of exactly 360 characters also gets the suffix.
                        if (preview.length() >= 360) {
                            preview = preview.substring(0, 360) + get(-159298311222177L);
                        }
                        // While the preview ends with one string, it is cut at the last index of a
                        // second string, so several trailing copies are removed one per pass.
                        while (preview.endsWith(get(-159315491091361L))) {
                            preview = preview.substring(0, preview.lastIndexOf(get(-159324081025953L)));
                        }
                        db.execSQL(get(-159332670960545L),
                                new Object[]{preview, id});
                    } catch (Exception e) {
                        logger.error(get(-159538829390753L), e);
                    }
                }
                cursor.close();
            }
        }
    }
}
