/*
 * The units are mixed. The _MS values are milliseconds built from DateUtils.DAY_IN_MILLIS, while
 * the others are bare counts of seconds, minutes or days, as each name's suffix says. For example,
 * REVIEW_INTERVAL_SECONDS is 30 × 86400 = 2,592,000, while AD_FREE_PERIOD_MS is 604,800,000.
 * Convert both values to one unit before comparing them.
 */
package model;

import android.text.format.DateUtils;

/**
 * Fixed intervals and thresholds.
 */
public final class Constants {

    /** The app must be installed this long (3 days) before a review is asked for. */
    public static final long REVIEW_MIN_INSTALL_AGE_MS = 3 * DateUtils.DAY_IN_MILLIS;

    /** Seconds between two review requests (30 days). */
    public static final long REVIEW_INTERVAL_SECONDS = 30 * 86400L;

    /** Uses of the app before ads are shown. */
    public static final long ADS_MIN_USAGE_COUNT = 10;

    /** Days between two interstitial ads. */
    public static final long INTERSTITIAL_INTERVAL_DAYS = 1;

    /** No ads during this time after the install (7 days). */
    public static final long AD_FREE_PERIOD_MS = 7 * DateUtils.DAY_IN_MILLIS;

    /** Days after the install before the first ad. */
    public static final long AD_INITIAL_DELAY_DAYS = 7;

    /** Time between two problem-report prompts (7 days). */
    public static final long REPORT_PROMPT_INTERVAL = 7 * DateUtils.DAY_IN_MILLIS;

    /** Days after the install before installed apps are scanned. */
    public static final long APP_SCAN_MIN_DAYS = 7;

    /** Days between two scans of installed apps. */
    public static final long APP_SCAN_INTERVAL = 30;

    /** Minutes between two synchronizations. */
    public static final long SYNC_INTERVAL_MINUTES = 60;

    /**
     * The private constructor keeps the class from being instantiated, so only its static fields
     * are used.
     */
    private Constants() {
    }

}
