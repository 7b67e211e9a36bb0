package co.caldeto.todo.activity;

import co.caldeto.todo.R;
import android.app.NotificationManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import model.AccentColor;
import model.ThemeMode;
import settings.AppSettings;
import app.tasks.list.ThemedListAdapter;
import app.util.AppUtils;
import util.DurationInputFilter;
import strings.StringLookup;

import co.caldeto.todo.receiver.DueDateReceiver;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Dialog-style screen that reschedules a task's due-date alarm after a delay the user enters, then
 * cancels the notification it was opened from.
 */
public class SnoozeActivity extends BaseActivity {

    EditText durationInput;
    Spinner unitSpinner;
    Button confirmButton;
    Button cancelButton;
    NotificationManager notificationManager;

    @Override
    void initViews() {
        this.durationInput = findViewById(R.id.duration_value);
        this.unitSpinner = findViewById(R.id.duration_unit);
        this.confirmButton = findViewById(R.id.snooze_button);
        this.cancelButton = findViewById(R.id.snooze_cancel_button);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // The accent colour comes from the launching intent, not from stored settings, and is
        // applied before super.onCreate().
        AppSettings.setCustomAccent(
                AppUtils.findByValue(AccentColor.values(), getIntent().getStringExtra(StringLookup.get(-22701171340193L))));
        super.onCreate(bundle);
        // setTheme() must run before any view is inflated. If the stored theme matches neither
        // mode, the manifest theme stays.
        if (ThemeMode.DARK.value().equals(AppSettings.getSettings().theme)) {
            setTheme(R.style.ScreenDialogDark);
        }else  if (ThemeMode.LIGHT.value().equals(AppSettings.getSettings().theme)) {
            setTheme(R.style.ScreenDialogLight);
        }
        ViewGroup containerLayout = new RelativeLayout(this);
        // With a null root the layout's own root params are dropped, so the explicit params below
        // alone set the size.
        View inflatedView = LayoutInflater.from(this).inflate(R.layout.activity_snooze, null);
        int screenWidth = AppUtils.getDisplayMetrics().widthPixels;
        int screenHeight = AppUtils.getDisplayMetrics().heightPixels;
        // Dialog width is 90% of the shorter screen side
        int targetWidth = (int) (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? ((double) screenHeight) * 0.9 : ((double) screenWidth) * 0.9);
        // Width is fixed and height wraps content; for example, a 1080 px wide portrait
        // screen gives 972 px.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(targetWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The dialog sits in the middle of the full-screen container.
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        containerLayout.addView(inflatedView, layoutParams);
        setContentView(containerLayout);
        initViews();
        this.durationInput.setFilters(new InputFilter[]{new DurationInputFilter()});
        ArrayList<String> timeOptions = new ArrayList<>();
        timeOptions.add(getString(R.string.minutes));
        timeOptions.add(getString(R.string.hours));
        this.unitSpinner.setAdapter(new ThemedListAdapter(timeOptions, AppSettings.getThemeMode(), this));
        this.notificationManager = (NotificationManager) getSystemService(StringLookup.get(-22718351209377L));
        // Both extras default to -1 when absent. The int identifies the notification to cancel;
        // the long is passed on to the new alarm.
        final int notificationId = getIntent().getIntExtra(StringLookup.get(-22774185784225L), -1);
        final long reminderId = getIntent().getLongExtra(StringLookup.get(-22799955588001L), -1);
        // The long is the reminder id; the reminder's task goes with it, -1 when absent too.
        final long taskId = getIntent().getLongExtra(StringLookup.get(-26274584130465L), -1);
        // Simulate a tap on the input so that it gets focus and the keyboard opens
        this.durationInput.postDelayed(new Runnable() {

            @Override
            public void run() {
                // A down followed by an up makes one complete tap at the view's corner.
                SnoozeActivity.this.durationInput
                        .dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0.0f, 0.0f, 0));
                SnoozeActivity.this.durationInput
                        .dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0.0f, 0.0f, 0));
            }
        }, 160);
        this.confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                String amountText = SnoozeActivity.this.durationInput.getText().toString().trim();
                // Empty input is rejected before parsing.
                if (amountText.isEmpty()) {
                    AppUtils.showToast(R.string.invalid_value);
                    return;
                }
                int amount = Integer.valueOf(amountText);
                String unit = SnoozeActivity.this.unitSpinner.getSelectedItem().toString();
                // delay stays 0 for a zero amount or a spinner label matching neither unit, and both
                // are rejected. For example, 15 minutes is 900000 ms and 2 hours is 7200000 ms.
                long delay = 0;
                if (unit.equals(SnoozeActivity.this.getString(R.string.hours))) {
                    delay = ((long) (amount * 3600)) * 1000;
                } else if (unit.equals(SnoozeActivity.this.getString(R.string.minutes))) {
                    delay = ((long) (amount * 60)) * 1000;
                }
                if (delay == 0) {
                    AppUtils.showToast(R.string.invalid_value);
                    return;
                }
                Map extras = new HashMap<>();
                extras.put(StringLookup.get(-26274584130465L), taskId);
                extras.put(StringLookup.get(-26296058966945L), reminderId);
                // The alarm's id argument is the reminder id narrowed to int with intValue(), as
                // in the other reminder alarms.
                AppUtils.scheduleAlarm(System.currentTimeMillis() + AppUtils.getTimeZoneOffset(new Date()) + delay, DueDateReceiver.class, extras, new Long(reminderId).intValue());
                // The notification is cleared only after the alarm is scheduled.
                SnoozeActivity.this.notificationManager.cancel(notificationId);
                SnoozeActivity.this.finish();
            }
        });
        this.cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Cancel leaves the notification and any existing alarm untouched.
                SnoozeActivity.this.finish();
            }
        });
    }
}
