/*
 * Static helpers for a task app, covering startup, ad loading and placement, thumbnails, accent
 * colours, repeat dates, reminder text, database backup and restore, and network posts. init runs
 * once per process: it fills AppSettings from the stored account, preferences and encrypted
 * preferences, then schedules reminders, widget refresh and sync. Native ads are kept in
 * per-placement queues held by AppSettings. fillAdQueue starts a load chain that alternates
 * between AppLovin MAX and AdMob until its count is used up, and bindAd takes ads from those
 * queues, with insertAds and insertSpacers marking ad rows in lists as null entries. Background
 * work (reminder scheduling, remote fetches, feedback and task batches) runs on one shared pool of
 * seven threads. The adStates flags, the cached adsUsageReached answer and the lazily built
 * securePrefs are the static state the methods share.
 */
package app.util;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.core.content.ContextCompat;
import androidx.documentfile.provider.DocumentFile;
import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;
import com.securepreferences.SecurePreferences;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import co.caldeto.todo.receiver.DueDateReceiver;
import co.caldeto.todo.sync.SyncJobWorker;
import co.caldeto.todo.widget.BaseTaskWidgetProvider;
import co.caldeto.todo.widget.RefreshWidgetsJobWorker;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Queue;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import logconfig.LogConfigurator;
import logconfig.ReleaseLogWriter;

import strings.StringLookup;
import co.caldeto.todo.R;
import app.tasks.list.CardViewHolder;
import settings.AdSetting;
import settings.AppSettings;
import settings.CachedAd;
import settings.FeedbackInfo;
import settings.RemoteConfig;
import callback.JobCallback;
import app.cache.ArchiveDao;
import app.cache.ItemCache;
import app.cache.NodeDao;
import app.cache.PostDao;
import app.cache.ReadDateDao;
import model.AccentColor;
import model.AdNetwork;
import model.AdPlacement;
import model.AdType;
import model.ColorTag;
import model.Constants;
import model.LockType;
import model.RepeatType;
import model.ThemeMode;
import model.WeekDay;
import errors.ValidationException;
import app.data.dao.Account;
import app.data.dao.Note;
import app.data.dao.NoteBase;
import app.data.dao.NoteImage;
import app.data.dao.ReadingProgress;
import app.data.dao.RecordDao;
import app.data.dao.Task;
import query.ArchiveQuery;
import query.FolderQuery;
import query.ReminderQuery;
import query.TaskQuery;

public abstract class AppUtils2 {

    /**
     * Shared by every method here and by the anonymous callbacks, including the media-scan
     * listener in saveBackupFile, which reaches it as AppUtils2.log.
     */
    static Logger            log             = LoggerFactory.getLogger(StringLookup.get(-124779659064225L));

    /**
     * Filled on the first isAdsAllowed call that gets past the opt-out and ads-enabled checks.
     * Null means it has not been worked out yet. Once set, the stored usage count is not read
     * again while the class stays loaded.
     */
    static Boolean           adsUsageReached;
    /**
     * Null until getSecurePrefs first succeeds. If creating the encrypted store throws, it stays
     * null and the next call tries again.
     */
    private static SharedPreferences securePrefs;

    /**
     * The reminder scheduler, both network posts and executeTask all share this fixed pool of
     * seven threads. TaskBatchRunnable also submits its tasks here, so a batch holds one of the
     * seven threads while it waits on the rest.
     */
    private static ExecutorService   executor = Executors.newFixedThreadPool(7);

    /**
     * One flag per placement. It is true while a load chain is running for that placement.
     * fillAdQueue sets it, and only the load callbacks clear it, when their remaining count
     * reaches zero.
     */
    static Map<AdPlacement, AtomicBoolean> adStates = new HashMap<>();
	
	static {
        // Every placement gets a flag before any method runs, so adStates.get never returns null
        // for a declared placement.
        for (AdPlacement placement : AdPlacement.values()) {
            adStates.put(placement, new AtomicBoolean(false));
        }
    }
	
	/**
	 * Only entries at the head of the queue are checked. It stops at the first ad younger than an
	 * hour, because the load callbacks append ads with their load time, so entries further back
	 * are newer. For example, a head ad loaded 61 minutes ago is destroyed, while one loaded 59
	 * minutes ago stops the loop. The view's context must be an Activity.
	 */
	public static void destroyExpiredAds(final Queue<CachedAd> queue, Activity activity) {
        while (!queue.isEmpty() && System.currentTimeMillis() - queue.peek().createdAt > DateUtils.HOUR_IN_MILLIS) {
            CachedAd cachedAd = queue.poll();
            if (cachedAd.nativeAd != null) {
                cachedAd.nativeAd.destroy();
            }
            if (cachedAd.maxAd != null) {
                // A MAX ad is released through a fresh loader built for the same ad unit, since
                // the cached entry keeps the ad but not the loader that produced it.
                new MaxNativeAdLoader(StringLookup.get(-123293600379809L), activity).destroy(cachedAd.maxAd);
            }
        }
    }
	
	/**
	 * Copies the six listed fields one by one, and any other field keeps its default. The Date
	 * fields and soundUri are shared references and are not cloned.
	 */
	public static ReadingProgress copy(ReadingProgress reminder) {
        ReadingProgress copy         = new ReadingProgress();
        copy.reminderId = reminder.reminderId;
        copy.taskId = reminder.taskId;
        copy.offsetSeconds = reminder.offsetSeconds;
        copy.soundUri = reminder.soundUri;
        copy.createdDate = reminder.createdDate;
        copy.modifiedDate = reminder.modifiedDate;
        return copy;
    }

    public static ExecutorService getExecutor() {
        return executor;
    }
	
	/**
	 * Runs a 1600 ms forward transition, then ReverseTransitionRunnable reverses it after 1600 ms
	 * and clears the lock 1600 ms after that, about 3.2 s in all. A background that is not a
	 * TransitionDrawable is ignored. This method only reads the lock.
	 */
	public static void animateTransition(View v, Handler h, AtomicBoolean transitionLocked) {
        Drawable d = v.getBackground();
        if (!(d instanceof TransitionDrawable)) return;
        TransitionDrawable transition = (TransitionDrawable)d;
        // While the lock is set, a new call snaps the drawable back to its start state and
        // schedules nothing.
        if (transitionLocked.get()) {
            transition.resetTransition();
            return;
        }
        transition.startTransition(1600);
        h.postDelayed(new ReverseTransitionRunnable(transition, h, v, transitionLocked), 1600);
    }
	
	/**
	 * The widget selection map is replaced before parsing, so a parse error leaves it partly filled
	 * instead of keeping the old one. Input with no entries leaves it empty.
	 */
	public static void loadWidgetSelections(SharedPreferences sharedPrefs) {
        try  {
            Map<Integer, Long> selections = new HashMap<>();
            AppSettings.setWidgetSelections(selections);
            String saved = sharedPrefs.getString(StringLookup.get(-124058104558497L), null);
            if (saved != null && !saved.trim().isEmpty()) {
                String[] entries = saved.split(StringLookup.get(-124079579394977L));
                // The pattern is compiled once and reused for every entry. Each find() returns the
                // next run of digits in the entry.
                Pattern p = Pattern.compile(StringLookup.get(-124088169329569L));
                Matcher m;

                for (String entry : entries) {
                    m = p.matcher(entry);

                    int c = 0;
                    int widgetId = -1;
                    long listId = -1;
                    // The first number in an entry is the widgetId. Any later numbers overwrite the
                    // listId, so the last one wins. An entry with no numbers stores -1 under key -1.
                    while (m.find()) {
                        c++;
                        if (c == 1) {
                            // A first number too large for an int throws NumberFormatException.
                            // The outer catch logs it, and the remaining entries are not parsed.
                            widgetId = Integer.parseInt(m.group());
                        } else {
                            listId = Long.parseLong(m.group());
                        }
                    }
                    // If two entries share a widgetId, the later entry replaces the earlier one in
                    // the map.
                    selections.put(widgetId, listId);
                }
            }
        } catch (Exception e) {
            log.error(StringLookup.get(-124126824035233L), e);
        }
    }
	
	/**
	 * If the shorter side fits within getThumbnailSize, the bitmap goes to AppUtils.compressBitmap
	 * as is. Otherwise it is encoded to PNG and decoded again with a sample size, then stored as
	 * JPEG at quality 50. The input bitmap is always recycled in the finally block, so callers
	 * must not use it afterwards. A null input returns null.
	 */
	private static byte[] compressThumbnail(Bitmap bitmap) {
        byte[] bytes = null;
        Bitmap thumbnail = null;
        ByteArrayOutputStream baos = null;
        if (bitmap == null) return null;
        try {
            // Using the shorter side means a 4000x300 panorama counts as size 300 and is not
            // downsampled when the thumbnail size is 360.
            int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
            int max = getThumbnailSize();
            if (size <= max) {
                bytes = AppUtils.compressBitmap(bitmap);
            } else {
                // Whole-number division. For example, a 1200x900 bitmap with a thumbnail size of
                // 360 gives 900 / 360 = 2, and that factor goes to AppUtils.sampleSize.
                int factor = size / max;
                byte[] bitmapBytes = toPngBytes(bitmap);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = AppUtils.sampleSize(factor);//when it is 2, dimensions are half and so on
                thumbnail = BitmapFactory.decodeByteArray(bitmapBytes, 0, bitmapBytes.length, options);
                if (thumbnail != null) {
                    baos = new ByteArrayOutputStream();
                    // Quality 50 keeps the stored thumbnail small. If decoding returned null,
                    // bytes stays null and null is returned.
                    thumbnail.compress(Bitmap.CompressFormat.JPEG, 50, baos);
                    bytes = baos.toByteArray();
                }
            }
        } catch (Exception e) {
            log.error(StringLookup.get(-124195543511969L), e);
            // On any failure during scaling, the default thumbnail's bytes are returned instead of
            // null.
            bytes = defaultThumbnail();
        } finally {
            AppUtils.closeOutput(baos);
            // Both bitmaps are recycled here. The thumbnail has already been compressed to bytes,
            // and the caller's bitmap is released as well.
            if (thumbnail != null && !thumbnail.isRecycled()) thumbnail.recycle();
            if (!bitmap.isRecycled()) bitmap.recycle();
        }
        return bytes;
    }
	
