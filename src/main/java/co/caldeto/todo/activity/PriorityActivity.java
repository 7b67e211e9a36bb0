/*
 * Shows a single-choice list of priority levels, headed by a "none" row, and sends back the chosen
 * one. onCreate turns the incoming value into a ColorTag with AppUtils2.findRangeByValue, builds
 * the list, and hands the adapter both the starting tag and a SelectionListener. selectedTag is
 * the one piece of state they share: the listener writes it on every tap, and the save handler
 * reads it when it builds the result.
 */
package co.caldeto.todo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.caldeto.todo.R;

import app.tasks.list.SingleChoiceAdapter;

import app.util.AppUtils2;

import callback.SelectionListener;

import model.ColorTag;

import strings.StringLookup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lets the user pick a priority level from the ColorTag values, or none. Save returns the level's
 * threshold with RESULT_OK, or -1 for none; cancel and back set no result.
 */
public class PriorityActivity extends BaseActivity {

    View saveButton;
    View cancelButton;
    RecyclerView priorityList;
    /**
     * Null stands for the "none" row. It starts as the tag found for the incoming value, and each
     * tap in the list replaces it.
     */
    ColorTag selectedTag;

    @Override
    void initViews() {
        saveButton = findViewById(R.id.priority_save);
        cancelButton = findViewById(R.id.priority_cancel);
        priorityList = findViewById(R.id.priority_list);
        rootView = findViewById(R.id.root_view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_priority);
        // Must come after setContentView, since findViewById only finds views in the layout set
        // there.
        initViews();
        setupToolbar();

        // The caller sends the current value only when the item has one. Without it, 0 maps to
        // no level, so the "none" row starts checked.
        selectedTag = AppUtils2.findRangeByValue(getIntent().getIntExtra(StringLookup.get(-65887067501473L), 0));

        // The null entry is the adapter's "none" row, listed first.
        List tags = new ArrayList();
        tags.add(null);
        tags.addAll(Arrays.asList(ColorTag.values()));

        priorityList.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets the starting selectedTag so it can check that row, and later taps reach
        // selectedTag through this listener.
        priorityList.setAdapter(new SingleChoiceAdapter(tags, new SelectionListener() {
            @Override
            public void onSelected(Object value) {
                // The cast also passes null, which is the value of the "none" row.
                selectedTag = (ColorTag) value;
            }
        }, selectedTag, this));
        applyTheme();

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent data = new Intent();
                // selectedTag is read when save is tapped, so only the last tap counts. No level
                // gives -1 instead of a threshold.
                data.putExtra(StringLookup.get(-1647241655201L), selectedTag != null ? selectedTag.getThreshold() : -1);
                setResult(RESULT_OK, data);
                closeActivity();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No setResult is called, so the caller receives Android's default
                // RESULT_CANCELED.
                closeActivity();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back leaves the same way as cancel, so the default RESULT_CANCELED reaches the caller.
        closeActivity();
    }
}
