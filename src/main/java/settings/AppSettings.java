/*
 * Keeps process-wide app state in static fields: the context, the settings row, and the theme,
 * accent, typeface, lock, widget and ad data. reload takes the row from ArchiveDao and derives the
 * accent and theme from its stored strings. getAccentColor prefers a custom accent and otherwise
 * fills the default lazily from the row. darkAccents is the complement of lightAccents, so any
 * accent not listed as light counts as dark. Only the logging flag belongs to the single instance.
 */
package settings;

import android.content.Context;
import android.graphics.Typeface;

import app.cache.ArchiveDao;
import app.data.dao.Account;
import app.util.AppUtils;

import model.AccentColor;
import model.AdPlacement;
import model.LockType;
import model.ThemeMode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

/**
 * The app's state while it runs: context, settings row, theme, accents, lock and ad queues.
 */
public class AppSettings {

    private static final AppSettings instance = new AppSettings();

    /**
     * Pale accents; on a dark theme they are changed only a little.
     */
    private static final EnumSet<AccentColor> lightAccents = EnumSet.of(AccentColor.SILVER,
            AccentColor.PEARL, AccentColor.IVORY, AccentColor.SNOW, AccentColor.WHITE);

    /**
     * All the other accents.
     */
    private static final EnumSet<AccentColor> darkAccents = EnumSet.complementOf(lightAccents);

    /**
     * Null until setContext or initialize runs; enum labels such as RepeatType.toString read it.
     */
    private static Context context;
    /**
     * Changed only through setInitialized; nothing else here sets it.
     */
    private static boolean initialized;
    /**
     * accentOf and reload dereference this row, so it must be set before getAccentColor runs with
     * no accent cached.
     */
    private static Account settings;
    private static ThemeMode themeMode;
    private static Typeface typeface;
    private static AccentColor defaultAccent;
    private static AccentColor customAccent;
    private static long installTime;
    private static LockType lockType;
    private static String passwordHash;
    private static String pin;
    private static String hint;
    private static Date lastUnlock;
    private static Object pending;
    private static boolean foreground;
    /**
     * Compile-time constants, so isDebug and isQueryLogging always return false.
     */
    private static final boolean debug = false;
    private static final boolean queryLogging = false;
    private static Map<Integer, Long> widgetSelections;
    /**
     * The static block below fills this with one empty LinkedList per placement.
     */
    private static final Map<AdPlacement, Queue<CachedAd>> adQueues = new EnumMap<>(AdPlacement.class);
    private static final List<AdSetting> adSettings = new ArrayList<>();

    static {
        // Runs once at class load, so getAdQueues always holds a queue for every placement.
        for (AdPlacement placement : AdPlacement.values()) {
            adQueues.put(placement, new LinkedList<CachedAd>());
        }
    }

    /**
     * While on, changed entities are recorded in the change journal.
     */
    public boolean logging;

