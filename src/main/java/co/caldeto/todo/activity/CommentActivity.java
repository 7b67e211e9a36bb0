/*
 * Loads one task by the id in the launching intent and shows its stored HTML note in an editable
 * field styled from the app settings. onCreate applies any accent colour from the intent before
 * calling super.onCreate and then fetches the task. When the task has a parent, it also fetches
 * only the parent's id and locked columns to decide whether the note is read-only. The confirm
 * button and back both call closeActivity. The exit override converts the field back to HTML,
 * saves the task through PostDao and shows a toast.
 */
package co.caldeto.todo.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ScrollView;

import co.caldeto.todo.R;

import app.cache.PostDao;

import app.data.dao.RecordDao;
import app.data.dao.Task;

import settings.AppSettings;

import app.util.AppUtils;
import app.util.AppUtils2;
import app.util.HtmlUtils;

import model.AccentColor;
import model.ThemeMode;

import query.TaskQuery;

import strings.StringLookup;

import java.util.ArrayList;

/**
 * Edits the note of one task and writes it back on save. The result carries the task's title.
 */
public class CommentActivity extends BaseActivity {
    EditText commentField;
    View confirmButton;
    ScrollView scrollView;

    Task task;

    int textSize;
    Integer textColor;
    Integer hintColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The accent is stored before super.onCreate, so it is already in place when the base
        // class's onCreate runs.
        AccentColor accent = AppUtils.findByValue(AccentColor.values(),
                getIntent().getStringExtra(StringLookup.get(-8446174884769L)));
        if (accent != null) AppSettings.setCustomAccent(accent);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_comment);
        initViews();

        textSize = AppSettings.getSettings().textSize;
        textColor = AppUtils2.getThemeTextColor();
        if (accent != null) scrollView.setBackgroundColor(AppUtils2.getTintColor(accent));

        // Defaults to -1 when the extra is absent; the first task the query returns is taken.
        long id = getIntent().getLongExtra(StringLookup.get(-8463354753953L), -1L);
        TaskQuery query = new TaskQuery();
        query.id = id;
        task = PostDao.getInstance().query(query).iterator().next();

        // With an existing note, the cursor goes to the end of the text and the keyboard stays
        // hidden. A task without a note skips this, so the field starts empty and the soft input
        // mode is left unchanged.
        if (task.content != null) {
            commentField.setText(HtmlUtils.fromHtml(task.content));
            commentField.setSelection(commentField.getText().length());
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
        commentField.setTextSize(textSize);
        if (textColor != null) {
            commentField.setTextColor(textColor);
            // The hint keeps the text colour's hue and brightness but only 30% of its saturation;
            // for example a saturation of 0.8 becomes 0.24.
            float[] hsv = AppUtils.toHsv(textColor);
            hsv[1] = hsv[1] * 0.3f;
            int hintColor = Color.HSVToColor(hsv);
            commentField.setHintTextColor(hintColor);
            this.hintColor = hintColor;
        }

        // a comment of a locked task or of a task under a locked parent is read-only
        boolean parentLocked = false;
        // Only the id and locked columns are selected, since locked is the only parent value read.
        if (task.parentId != null) {
            TaskQuery parentQuery = new TaskQuery();
            parentQuery.id = task.parentId;
            parentQuery.selectedColumns = new ArrayList<>();
            parentQuery.selectedColumns.add(RecordDao.Properties.id.columnName);
            parentQuery.selectedColumns.add(RecordDao.Properties.locked.columnName);
            Task parent = PostDao.getInstance().query(parentQuery).iterator().next();
            parentLocked = parent.locked;
        }
        if (parentLocked || task.locked) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            commentField.setEnabled(false);

            // A locked note takes a divider colour as its text colour. A theme other than LIGHT or
            // DARK keeps the normal text colour.
            if (ThemeMode.LIGHT.equals(AppSettings.getThemeMode()))
                commentField.setTextColor(getResources().getColor(R.color.divider_color_dark));
            else if (ThemeMode.DARK.equals(AppSettings.getThemeMode()))
                commentField.setTextColor(getResources().getColor(R.color.divider_color_light));
        }

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });
    }

    @Override
    public void onBackPressed() {
        closeActivity();
    }

    @Override
    public void exit() {
        // A blank or whitespace-only note is stored as null rather than as an HTML string.
        if (commentField.getText().toString().trim().isEmpty()) task.content = null;
        else task.content = HtmlUtils.toHtml(commentField.getText());

        PostDao.getInstance().saveComplete(task);

        Intent data = new Intent();
        data.putExtra(StringLookup.get(-8484829590433L), task.title);
        setResult(Activity.RESULT_OK, data);
        AppUtils.showToast(R.string.comment_saved);
        finish();
    }

    @Override
    void initViews() {
        confirmButton = findViewById(R.id.confirm);
        scrollView = findViewById(R.id.scroll_view);
        commentField = findViewById(R.id.comment_field);

        rootView = findViewById(R.id.root_view);
    }
}
