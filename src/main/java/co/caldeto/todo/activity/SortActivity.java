/*
 * Lets the user pick the task-list sort order from a list of ListMode options and save it to the
 * default shared preferences. The value stored in preferences is read in onCreate and turned into
 * a preselected label through findSelectedKey. Each tap in the list only updates selectedSortValue
 * and sets sortChanged. The value is written only by saveAndClose, which runs from the save button
 * or from the "save" branch of the back-press confirmation.
 */
package co.caldeto.todo.activity;

import co.caldeto.todo.R;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import model.ListMode;
import settings.AppSettings;
import app.tasks.list.ObjectChoiceAdapter;
import callback.BackgroundTask;
import callback.SelectionListener;
import app.util.AppUtils;
import strings.StringLookup;

import java.util.LinkedHashMap;
import java.util.Map;

public class SortActivity extends BaseActivity {

    View cancelButton;
    View saveButton;
    RecyclerView optionList;
    Map<String, String> sortOptions;
    SharedPreferences preferences;
    String selectedSortValue;
    boolean sortChanged;

    /**
     * Reverse lookup from the stored value to its display label, taking the first match in
     * insertion order. It returns null when the stored value belongs to none of the listed modes,
     * for example one of the five excluded modes.
     */
    private String findSelectedKey() {
        for (String label : this.sortOptions.keySet()) {
            if (this.sortOptions.get(label).equals(this.selectedSortValue)) {
                return label;
            }
        }
        return null;
    }

    /**
     * apply() writes the preference asynchronously, so closing right after does not wait on disk.
     */
    private void saveAndClose() {
        this.preferences.edit().putString(StringLookup.get(-14300215309217L), this.selectedSortValue).apply();
        // RESULT_OK tells the caller the order was saved.
        setResult(RESULT_OK, new Intent());
        closeActivity();
    }

    @Override
    void initViews() {
        this.saveButton = findViewById(R.id.sort_save_button);
        this.cancelButton = findViewById(R.id.sort_cancel_button);
        this.optionList = findViewById(R.id.sort_list);
        this.rootView = findViewById(R.id.container);
    }

    @Override
    public void onBackPressed() {
        // Unsaved changes ask first: the first task saves and closes, the second closes and
        // discards the choice. Without changes, back closes at once.
        if (this.sortChanged) {
            AppUtils.showConfirm(R.string.save_changes_title, R.string.save_changes_message, new BackgroundTask() {

                @Override
                public void run() {
                    SortActivity.this.saveAndClose();
                }
            }, new BackgroundTask() {

                @Override
                public void run() {
                    SortActivity.this.closeActivity();
                }
            }, this);
            return;
        }
        closeActivity();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_sort);
        initViews();
        setupToolbar();
        this.preferences = PreferenceManager.getDefaultSharedPreferences(this);
        this.selectedSortValue =
                this.preferences.getString(StringLookup.get(-14287330407329L), ListMode.DEFAULT.value());
        // LinkedHashMap keeps the labels in enum declaration order, so the list shows them in that
        // order. Each label is toString() and each value is value().
        this.sortOptions = new LinkedHashMap<>();
        for (ListMode listMode : ListMode.values()) {
            if (!ListMode.FOLDER.equals(listMode) && !ListMode.SUBTASKS.equals(listMode)
                    && !ListMode.TODAY.equals(listMode) && !ListMode.HIDDEN.equals(listMode)
                    && !ListMode.ALL.equals(listMode)) {
                this.sortOptions.put(listMode.toString(), listMode.value());
            }
        }
        this.optionList.setLayoutManager(new LinearLayoutManager(this));
        this.optionList.setAdapter(
                new ObjectChoiceAdapter(this.sortOptions.keySet(), new SelectionListener() {

                    @Override
                    public void onSelected(Object obj) {
                        handleSelection((String) obj);
                    }

                    public void handleSelection(String label) {
                        SortActivity.this.selectedSortValue = SortActivity.this.sortOptions.get(label);
                        // Set on any tap, even one that picks the label already selected, so back
                        // will still ask to save.
                        SortActivity.this.sortChanged = true;
                    }
                }, findSelectedKey(), AppSettings.getThemeMode(), this));
        applyTheme();
        this.saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                SortActivity.this.saveAndClose();
            }
        });
        this.cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                SortActivity.this.closeActivity();
            }
        });
    }
}