    public static AppSettings getInstance() {
        return instance;
    }

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        AppSettings.context = context;
    }

    /**
     * Keeps the context for components that start without the app's init.
     */
    public static void initialize(Context context) {
        setContext(context);
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void setInitialized(boolean initialized) {
        AppSettings.initialized = initialized;
    }

    /**
     * Reads the settings row again, with the theme and accent it names.
     */
    public static void reload() {
        // Takes the first row of an unfiltered query, so at least one row must exist. The row is
        // stored before the accent and theme are derived from it.
        setAccount((Account) ArchiveDao.getInstance().query(null).iterator().next());
        // Replaces any accent set earlier through setAccent.
        defaultAccent = accentOf(settings);
        // themeMode is null when no ThemeMode matches the stored string; isDarkTheme then returns
        // false.
        themeMode = AppUtils.findByValue(ThemeMode.values(), settings.theme);
    }

    /**
     * The account row that holds the settings.
     */
    public static Account getSettings() {
        return settings;
    }

    public static void setAccount(Account settings) {
        AppSettings.settings = settings;
    }

    /**
     * Null when the stored theme matches no mode.
     */
    public static ThemeMode getThemeMode() {
        return themeMode;
    }

    public static void setThemeMode(ThemeMode themeMode) {
        AppSettings.themeMode = themeMode;
    }

    public static boolean isDarkTheme() {
        // Only DARK counts, so BLACK gives false. Calling equals on the constant keeps a null mode
        // from throwing.
        return ThemeMode.DARK.equals(themeMode);
    }

    /**
     * Null for the default typeface.
     */
    public static Typeface getTypeface() {
        return typeface;
    }

    public static void setTypeface(Typeface typeface) {
        AppSettings.typeface = typeface;
    }

    /**
     * The accent of the settings row.
     */
    public static AccentColor getDefaultAccent() {
        return defaultAccent;
    }

    /**
     * Sets the accent of the settings row.
     */
    public static void setAccent(AccentColor defaultAccent) {
        AppSettings.defaultAccent = defaultAccent;
    }

    /**
     * An accent that takes precedence over the default one, or null.
     */
    public static AccentColor getCustomAccent() {
        return customAccent;
    }

    /**
     * Sets the custom accent; null clears it.
     */
    public static void setCustomAccent(AccentColor customAccent) {
        AppSettings.customAccent = customAccent;
    }

    /**
     * The custom accent if set, else the default one, which is read from the settings row when it
     * was never set.
     */
    public static AccentColor getAccentColor() {
        // Example: with customAccent SILVER, SILVER comes back whatever the row says. After
        // setCustomAccent(null), the default is returned.
        if (customAccent != null) {
            return customAccent;
        }
        // The first call without a cached default reads the row. Later calls reuse it until reload
        // or setAccent replaces it.
        if (defaultAccent == null) {
            defaultAccent = accentOf(settings);
        }
        return defaultAccent;
    }

    private static AccentColor accentOf(Account account) {
        // An unmatched stored string falls back to AccentColor.DEFAULT, so this never returns
        // null.
        AccentColor accent = AppUtils.findByValue(AccentColor.values(), account.accentColor);
        return accent != null ? accent : AccentColor.DEFAULT;
    }

    /**
     * Returns the field itself, not a copy.
     */
    public static Collection<AccentColor> getLightAccents() {
        return lightAccents;
    }

    public static Collection<AccentColor> getDarkAccents() {
        return darkAccents;
    }

    public static long getInstallTime() {
        return installTime;
    }

    public static void setInstallTime(long installTime) {
        AppSettings.installTime = installTime;
    }

    public static LockType getLockType() {
        return lockType;
    }

    public static void setLockType(LockType lockType) {
        AppSettings.lockType = lockType;
    }

    /**
     * The hash of the lock password.
     */
    public static String getPasswordHash() {
        return passwordHash;
    }

    public static void setPasswordHash(String passwordHash) {
        AppSettings.passwordHash = passwordHash;
    }

    public static void setPin(String pin) {
        AppSettings.pin = pin;
    }

    public static String getHint() {
        return hint;
    }

    public static void setHint(String hint) {
        AppSettings.hint = hint;
    }

    /**
     * When the lock screen was last passed, or null.
     */
    public static Date getLastUnlock() {
        return lastUnlock;
    }

    public static void setLastUnlock(Date lastUnlock) {
        AppSettings.lastUnlock = lastUnlock;
    }

    public static void setPending(Object pending) {
        AppSettings.pending = pending;
    }

    public static void setForeground(boolean foreground) {
        AppSettings.foreground = foreground;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static boolean isQueryLogging() {
        return queryLogging;
    }

    /**
     * The list each widget shows, by widget id.
     */
    public static Map<Integer, Long> widgetSelections() {
        // Null until setWidgetSelections runs; the map is kept as given.
        return widgetSelections;
    }

    public static void setWidgetSelections(Map<Integer, Long> widgetSelections) {
        AppSettings.widgetSelections = widgetSelections;
    }

    /**
     * A queue of loaded ads for every placement, oldest first.
     */
    public static Map<AdPlacement, Queue<CachedAd>> getAdQueues() {
        // Returns the map itself, so callers add and poll ads on these queues directly.
        return adQueues;
    }

    /**
     * Typed as Iterable, so callers get only iteration through this type.
     */
    public static Iterable<AdSetting> getAdSettings() {
        return adSettings;
    }

}
