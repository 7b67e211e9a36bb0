/*
 * Edits one reminder as either a time of day or a negative offset in seconds, depending on the adt
 * extra. onCreate loads the reminder by id, or makes a new one for the task id, and sets the
 * pickers from offsetSeconds. save turns the pickers back into offsetSeconds before inserting or
 * updating the record. The sound chooser's answer arrives in onActivityResult under request code 1
 * and stays on the reminder until save.
 */
package co.caldeto.todo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import app.cache.ReadDateDao;

import app.data.dao.ReadingProgress;

import app.util.AppUtils;

import strings.StringLookup;

import co.caldeto.todo.R;

import query.ReminderQuery;

/**
 * Adds or edits one reminder of a task. An all-day task's reminder is a time of day; a timed
 * task's reminder is an offset before the due time. Save stores the reminder and returns its id
 * under "notid" with RESULT_OK.
 */
public class NotificationActivity extends BaseActivity {

    /**
     * Seconds of the units offered for an offset, in the order of the unit picker.
     */
    static final long[] UNIT_SECONDS = {60L, 60 * 60L, 24 * 60 * 60L, 7 * 24 * 60 * 60L};

    /**
     * The record being edited. For an all-day task, offsetSeconds counts seconds after midnight;
     * otherwise it is zero or negative seconds relative to the due time.
     */
    ReadingProgress reminder;
    boolean allDay;

    TimePicker timePicker;
    View offsetLayout;
    NumberPicker offsetPicker, unitPicker;
    View saveView, cancelView;
    View soundView;

    @Override
    void initViews() {
        timePicker = findViewById(R.id.time_picker);
        offsetLayout = findViewById(R.id.offset_layout);
        offsetPicker = findViewById(R.id.offset_picker);
        unitPicker = findViewById(R.id.unit_picker);
        saveView = findViewById(R.id.save);
        cancelView = findViewById(R.id.cancel);
        soundView = findViewById(R.id.sound_row);

        rootView = findViewById(R.id.root_view);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_notification);
        initViews();

        allDay = getIntent().getBooleanExtra("adt", false);
        // An existing reminder comes by its id, which must name a stored reminder. A new one
        // starts at 8:00 for an all-day task and at the due time otherwise.
        long id = getIntent().getLongExtra("notid", -1);
        if (id != -1) {
            ReminderQuery query = new ReminderQuery();
            query.reminderId = id;
            reminder = (ReadingProgress) ReadDateDao.getInstance().query(query).iterator().next();
        } else {
            reminder = new ReadingProgress();
            // A missing task id leaves -1 on the new reminder.
            reminder.taskId = getIntent().getLongExtra("tski", -1);
            reminder.offsetSeconds = allDay ? TaskActivity.eightAmSeconds() : 0L;
        }

        offsetPicker.setMinValue(0);
        // Counts run from 0 to 99, so 99 weeks is the longest offset that can be entered.
        offsetPicker.setMaxValue(99);
        unitPicker.setMinValue(0);
        // The unit picker's value is an index into UNIT_SECONDS, so its labels must stay in the
        // same order as that array.
        unitPicker.setMaxValue(UNIT_SECONDS.length - 1);
        unitPicker.setDisplayedValues(new String[]{getString(R.string.minutes), getString(R.string.hours),
                getString(R.string.days), getString(R.string.weeks)});

        if (allDay) {
            offsetLayout.setVisibility(View.GONE);
            timePicker.setIs24HourView(AppUtils.is24HourFormat());
            // Seconds after midnight are split into hour and minute; for example, 30600 gives 8
            // and 30.
            timePicker.setCurrentHour((int) (reminder.offsetSeconds / 3600));
            timePicker.setCurrentMinute((int) (reminder.offsetSeconds % 3600 / 60));
        } else {
            timePicker.setVisibility(View.GONE);
            // The offset is shown in the largest unit that divides it, e.g. -7200 as 2 hours.
            long before = -reminder.offsetSeconds;
            for (int i = UNIT_SECONDS.length - 1; i >= 0; i--) {
                // Weeks are tried first, so the largest fitting unit wins; for example, 172800
                // seconds becomes 2 days, not 48 hours. The 99 limit skips a unit whose count the
                // picker could not show.
                if (before > 0 && before % UNIT_SECONDS[i] == 0 && before / UNIT_SECONDS[i] <= 99) {
                    unitPicker.setValue(i);
                    offsetPicker.setValue((int) (before / UNIT_SECONDS[i]));
                    break;
                }
            }
        }

        applyTheme();

        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });

        soundView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickSound();
            }
        });
    }

    /**
     * Opens the sound chooser on the reminder's own sound, which DueDateReceiver plays before the
     * app's ringtone.
     */
    void pickSound() {
        Intent intent = new Intent(this, RingtoneActivity.class);
        // The current sound, possibly null, preselects the chooser, and request code 1 routes its
        // answer to onActivityResult.
        intent.putExtra(StringLookup.get(-839787803553L), reminder.soundUri);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The chosen sound (null for the default) is stored with the reminder on save.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            reminder.soundUri = data.getStringExtra(StringLookup.get(-2403155899297L));
        }
    }

    private void save() {
        if (allDay)
            reminder.offsetSeconds = timePicker.getCurrentHour() * 3600L + timePicker.getCurrentMinute() * 60L;
        else
            reminder.offsetSeconds = -offsetPicker.getValue() * UNIT_SECONDS[unitPicker.getValue()];

        // A null reminderId marks a record that was never stored. The id is read below, so it must
        // be set once insertItem returns.
        if (reminder.reminderId == null)
            ReadDateDao.getInstance().insertItem(reminder);
        else
            ReadDateDao.getInstance().persist(reminder);

        Intent intent = new Intent();
        // The id is returned as a primitive long under the same key that onCreate reads, so the
        // caller can open this reminder again with it.
        intent.putExtra("notid", reminder.reminderId.longValue());
        setResult(RESULT_OK, intent);
        closeActivity();
    }
}
