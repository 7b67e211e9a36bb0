/*
 * Gathers helpers around one cached value, the display metrics, which are read lazily and replaced
 * by refreshDisplayMetrics. Most helpers reach Android services through AppSettings.getContext, so
 * that context must be set before any of them runs. Alarm scheduling builds a broadcast
 * PendingIntent and hands it to setAlarm. The dialog helpers differ only in the callbacks they
 * pass to MessageDialog. The stream, file and image helpers share the close helpers, which log
 * close failures instead of throwing. The licence and ad checks answer false outright, so a caller
 * gated on them takes the negative branch.
 */
package app.util;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.pdf.PdfRenderer;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;
import android.provider.OpenableColumns;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.applovin.mediation.MaxAd;
import com.google.android.gms.ads.nativead.NativeAd;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import app.data.dao.BaseEntity;
import app.data.dao.Note;
import app.tasks.list.CardViewHolder;
import callback.BackgroundTask;
import co.caldeto.todo.R;
import crypto.Hasher;
import dialogs.MessageDialog;
import errors.ValidationException;
import model.Valued;
import settings.AppSettings;
import settings.RemoteConfig;
import strings.StringLookup;

/**
 * Small helpers used all over the app: stored values, colours, screen, time, alarms, messages,
 * streams, images and checks. Members without a Context argument use the app context from
 * AppSettings.
 */
public abstract class AppUtils {

    /**
     * Shared by every helper that logs a failure instead of throwing it.
     */
    static Logger log = LoggerFactory.getLogger(AppUtils.class);

    /**
     * The screen metrics as last read; refreshDisplayMetrics reads them again.
     */
    private static DisplayMetrics displayMetrics;

    /**
     * The constant whose value() is the given string, or null when none matches or the string is
     * null.
     */
    public static <T extends Valued> T findByValue(T[] values, String value) {
        // Null returns before the loop, so equals never runs on null, and a constant whose value()
        // is null never matches. With duplicate values the first constant in array order wins.
        if (value == null) return null;
        for (T constant : values) {
            if (value.equals(constant.value())) {
                return constant;
            }
        }
        return null;
    }

    /**
     * A new array of hue, saturation and value, so the caller may change it.
     */
    public static float[] toHsv(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        return hsv;
    }

    public static void tintInput(EditText input, int color) {
        // A single-colour list applies to every state, so the line keeps the colour whether or not
        // the field has focus.
        ViewCompat.setBackgroundTintList(input, ColorStateList.valueOf(color));
    }

