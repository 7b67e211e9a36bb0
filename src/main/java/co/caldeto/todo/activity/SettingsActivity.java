/*
 * Routes each settings row to its own screen and writes what comes back into the shared Account
 * returned by AppSettings.getSettings. initViews binds one click handler to each entry of ROWS.
 * open starts the matching screen with the row's ordinal as its request code, and onActivityResult
 * maps that code back through DetailRow.values(). For picker rows it then updates the account and
 * persists it with ArchiveDao. About and more-apps screens start without a result, and the backup
 * row runs an export into the folder the user picked.
 */
package co.caldeto.todo.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;

import co.caldeto.todo.R;

import app.cache.ArchiveDao;

import app.data.dao.Account;

import app.util.AppUtils;
import app.util.AppUtils2;

import callback.BackgroundTask;

import model.DetailRow;
import model.LockType;

import settings.AppSettings;

import strings.StringLookup;

/**
 * The app's settings. Each picker row opens its screen with the current value of the account; a
 * value it returns is stored in the account and saved. Once a value changed (or the trash was
 * opened), the result is RESULT_OK, on which MainActivity (request 436436734) restarts.
 */
public class SettingsActivity extends BasePreferenceActivity {

    /**
     * Each entry gets a click handler in initViews through its getViewId, so a row left out of
     * this array never reacts to taps.
     */
    static final DetailRow[] ROWS = {DetailRow.FONT, DetailRow.FONT_SIZE, DetailRow.TEXT_COLOR, DetailRow.RINGTONE,
            DetailRow.LOCK, DetailRow.TRASH, DetailRow.ABOUT, DetailRow.MORE_APPS, DetailRow.BACKUP};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        initWithTitleAndIcon(savedInstanceState, R.layout.activity_settings, R.string.settings, R.drawable.ic_settings, ROWS);
        applyTheme();
    }

    @Override
    void initViews() {
        rootView = findViewById(R.id.root_view);
        // final lets each anonymous listener capture its own row.
        for (final DetailRow row : ROWS) {
            findViewById(row.getViewId()).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    open(row);
                }
            });
        }
    }

    /**
     * Starts the row's screen; the row's ordinal is the request code.
     */
    void open(DetailRow row) {
        Account settings = AppSettings.getSettings();
        Intent intent;
        // Picker rows send the current value and wait for a result. ABOUT and MORE_APPS return
        // early and are never seen in onActivityResult.
        switch (row) {
            case FONT:
                intent = new Intent(this, FontActivity.class)
                        .putExtra(StringLookup.get(-12917235839905L), settings.font);
                break;
            case FONT_SIZE:
                intent = new Intent(this, FontSizeActivity.class)
                        .putExtra(StringLookup.get(-13651675247521L), settings.textSize);
                break;
            case TEXT_COLOR:
                // The text colour is stored per theme. A missing colour (null) is sent as -1.
                Integer color = AppSettings.isDarkTheme() ? settings.darkColor : settings.lightColor;
                intent = new Intent(this, TextColorActivity.class)
                        .putExtra(StringLookup.get(-13905078317985L), color == null ? -1 : color.intValue());
                break;
            case RINGTONE:
                intent = new Intent(this, RingtoneActivity.class)
                        .putExtra(StringLookup.get(-839787803553L), settings.ringtoneUri);
                break;
            case LOCK:
                // Without a lock yet, a password lock is set up.
                LockType lockType = AppSettings.getLockType() != null ? AppSettings.getLockType() : LockType.PASSWORD;
                intent = new Intent(this, LockActivity.class)
                        .putExtra(StringLookup.get(-3957934060449L), lockType.value());
                break;
            case TRASH:
                intent = new Intent(this, TrashActivity.class);
                break;
            case ABOUT:
                startActivity(new Intent(this, AboutActivity.class));
                return;
            case MORE_APPS:
                startActivity(new Intent(this, MoreAppsActivity.class));
                return;
            default:
                // The backup is written into a folder the user picks (createExportFile).
                intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                break;
        }
        // onActivityResult reads this code back with DetailRow.values()[requestCode], so the code
        // must be a DetailRow ordinal.
        startActivityForResult(intent, row.ordinal());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are read, and for them data is used without a null check.
        if (resultCode != RESULT_OK) {
            return;
        }
        Account settings = AppSettings.getSettings();
        // The ordinal set in open picks the row again, e.g. a result for the FONT_SIZE ordinal
        // lands in the FONT_SIZE case.
        switch (DetailRow.values()[requestCode]) {
            case FONT:
                settings.font = data.getStringExtra(StringLookup.get(-13917963219873L));
                // As AppUtils2.init does at start, since the restarted screens skip init.
                AppSettings.setTypeface(settings.font == null ? null : Typeface.create(settings.font, Typeface.NORMAL));
                break;
            case FONT_SIZE:
                // When the extra is missing, the current size is kept.
                settings.textSize = data.getIntExtra(StringLookup.get(-13832063873953L), settings.textSize);
                break;
            case TEXT_COLOR:
                // The colour of the current theme, as AppUtils2.getThemeTextColor reads it.
                int color = data.getIntExtra(StringLookup.get(-23684718850977L), -1);
                if (AppSettings.isDarkTheme()) {
                    settings.darkColor = color;
                } else {
                    settings.lightColor = color;
                }
                break;
            case RINGTONE:
                // A result without this extra stores null.
                settings.ringtoneUri = data.getStringExtra(StringLookup.get(-2403155899297L));
                break;
            case TRASH:
                // Restored tasks and lists show once MainActivity restarts.
                setResult(RESULT_OK);
                // Returns before persist, since no account field changed.
                return;
            case BACKUP:
                // data.getData() is the folder URI chosen through the document tree picker started
                // in open.
                runSafely(new BackgroundTask() {
                    @Override
                    public void run() {
                        AppUtils2.createExportFile(data.getData());
                        AppUtils.showToast(R.string.backup_done);
                    }
                });
                return;
            default:
                // LockActivity stores the lock itself.
                return;
        }
        // Reached only from FONT, FONT_SIZE, TEXT_COLOR and RINGTONE. The account is persisted
        // once, then RESULT_OK tells the caller something changed.
        ArchiveDao.getInstance().persist(settings);
        setResult(RESULT_OK);
    }

}
