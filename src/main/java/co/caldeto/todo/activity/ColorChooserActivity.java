/*
 * Shows every AccentColor as a square swatch in a grid, lets the user pick one and returns the
 * choice to the caller. onCreate reads the current colour name and a hide-clear flag from the
 * launching intent, builds the grid through populateSwatches and wires three buttons. Confirm
 * returns RESULT_OK with the selected colour's value, clear returns RESULT_OK with an empty
 * intent, and cancel only calls closeActivity. The swatch click handlers and the confirm handler
 * share selectedColor and selectedSwatch. Rebuilding the grid after a configuration change
 * highlights the selected colour again, because selectedColor survives the rebuild.
 */
package co.caldeto.todo.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import co.caldeto.todo.R;

import settings.AppSettings;

import model.AccentColor;
import model.ThemeMode;

import app.util.AppUtils;

import strings.StringLookup;

public class ColorChooserActivity extends BaseActivity {
    /**
     * Null when the intent's colour name matches no AccentColor; confirm then returns an intent
     * without the colour extra.
     */
    AccentColor selectedColor;

    TableLayout swatchTable;
    View clearView;
    View cancelView;
    View confirmView;
    View selectedSwatch;

    /**
     * Screen width in pixels, read again on each configuration change; populateSwatches divides it
     * by the per-row count to size each swatch.
     */
    int containerWidth;

    /**
     * Light and dark backgrounds used to remove the highlight from the previously selected swatch
     * when another one is tapped.
     */
    private int backgroundColor;
    private int darkBackgroundColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_color_chooser);
        initViews();

        String colorName = getIntent().getStringExtra(StringLookup.get(-13136279172001L));
        boolean hideClear = getIntent().getBooleanExtra(StringLookup.get(-13153459041185L), false);
        // An absent or unknown name gives null here rather than a default colour.
        selectedColor = AppUtils.findByValue(AccentColor.values(), colorName);

        backgroundColor = getResources().getColor(android.R.color.background_light);
        darkBackgroundColor = getResources().getColor(android.R.color.background_dark);

        containerWidth = AppUtils.getDisplayMetrics().widthPixels;

        // With no current colour there is nothing to clear, so the clear button is hidden.
        // INVISIBLE keeps its layout space, unlike GONE.
        if (selectedColor == null || hideClear) clearView.setVisibility(View.INVISIBLE);
        // Runs after containerWidth and the background colours are set, because swatch sizing and
        // the click handlers read them.
        populateSwatches();
        applyTheme();

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                // With nothing chosen, confirm returns the same empty RESULT_OK intent as the
                // clear button.
                if (selectedColor != null)
                    data.putExtra(StringLookup.get(-12388954862497L), selectedColor.value());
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

        clearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(Activity.RESULT_OK, new Intent());
                closeActivity();
            }
        });
    }

    /**
     * Rebuilds the grid from scratch: it empties the rows and the table, then adds the AccentColor
     * values in enum order. A new TableRow starts every perRow items, and each swatch gets an
     * equal share of its row by weight. Example in portrait with 20 colours: perRow 7 gives rows
     * of 7, 7 and 6, and one transparent filler cell completes the last row.
     */
    private void populateSwatches() {
        for (int i = 0; i < swatchTable.getChildCount(); i++) {
            ((ViewGroup) swatchTable.getChildAt(i)).removeAllViews();
        }
        swatchTable.removeAllViews();

        int perRow;
        // Landscape puts twice as many swatches in a row as portrait.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            perRow = 14;
        else perRow = 7;

        LayoutInflater inflater = (LayoutInflater) getSystemService(StringLookup.get(-13179228844961L));

        TableRow row = null;
        int i = 0;
        for (final AccentColor accent : AccentColor.values()) {
            // Rows start at indices 0, perRow, 2*perRow and so on, so row is set before the first
            // swatch is added.
            if (i % perRow == 0) {
                row = new TableRow(this);
                row.setLayoutParams(new TableLayout.LayoutParams(TableLayout
                        .LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
                row.setOrientation(LinearLayout.VERTICAL);
                swatchTable.addView(row);
            }

            final View swatch = inflater.inflate(R.layout.item_color_swatch, null);
            swatch.findViewById(R.id.swatch).setBackgroundColor(accent.getColor());

            // Highlights the incoming colour's swatch and remembers it, so the first tap elsewhere
            // can clear that highlight.
            if (accent == selectedColor) {
                selectedSwatch = swatch;
                selectedSwatch.setBackgroundColor(Color.parseColor(StringLookup.get(-13247948321697L)));
            }

            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Resets the previous swatch to the current theme's background: LIGHT uses
                    // backgroundColor, any other theme uses darkBackgroundColor.
                    ThemeMode theme = AppUtils.findByValue(ThemeMode.values(), AppSettings.getSettings().theme);
                    if (selectedSwatch != null)
                        if (theme.equals(ThemeMode.LIGHT))
                            selectedSwatch.setBackgroundColor(backgroundColor);
                        else selectedSwatch.setBackgroundColor(darkBackgroundColor);
                    selectedColor = accent;
                    selectedSwatch = swatch;
                    selectedSwatch.setBackgroundColor(Color.parseColor(StringLookup.get(-22086991016865L)));
                }
            });

            // Integer division that also sets the height, so cells start square; for example 1080
            // / 7 = 154 px. TableRow hands out LinearLayout params, and the width 0 with weight 1
            // set below then shares the row evenly whatever the remainder.
            int itemWidth = containerWidth / perRow;
            row.addView(swatch, itemWidth, itemWidth);

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) swatch.getLayoutParams();
            params.width = 0;
            params.weight = 1.0f;

            i++;
        }

        // fill the last row with transparent cells so the swatches keep their width
        if (AccentColor.values().length % perRow > 0) {
            // Example: 20 colours with 7 per row leave 20 % 7 = 6 in the last row, so 1 filler;
            // with 14 per row, 20 % 14 = 6, so 8 fillers.
            int remaining = perRow - AccentColor.values().length % perRow;
            // Reuses the counter i, whose value is no longer needed after the main loop.
            for (i = 0; i < remaining; i++) {
                View swatch = inflater.inflate(R.layout.item_color_swatch, null);

                swatch.setBackgroundColor(getResources().getColor(android.R.color.transparent));

                int itemWidth = containerWidth / perRow;
                row.addView(swatch, itemWidth, itemWidth);

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) swatch.getLayoutParams();
                params.width = 0;
                params.weight = 1.0f;
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Rotation changes the width, and populateSwatches picks perRow from the new orientation.
        containerWidth = AppUtils.getDisplayMetrics().widthPixels;
        populateSwatches();
    }

    @Override
    public void onBackPressed() {
        closeActivity();
    }

    @Override
    void initViews() {
        swatchTable = findViewById(R.id.swatch_table);
        clearView = findViewById(R.id.clear);
        cancelView = findViewById(R.id.cancel);
        confirmView = findViewById(R.id.confirm);

        rootView = findViewById(R.id.root_view);
    }
}
