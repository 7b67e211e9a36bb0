/*
 * Lets the user pick one font from FontProvider's list in a radio-style RecyclerView and returns
 * it. The current font arrives in the intent and is handed to RadioListAdapter as the preselected
 * item. Each selection reported through the adapter's listener overwrites selectedFont. Confirm
 * returns RESULT_OK with selectedFont; cancel and back only call closeActivity.
 */
package co.caldeto.todo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.caldeto.todo.R;

import settings.AppSettings;

import app.tasks.list.RadioListAdapter;

import app.util.FontProvider;

import callback.SelectionListener;

import strings.StringLookup;

public class FontActivity extends BaseActivity {
    RecyclerView fontList;
    View confirmView;
    View cancelView;

    /**
     * Starts as the intent's value, null when that extra is absent, and is returned unchanged if
     * no row is tapped.
     */
    String selectedFont;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_font);
        initViews();

        selectedFont = getIntent().getStringExtra(StringLookup.get(-12917235839905L));

        fontList.setLayoutManager(new LinearLayoutManager(this));
        RadioListAdapter adapter = new RadioListAdapter(FontProvider.getFonts(), new SelectionListener<String>() {
            @Override
            public void onSelected(String item) {
                setFont(item);
            }

            // A helper on the anonymous listener; onSelected goes through it to update the
            // activity's field.
            public void setFont(String font) {
                selectedFont = font;
            }
        }, selectedFont, AppSettings.getThemeMode(), this);

        fontList.setAdapter(adapter);

        applyTheme();

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra(StringLookup.get(-13917963219873L), selectedFont);
                setResult(Activity.RESULT_OK, data);
                closeActivity();
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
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
    void initViews() {
        confirmView = findViewById(R.id.confirm);
        cancelView = findViewById(R.id.cancel);
        fontList = findViewById(R.id.font_list);
        rootView = findViewById(R.id.root_view);
    }
}