	/**
	 * The handling is chosen by mimeType. The first three cases match a prefix and the last two
	 * need an exact match. Any exception returns null, and an unmatched mimeType returns null too.
	 */
	public static byte[] generateThumbnail(NoteImage image) {
        byte[] blob = null;
        try {
            AppSettings.getContext();
            if (image.mimeType.startsWith(StringLookup.get(-124199838479265L))) {//file is image
                blob = AppUtils.imageThumbnail(image.file, getThumbnailSize());
            } else if (image.mimeType.startsWith(StringLookup.get(-124229903250337L))) {
                // createVideoThumbnail can return null. compressThumbnail turns a null bitmap into
                // a null result.
                blob = compressThumbnail(ThumbnailUtils.createVideoThumbnail(image.file.getAbsolutePath(), MediaStore.Video.Thumbnails.MINI_KIND));
            } else if (image.mimeType.startsWith(StringLookup.get(-124259968021409L))) {
                // From Android Q on, the platform builds the audio thumbnail. On older versions
                // the embedded cover art is read with MediaMetadataRetriever, and a file without
                // art leaves blob null.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    blob = compressThumbnail(ThumbnailUtils.createAudioThumbnail(image.file.getAbsolutePath(), MediaStore.Images.Thumbnails.FULL_SCREEN_KIND));
                } else {
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    try {
                        retriever.setDataSource(image.file.getAbsolutePath());
                        byte[] art = retriever.getEmbeddedPicture();

                        if (art != null) {
                            //read only the bounds first to compute the sample size
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inJustDecodeBounds = true;
                            BitmapFactory.decodeByteArray(art, 0, art.length, options);

                            int width = options.outWidth;
                            int height = options.outHeight;
                            // Whole-number factors per side. For example, 1000x800 art with a
                            // thumbnail size of 360 gives 2 and 2.
                            int widthFactor = width / getThumbnailSize();
                            int heightFactor = height / getThumbnailSize();

                            // The smaller factor is used so the shorter side is not shrunk below
                            // the thumbnail size. For example, 800x300 art gives factors 2 and 0,
                            // so the factor is 0.
                            int factor = Math.min(widthFactor, heightFactor);
                            options.inJustDecodeBounds = false;
                            options.inSampleSize = AppUtils.sampleSize(factor);//when it is 2, dimensions are half and so on
                            Bitmap artBitmap = BitmapFactory.decodeByteArray(art, 0, art.length, options);
                            blob = AppUtils.compressBitmap(artBitmap);
                            artBitmap.recycle();
                        }
                    } finally {
                        // Released also when reading or decoding the art throws.
                        retriever.release();
                    }
                }
            } else if (image.mimeType.equals(StringLookup.get(-124290032792481L))) {
                // Returns from inside the try, so any exception from decoding or compressing still
                // reaches the catch below and returns null.
                Bitmap bitmap = AppUtils.decodeBitmap(image.file);
                if (bitmap == null) {
                    return null;
                }
                return compressThumbnail(bitmap);
            } else if (image.mimeType.equals(StringLookup.get(-124358752269217L))) {
                // The rendered preview goes through scaleToPng, which keeps it as lossless PNG and
                // returns null if the render gave null.
                Bitmap bitmap = AppUtils.renderPreview(image.file);
                return scaleToPng(bitmap);
            }
        } catch (Exception e) {
            log.error(StringLookup.get(-124530550961057L), e);
            return null;
        }
        return blob;
    }
	
	/**
	 * Scales proportionally so the shorter side equals getThumbnailSize, then encodes the result
	 * as PNG. A bitmap already that small is encoded unscaled. The input bitmap is recycled on
	 * every non-null path.
	 */
	private static byte[] scaleToPng(Bitmap bitmap) {
        byte[] blob = null;
        if (bitmap == null) return null;
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        int max = getThumbnailSize();
        if (size > max) {
            // For example, 1000x600 with max 360 gives a ratio of 0.6 and a 600x360 result. The
            // int casts truncate, so a side can come out one pixel short.
            float ratio = (float) max / size;
            int newWidth = (int)(bitmap.getWidth() * ratio);
            int newHeight = (int)(bitmap.getHeight() * ratio);
            Bitmap toCompress = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, false);
            blob = toPngBytes(toCompress);
            toCompress.recycle();
        } else {
            blob = toPngBytes(bitmap);
        }
        bitmap.recycle();
        return blob;
    }
	
	/**
	 * The custom accent takes priority. The default accent is used only when no custom one is set.
	 */
	public static int currentColor() {
        return colorFor(AppSettings.getCustomAccent() != null ? AppSettings.getCustomAccent() : AppSettings.getDefaultAccent());
    }
	
	/**
	 * The colour depends on the theme stored in the account settings. Dark themes use a fixed
	 * resource colour for light accents and a darker, more saturated accent for the rest. Light
	 * themes always use a fixed resource colour. Any other theme value gives white.
	 */
	public static int colorFor(AccentColor accentColor) {
        if (ThemeMode.DARK.value().equals(AppSettings.getSettings().theme)) {
            if (AppSettings.getLightAccents().contains(accentColor)) {
                return ContextCompat.getColor(AppSettings.getContext(), R.color.icon_dark);
            }
            float[] hsv = new float[3];
            Color.colorToHSV(accentColor.getColor(), hsv);
            // Saturation goes up 40% and value goes down 19%. For example, an HSV of (h, 0.5, 0.8)
            // becomes (h, 0.7, 0.648).
            hsv[1] = hsv[1] * 1.4f;
            hsv[2] = hsv[2] * 0.81f;

            return Color.HSVToColor(hsv);
        } else if (ThemeMode.LIGHT.value().equals(AppSettings.getSettings().theme)) {
            return ContextCompat.getColor(AppSettings.getContext(), R.color.icon_light);
        } else {
            return Color.WHITE;
        }
    }
	
	/**
	 * Marks ad rows by inserting null entries into the list in place. Note entries are skipped
	 * when rows are counted, but the stored indexes are raw list positions, so each ad lands just
	 * before a non-Note row. Nothing changes unless ads can be shown and the ad-free period is
	 * over.
	 */
	public static void insertAds(List<Object> objs, int position, Context context) { 
        if (AppUtils.canShowAds() && isAdFreePeriodOver() && (!AppUtils2.isAdsAllowed(context) || isListEligible(objs))) {
            // A list of one to three items gets just one trailing ad slot. An empty list skips
            // this shortcut and goes through the row count instead.
            if (!objs.isEmpty() && objs.size() < 4) {
                objs.add(null);
                return;
            }
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            // The spacing between ads comes from the default preferences. Combined with the extra
            // slot three rows after position, it sets where nulls go.
            int frequency = prefs.getInt(StringLookup.get(-123607132992417L), -1);
            List<Integer> adRowIndexes = new ArrayList<>();
            int rowCount = 0;
            // For example, with position 0, frequency 5 and no Notes, the rows at 3, 5 and 10 are
            // chosen. Row 3 comes from the fixed rule and the others from the modulo, and the else
            // branch keeps one row from being picked twice.
            for (int i = 0; i < objs.size(); i++) {
                Object o = objs.get(i);
                if (o instanceof Note) continue;
                if (rowCount == position + 3) {
                    //extra ad at the 3rd row after the given position
                    adRowIndexes.add(i);
                } else {
                    int rowsAfterPosition = rowCount - position;
                    if (rowsAfterPosition > 0 && rowsAfterPosition % frequency == 0) {
                        adRowIndexes.add(i);
                    }
                }
                rowCount++;
            }

            // Inserting in ascending order shifts later indexes. Adding the running count fixes
            // that, so [3, 5, 10] becomes insertions at 3, 6 and 12.
            int increment = 0;
            for (int index: adRowIndexes) {
                objs.add(index + increment, null);
                increment++;//each insertion shifts the following indexes by one
            }
        }
    }

    public static boolean isListEligible(List<Object> objs) {
        return true;
    }

    /**
     * Maps each null entry's list index to its ordinal among the nulls, so an ad row can be
     * matched to the nth ad. For example, [a, null, b, null] gives {1: 0, 3: 1}. A null list gives
     * an empty map.
     */
    public static Map<Integer, Integer> buildIndexMap(List<Object> objs) {
        Map<Integer, Integer> map = new HashMap<>();
        if (objs == null) return map;
        int adCount = 0;
        for (int i = 0; i < objs.size(); i++) {
            if (objs.get(i) == null) {
                map.put(i, adCount);
                adCount++;
            }
        }
        return map;
    }
	
	/**
	 * Counts rows from the end of the list, so rowCount is 0 for the last item. A null is placed
	 * after the row five from the end and after every multiple of the frequency. Nothing changes
	 * unless ads can be shown and the ad-free period is over.
	 */
	public static void insertSpacers(List<Object> objs) {
        if (AppUtils.canShowAds() && isAdFreePeriodOver()) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(AppSettings.getContext());
            int frequency = prefs.getInt(StringLookup.get(-123632902796193L), -1);

            List<Integer> rowIndexes = new ArrayList<>();
            int rowCount;
            // For example, with 12 items and frequency 4: i = 7 (count 4), i = 6 (count 5) and i =
            // 3 (count 8) are collected, and nulls then go in after those items.
            for (int i = objs.size() - 1; i > -1; i--) {
                rowCount = (objs.size() - 1) - i;
                if (rowCount == 5 || (rowCount > 0 && rowCount % frequency == 0)) {
                    rowIndexes.add(i);
                }
            }

            //indexes descend, so earlier insertions do not shift later ones
            for (int index: rowIndexes) {
                objs.add(index + 1, null);
            }
        }
    }

    /**
     * Returns at once after a successful run, because the flag is set only at the very end. If any
     * step throws, the next call runs everything again from the start.
     */
    public static void init(Context context) {
        if (AppSettings.isInitialized()) return;

        // AppSettings keeps the application context, so it does not hold an Activity. The logging
        // setup gets the context exactly as passed in.
        AppSettings.setContext(context.getApplicationContext());
        LogConfigurator.setContext(context);

        Properties logProperties = new Properties();
        logProperties.put(StringLookup.get(-120798224380833L), StringLookup.get(-120866943857569L));
        logProperties.put(StringLookup.get(-120888418694049L), StringLookup.get(-120987202941857L));
        logProperties.put(StringLookup.get(-121008677778337L), StringLookup.get(-121107462026145L));
        if (!AppSettings.isDebug()) {
            logProperties.put(StringLookup.get(-121128936862625L), ReleaseLogWriter.class.getName());
        }
        logProperties.put(StringLookup.get(-121240606012321L), String.format(Locale.ENGLISH, StringLookup.get(-121356570129313L), StringLookup.get(-121425289606049L)));
        logProperties.put(StringLookup.get(-121528368821153L), StringLookup.get(-121657217840033L));
        logProperties.put(StringLookup.get(-121678692676513L), StringLookup.get(-121807541695393L));
        // Only ArrayIndexOutOfBoundsException from the logging setup is caught and logged. Any
        // other exception stops init before the cache is opened.
        try {
            LogConfigurator.configure(logProperties);
        } catch (ArrayIndexOutOfBoundsException e) {
            log.error(StringLookup.get(-121833311499169L), e);
        }

        ItemCache.open(context);
        // The item cache must be open before this query. At least one account row must exist,
        // because next() on an empty result throws NoSuchElementException.
        Collection<Account> accounts = ArchiveDao.getInstance().query(null);
        Account account = accounts.iterator().next();
        AppSettings.setAccount(account);
        AccentColor accentColor = AppUtils.findByValue(AccentColor.values(), account.accentColor);
        if (accentColor != null) {
            AppSettings.setAccent(accentColor);
        } else {
            AppSettings.setAccent(AccentColor.DEFAULT);
        }
        ThemeMode themeMode = AppUtils.findByValue(ThemeMode.values(), account.theme);
        AppSettings.setThemeMode(themeMode);

        SharedPreferences defaultPref = PreferenceManager.getDefaultSharedPreferences(context);
        long installTime = defaultPref.getLong(StringLookup.get(-121837606466465L), -1);
        // On the first launch no install time is stored, so the current time is saved. Every later
        // run reads that same value back, and the ad and review timers depend on it.
        if (installTime == -1) {
            installTime = System.currentTimeMillis();
            defaultPref.edit().putLong(StringLookup.get(-121863376270241L), installTime).apply();
        }
        AppSettings.setInstallTime(installTime);

        String pin = getSecurePrefs().getString(StringLookup.get(-121889146074017L), null);
        AppSettings.setPin(pin);
        AppSettings.setPasswordHash(getSecurePrefs().getString(StringLookup.get(-121914915877793L), null));
        AppSettings.setHint(getSecurePrefs().getString(StringLookup.get(-4494804972449L), null));

        // Lock settings are kept in the encrypted preferences. If a PIN is stored but no lock type
        // is, PIN is assumed and written back, so the next start finds the type directly.
        LockType lockType = AppUtils.findByValue(LockType.values(), getSecurePrefs().getString(StringLookup.get(-121940685681569L), null));
        if (pin != null && lockType == null) {
            lockType = LockType.PIN;
            getSecurePrefs().edit().putString(StringLookup.get(-121962160518049L), lockType.value()).apply();
        }
        AppSettings.setLockType(lockType);

        // scheduleDueReminders only queues work on the shared executor, so init returns before any
        // reminder alarms are set.
        AppInitializer.initialize(context);
        scheduleDueReminders();
        loadWidgetSelections(defaultPref);
        scheduleWidgetRefresh();
        // Periodic sync is scheduled only when sync is enabled and the device runs Android N or
        // later.
        if (SyncService.isSyncEnabled() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            scheduleSync();
        }

        // The typeface is set only when the account's font equals one of FontProvider's values. An
        // unknown font leaves the AppSettings typeface unchanged.
        if (account.font != null) {
            for (String fontCode : FontProvider.getFonts().values()) {
                if (fontCode != null) {
                    if (account.font.equals(fontCode)) {
                        AppSettings.setTypeface(Typeface.create(fontCode, Typeface.NORMAL));
                        break;
                    }
                }
            }
        }

        // Set last, so a failure at any earlier step leaves init able to run again.
        AppSettings.setInitialized(true);
    }

    /**
     * The method returns false until isAdFreePeriodOver. Unless the maybe-later flag is set, the stored value
     * must be nonzero and later than the install time.
     */
    public static boolean shouldShowReview() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(AppSettings.getContext());
        long longValue = sharedPreferences.getLong(StringLookup.get(-122971477832609L), 0);
        if (!isAdFreePeriodOver()) {
            return false;
        }
        boolean maybeLater = sharedPreferences.getBoolean(StringLookup.get(-123018722472865L), false);
        if (!maybeLater && (longValue == 0 || AppSettings.getInstallTime() >= longValue)) {
            return false;
        }
        if ((System.currentTimeMillis() - AppSettings.getInstallTime()) < Constants.REVIEW_MIN_INSTALL_AGE_MS) {//if installed recently
            return false;
        }
        // Defaults to -1 when a review was never shown. The elapsed time then exceeds any
        // interval, and the final check returns true.
        long lastShown = sharedPreferences.getLong(StringLookup.get(-123040197309345L), -1);
        if (System.currentTimeMillis() < lastShown) {//time was reset
            return true;
        }
        if ((System.currentTimeMillis() - lastShown) < (Constants.REVIEW_INTERVAL_SECONDS * 1000L)
                && AppSettings.isDebug()) {
            return false;
        }
        // The stored interval is in seconds and defaults to the constant, and it is multiplied by
        // 1000 to compare with milliseconds. For example, 86400 means one day after the last
        // showing. Debug builds return true here whenever they get this far.
        long reviewAfter = sharedPreferences.getLong(StringLookup.get(-123070262080417L), Constants.REVIEW_INTERVAL_SECONDS);
        return (System.currentTimeMillis() - lastShown) >= (reviewAfter * 1000) || AppSettings.isDebug();
    }

    /**
     * Builds the gradient background from the active accent. The drawable loaded for
     * gradient_background must be a GradientDrawable, or the cast throws. The colours are set on
     * the drawable the resources return, and it is not copied first.
     */
    public static Drawable createBackground(Context context) {
        AccentColor accent = AppSettings.getCustomAccent() != null ? AppSettings.getCustomAccent() : AppSettings.getDefaultAccent();
        Drawable d = ContextCompat.getDrawable(AppSettings.getContext(), R.drawable.gradient_background);
        AppUtils2.applyGradient((GradientDrawable)d , accent.getColor());
        return d;
    }
	
	/**
	 * Takes one ad from the placement's queue, after dropping expired ones, and draws it into the
	 * holder. When the holder last showed an ad from a different network, the container is rebuilt
	 * first, because each network fills different views. Runs only on KitKat and later. The
	 * container's context must be an Activity, and the placement must have a queue.
	 */
	public static void bindAd(final CardViewHolder vh, AdPlacement placement, int scrollState) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The queue is shared with the load callbacks, which append to it. poll() takes the
            // oldest ad that is still valid.
            Queue<CachedAd> queue = AppSettings.getAdQueues().get(placement);
            AppUtils2.destroyExpiredAds(queue, (Activity)vh.adContainer.getContext());
            AdNetwork drawn = null;
            // When the queue is empty, nothing is drawn and the holder keeps its previous content,
            // but the refill below still runs.
            if (!queue.isEmpty()) {
                CachedAd cachedAd = queue.poll();
                if (cachedAd.nativeAd != null) {
                    drawn = AppUtils2.networkFromNativeAd(cachedAd.nativeAd);
                    if (vh.network != null && !drawn.equals(vh.network)) {
                        //clean up before drawing if the last ad came from another network
                        ((ViewGroup)vh.adContainer).removeAllViews();
                        LayoutInflater inflater = (LayoutInflater) vh.adContainer.getContext()
                                .getSystemService(StringLookup.get(-123156161426337L));
                        ((ViewGroup)vh.adContainer).addView(inflater.inflate(vh.layoutRes, null));
                        vh.bindViews();
                    }
                    AppUtils.bindNativeAd(cachedAd.nativeAd, vh);
                } else if (cachedAd.maxAd != null) {
                    drawn = AppUtils2.networkFromMaxAd(cachedAd.maxAd);
                    if (vh.network != null && !drawn.equals(vh.network) || vh.adContainer != null) {
                        ((ViewGroup)vh.adContainer).removeAllViews();
                        ((ViewGroup)vh.adContainer).addView(cachedAd.maxAdView);
                        vh.bindViews();
                        AppUtils.bindMaxAd(cachedAd.maxAd, vh);
                    }
                } else if (cachedAd.customAd != null) {
                    drawn = AdNetwork.CUSTOM;
                    if (vh.network != null && !drawn.equals(vh.network)) {
                        //clean up before drawing if the last ad came from another network
                        ((ViewGroup)vh.adContainer).removeAllViews();
                        LayoutInflater inflater = (LayoutInflater) vh.adContainer.getContext()
                                .getSystemService(StringLookup.get(-123224880903073L));
                        ((ViewGroup)vh.adContainer).addView(inflater.inflate(vh.layoutRes, null));
                        vh.bindViews();
                    }
                    AppUtils.bindCustomAd(cachedAd.customAd, vh);
                }
                // The holder remembers the network just drawn, and the next bind compares against
                // it to decide whether to rebuild.
                if (drawn != null) {
                    vh.network = drawn;
                }
            }

            // Refills once four or fewer ads remain. fillAdQueue then tops the queue up to five,
            // unless a load chain is already running for this placement.
            if (queue.size() <= 4) {
                AppUtils2.loadAds(placement, vh.adContainer);
            }
        }

    }
	
	/**
	 * Loads a window of nine entries starting at index.
	 */
	public static void loadTasksFrom(int index, List<Object> list) {
        loadTasksInRange(index, list, 9);
    }
	
	/**
	 * Fills in placeholder tasks in the window [index, index + range). It queries the listed
	 * columns for the unloaded ids, attaches each task's folder Note by ownerId, and then swaps
	 * the loaded objects into the list at the same positions.
	 */
	public static void loadTasksInRange(int index, List<Object> list, int range) {
        int end = index + range;
        // The end is clamped to the list size. For example, index 5 with range 9 on a list of 10
        // gives an end of 10.
        if (end > list.size()) {
            end = list.size();
        }
        List<Long> ids = new ArrayList<>();

        for (int i = index; i < end; i++) {
            if (i >= list.size()) break;
            // Every entry in the window must be null or a NoteBase, or the cast throws
            // ClassCastException. Null ad-slot entries pass the cast and are skipped.
            NoteBase item = (NoteBase)list.get(i);
            // Only Task entries with loaded false are fetched. The loaded copies are marked
            // loaded, and they replace the list entries in place by matching id to getId.
            if (item != null && !item.loaded && item instanceof Task) {
                ids.add(item.getId());
            }
        }
        TaskQuery query = new TaskQuery();
        query.ids = ids;
        Collection<String> props = new ArrayList<>();
        props.add(RecordDao.Properties.id.columnName);
        props.add(RecordDao.Properties.parentId.columnName);
        props.add(RecordDao.Properties.title.columnName);
        props.add(RecordDao.Properties.note.columnName);
        props.add(RecordDao.Properties.completed.columnName);
        props.add(RecordDao.Properties.createdDate.columnName);
        props.add(RecordDao.Properties.modifiedDate.columnName);
        props.add(RecordDao.Properties.dueDate.columnName);
        props.add(RecordDao.Properties.dueTime.columnName);
        props.add(RecordDao.Properties.repeatType.columnName);
        props.add(RecordDao.Properties.repeatDays.columnName);
        props.add(RecordDao.Properties.repeatInterval.columnName);
        props.add(RecordDao.Properties.repeatEnd.columnName);
        props.add(RecordDao.Properties.hasContent.columnName);
        props.add(RecordDao.Properties.colorName.columnName);
        props.add(RecordDao.Properties.repeatCount.columnName);
        props.add(RecordDao.Properties.location.columnName);
        props.add(RecordDao.Properties.priority.columnName);
        props.add(RecordDao.Properties.locked.columnName);
        props.add(RecordDao.Properties.hasImages.columnName);
        props.add(RecordDao.Properties.ownerId.columnName);
        props.add(RecordDao.Properties.deleted.columnName);
        query.selectedColumns = props;
        Collection<Task> tasks = new ArrayList<>();
        // With no unloaded ids no query is made, tasks stays empty, and the replacement loop below
        // changes nothing.
        if (!ids.isEmpty()) {
            tasks = PostDao.getInstance().query(query);
        }

        FolderQuery folderQuery = new FolderQuery();
        // A set, so tasks that share a folder request it only once.
        folderQuery.ids = new HashSet<>();
        for (Task task: tasks) {
            task.loaded = true;
            if (task.ownerId != null) {
                folderQuery.ids.add(task.ownerId);
            }
        }
        Collection<Note> notes = new ArrayList<>();
        if (!folderQuery.ids.isEmpty()) {
            notes = NodeDao.getInstance().query(folderQuery);
        }
        for (Task item: tasks) {
            if (item.ownerId == null) continue;
            for (Note note: notes) {
                if (note.rowId.equals(item.ownerId)) {
                    item.folder = note;
                    break;
                }
            }
        }

        // Only positions whose id matches a freshly loaded task are replaced. Tasks already marked
        // loaded stay as they are.
        for (int i = index; i < end; i++) {
            if (i >= list.size()) break;
            NoteBase item = (NoteBase) list.get(i);
            if (item != null && item instanceof Task) {
                for(Task task: tasks) {
                    if (task.id.equals(item.getId())) {
                        list.set(i, task);
                        break;
                    }
                }
            }
        }
    }
	
	/**
	 * Decodes with RGB_565, which uses two bytes per pixel and drops alpha, half the memory of
	 * ARGB_8888. Returns null when the bytes are not a decodable image.
	 */
	public static Bitmap decodeRgb565(byte[] bytes) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    }
	
	/**
	 * Renders the default_thumbnail drawable into a bitmap and stores it the same way as document
	 * previews, scaled to the thumbnail size as PNG.
	 */
	public static byte[] defaultThumbnail() {
        return scaleToPng(AppUtils.drawableToBitmap(R.drawable.default_thumbnail));
    }
	
	/**
	 * The delay grows in steps with install age, and debug builds get none. For example, an
	 * install 30 days old falls in the 27 to 45 day band and gets 18 hours. If the clock is
	 * earlier than the install time, the age is negative and the first band, 9 minutes, applies.
	 */
	public static long getAdDelay() {
        if (AppSettings.isDebug()) {
            return 0;
        } else if (System.currentTimeMillis() - AppSettings.getInstallTime() < (1000L * 60 * 60 * 24 * 9)) {
            return 1000L * 60 * 9; //9 mins
        } else if (System.currentTimeMillis() - AppSettings.getInstallTime() < (1000L * 60 * 60 * 24 * 27)) {
            return 1000L * 60 * 60 * 9; //9 hours
        } else if (System.currentTimeMillis() - AppSettings.getInstallTime() < (1000L * 60 * 60 * 24 * 45)) {
            return 1000L * 60 * 60 * 18; //18 hours
        } else if (System.currentTimeMillis() - AppSettings.getInstallTime() < (1000L * 60 * 60 * 24 * 90)) {
            return 1000L * 60 * 60 * 27; //27 hours
        } else if (System.currentTimeMillis() - AppSettings.getInstallTime() < (1000L * 60 * 60 * 24 * 135)) {
            return 1000L * 60 * 60 * 36; //36 hours
        } else if (System.currentTimeMillis() - AppSettings.getInstallTime() < (1000L * 60 * 60 * 24 * 180)) {
            return 1000L * 60 * 60 * 45; //45 hours
        } else if (System.currentTimeMillis() - AppSettings.getInstallTime() < (1000L * 60 * 60 * 24 * 225)) {
            return 1000L * 60 * 60 * 54; //54 hours
        } else if (System.currentTimeMillis() - AppSettings.getInstallTime() < (1000L * 60 * 60 * 24 * 270)) {
            return 1000L * 60 * 60 * 63; //63 hours
        } else if (System.currentTimeMillis() - AppSettings.getInstallTime() < (1000L * 60 * 60 * 24 * 315)) {
            return 1000L * 60 * 60 * 72; //72 hours
        } else if (System.currentTimeMillis() - AppSettings.getInstallTime() < (1000L * 60 * 60 * 24 * 360)) {
            return 1000L * 60 * 60 * 81; //81 hours
        }
        return 1000L * 60 * 60 * 90; //90 hours
    }
	
	public static boolean isAdsAllowed(Context context) {
        if (isOptedOut()) return false;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        boolean adsEnabled = prefs.getBoolean(StringLookup.get(-123104621818785L), false);
        if (!adsEnabled) return false;
        // The usage threshold is checked only once and cached, so later calls in the same process
        // skip this preference read.
        if (adsUsageReached == null) {
            long usageCount = prefs.getLong(StringLookup.get(-123130391622561L), 0);
            if (usageCount >= Constants.ADS_MIN_USAGE_COUNT) {
                adsUsageReached = true;
            } else {
                adsUsageReached = false;
            }
        }
        // Besides usage and the general ad check, ads are allowed only in portrait orientation.
        return adsUsageReached && AppUtils.canShowAds() && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }
	
	/**
	 * Returns the next occurrence after task.dueDate for the task's repeat type. The passed
	 * calendar is used as scratch space, its time zone decides day boundaries, and it is left
	 * changed. Returns null when there is no due date, no known repeat type, or the next date is
	 * after repeatEnd.
	 */
	public static Date computeNextDue(Task task, Calendar ref) {
        if (task.dueDate == null) return null;
        RepeatType type = AppUtils.findByValue(RepeatType.values(), task.repeatType);
        // Seconds and milliseconds are cleared, so every calendar-based result lands on a whole
        // minute.
        ref.setTime(task.dueDate);
        int day = ref.get(Calendar.DAY_OF_MONTH);
        int month = ref.get(Calendar.MONTH);
        int year = ref.get(Calendar.YEAR);
        int dayOfWeek = ref.get(Calendar.DAY_OF_WEEK);
        int hour = ref.get(Calendar.HOUR_OF_DAY);
        int min = ref.get(Calendar.MINUTE);
        // Calendar.add limits the day to the length of the target month. For example, a MONTHLY
        // task due January 31 moves to the last day of February.
        ref.set(Calendar.SECOND, 0);
        ref.set(Calendar.MILLISECOND, 0);
        Date nextDue = null;
        if (type != null) {
            if (type.equals(RepeatType.DAILY)) {
                ref.add(Calendar.DAY_OF_MONTH, 1);
                nextDue = ref.getTime();
            } else if (type.equals(RepeatType.WEEKLY)) {
                ref.add(Calendar.DAY_OF_MONTH, 7);
                nextDue = ref.getTime();
            } else if (type.equals(RepeatType.MONTHLY)) {
                ref.add(Calendar.MONTH, 1);//one month from the last due date
                nextDue = ref.getTime();
            } else if (type.equals(RepeatType.YEARLY)) {
                ref.add(Calendar.YEAR, 1);//one year from the last due date
                nextDue = ref.getTime();
            } else if (type.equals(RepeatType.WEEKDAYS)) {
                int dueDayOfWeek = ref.get(Calendar.DAY_OF_WEEK);
                Map<String, WeekDay> shortCodeMap = new LinkedHashMap<>();
                shortCodeMap.put(StringLookup.get(-122022290060193L), WeekDay.MONDAY);
                shortCodeMap.put(StringLookup.get(-122052354831265L), WeekDay.TUESDAY);
                shortCodeMap.put(StringLookup.get(-122082419602337L), WeekDay.WEDNESDAY);
                shortCodeMap.put(StringLookup.get(-122116779340705L), WeekDay.THURSDAY);
                shortCodeMap.put(StringLookup.get(-122159729013665L), WeekDay.FRIDAY);
                shortCodeMap.put(StringLookup.get(-122198383719329L), WeekDay.SATURDAY);
                shortCodeMap.put(StringLookup.get(-122228448490401L), WeekDay.SUNDAY);

                // The rotation below uses WeekDay.values() in declaration order, and
                // getCalendarDay maps each value to its Calendar.DAY_OF_WEEK constant.
                List<WeekDay> weekDays = Arrays.asList(WeekDay.values());
                int currentDayIndex = -1;
                for (WeekDay weekDay : weekDays) {
                    if (weekDay.getCalendarDay() == dueDayOfWeek) {
                        currentDayIndex = weekDays.indexOf(weekDay);
                        break;
                    }
                }
                // The index after the last day wraps to 0. If the enum lists Monday to Sunday, a
                // Sunday due date starts the search from Monday.
                int nextDayIndex = currentDayIndex == weekDays.size() - 1 ? 0 : currentDayIndex + 1;
                //days of the week starting with the day after the due day
                List<WeekDay> orderedDays = new ArrayList<>(weekDays.subList(nextDayIndex, weekDays.size()));
                if (nextDayIndex > 0) {
                    orderedDays.addAll(weekDays.subList(0, nextDayIndex));//wrap around to the start of the week
                }

                List<WeekDay> taskWeekDays = new ArrayList<>();
                // Each code in repeatDays is looked up in the short-code map, and the first entry
                // of orderedDays that appears in this list becomes the next day.
                for (String dayCode : task.repeatDays.split(StringLookup.get(-122267103196065L))) {
                    taskWeekDays.add(shortCodeMap.get(dayCode));
                }

                WeekDay nextDay = null;

                for (WeekDay od : orderedDays) {
                    boolean found = false;
                    for (WeekDay nd : taskWeekDays) {
                        if (nd.equals(od)) {
                            found = true;
                            break;
                        }
                    }
                    if (found) {
                        nextDay = od;
                        break;
                    }
                }
                /*if the found day is not after the due date (same weekday), move it a week ahead */
                ref.set(Calendar.DAY_OF_WEEK, nextDay.getCalendarDay());//set to the first found day
                // Setting DAY_OF_WEEK moves within the calendar's current week, which can land
                // before the due date. For example, a task due Friday that repeats only on Monday
                // is first set to that week's Monday, which is not later, so seven days are added
                // to reach the next Monday.
                if (ref.getTime().getTime() <= task.dueDate.getTime()) {
                    ref.add(Calendar.DAY_OF_MONTH, 7);
                }
                nextDue = ref.getTime();
            } else if (type.equals(RepeatType.INTERVAL)) {
                // repeatInterval is in seconds and is added to the exact due time, without the
                // minute rounding above. For example, 86400 moves the date forward by one day.
                nextDue = new Date(task.dueDate.getTime() + (task.repeatInterval * 1000L));
            }
        }
        if (task.repeatEnd != null && nextDue != null) {//if the dueDate is beyond end of repeat cycle, we don't compute next dueDate
            if (nextDue.after(task.repeatEnd)) {
                nextDue = null;
            }
        }
        return nextDue;
    }
	
	/**
	 * When allDay is true, offsetSeconds is seconds after local midnight and is shown as a time of
	 * day. Otherwise it is an offset in seconds relative to the due time.
	 */
	public static String formatReminder(ReadingProgress reminder, boolean allDay) {
        Context context = AppSettings.getContext();
        if (allDay) {
            SimpleDateFormat format;
            if (AppUtils.is24HourFormat()) {
                format = new SimpleDateFormat(StringLookup.get(-122275693130657L));
            } else {//local is 12 hours
                format = new SimpleDateFormat(StringLookup.get(-122301462934433L));
            }
            format.setTimeZone(TimeZone.getTimeZone(StringLookup.get(-122335822672801L)));
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(StringLookup.get(-122353002541985L)));
            // The calendar and the formatter share one time zone, and now is shifted by the local
            // offset before midnight is taken. The seconds added to that midnight then print as a
            // clock time, so an offsetSeconds of 34200 shows as 9:30.
            calendar.setTime(new Date(System.currentTimeMillis() + AppUtils.getTimeZoneOffset(new Date())));
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            long start = calendar.getTime().getTime();
            Date time = new Date(start + (reminder.offsetSeconds * 1000L));
            return context.getString(R.string.reminder_at, format.format(time));
        } else {
            String message = null;
            // A zero offset means the reminder fires at the due time. Positive offsets match
            // neither branch, and the method returns null for them.
            if (reminder.offsetSeconds == 0) {
                message = context.getString(R.string.on_due_time);
            } else if (reminder.offsetSeconds < 0) {
                // Negative offsets are reminders before the due time. The sign is dropped so the
                // largest unit that divides the amount evenly can be found.
                long secondsBefore = reminder.offsetSeconds * -1L;
                double days = secondsBefore / 86400d;
                double hours = secondsBefore / 3600d;
                double minutes = secondsBefore / 60d;
                long finalValue = -1;
                String unit = null;
                // Days are tried first, then hours, then minutes. For example, 5400 seconds is
                // 0.0625 days and 1.5 hours, neither whole, so it is shown as 90 minutes, while
                // 7200 seconds gives 2 hours.
                if (days > 0 && (days - (long)days) == 0) {
                    finalValue = (long)days;
                    if (finalValue > 1) {
                        unit = context.getString(R.string.days);
                    } else {
                        unit = context.getString(R.string.day);
                    }
                } else if (hours > 0 && (hours - (long)hours) == 0) {
                    finalValue = (long)hours;
                    if (finalValue > 1) {
                        unit = context.getString(R.string.hours);
                    } else {
                        unit = context.getString(R.string.hour);
                    }
                } else if (minutes > 0 && (minutes - (long)minutes) == 0) {
                    finalValue = (long)minutes;
                    if (finalValue > 1) {
                        unit = context.getString(R.string.minutes);
                    } else {
                        unit = context.getString(R.string.minute);
                    }
                } else {
                    finalValue = -1;
                    unit = null;
                }
                message = context.getString(R.string.before_format, finalValue, unit);
            }
            return message;
        }
    }
	
	/**
	 * Starts from getTintColor's colour, which is already adjusted for the theme, and adjusts it
	 * again. In the dark theme the saturation factors combine to 0.36 × 1.6 = 0.576, and the value
	 * is scaled by 7 then 0.95.
	 */
	private static int tintColor(AccentColor accent) {
        float[] hsv = AppUtils.toHsv(getTintColor(accent));
        if (ThemeMode.DARK.value().equals(AppSettings.getSettings().theme)) {
            hsv[1] *= 1.6f;
            hsv[2] *= 0.95f;//reduce brightness
        } else if (ThemeMode.LIGHT.value().equals(AppSettings.getSettings().theme)) {
            hsv[1] *= 0.9f;
            hsv[2] *= 1.2f;
        }
        return Color.HSVToColor(hsv);
    }
	
	/**
	 * The theme comes from the stored settings string. If it matches no ThemeMode, getColorVariant
	 * gets null and returns the accent colour after an HSV round trip.
	 */
	public static int getAccentColor(AccentColor accent) {
        ThemeMode theme = AppUtils.findByValue(ThemeMode.values(), AppSettings.getSettings().theme);
        return getColorVariant(accent, theme);
    }

    /**
     * In the dark theme, the greyscale accents and white are swapped for fixed neighbours such as
     * silver or gray. In the light theme, white becomes pearl. All other accents are scaled in
     * HSV, with light accents changed only slightly in the dark theme.
     */
    public static int getColorVariant(AccentColor accent, ThemeMode theme) {
        if (ThemeMode.DARK.equals(theme) && AccentColor.BLACK.equals(accent)) {
            return AccentColor.SILVER.getColor();
        } else if (ThemeMode.DARK.equals(theme) && AccentColor.SILVER.equals(accent)) {
            return AccentColor.GRAY.getColor();
        } else if (ThemeMode.DARK.equals(theme) && AccentColor.GRAY.equals(accent)) {
            return AccentColor.SILVER.getColor();
        } else if (ThemeMode.DARK.equals(theme) && AccentColor.NEAR_BLACK.equals(accent)) {
            return AccentColor.GRAY.getColor();
        } else if (ThemeMode.DARK.equals(theme) && AccentColor.CHARCOAL.equals(accent)) {
            return AccentColor.GRAY.getColor();
        } else if (ThemeMode.DARK.equals(theme) && AccentColor.WHITE.equals(accent)) {
            return AccentColor.GRAY.getColor();
        } else if (ThemeMode.LIGHT.equals(theme) && AccentColor.WHITE.equals(accent)) {
            return AccentColor.PEARL.getColor();
        }

        float[] hsv = AppUtils.toHsv(accent.getColor());

        if (ThemeMode.DARK.equals(theme)) {
            if (AppSettings.getLightAccents().contains(accent)) {
                hsv[1] *= 0.7f;
                hsv[2] *= 1.2f;
            } else {
                // For example, a saturation of 0.8 and a value of 0.25 become 0.288 and 0.9.
                hsv[1] *= 0.36f;//reduce saturation
                hsv[2] *= 3.6f; //increase brightness
            }
        } else if (ThemeMode.LIGHT.equals(theme)) {
            hsv[1] *= 0.95f;//slightly reduce saturation
            hsv[2] *= 1.4f;//increase brightness
        }
        return Color.HSVToColor(hsv);
    }
	
	public static AdNetwork networkFromMaxAd(MaxAd maxAd) {
        return networkByName(maxAd.getNetworkName());
    }
	
	/**
	 * Returns the first ColorTag, in declaration order, whose threshold the value reaches. The
	 * declaration order therefore decides which band wins when several thresholds are met. Null,
	 * zero and values below every threshold all give null.
	 */
	public static ColorTag findRangeByValue(Integer value) {
        if (value != null && value != 0) {
            for (ColorTag range : ColorTag.values()) {
                if (value >= range.getThreshold()) {
                    return range;
                }
            }
        }
        return null;
    }
	
	/**
	 * Every Google native ad maps to GOOGLE, whatever the ad contains.
	 */
	public static AdNetwork networkFromNativeAd(NativeAd nativeAd) {
        return AdNetwork.GOOGLE;
    }
	
	/**
	 * Every gate must pass: ads allowed, a network ready (debug builds skip that check), at least
	 * 9 archived, at most 9 background, and enough time since the last showings. 8553600000 ms is
	 * 99 days.
	 */
	public static boolean canShowInterstitial() {
        if (!AppUtils.canShowAds()) {
            return false;
        }
        boolean enabled = AppUtils.primaryAdsReady() || AppUtils.secondaryAdsReady();
        enabled = AppSettings.isDebug() || enabled;
        if (!enabled) {
            return false;
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(AppSettings.getContext());
        long archivedCount = prefs.getLong(StringLookup.get(-124534845928353L), 0l);
        if (archivedCount < 9) {
            return false;
        }
        long backgroundCount = prefs.getLong(StringLookup.get(-124560615732129L), 0l);
        if (backgroundCount > 9) {
            return false;
        }

        // A stored time later than now means the clock went back, and that case allows the
        // interstitial. Otherwise 99 days must have passed since this timestamp.
        long shownAt  = prefs.getLong(StringLookup.get(-124590680503201L), -1);
        if (shownAt != - 1) {
            if (System.currentTimeMillis() < shownAt) {//time was reset
                return true;
            }
            if ((System.currentTimeMillis() - shownAt) < 8553600000L) {
                return false;
            }
        }
        long timeStamp = prefs.getLong(StringLookup.get(-124620745274273L), -1);
        if (timeStamp != -1) {
            if (System.currentTimeMillis() < timeStamp) {//time was reset
                return true;
            }
            long delay = Constants.INTERSTITIAL_INTERVAL_DAYS * DateUtils.DAY_IN_MILLIS;
            // A stored boolean chooses between the long 99-day wait and the normal interval in
            // whole days.
            long interval = prefs.getBoolean(StringLookup.get(-124650810045345L), false) ? 8553600000L : delay;
            if ((System.currentTimeMillis() - timeStamp) < interval) {
                return false;
            }
        }
        return true;
    }
	
	/**
	 * This matches by lower-cased substring and the first match wins, so the order of checks
	 * matters. A name that matches nothing maps to AdNetwork.UNKNOWN.
	 */
	public static AdNetwork networkByName(String name) {
        AdNetwork value;
        // The name must not be null. Lower-casing both sides makes the substring checks ignore
        // case.
        name = name.toLowerCase();
        value = AdNetwork.APPLOVIN;
        if (name.contains(value.value().toLowerCase())) {
            value = AdNetwork.APPLOVIN;
        } else if (name.contains(AdNetwork.UNKNOWN.value().toLowerCase())) {
            value = AdNetwork.UNKNOWN;
        } else if (name.contains(AdNetwork.ADMOB.value().toLowerCase())) {
            value = AdNetwork.ADMOB;
        } else if (name.contains(AdNetwork.META.value().toLowerCase()) || name.contains(StringLookup.get(-123667262534561L))) {
            value = AdNetwork.META;
        } else if (name.contains(AdNetwork.INMOBI.value().toLowerCase())) {
            value = AdNetwork.INMOBI;
        } else if (name.contains(AdNetwork.IRONSOURCE.value().toLowerCase())) {
            value = AdNetwork.IRONSOURCE;
        } else if (name.contains(AdNetwork.MINTEGRAL.value().toLowerCase())) {
            value = AdNetwork.MINTEGRAL;
        } else if (name.contains(AdNetwork.PANGLE.value().toLowerCase())) {
            value = AdNetwork.PANGLE;
        } else if (name.contains(AdNetwork.UNITY.value().toLowerCase())) {
            value = AdNetwork.UNITY;
        } else if (name.contains(StringLookup.get(-123688737371041L))) {
            value = AdNetwork.LIFTOFF;
        } else if (name.contains(AdNetwork.LIFTOFF.value().toLowerCase())) {
            value = AdNetwork.LIFTOFF;
        } else if (name.contains(StringLookup.get(-123718802142113L))) {
            value = AdNetwork.DT_EXCHANGE;
        } else if (name.contains(AdNetwork.CHARTBOOST.value().toLowerCase()) || name.contains(StringLookup.get(-123744571945889L))) {
            value = AdNetwork.CHARTBOOST;
        } else if (name.contains(AdNetwork.SMAATO.value().toLowerCase())) {
            value = AdNetwork.SMAATO;
        } else if (name.contains(AdNetwork.YANDEX.value().toLowerCase())) {
            value = AdNetwork.YANDEX;
        } else {
            value = AdNetwork.UNKNOWN;
        }
        return value;
    }
	
	/**
	 * Picks the largest unit that divides the seconds evenly, trying weeks, then days, hours and
	 * minutes. For example, 1209600 gives 2 weeks, 90000 gives 25 hours, and 5400 gives 90
	 * minutes. Zero, or an amount that is not a whole number of minutes, keeps finalValue at -1
	 * and the unit null.
	 */
	public static String formatDuration(long seconds) {
        Context context = AppSettings.getContext();
        String unit = null;
        long finalValue = -1;
        float secsFltValue = seconds;
        float weeksFltValue = secsFltValue / 604800f;
        float daysFltValue = secsFltValue / 86400f;
        float hoursFltValue = secsFltValue / 3600f;
        float minsFltValue = secsFltValue / 60f;
        // The fractional part is zero only when the amount is a whole number of that unit.
        if (weeksFltValue > 0 && (weeksFltValue - (int)weeksFltValue) == 0) {
            finalValue = (long)weeksFltValue;
            if (finalValue > 1) {
                unit = context.getString(R.string.weeks);
            } else {
                unit = context.getString(R.string.week);
            }
        } else if (daysFltValue > 0 && (daysFltValue - (int)daysFltValue) == 0) {
            finalValue = (long)daysFltValue;
            if (finalValue > 1) {
                unit = context.getString(R.string.days);
            } else {
                unit = context.getString(R.string.day);
            }
        } else if (hoursFltValue > 0 && (hoursFltValue - (int)hoursFltValue) == 0) {
            finalValue = (long)hoursFltValue;
            if (finalValue > 1) {
                unit = context.getString(R.string.hours);
            } else {
                unit = context.getString(R.string.hour);
            }
        } else if (minsFltValue > 0 && (minsFltValue - (int)minsFltValue) == 0) {
            finalValue = (long)minsFltValue;
            if (finalValue > 1) {
                unit = context.getString(R.string.minutes);
            } else {
                unit = context.getString(R.string.minute);
            }
        }
        return context.getString(R.string.duration_format, finalValue, unit);
    }

    /**
     * Opting out keeps the period from ever ending. A clock set earlier than the install time
     * counts as over, and otherwise the time since install is compared with AD_FREE_PERIOD_MS.
     */
    public static boolean isAdFreePeriodOver() {
        if (AppUtils2.isOptedOut()) return false;
        if (System.currentTimeMillis() < AppSettings.getInstallTime()) {//time was reset
            return true;
        }
        long diff  = System.currentTimeMillis() - AppSettings.getInstallTime();
        return diff >= Constants.AD_FREE_PERIOD_MS;
    }
	
	/**
	 * Runs on the shared executor. It writes a JSON body with the installation id and the stored
	 * failure count, reads the reply, and hands the parsed config to the callback on that worker
	 * thread. fetchRemote picks the endpoint. When it is false, the config's images are also
	 * downloaded before the callback runs.
	 */
	private static void fetchAndSave(JobCallback callback, Runnable onError, boolean fetchRemote) {
		AppUtils2.getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				InputStream imageIn = null;
				InputStream secondImageIn = null;
				BufferedReader reader = null;
				StringBuilder builder = null;
				try {
					// Each failed attempt raises this count in the catch below, and the count is
					// sent along with the next request.
					int failed = AppUtils2.getSecurePrefs().getInt(StringLookup.get(-118234128905121L), 0);
					JSONObject parent = new JSONObject();
					parent.put(StringLookup.get(-118255603741601L), AppUtils.getInstallationId());
					parent.put(StringLookup.get(-118289963479969L), failed);

					String reqUrl = fetchRemote
									? String.format(Locale.ENGLISH, StringLookup.get(-118315733283745L),
													StringLookup.get(-118405927596961L))
									: String.format(Locale.ENGLISH, StringLookup.get(-118509006812065L),
													StringLookup.get(-118569136354209L));
					URL url = new URL(reqUrl);
					HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
					urlConnection.setReadTimeout(9999);
					urlConnection.setConnectTimeout(18000);
					urlConnection.setRequestMethod(StringLookup.get(-118672215569313L));
					urlConnection.setDoInput(true);
					urlConnection.setDoOutput(true);
					urlConnection.setRequestProperty(StringLookup.get(-118693690405793L),
													 StringLookup.get(-118749524980641L));
					urlConnection.setRequestProperty(StringLookup.get(-118822539424673L),
													 StringLookup.get(-118852604195745L));

					OutputStream os = urlConnection.getOutputStream();
					BufferedWriter writer = new BufferedWriter(
							new OutputStreamWriter(os, StringLookup.get(-118925618639777L)));
					writer.write(parent.toString());
					writer.flush();
					writer.close();
					os.close();

					int status = urlConnection.getResponseCode();
					// A 403 reply to the remote fetch removes one stored preference and records
					// the current time. Neither the callback nor onError runs in that case.
					if (fetchRemote && status == HttpURLConnection.HTTP_FORBIDDEN) {
						SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(
								AppSettings.getContext());
						prefs.edit().remove(StringLookup.get(-118951388443553L)).apply();
						prefs.edit().putLong(StringLookup.get(-118981453214625L),
											 System.currentTimeMillis()).apply();
					} else {
						builder = new StringBuilder();
						reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
						String line = null;
						int receiveCount = 0;
						// Lines are joined with a separator between them and not after the last,
						// so a one-line reply is passed through unchanged.
						while ((line = reader.readLine()) != null) {
							if (receiveCount > 0) {
								builder.append(StringLookup.get(-119015812952993L));
							}
							builder.append(line);
							receiveCount++;
						}
						// An empty body runs onError, but unlike an exception it does not raise
						// the failure count.
						if (receiveCount == 0) {
							if (onError != null) onError.run();
						} else {
							RemoteConfig config = AppUtils2.parseConfig(builder.toString());
							if (!fetchRemote) {
								imageIn = (InputStream) new URL(config.imageUrl).getContent();
								config.image = BitmapFactory.decodeStream(imageIn);
								if (config.secondImageUrl != null) {
									secondImageIn = (InputStream) new URL(config.secondImageUrl).getContent();
									config.secondImage = BitmapFactory.decodeStream(secondImageIn);
								}
							}
							// The callback runs on the executor thread, so anything it does to
							// views must be posted to the UI thread.
							callback.onResult(config);
						}
					}
				} catch (Exception e) {
					if (AppSettings.isDebug()) {
						log.error(StringLookup.get(-119024402887585L), e);
					}
					// Any failure, including a JSON field missing in parseConfig or a failed image
					// download, raises the stored failure count by one and runs onError.
					int fails = AppUtils2.getSecurePrefs().getInt(StringLookup.get(-119028697854881L), 0);
					fails = fails + 1;
					AppUtils2.getSecurePrefs().edit().putInt(StringLookup.get(-119050172691361L), fails).apply();
					if (onError != null) onError.run();
				} finally {
					AppUtils.closeReader(reader);
					AppUtils.closeInput(imageIn);
					AppUtils.closeInput(secondImageIn);
				}
			}
		});
	}
	
	/**
	 * The flag lives in the encrypted preferences and defaults to false. isAdsAllowed,
	 * isAdFreePeriodOver and shouldShowAd all check it.
	 */
	public static boolean isOptedOut() {
        return AppUtils2.getSecurePrefs().getBoolean(StringLookup.get(-122954297963425L), false);
    }

	/**
	 * Whether the app has been bought. The store's billing is not part of the app; standing in
	 * for it, this answers unpaid.
	 */
	public static boolean isPremium() {
        return false;
    }
	
	/**
	 * Runs the remote fetch. No images are downloaded in this mode.
	 */
	public static void fetchInBackground(JobCallback callback, Runnable onError) {
        fetchAndSave(callback, onError, true);
    }

    /**
     * Any exception is swallowed, for example a drawable that is not a StateListDrawable, and the
     * drawable is then left untinted.
     */
    public static void applyAccentTint(Drawable d) {
        try {
            AccentColor c = AppSettings.getCustomAccent() != null ? AppSettings.getCustomAccent() : AppSettings.getDefaultAccent();
            AppUtils2.tintStateDrawable(c, d);
        } catch (Exception e) {}
    }
	
	/**
	 * Posts the feedback on the shared executor, then returns to the root view's thread for the
	 * callbacks. The callback runnables must be non-null.
	 */
	public static void sendFeedback(FeedbackInfo info, Runnable onSuccess, Runnable onError, View root) {
		AppUtils2.getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				try {
					// The device language is written into info before the body is built, so the
					// caller's object is changed as well.
					info.language = Locale.getDefault().getLanguage();

					JSONObject parent = new JSONObject();
					parent.put(StringLookup.get(-120179749090209L), info.contact);
					parent.put(StringLookup.get(-120239878632353L), info.message);
					parent.put(StringLookup.get(-120295713207201L), info.language);

					String reqUrl = String.format(Locale.ENGLISH,
												  StringLookup.get(-120334367912865L),
												  StringLookup.get(-120411677324193L));
					URL url = new URL(reqUrl);
					HttpURLConnection urlConnection = (HttpURLConnection) url
							.openConnection();
					urlConnection.setReadTimeout(9999);
					urlConnection.setConnectTimeout(18000);
					urlConnection.setRequestMethod(StringLookup.get(-120514756539297L));
					urlConnection.setDoInput(true);
					urlConnection.setDoOutput(true);
					urlConnection.setRequestProperty(StringLookup.get(-120536231375777L), StringLookup.get(-120592065950625L));
					urlConnection.setRequestProperty(StringLookup.get(-120665080394657L),
													 StringLookup.get(-120695145165729L));

					OutputStream os = urlConnection.getOutputStream();
					BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, StringLookup.get(-120768159609761L)));
					writer.write(parent.toString());
					writer.flush();
					writer.close();
					os.close();

					// Reading the response code makes the request complete. Any status counts as
					// success, and only an exception leads to the failure path.
					urlConnection.getResponseCode();
					// Posting through the view runs the callbacks on its UI thread, where the
					// failure toast can be shown.
					root.post(new Runnable() {
						@Override
						public void run() {
							onSuccess.run();
						}
					});
				} catch (Exception e) {
					if (AppSettings.isDebug()) {
						log.error(StringLookup.get(-120793929413537L), e);
					}
					root.post(new Runnable() {
						@Override
						public void run() {
								   AppUtils.showToast(R.string.feedback_failed);
								   onError.run();
							   }
					});
				}
			}
		});
	}
	
	/**
	 * Both of the state list's first two children get the same tint. Each child must be a
	 * GradientDrawable, and a missing child gives null here, which then throws.
	 */
	public static void tintStateDrawable(AccentColor color, Drawable d) {
        StateListDrawable st = (StateListDrawable)d;
		GradientDrawable gradientDrawable = (GradientDrawable) getChildDrawable(st, 0);
		float[] hsv = AppUtils.toHsv(tintColor(color));
        hsv[1] *= 1.6f;
        hsv[2] *= 0.9f;
        int newTint = Color.HSVToColor(hsv);
        gradientDrawable.setColor(newTint);
		gradientDrawable = (GradientDrawable) getChildDrawable(st, 1);
        gradientDrawable.setColor(newTint);
    }
	
	/**
	 * A missing file becomes a RuntimeException. Otherwise the stream is handed to
	 * restoreDatabase, which closes it.
	 */
	public static void importDatabase(File inFile) {
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(inFile);
            restoreDatabase(fileInputStream);
        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Any exception is swallowed, for example a drawable that is not a GradientDrawable, and the
     * drawable is then left untinted.
     */
    public static void applyTint(Drawable d) {
        try {
            AccentColor c = AppSettings.getCustomAccent() != null ? AppSettings.getCustomAccent() : AppSettings.getDefaultAccent();
            AppUtils2.tintGradient(c, d);
        } catch (Exception e) {}
    }
	
	/**
	 * Overwrites the database file with the stream's bytes while the cache is closed. The finally
	 * block reopens the cache, puts back the lock settings the device had, and reloads accent,
	 * theme and reminders. It runs whether or not the copy succeeded.
	 */
	public static void restoreDatabase(InputStream in) {
        Context context = AppSettings.getContext();
        FileOutputStream fos = null;
        BufferedInputStream bis = null;

        boolean lockEnabled = false;
        String lockCode = null;
        try {
            Collection<Account> all = ArchiveDao.getInstance().query(new ArchiveQuery());
            Account account = all.iterator().next();
            lockEnabled = account.lockEnabled;
            lockCode = account.lockCode;//keep the current lock settings across the restore
            // The database is closed before its file is overwritten, so no open connection still
            // uses the old file.
            ItemCache.closeDatabase();
            File currentDB = AppSettings.getContext().getDatabasePath(StringLookup.get(-122902758355873L));
            // The input is read in 16 KB blocks and written in the same blocks.
            bis = new BufferedInputStream(in, 16384);
            fos = new FileOutputStream(currentDB);
            byte[] buff = new byte[16384];
            int len;
            while ((len = bis.read(buff)) != -1) {
                fos.write(buff, 0, len);
            }
            fos.flush();
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            // The cache must be open again before the account query below. The streams are closed
            // after it.
            ItemCache.initialize(context);
            AppUtils.closeInput(bis);
            AppUtils.closeOutput(fos);
            Collection<Account> all = ArchiveDao.getInstance().query(null);
            Account account = all.iterator().next();
            // The restored account takes the pre-restore lock state, so importing a backup does
            // not change this device's lock.
            account.lockEnabled = lockEnabled;
            account.lockCode = lockCode;
            ArchiveDao.getInstance().persist(account);
            AppSettings.setAccount(account);
            AccentColor accentColor = AppUtils.findByValue(AccentColor.values(), account.accentColor);
            if (accentColor != null) {
                AppSettings.setAccent(accentColor);
            } else {
                AppSettings.setAccent(AccentColor.DEFAULT);
            }
            ThemeMode themeMode = AppUtils.findByValue(ThemeMode.values(), account.theme);
            AppSettings.setThemeMode(themeMode);

            scheduleDueReminders();
        }
    }
	
	public static void tintGradient(AccentColor color, Drawable d) {
        GradientDrawable gradientDrawable = (GradientDrawable) d;
        gradientDrawable.setColor(tintColor(color));
    }
	
	/**
	 * This writes the format that loadWidgetSelections reads back. An empty map stores an empty string,
	 * which the loader treats as no entries.
	 */
	public static void saveWidgetSelections() {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(AppSettings.getContext());
        StringBuilder builder = new StringBuilder();
        int c = 0;
        // Each entry is written as prefix, widget id, separator, list id, suffix. The loader takes
        // the first number as the widget id and the last as the list id. HashMap order is not
        // kept, but the map is keyed by id, so order does not matter on load.
        for (int widgetId: AppSettings.widgetSelections().keySet()) {
            if (c > 0) builder.append(StringLookup.get(-124131119002529L));
            builder.append(StringLookup.get(-124144003904417L));
            builder.append(widgetId);
            builder.append(StringLookup.get(-124152593839009L));
            builder.append(AppSettings.widgetSelections().get(widgetId));
            builder.append(StringLookup.get(-124165478740897L));
            c++;
        }
        sharedPrefs.edit().putString(StringLookup.get(-124174068675489L), builder.toString()).apply();
    }
	
	/**
	 * Reads the theme from the stored settings string and delegates to colorForTheme. A theme
	 * value that matches nothing leaves the colour unscaled.
	 */
	public static int getTintColor(AccentColor color) {
        ThemeMode theme = AppUtils.findByValue(ThemeMode.values(), AppSettings.getSettings().theme);
        return colorForTheme(color, theme);
    }
	
	/**
	 * Schedules the periodic widget refresh only when at least one widget of a known provider is
	 * placed. One unique job covers all providers, so the loop stops at the first provider that
	 * has widgets.
	 */
	public static void scheduleWidgetRefresh() {
        Context context = AppSettings.getContext();
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
        for (Class provider: BaseTaskWidgetProvider.providerClasses) {
            int[] ids = widgetManager.getAppWidgetIds(new ComponentName(context, provider));
            if (ids.length > 0) {
                Constraints constraints = new Constraints.Builder().build();
                PeriodicWorkRequest job = new PeriodicWorkRequest.Builder(RefreshWidgetsJobWorker.class, AppSettings.getContext().getResources().getInteger(R.integer.widget_refresh_interval), TimeUnit.MILLISECONDS)
                    .setConstraints(constraints)
                    .build();
                if (AppSettings.isDebug()) {
                    // Debug builds ask for 25 seconds, but WorkManager does not run periodic work
                    // more often than every 15 minutes.
                    job = new PeriodicWorkRequest.Builder(RefreshWidgetsJobWorker.class, 25L, TimeUnit.SECONDS)
                        .setConstraints(constraints)
                        .build();
                }
                // KEEP leaves an already scheduled job as it is, so calling this at every start
                // does not restart the period.
                WorkManager.getInstance(AppSettings.getContext()).enqueueUniquePeriodicWork(StringLookup.get(-122000815223713L), ExistingPeriodicWorkPolicy.KEEP, job);
                break;
            }
        }
    }
	
	/**
	 * A null accent gives 0. In the dark theme white gets a fixed parsed colour and other accents
	 * get lower saturation and much higher value. In the light theme saturation and value are both
	 * slightly lower.
	 */
	public static int colorForTheme(AccentColor color, ThemeMode theme) {
        if (color == null) return 0;
        float[] colorValues = AppUtils.toHsv(color.getColor());
        if (ThemeMode.DARK.equals(theme)) {
            if (color.equals(AccentColor.WHITE)) {
                return Color.parseColor(StringLookup.get(-122370182411169L));
            }
            colorValues[1] *= 0.36f;//reduce saturation
            // For example, a value of 0.1 becomes 0.7.
            colorValues[2] *= 7f;//increase brightness;
        }
        if (ThemeMode.LIGHT.equals(theme)) {
            colorValues[1] *= 0.9f;//slightly reduce saturation
            colorValues[2] *= 0.7f;//reduce brightness;
        }
        return Color.HSVToColor(colorValues);
    }
	
	public static void scheduleSync() {
        Constraints constraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();
        // Runs only with a network connection, every SYNC_INTERVAL_MINUTES + 25 minutes. Debug
        // builds ask for 25 seconds, which WorkManager raises to its 15 minute minimum. KEEP keeps
        // an existing schedule.
        PeriodicWorkRequest job = new PeriodicWorkRequest.Builder(SyncJobWorker.class,
                                                                  Constants.SYNC_INTERVAL_MINUTES + 25, TimeUnit.MINUTES)
            .setConstraints(constraints).build();
        if (AppSettings.isDebug()) {
            job = new PeriodicWorkRequest.Builder(SyncJobWorker.class, 25L, TimeUnit.SECONDS)
                .setConstraints(constraints).build();
        }
        WorkManager.getInstance(AppSettings.getContext()).enqueueUniquePeriodicWork(StringLookup.get(-121983635354529L), ExistingPeriodicWorkPolicy.KEEP, job);
    }
	
	/**
	 * Wraps the chosen document tree and writes the export inside it.
	 */
	public static DocumentFile createExportFile(Uri tree) {
        return AppUtils2.exportDatabase(DocumentFile.fromTreeUri(AppSettings.getContext(), tree));
    }
	
	public static SharedPreferences getSecurePrefs() {
        if (AppUtils2.securePrefs == null) {
            // Below Android M the SecurePreferences library is used. From M on,
            // EncryptedSharedPreferences is used with a master key kept in the Android Keystore,
            // with AES-SIV for key names and AES-GCM for values.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                AppUtils2.securePrefs = new SecurePreferences(AppSettings.getContext());
            } else {
                try {
                    String masterKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);
                    AppUtils2.securePrefs = EncryptedSharedPreferences.create(
                            StringLookup.get(-124032334754721L),
                            masterKeyAlias,
                            AppSettings.getContext(),
                            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
                    );
                } catch (IOException | GeneralSecurityException e) {
                    // A keystore or file failure becomes an unchecked exception, and securePrefs
                    // stays null so the next call retries.
                    throw new RuntimeException(e);
                }
            }
        }
		return AppUtils2.securePrefs;
	}
	
	/**
	 * Creates a new file in the directory, named with the current date and time, and streams the
	 * database into it through copyDatabaseTo, which also closes the stream.
	 */
	public static DocumentFile exportDatabase(DocumentFile dir) {
        Context context = AppSettings.getContext();
        DateFormat dateTimeFormat = new SimpleDateFormat(StringLookup.get(-122602110645153L));
        String fileName = String.format(Locale.ENGLISH, StringLookup.get(-122576340841377L),
                                    dateTimeFormat.format(new Date()),
                                    StringLookup.get(-122649355285409L));
        DocumentFile file = dir.createFile(StringLookup.get(-122670830121889L), fileName);
        try {
            OutputStream outputStream = context.getContentResolver().openOutputStream(file.getUri());
            AppUtils2.copyDatabaseTo(outputStream);
            return file;
        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        }
    }
	
	/**
	 * Runs the batch from a pool thread. onFinish runs on that same thread once every task has
	 * finished.
	 */
	public static void executeTask(Collection<Runnable> tasks, Runnable onFinish) {
        AppUtils2.getExecutor().execute(new TaskBatchRunnable(tasks, onFinish));
    }
	
	/**
	 * Runs on the caller's thread. The date string becomes part of the backup file name.
	 */
	public static void exportBackup(JobCallback callback) {
        DateFormat format = new SimpleDateFormat(StringLookup.get(-122408837116833L));
        AppUtils2.saveBackupFile(StringLookup.get(-122456081757089L), format.format(new Date()), callback);
    }
	
	/**
	 * INVISIBLE keeps the media view's space in the layout while the ad is being reset.
	 */
	public static void resetAdView(CardViewHolder vh) {
        vh.titleView.setText(StringLookup.get(-123658672599969L));
        if (vh.bodyView != null) {
            vh.bodyView.setText(StringLookup.get(-123662967567265L));
        }
        vh.mediaView.setVisibility(View.INVISIBLE);
    }
	
	/**
	 * Persists the account with the lock off, closes the database and streams its file to out. The
	 * finally block reopens the cache, restores the lock flag and closes out, so callers must not
	 * write to out afterwards.
	 */
	public static void copyDatabaseTo(OutputStream out) {
        Context context = AppSettings.getContext();
        Account account = null;
        InputStream bis = null;
        boolean lockEnabled = false;
        try {
            Collection<Account> all = ArchiveDao.getInstance().query(new ArchiveQuery());
            account = all.iterator().next();
            lockEnabled = account.lockEnabled;
            account.lockEnabled = false;
            //the copied database is stored with the lock disabled
            ArchiveDao.getInstance().persist(account);
            // The database is closed so its file on disk is complete before it is read.
            ItemCache.closeDatabase();
            File currentDB = AppSettings.getContext().getDatabasePath(StringLookup.get(-122851218748321L));
            bis = new BufferedInputStream(new FileInputStream(currentDB), 16384);
            byte[] buff = new byte[16384];
            int len;
            while ((len = bis.read(buff)) != -1) {
                out.write(buff, 0, len);
            }
            out.flush();
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            // Reopens the cache first, because persisting the account needs the database.
            ItemCache.initialize(context);
            account.lockEnabled = lockEnabled;
            ArchiveDao.getInstance().persist(account);
            AppUtils.closeInput(bis);
            AppUtils.closeOutput(out);
        }
    }
	
	/**
	 * Scans tasks due in the next 90 days and sets one alarm per reminder row. Tasks whose parent
	 * is completed are skipped, and so are times already past. It runs on the shared executor, and
	 * any failure is logged and ends the scan.
	 */
	public static void scheduleDueReminders() {
        AppUtils2.getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				try {
					// Today's midnight is taken after shifting now by the local zone offset, which
					// puts the query window on the local calendar day.
					Calendar now = Calendar
							.getInstance(TimeZone.getTimeZone(StringLookup.get(-90514409976737L)));
					now.setTime(new Date(System.currentTimeMillis() + AppUtils.getTimeZoneOffset(new Date())));
					now.set(Calendar.HOUR_OF_DAY, 0);
					now.set(Calendar.MINUTE, 0);
					now.set(Calendar.SECOND, 0);
					now.set(Calendar.MILLISECOND, 0);

					TaskQuery query = new TaskQuery();
					query.removed = query.completed = false;
					query.startFrom = now.getTime();
					// 7776000000 ms is 90 days, so tasks due on or after today's midnight and
					// within that window are scheduled.
					query.endBefore = new Date(now.getTime().getTime() + (7776000000L));
					Collection<Task> tasks = PostDao.getInstance().query(query);

					// The parents of all tasks in range are fetched with one query, so the
					// completed check below needs no query per task.
					Collection<Long> parentIds = new ArrayList<>();
					int zoneOffset = AppUtils.getTimeZoneOffset(new Date());
					for (Task task : tasks) {
						if (task.parentId != null) {
							parentIds.add(task.parentId);
						}
					}
					query = new TaskQuery();
					query.ids = parentIds;
					Collection<Task> allParents = PostDao.getInstance().query(query);
					for (Task task : tasks) {
						//reminders already in the past are skipped
						if (task.dueTime != null && task.dueTime
								.getTime() < System.currentTimeMillis() + zoneOffset) {
							continue;
						}
						boolean skip = false;
						// Only the first matching parent is used. A task whose parent is not among
						// the results is not skipped.
						for (Task parent : allParents) {
							if (parent.id.equals(task.parentId)) {
								skip = parent.completed;
								break;
							}
						}
						if (skip) {
							continue;
						}
						ReadDateDao dao = ReadDateDao.getInstance();
						ReminderQuery q = new ReminderQuery();
						q.taskId = task.id;
						Collection<ReadingProgress> reminders = dao.query(q);
						for (ReadingProgress reminder : reminders) {
							// dueTime is used when set, and otherwise dueDate. Both are compared
							// with now plus the zone offset, the same shift used for midnight
							// above.
							Date scheduleDate = task.dueTime != null ? task.dueTime
									: task.dueDate;
							// The alarm time is the reminder date, or the due date when there is
							// no reminder, plus offsetSeconds seconds. Times already past are skipped.
							if (scheduleDate.getTime() + (reminder.offsetSeconds * 1000L)
									< System.currentTimeMillis() + zoneOffset) {
								continue;
							}
							Map extras = new HashMap<>();
							extras.put(StringLookup.get(-90531589845921L),
									   task.id);
							extras.put(StringLookup.get(-90553064682401L),
									   reminder.reminderId);
							// The request code is the reminder id, so each reminder row gets its
							// own alarm slot.
							AppUtils.scheduleAlarm(
									scheduleDate.getTime() + (reminder.offsetSeconds * 1000L),
									DueDateReceiver.class, extras,
									reminder.reminderId.intValue());
						}
					}
				} catch (Exception e) {
					log.error(StringLookup.get(-90578834486177L), e);
				}
			}
		});
    }
	
	/**
	 * Writes a backup file under the first writable storage directory, falling back to the
	 * external storage root. If none is writable it throws a ValidationException.
	 */
	public static void saveBackupFile(String sd, String date, JobCallback callback) {
		Context context = AppSettings.getContext();
		File sdCard = null;
		for (File storageDir : AppUtils.getStorageDirs(context)) {
			if (storageDir != null && storageDir.exists() && storageDir.canWrite()) {
				sdCard = storageDir;
				break;
			}
		}
		if (sdCard == null) {
			sdCard = Environment.getExternalStorageDirectory();
		}
		// Checked again because the fallback directory may be missing or read-only.
		if (sdCard == null || !sdCard.exists() || !sdCard.canWrite()) {
			throw new ValidationException(R.string.storage_unavailable);
		}
		File dir = sdCard;
		try {
			String path = String
					.format(StringLookup.get(-122778204304289L), dir.getAbsolutePath(), sd,
							date, StringLookup.get(-122829743911841L));
			final File file = new File(path);
			if (!file.exists()) {
				if (!file.getParentFile().isDirectory()) {
					file.getParentFile().mkdirs();
					// When the parent folder had to be created, a media scan of it runs first. The
					// file is created and written in the scan callback, and the method returns
					// before that happens.
					MediaScannerConnection
							.scanFile(context, new String[]{file.getParentFile().toString()},
							null, new MediaScannerConnection.OnScanCompletedListener() {
								@Override
								public void onScanCompleted(String scannedPath, Uri uri) {
									try {
										if (file.getParentFile().isDirectory()) {
											file.createNewFile();
											AppUtils2.copyDatabaseTo(new BufferedOutputStream(
												new FileOutputStream(file), 16384));
											callback.onResult(file);
										}
									} catch (Exception e) {
										AppUtils2.log.error(StringLookup.get(-120175454122913L), e);
									}
							}
						});
					// In this branch the callback runs later, from the scan listener, and a
					// failure there is only logged and never reaches the caller.
					return;
				}
			}
			// When the folder already exists, the copy and the callback run at once on the
			// caller's thread.
			OutputStream out = new BufferedOutputStream(new FileOutputStream(file), 16384);
			AppUtils2.copyDatabaseTo(out);
			callback.onResult(file);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
    }
	
	/**
	 * Moves the task to its next occurrence in place and returns the new due date. With no next
	 * date, null is returned and the task is not changed.
	 */
	public static Date advanceDueDate(Task task, Calendar calendar) {
        Date nextDue = AppUtils2.computeNextDue(task, calendar);
        if (nextDue != null) {
			// Measured before the INTERVAL rounding below. For example, a daily task due March 1
			// with a dueTime of 09:00 gets a delta of one day, so dueTime becomes March 2 09:00.
			long timeDelta = nextDue.getTime() - task.dueDate.getTime();
            // Interval repeats keep only the date part of the due date, at midnight in the
            // calendar's zone. dueTime still moves by the unrounded delta.
            if (RepeatType.INTERVAL.value().equals(task.repeatType)) {
                calendar.setTime(nextDue);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                nextDue = calendar.getTime();
            }
            task.dueDate = nextDue;
            if (task.dueTime != null) {
				task.dueTime = new Date(task.dueTime.getTime() + timeDelta);
			}
        }
        return nextDue;
    }
	
	/**
	 * Returns a colour value, not a resource id. In the dark theme light accents get a fixed
	 * resource colour and other accents are dimmed to 80% value. The light theme uses a fixed
	 * resource colour, and any other theme gives white.
	 */
	public static int getAccentColorRes(AccentColor accent, Context context) {
        if (ThemeMode.DARK.value().equals(AppSettings.getSettings().theme)) {
            if (AppSettings.getLightAccents().contains(accent)) {
                return context.getResources().getColor(R.color.accent_dark);
            } else {
				float[] hsv = AppUtils.toHsv(accent.getColor());
				hsv[2] *= 0.8f; //reduce brightness
                return Color.HSVToColor(hsv);
            }
        } else if (ThemeMode.LIGHT.value().equals(AppSettings.getSettings().theme)) {
            return context.getResources().getColor(R.color.accent_light);
        } else {
            return Color.WHITE;
        }
    }
	
	/**
	 * Reads a child of a StateListDrawable through its DrawableContainerState. An index out of
	 * range or an unexpected state gives null, and the error is logged only in debug builds.
	 */
	public static Drawable getChildDrawable(StateListDrawable st, int index) {
		try {
			DrawableContainer.DrawableContainerState stateListState = (DrawableContainer.DrawableContainerState) st
					.getConstantState();
			Drawable[] children = stateListState.getChildren();
			return children[index];
		} catch (Exception e) {
			if (AppSettings.isDebug()) {
				AppUtils2.log.error(StringLookup.get(-122404542149537L), e);
			}
		}
		return null;
	}
	
	/**
	 * Loads one AdMob native ad for the placement. On success it appends the ad to the queue and
	 * continues the chain through retryLoad, and on failure it hands over to MAX. Each attempt
	 * uses one unit of count, and the placement's flag is cleared when count runs out.
	 */
	static void loadAdMobAd(int count, AdPlacement placement, Runnable onAdLoaded, View rootView) {
        // The result is 2 when placement MIRRORED and RTL layout agree, or when another placement meets
        // an LTR layout. Every other case gives 3. The value goes to the native ad options
        // builder.
        int adChoicesPlacement = (AdPlacement.MIRRORED.equals(placement) ? AppUtils.isRtl() : !AppUtils.isRtl()) ? 2 : 3;
        AdLoader.Builder builder = new AdLoader.Builder(
				rootView.getContext(), StringLookup.get(-123366614823841L));

        NativeAd.OnNativeAdLoadedListener nativeAdCallback = new NativeAd.OnNativeAdLoadedListener() {
			@Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                Queue<CachedAd> adCache = AppSettings.getAdQueues().get(placement);
                adCache.offer(new CachedAd(nativeAd, System.currentTimeMillis()));
                // The queue holds at least the ad just added, so notify depends only on whether a
                // callback was passed.
                boolean notify = !adCache.isEmpty() && onAdLoaded != null;
				if (notify) onAdLoaded.run();
                // Success and failure both use up one attempt. For example, a count of 3 allows
                // three loads whatever their results.
                int newCount = count - 1;
				if (newCount <= 0) {
					adStates.get(placement).set(false);
					return;
				}
                // After the callback has run, null is passed on so the caller is told only about
                // the first ad of the chain.
                if (notify) {
                    retryLoad(newCount, placement, null, rootView);
                } else {
                    retryLoad(newCount, placement, onAdLoaded, rootView);
                }
			}
        };
        AdListener adCallback = new AdListener() {
			@Override
			public void onAdFailedToLoad(LoadAdError errorCode) {
				// A failed AdMob load hands the remaining count to a MAX load instead, so the
				// chain switches networks.
				int newCount = count - 1;
				if (newCount <= 0) {
					adStates.get(placement).set(false);
					return;
				}
                loadMaxAd(newCount, placement, onAdLoaded, rootView);
			}

			@Override
			public void onAdOpened() {
                // An opened ad adds one to the in-memory click count of the first Google native
                // AdSetting. Nothing here saves the count.
                AdNetwork network = AdNetwork.GOOGLE;
				AdSetting setting = null;
				for (AdSetting candidate : AppSettings.getAdSettings()) {
					if (network.value().equals(candidate.network) && AdType.NATIVE.value().equals(candidate.type)) {
						setting = candidate;
						break;
					}
				}
                if (setting != null) {
                    setting.clickCount = setting.clickCount + 1;
                }
            }
        };
        AdLoader adLoader = builder.forNativeAd(nativeAdCallback)
                .withAdListener(adCallback)
                .withNativeAdOptions(new NativeAdOptions.Builder()
                                     .setAdChoicesPlacement(adChoicesPlacement).build())
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }
	
	/**
	 * Returns the stored text colour for the dark or light theme. Any other theme gives null.
	 */
	public static Integer getThemeTextColor() {
        Integer colorValue      = null;
        if (ThemeMode.DARK.equals(AppSettings.getThemeMode())) {
            colorValue = AppSettings.getSettings().darkColor;
        } else if (ThemeMode.LIGHT.equals(AppSettings.getThemeMode())) {
            colorValue = AppSettings.getSettings().lightColor;
        }
        return colorValue;
    }
	
	/**
	 * Loads one MAX native ad into a fresh view, using the placement's layout and the ad_* view
	 * ids. The cached entry keeps that view, and bindAd later puts it into the holder's container.
	 */
	static void loadMaxAd(int count, AdPlacement placement, Runnable onAdLoaded, View rootView) {
		MaxNativeAdLoader adLoader = new MaxNativeAdLoader(StringLookup.get(-123534118548385L), (Activity)rootView.getContext());
		MaxNativeAdListener adListener = new MaxNativeAdListener() {
			@Override
			public void onNativeAdLoaded(MaxNativeAdView nativeAdView, MaxAd ad) {
				Queue<CachedAd> adCache = AppSettings.getAdQueues().get(placement);
				adCache.offer(new CachedAd(ad, nativeAdView, System.currentTimeMillis()));
				// The callback runs once per chain, on the first successful load.
				boolean notify = !adCache.isEmpty() && onAdLoaded != null;
				if (notify) onAdLoaded.run();
				int newCount = count - 1;
				if (newCount <= 0) {
					adStates.get(placement).set(false);
					return;
				}
				if (notify) {
					retryLoad(newCount, placement, null, rootView);
				} else {
					retryLoad(newCount, placement, onAdLoaded, rootView);
				}
			}

			@Override
			public void onNativeAdLoadFailed(String adUnitId, MaxError errorCode) {
				// A failed MAX load passes the remaining count to AdMob.
				int newCount = count - 1;
				if (newCount <= 0) {
					adStates.get(placement).set(false);
					return;
				}
				loadAdMobAd(newCount, placement, onAdLoaded, rootView);
			}

			@Override
			public void onNativeAdClicked(MaxAd ad) {
				// Clicks are credited to the network that served the ad, found from its name. The
				// count is kept only in memory.
				AdNetwork network = networkFromMaxAd(ad);
				AdSetting setting = null;
				for (AdSetting candidate : AppSettings.getAdSettings()) {
					if (network.value().equals(candidate.network) && AdType.NATIVE.value().equals(candidate.type)) {
						setting = candidate;
						break;
					}
				}
				if (setting != null) {
					setting.clickCount = setting.clickCount + 1;
				}
			}
		};
		adLoader.setNativeAdListener(adListener);
		MaxNativeAdViewBinder adViewBinder = new MaxNativeAdViewBinder.Builder(placement.getLayoutRes())
				.setTitleTextViewId(R.id.ad_title)
				.setBodyTextViewId(R.id.ad_body)
				.setIconImageViewId(R.id.ad_icon)
				.setOptionsContentViewGroupId(R.id.ad_options)
				.setCallToActionButtonId(R.id.ad_call_to_action)
				.build();

		// A new view is built for every load, so each cached MAX ad has its own view.
		MaxNativeAdView nativeAdView = new MaxNativeAdView(adViewBinder, rootView.getContext());
		adLoader.loadAd(nativeAdView);
	}
	
	/**
	 * Portrait uses a third of the display width and other orientations a fifth. For example, a
	 * 1080-pixel portrait width gives 360, and a 2400-pixel landscape width gives 480.
	 */
	public static int getThumbnailSize() {
		if (AppSettings.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			return AppUtils.getDisplayMetrics().widthPixels/3;
		}
        return AppUtils.getDisplayMetrics().widthPixels/5;
    }
	
	/**
	 * Every retry, whether the last load succeeded or failed, goes to MAX.
	 */
	private static void retryLoad(int newCount, AdPlacement placement, Runnable onAdLoaded, View rootView) {
		loadMaxAd(newCount, placement, onAdLoaded, rootView);
	}
	
	/**
	 * A recycled bitmap gives null. PNG is lossless, so the quality value 99 has no effect.
	 */
	public static byte[] toPngBytes(Bitmap bitmap) {
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            if (bitmap.isRecycled()) return null;
            bitmap.compress(Bitmap.CompressFormat.PNG, 99, baos);
            return baos.toByteArray();
        } finally {
            AppUtils.closeOutput(baos);
        }
    }
	
	/**
	 * Tops up the placement's queue without a callback.
	 */
	public static void loadAds(AdPlacement placement, View rootView) {
        AppUtils2.fillAdQueue(placement, null, rootView);
    }
	
	/**
	 * Every key must be present, since getString throws JSONException for a missing one. In
	 * fetchAndSave that exception counts as a failure.
	 */
	public static RemoteConfig parseConfig(String contents) throws JSONException {
		JSONObject parent = new JSONObject(contents);
		RemoteConfig config = new RemoteConfig();
		config.id = parent.getString(StringLookup.get(-123770341749665L));
		config.name = parent.getString(StringLookup.get(-123796111553441L));
		config.description = parent.getString(StringLookup.get(-123847651160993L));
		config.buttonText = parent.getString(StringLookup.get(-123903485735841L));
		config.imageUrl = parent.getString(StringLookup.get(-123920665605025L));
		config.secondImageUrl = parent.getString(StringLookup.get(-123955025343393L));
		config.link = parent.getString(StringLookup.get(-123993680049057L));
		return config;
	}
	
	/**
	 * Keeps up to five unexpired ads per placement. onAdLoaded runs at once if ads are already
	 * cached, and otherwise after the first new ad loads. The view's context must be an Activity.
	 */
	public static void fillAdQueue(AdPlacement placement, Runnable onAdLoaded, View rootView) {
        Queue<CachedAd> adCache = AppSettings.getAdQueues().get(placement);
        AppUtils2.destroyExpiredAds(adCache, (Activity)rootView.getContext());
        // For example, with two ads still cached, three more are requested. The first expired ads
        // have already been removed, so they do not count.
        int fetchCount = 5 - adCache.size();

        // When the queue is full, the callback runs and no load starts.
        if (fetchCount <= 0) {
            if (onAdLoaded != null) {
                onAdLoaded.run();
            }
            return;
        } else if (!adCache.isEmpty()) {
            if (onAdLoaded != null) onAdLoaded.run();
            onAdLoaded = null;//run on first ad loaded only
        }

        // The flag for this placement stays true while a load chain runs, and no second chain starts
        // meanwhile. Only the load callbacks clear it, when their remaining count reaches 0.
        if (adStates.get(placement).getAndSet(true)) return;
        retryLoad(fetchCount, placement, onAdLoaded, rootView);
    }
	
	/**
	 * Dark theme with a black accent uses white, and light theme with a white accent uses black,
	 * so the field tint stays visible against the background.
	 */
	public static void tintEditText(EditText input, AccentColor accentColor) {
        if (ThemeMode.DARK.equals(AppSettings.getThemeMode()) && AccentColor.BLACK.equals(accentColor)) {
            accentColor = AccentColor.WHITE;
        } else if (ThemeMode.LIGHT.equals(AppSettings.getThemeMode()) && AccentColor.WHITE.equals(accentColor)) {
            accentColor = AccentColor.BLACK;
        }
        AppUtils.tintInput(input, accentColor.getColor());
    }

    public static boolean shouldShowAd() {
        // Debug builds always show the ad, ahead of the opt-out and every other check.
        if (AppSettings.isDebug()) return true;
        if (AppUtils2.isOptedOut()) return false;
        if (!AppUtils.canShowAds()) {
            return false;
        }
        boolean enabled = AppUtils.primaryAdsReady() || AppUtils.secondaryAdsReady();
        enabled = AppSettings.isDebug() || enabled;
        if (!enabled) {
            return false;
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(AppSettings.getContext());
        long archivedCount = prefs.getLong(StringLookup.get(-124676579849121L), 0l);
        if (archivedCount < 9) {
            return false;
        }
        long backgroundCount = prefs.getLong(StringLookup.get(-124702349652897L), 0l);
        if (backgroundCount > 9) {
            return false;
        }

        long shownAt  = prefs.getLong(StringLookup.get(-124741004358561L), -1);
        // The first ad also waits AD_INITIAL_DELAY_DAYS after install.
        if (shownAt == - 1) {//never shown
            long delay = Constants.AD_INITIAL_DELAY_DAYS * DateUtils.DAY_IN_MILLIS;//minimum time after installation
            if ((System.currentTimeMillis() - AppSettings.getInstallTime()) < delay) {
                return false;
            }
        }
        // After that it is shown if none has ever been shown, or once 99 days have passed since
        // the last.
        if (shownAt == -1 || System.currentTimeMillis() - shownAt >= 8553600000L) {
            return true;
        }
        return false;
    }
	
	/**
	 * Sets a three-stop gradient that runs edge, colour, edge. In the dark theme the edges are a
	 * pale, bright version of the colour. In the light theme the middle is brightened by 20% and
	 * the edges are a much darker, muted version of it. Any other theme gives three nearly
	 * identical stops.
	 */
	public static void applyGradient(GradientDrawable drawable, int color) {
		float[] hsv = AppUtils.toHsv(color);
        if (ThemeMode.DARK.equals(AppSettings.getThemeMode())) {
			// Saturation is set to a fixed value, not scaled, so every accent gets the same pale
			// edge.
			hsv[1] = 0.18f;//convert to lower saturation
			hsv[2] *= 3.6f;//increase brightness
        } else if (ThemeMode.LIGHT.equals(AppSettings.getThemeMode())) {
			// For example, a value of 0.5 becomes a middle of 0.6 and an edge of 0.6 × 0.18 =
			// 0.108, with the edge saturation set to 0.36.
			hsv[2] *= 1.2f;//increase brightness
			color = Color.HSVToColor(hsv);
			hsv = AppUtils.toHsv(color);
			hsv[1] = 0.36f;
			hsv[2] *= 0.18f;//decrease brightness
        }
        int startColor = Color.HSVToColor(hsv);

        int[] colors = {startColor, color, startColor};
        drawable.setColors(colors);
    }
	
	/**
	 * Second half of animateTransition. It runs the transition back over 1600 ms and clears the
	 * shared lock once the reverse has had time to finish.
	 */
	public static final class ReverseTransitionRunnable implements Runnable {

		private TransitionDrawable transition;
		private Handler handler;
		private View view;
		private AtomicBoolean transitionLocked;

		public ReverseTransitionRunnable(TransitionDrawable transition, Handler handler, View view, AtomicBoolean transitionLocked) {
			this.transition = transition;
			this.handler = handler;
			this.view = view;
			this.transitionLocked = transitionLocked;
		}

		@Override
		public void run() {

			// The lock is cleared 1600 ms later, on the same handler, so a new forward run cannot
			// start during the reverse.
			transition.reverseTransition(1600);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					transitionLocked.set(false);
				}
			}, 1600);
		}
	}
	
	/**
	 * Runs a set of runnables in parallel on the shared pool and calls onFinish after every one
	 * has completed.
	 */
	public static final class TaskBatchRunnable implements Runnable {
        private Collection<Runnable> tasks;
        private Runnable             onFinish;

        public TaskBatchRunnable(Collection<Runnable> tasks, Runnable onFinish) {
			this.tasks = tasks;
			this.onFinish = onFinish;
        }

        @Override
        public void run() {
            // All tasks are submitted before any is waited on, so they run at the same time as far
            // as the pool has free threads.
            List<Future<?>> futures = new ArrayList<>();
            for (Runnable task : tasks) {
                futures.add(AppUtils2.getExecutor().submit(task));
            }
            try {
                //wait for all threads to finish
                int counter = 0;
                // Waits in submission order, so the total wait is as long as the slowest task.
                while (counter < futures.size()) {
                    Future<?> future = futures.get(counter);
                    future.get();
                    counter++;
                }
            } catch (Exception e) {
                // The first failed or interrupted task stops the wait and is rethrown on the pool
                // thread, and onFinish is not called.
                throw new RuntimeException(e);
            }
            if (onFinish != null) {
                onFinish.run();
            }
        }
    }
	
}