    /**
     * Both the bar and the thumb take the colour.
     */
    public static void tintSeekBar(SeekBar seekBar, int color) {
        // SRC_ATOP keeps each drawable's alpha, so only its opaque pixels take the colour.
        seekBar.getProgressDrawable().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        seekBar.getThumb().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * The drawable is mutated, so the caller may re-colour it without touching other users of the
     * same resource.
     */
    public static Drawable loadDrawable(Context context, int drawableRes) {
        return ContextCompat.getDrawable(context, drawableRes).mutate();
    }

    /**
     * AppUtils holds no screen, so there is no window whose bars it could colour here. Screens
     * colour their own bars (SystemBarActivity.applyStatusBarColor), and the only caller,
     * BasePreferenceActivity.setSystemBarColor, is called from nowhere.
     */
    public static void applySystemBarColor(int color) {
    }

    public static float dpToPx(float dp, Context context) {
        // Scales by the current density; for example 8 dp at a density of 2.0 gives 16 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * The app's metrics object, which follows orientation changes. It is read once and again by
     * refreshDisplayMetrics.
     */
    public static DisplayMetrics getDisplayMetrics() {
        // Null only before the first read, so the refresh runs once here and later calls hand back
        // the cached object.
        if (displayMetrics == null) {
            refreshDisplayMetrics();
        }
        return displayMetrics;
    }

    public static void refreshDisplayMetrics() {
        // Replaces the cached reference; callers still holding the previous object keep it.
        displayMetrics = AppSettings.getContext().getResources().getDisplayMetrics();
    }

    public static boolean isRtl() {
        // Follows the app context's configuration, not that of any one activity.
        return AppSettings.getContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    public static boolean is24HourFormat() {
        return DateFormat.is24HourFormat(AppSettings.getContext());
    }

    /**
     * Offset of the default time zone from UTC at that moment, in milliseconds. Dates and times are
     * stored as wall-clock time in UTC fields, so now plus this offset is "now" in the same frame.
     */
    public static int getTimeZoneOffset(Date date) {
        // The offset includes daylight saving at that instant; in a zone two hours ahead of UTC it
        // is 7200000.
        return TimeZone.getDefault().getOffset(date.getTime());
    }

    /**
     * Sets a wake-up alarm that broadcasts to the receiver with the extras. The time is wall-clock
     * time in UTC fields, like the stored due dates, so the zone offset is taken off first. An
     * alarm with the same request code and receiver replaces the earlier one.
     */
    public static void scheduleAlarm(long atMillis, Class receiver, Map extras, int requestCode) {
        Context context = AppSettings.getContext();
        Intent intent = new Intent(context, receiver);
        // Keys are cast to String, so any other key type fails here. Only Long and Integer keep
        // their type; any other non-null value goes in as its toString and null values are
        // dropped, so receivers read those as strings.
        for (Object key : extras.keySet()) {
            Object value = extras.get(key);
            if (value instanceof Long) {
                // Unboxing selects the long overload, so the receiver reads it with getLongExtra;
                // the Integer branch likewise needs getIntExtra.
                intent.putExtra((String) key, (long) (Long) value);
            } else if (value instanceof Integer) {
                intent.putExtra((String) key, (int) (Integer) value);
            } else if (value != null) {
                intent.putExtra((String) key, value.toString());
            }
        }
        // Example: for 09:00 held in UTC fields and an offset of +3600000 ms, triggerAt is one
        // hour earlier in epoch terms, which is 09:00 on the local clock.
        long triggerAt = atMillis - getTimeZoneOffset(new Date(atMillis));
        // FLAG_UPDATE_CURRENT puts the new extras into a matching existing intent, and
        // FLAG_IMMUTABLE stops the receiving side from changing it.
        setAlarm(context, triggerAt, PendingIntent.getBroadcast(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
    }

    /**
     * Sets a wake-up alarm at that moment (real time) that broadcasts to the receiver.
     */
    public static void scheduleAlarm(long atMillis, Class receiver) {
        Context context = AppSettings.getContext();
        // Request code 0 and no extras, so each receiver class has one such alarm and a new call
        // moves it; unlike the other overload, no zone offset is taken off.
        setAlarm(context, atMillis, PendingIntent.getBroadcast(context, 0, new Intent(context, receiver),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
    }

    private static void setAlarm(Context context, long triggerAt, PendingIntent operation) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP wakes the device when the alarm fires; set lets the system defer or batch it,
        // so the time is not exact.
        alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAt, operation);
    }

    /**
     * Shown from the app context, so it stays on screen after the activity finishes.
     */
    public static void showToast(int messageRes) {
        // Toast needs a thread with a Looper, normally the main thread.
        Toast.makeText(AppSettings.getContext(), messageRes, Toast.LENGTH_LONG).show();
    }

    /**
     * A message dialog without a title; OK runs onOk.
     */
    public static void showMessage(int messageRes, BackgroundTask onOk, Activity activity) {
        new MessageDialog(null, messageRes, onOk, null, activity);
    }

    /**
     * OK runs onYes, Cancel and Back run onNo.
     */
    public static void showConfirm(int titleRes, int messageRes, BackgroundTask onYes, BackgroundTask onNo, Activity activity) {
        // Differs from showConfirmDialog only in passing onNo.
        new MessageDialog(titleRes, messageRes, onYes, onNo, activity);
    }

    /**
     * OK runs onYes; Cancel only closes the dialog.
     */
    public static void showConfirmDialog(int titleRes, int messageRes, BackgroundTask onYes, Activity activity) {
        new MessageDialog(titleRes, messageRes, onYes, null, activity);
    }

    /**
     * Runs the task at once on the calling thread. A ValidationException shows its message, other
     * failures are logged.
     */
    public static void runTask(BackgroundTask task) {
        // Nothing here moves work off the thread, so a long task blocks the caller.
        // ValidationException is unchecked and so a subclass of Exception, so its clause must stay
        // above the general one or it becomes unreachable and fails to compile.
        try {
            task.run();
        } catch (ValidationException e) {
            showToast(e.getMessageRes());
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
    }

    /**
     * Null is ignored and a failing close is logged.
     */
    public static void closeInput(InputStream in) {
        // Meant for finally blocks: these helpers never throw, so a close failure cannot replace
        // an exception already in flight.
        if (in == null) return;
        try {
            in.close();
        } catch (IOException e) {
            log.error(e.getMessage(), e);
        }
    }

    public static void closeOutput(OutputStream out) {
        // Same contract as closeInput.
        if (out == null) return;
        try {
            out.close();
        } catch (IOException e) {
            log.error(e.getMessage(), e);
        }
    }

    public static void closeReader(BufferedReader reader) {
        // Same contract as closeInput.
        if (reader == null) return;
        try {
            reader.close();
        } catch (IOException e) {
            log.error(e.getMessage(), e);
        }
    }

    /**
     * Reads the stream to its end; the caller closes it.
     */
    public static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A short read only writes fewer bytes; the loop ends only at -1, and the whole content is
        // held in memory, so a large stream costs that much heap.
        byte[] buffer = new byte[16384];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }

    public static void writeBytes(byte[] bytes, File file) throws IOException {
        // The file is created or truncated; a failed write still closes the stream and its
        // IOException reaches the caller, while a failed close is only logged.
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(bytes);
        } finally {
            closeOutput(out);
        }
    }

    /**
     * Every character other than a letter, a digit, a dot, a dash or an underscore becomes an
     * underscore, so the name is safe as a file name.
     */
    public static String sanitizeName(String name) {
        // For example "a b/c.txt" becomes "a_b_c.txt"; letters and digits of any script are kept,
        // and a null name throws.
        return name.replaceAll("[^\\p{L}\\p{N}._-]", "_");
    }

    /**
     * The display name of a content Uri; for other Uris, or when the provider has none, the last
     * path segment. Never null.
     */
    public static String getFileName(Uri uri) {
        String name = null;
        Cursor cursor = null;
        try {
            // Any provider failure is logged and falls back to the path segment instead of failing
            // the call.
            cursor = AppSettings.getContext().getContentResolver().query(uri,
                    new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        } finally {
            // Closed on every path, including when getString throws.
            if (cursor != null) cursor.close();
        }
        if (name == null) {
            name = uri.getLastPathSegment();
        }
        // An empty string means no name, for example for a Uri without a path.
        return name != null ? name : "";
    }

    /**
     * The app's directories on each external storage; an entry is null while its storage is not
     * mounted.
     */
    public static File[] getStorageDirs(Context context) {
        return ContextCompat.getExternalFilesDirs(context, null);
    }

    /**
     * Notification sounds by title, in the order the system lists them. The first entry, with a
     * null value, stands for the default sound.
     */
    public static Map<String, String> getRingtones() {
        Context context = AppSettings.getContext();
        Map<String, String> ringtones = new LinkedHashMap<>();
        // LinkedHashMap keeps insertion order, which holds this entry first.
        ringtones.put(context.getString(R.string.default_sound), null);
        RingtoneManager manager = new RingtoneManager(context);
        manager.setType(RingtoneManager.TYPE_NOTIFICATION);
        Cursor cursor = manager.getCursor();
        while (cursor.moveToNext()) {
            // Two sounds with the same title share one key, so the later Uri replaces the earlier.
            ringtones.put(cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX),
                    manager.getRingtoneUri(cursor.getPosition()).toString());
        }
        return ringtones;
    }

    /**
     * Null when the file cannot be decoded.
     */
    public static Bitmap decodeBitmap(File file) {
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    /**
     * Draws the drawable, so vector drawables give a bitmap too.
     */
    public static Bitmap drawableToBitmap(int drawableRes) {
        Drawable drawable = ContextCompat.getDrawable(AppSettings.getContext(), drawableRes);
        // Drawables without an intrinsic size, such as a plain colour, report -1, so each side is
        // held at 1 or more.
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Bounds must be set before drawing, or the drawable draws into an empty area.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * The image is decoded at the largest reduction that keeps its shorter side at or above size,
     * then compressed. Null when it cannot be decoded.
     */
    public static byte[] imageThumbnail(File file, int size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass fills only outWidth and outHeight, so no pixels are allocated for a large
        // image.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        // Example: a 4000x3000 image at size 200 gives 3000 / 200 = 15, sample size 8, and a
        // 500x375 decode whose shorter side stays above 200. An unreadable file leaves both sizes
        // at -1, so the factor is negative, the sample size 1 and the second decode null; a size
        // of 0 divides by zero.
        int factor = Math.min(options.outWidth, options.outHeight) / size;
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize(factor);
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (bitmap == null) return null;
        byte[] bytes = compressBitmap(bitmap);
        // Recycled at once, since only the compressed bytes leave this method.
        bitmap.recycle();
        return bytes;
    }

    /**
     * The first page of a PDF file, rendered on white.
     */
    public static Bitmap renderPreview(File file) throws IOException {
        ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        PdfRenderer renderer = new PdfRenderer(descriptor);
        try {
            // A document without pages makes openPage throw.
            PdfRenderer.Page page = renderer.openPage(0);
            // Page sizes are in points, so the bitmap has one pixel per point.
            Bitmap bitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
            // Rendering draws only the page content, so the white fill gives transparent areas a
            // background.
            bitmap.eraseColor(Color.WHITE);
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            // Only one page may be open at a time, and it must be closed before the renderer.
            page.close();
            return bitmap;
        } finally {
            // The renderer owns the descriptor, so closing it also closes the file.
            renderer.close();
        }
    }

    /**
     * The decoder's sample size for a reduction factor: the largest power of two not above it,
     * and 1 for factors below 2. For example, 5 gives 4.
     */
    public static int sampleSize(int factor) {
        // Zero and negative factors fall in the first case and give 1.
        return factor < 2 ? 1 : Integer.highestOneBit(factor);
    }

    /**
     * JPEG at quality 50, as thumbnails are stored.
     */
    public static byte[] compressBitmap(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG keeps no alpha, so transparent areas do not survive.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
        return out.toByteArray();
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) AppSettings.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null means no active network, which counts as unavailable; a connected network is not
        // tested for actual internet access.
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /**
     * Posts the JSON body and returns the response body. Blocks, so it runs off the main thread.
     * The request is made as AppUtils2.fetchAndSave makes its own.
     */
    public static String postJson(JSONObject body, String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        BufferedReader reader = null;
        try {
            // Both timeouts are in milliseconds: about 10 s for each read and 18 s to connect.
            connection.setReadTimeout(9999);
            connection.setConnectTimeout(18000);
            connection.setRequestMethod(StringLookup.get(-118672215569313L));
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setRequestProperty(StringLookup.get(-118693690405793L), StringLookup.get(-118749524980641L));
            connection.setRequestProperty(StringLookup.get(-118822539424673L), StringLookup.get(-118852604195745L));
            // The body is written and the stream closed before the response is read, which sends
            // the request.
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            out.close();
            // getInputStream throws IOException for status codes of 400 and above, so an error
            // response reaches the caller as an exception, not as a body.
            reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8));
            StringBuilder response = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // The separator goes only between lines, so there is none at the end and an empty
                // body gives an empty string.
                if (response.length() > 0) response.append(StringLookup.get(-119015812952993L));
                response.append(line);
            }
            return response.toString();
        } finally {
            // Runs when the request fails too; disconnect releases the connection.
            closeReader(reader);
            connection.disconnect();
        }
    }

    /**
     * The package name a store link points at: its id parameter.
     */
    public static String packageFromLink(String link) {
        // Null when the link has no id parameter; nothing checks that the link is a store link.
        return Uri.parse(link).getQueryParameter("id");
    }

    /**
     * Whether the text is a whole number in the range of a long.
     */
    public static boolean isNumber(String text) {
        try {
            // For example "42" and "-7" pass, while "4.2", "", null and "9223372036854775808", one
            // above the long range, fail.
            Long.parseLong(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * An app that is already installed is not offered.
     */
    public static boolean isInstalled(String packageName) {
        try {
            // Flag 0 asks for no extra details; only whether the lookup throws matters.
            AppSettings.getContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * A random id made on first use and kept in the preferences.
     */
    public static String getInstallationId() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(AppSettings.getContext());
        // The id is read back from the preferences on every call, so it changes only if they are
        // cleared.
        String id = prefs.getString("installation_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("installation_id", id).apply();
        }
        return id;
    }

    /**
     * Activation is the paid licence, which billing decides. Billing is not in the app (its
     * stand-in answers unpaid), so the app is never activated.
     */
    public static boolean isActivated() {
        return false;
    }

    /**
     * The form kept for the lock password: a new random salt with the password's PBKDF2 hash.
     * crypto.Hasher checks an entered password against it, encoded with the same charset as
     * LockScreenActivity encodes the entered one.
     */
    public static String hashPassword(String password) {
        // Hashing the bytes rather than the string ties the stored form to that charset, so
        // changing it would stop stored passwords from matching. A null password throws.
        return Hasher.instance().create(password.getBytes(Charset.forName(StringLookup.get(-341571597217L))));
    }

    public static boolean isValidRecovery(String email) {
        // Matches the whole text against the platform's email pattern; a null text throws.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Checks an entity before it is stored: a folder needs a title.
     */
    public static void validate(BaseEntity entity) {
        // Only a Note is checked; any other entity, and null, passes. A title of spaces alone
        // counts as empty after trim.
        if (entity instanceof Note) {
            String title = ((Note) entity).title;
            if (title == null || title.trim().isEmpty()) {
                // Unchecked, so runTask turns it into a toast of this message.
                throw new ValidationException(R.string.msg_empty_title);
            }
        }
    }

    /**
     * Every ad path checks this first; it answers false, so no ad is loaded or shown.
     */
    public static boolean canShowAds() {
        return false;
    }

    /**
     * Whether the Google ads SDK has started; it is never started.
     */
    public static boolean primaryAdsReady() {
        return false;
    }

    /**
     * Whether the AppLovin SDK has started; it is never started.
     */
    public static boolean secondaryAdsReady() {
        return false;
    }

    public static void bindNativeAd(NativeAd ad, CardViewHolder vh) {
        vh.titleView.setText(ad.getHeadline());
        // bodyView may be missing from the layout, hence the check; titleView and mediaView are
        // used without one.
        if (vh.bodyView != null) {
            vh.bodyView.setText(ad.getBody());
        }
        vh.mediaView.setVisibility(View.VISIBLE);
    }

    /**
     * The MAX view arrives filled by its loader, so it is only shown.
     */
    public static void bindMaxAd(MaxAd ad, CardViewHolder vh) {
        vh.mediaView.setVisibility(View.VISIBLE);
    }

    public static void bindCustomAd(RemoteConfig ad, CardViewHolder vh) {
        // Binds like bindNativeAd, with name and description taken from the RemoteConfig entry.
        vh.titleView.setText(ad.name);
        if (vh.bodyView != null) {
            vh.bodyView.setText(ad.description);
        }
        vh.mediaView.setVisibility(View.VISIBLE);
    }

}
