/*
 * Lets the user pick an accent color from a grid and switch between light and dark themes,
 * previewing each change live on the owning MainActivity. The fields currentColor, currentTheme
 * and selectedView carry the pending choice between the grid's click listeners, the theme switch
 * and selectColor, which writes the choice into AppSettings, restyles the dialog and repaints the
 * activity. Confirming and pressing back both go through saveAndExit, which persists the settings,
 * finishes the activity and starts a fresh MainActivity. onCreate builds the grid with a column
 * count chosen by orientation and pads the last row.
 */
package dialogs;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import co.caldeto.todo.R;
import co.caldeto.todo.activity.MainActivity;

import com.kyleduo.switchbutton.SwitchButton;

import app.cache.ArchiveDao;
import settings.AppSettings;
import strings.StringLookup;
import model.AccentColor;
import model.ThemeMode;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class ThemeDialog extends BaseDialog {

    RelativeLayout rootLayout;
    TextView titleView;
    TextView descriptionView;
    SwitchButton themeSwitch;
    Button confirmButton;
    GradientDrawable background;
    TableLayout colorTable;
    View selectedView;
    SharedPreferences preferences;
    MainActivity activity;
    /**
     * Background colors used to reset cells in light and dark mode, read once from the platform
     * resources.
     */
    private int lightColor;
    private int darkColor;
    AccentColor currentColor;
    ThemeMode currentTheme;
    /**
     * Holds every color cell container in creation order, so selectColor can reset all their
     * backgrounds.
     */
    List colorViews;

    public ThemeDialog(MainActivity activity) {
        super(activity);
        this.preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        this.activity = activity;
        this.lightColor = activity.getResources().getColor(android.R.color.background_light);
        this.darkColor = activity.getResources().getColor(android.R.color.background_dark);
        this.currentColor = AppSettings.getAccentColor();
        // Matched from the stored theme string; the branches below handle only LIGHT and DARK.
        this.currentTheme = AppUtils.findByValue(ThemeMode.values(), AppSettings.getSettings().theme);
        this.colorViews = new ArrayList<>();
    }

    /**
     * Applies a color choice as a live preview: theme and accent are written into AppSettings
     * before the activity is repainted, every cell is reset to the theme background and the chosen
     * cell is highlighted. The theme switch also calls this with the current color and cell, so a
     * theme toggle repaints through the same path.
     */
    private void selectColor(AccentColor color, View view) {
        ThemeMode theme = currentTheme;
        AppSettings.setThemeMode(theme);
        AppSettings.setCustomAccent(color);
        AppSettings.getSettings().theme = theme.value();
        if (this.selectedView != null) {
            if(theme.equals(ThemeMode.LIGHT)) {
                this.selectedView.setBackgroundColor(lightColor);
            } else {
                this.selectedView.setBackgroundColor(darkColor);
            }
        }
        // Resets every cell; with a theme other than LIGHT or DARK the cells keep their old
        // backgrounds.
        for (View colorView : (List<View>)colorViews) {
            if(theme.equals(ThemeMode.LIGHT)) {
                colorView.setBackgroundColor(lightColor);
            } else if (theme.equals(ThemeMode.DARK)) {
                colorView.setBackgroundColor(darkColor);
            }
        }
        this.currentColor = color;
        // The new cell becomes the one the theme switch will reselect.
        this.selectedView = view;
        this.selectedView.setBackgroundColor(Color.parseColor(StringLookup.get(-128146913424289L)));
        int colorValue = color.getColor();
        // Outlines the dialog background in the chosen accent color.
        styleDrawable(background, colorValue, getContext());
        activity.applyTheme();
        activity.applyAccent(color);
        if (theme.equals(ThemeMode.LIGHT)) {
            colorTable.setBackgroundColor(lightColor);
        } else {
            colorTable.setBackgroundColor(darkColor);
        }
        themeSwitch.setTintColor(color.getColor());
    }

    /**
     * Strokes the drawable with the accent color at the stroke_width dimension and fills it with
     * the light or dark dialog background according to the stored theme string; if that string
     * matches neither, only the stroke changes.
     */
    public static void styleDrawable(GradientDrawable drawable, int colorValue, Context context) {
        drawable.setStroke(context.getResources().getDimensionPixelSize(R.dimen.stroke_width), colorValue);
        if (ThemeMode.LIGHT.value().equals(AppSettings.getSettings().theme)) {
            drawable.setColor(context.getResources().getColor(R.color.dialog_background_light));
        } else if (ThemeMode.DARK.value().equals(AppSettings.getSettings().theme)) {
            drawable.setColor(context.getResources().getColor(R.color.dialog_background_dark));
        }
    }

    /**
     * Saves the pending color and theme and restarts the main screen. The settings are persisted
     * through ArchiveDao before the dialog is dismissed and the activity finished; a preference
     * flag is then set to true and a new MainActivity is started from this dialog's context.
     */
    private void saveAndExit() {
        AppSettings.setCustomAccent(currentColor);
        AppSettings.setThemeMode(currentTheme);
        AppSettings.getSettings().theme = currentTheme.value();
        AppSettings.getSettings().accentColor = currentColor.value();
        ArchiveDao.getInstance().persist(AppSettings.getSettings());
        dismiss();
        activity.finish();
        preferences.edit().putBoolean(StringLookup.get(-128125438587809L), true).apply();
        getContext().startActivity(new Intent(getContext(), MainActivity.class));
    }

    @Override
    protected void bindViews() {
        rootLayout = findViewById(R.id.layout_root);
        titleView = findViewById(R.id.text_view_title);
        colorTable = findViewById(R.id.color_table);
        descriptionView = findViewById(R.id.text_view_description);
        themeSwitch = findViewById(R.id.switch_button);
        confirmButton = findViewById(R.id.button_yes);
    }

    /**
     * Back does not discard the preview; it saves exactly like the confirm button.
     */
    @Override
    public void onBackPressed() {
        saveAndExit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setContentLayout(savedInstanceState, R.layout.popup_colors);
        themeSwitch.setTintColor(currentColor.getColor());
        // Without dimming, the activity behind stays fully visible, so the live preview can be
        // seen.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        if (ThemeMode.LIGHT.equals(currentTheme)) {
            this.background = (GradientDrawable) getContext().getResources().getDrawable(R.drawable.background_dialog_light);
        } else if (ThemeMode.DARK.equals(currentTheme)) {
            this.background = (GradientDrawable) getContext().getResources().getDrawable(R.drawable.background_dialog_dark);
            // Set before the checked listener is attached further down, so this initial state does
            // not trigger selectColor.
            themeSwitch.setChecked(true);
        }
        titleView.setText(R.string.title_colors);
        getWindow().setBackgroundDrawable(background);
    // Landscape doubles the columns from 7 to 14.
    int columns;
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            columns = 14;
        } else {
            columns = 7;
        }
        int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getContext().getResources().getDisplayMetrics().heightPixels;
        // The table takes six sevenths of the screen width, or of the screen height in landscape;
        // for a 1080 px wide portrait screen that is 6480 / 7 = 925 px with integer division.
        int tableWidth = 6 * screenWidth / 7;
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            tableWidth = 6 * screenHeight / 7;
        }
        TableRow tableRow = null;
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(StringLookup.get(-128022359372705L));
        AccentColor[] colors = AccentColor.values();
        int index = 0;
        for (AccentColor color : colors) {
            // A new row starts at every multiple of columns, e.g. at indexes 0, 7 and 14 with 7
            // columns.
            if (index % columns == 0) {
                tableRow = new TableRow(activity);
                tableRow.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,
                        TableLayout.LayoutParams.WRAP_CONTENT));
                tableRow.setOrientation(LinearLayout.VERTICAL);
                colorTable.addView(tableRow);
            }
            final View colorViewContainer = inflater.inflate(R.layout.color_item, null);
            this.colorViews.add(colorViewContainer);
            View colorView = colorViewContainer.findViewById(R.id.color_view);
            colorView.setBackgroundColor(color.getColor());
            // The cell of the stored accent starts highlighted and selected, so the theme switch
            // has a cell to repaint.
            if (color == this.currentColor) {
                this.selectedView = colorViewContainer;
                colorViewContainer.setBackgroundColor(Color.parseColor(StringLookup.get(-128091078849441L)));
            }
            colorViewContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectColor(color, colorViewContainer);
                }
            });
            // Each cell is first added as a square of tableWidth / columns, e.g. 925 / 7 = 132 px;
            // setting its width to 0 with weight 1 then makes the cells share the row width
            // equally while keeping that height.
            int width = tableWidth / columns;
            tableRow.addView(colorViewContainer, width, width);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) colorViewContainer.getLayoutParams();
            params.width = 0;
            params.weight = 1.0F;
            index++;
        }
        // pad the last row with empty cells so the columns stay aligned
        if (AccentColor.values().length % columns > 0) {
            // For example, with 18 colors and 7 columns the last row holds 18 % 7 = 4 colors and
            // gets 7 - 4 = 3 empty cells; when the count divides evenly no padding is added.
            int remainingViews = columns - AccentColor.values().length % columns;
        for (int i = 0; i < remainingViews; i++) {
                View emptyCell = inflater.inflate(R.layout.color_item, null);
                // Empty cells are not added to colorViews and get no click listener, so
                // selectColor never resets or selects them.
                emptyCell.setBackgroundColor(activity.getResources().getColor(android.R.color.transparent));
                int width = tableWidth / columns;
                tableRow.addView(emptyCell, width, width);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) emptyCell.getLayoutParams();
                params.width = 0;
                params.weight = 1.0F;
            }
        }
        themeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton view, boolean checked) {
                // The switch state decides the theme: checked means dark, unchecked means light.
                if (themeSwitch.isChecked()) {
                    currentTheme = ThemeMode.DARK;
                } else {
                    currentTheme = ThemeMode.LIGHT;
                }
                // Reapplies the current color under the new theme, which repaints the cells, the
                // dialog background and the activity.
                selectColor(currentColor, selectedView);
                // Text colors change only here, so they follow each toggle of the switch.
                if (ThemeMode.LIGHT.equals(currentTheme)) {
                    titleView.setTextColor(getContext().getResources().getColor(R.color.text_on_light));
                    descriptionView.setTextColor(getContext().getResources().getColor(R.color.text_on_light));
                    confirmButton.setTextColor(getContext().getResources().getColor(R.color.button_text_on_light));
                } else if (ThemeMode.DARK.equals(currentTheme)) {
                    titleView.setTextColor(getContext().getResources().getColor(R.color.text_on_dark));
                    descriptionView.setTextColor(getContext().getResources().getColor(R.color.text_on_dark));
                    confirmButton.setTextColor(getContext().getResources().getColor(R.color.button_text_on_dark));
                }
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAndExit();
            }
        });
    }
}
