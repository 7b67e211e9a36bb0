/*
 * Lets the user choose a text size with a SeekBar while a sample text shows that size live. The
 * starting size from the intent sets both the bar's progress and the preview, and every later
 * progress change resizes the preview. Confirm returns the bar's current progress, not the
 * fontSize field, which is only set once in onCreate.
 */
package co.caldeto.todo.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import co.caldeto.todo.R;

import settings.AppSettings;

import model.AccentColor;
import model.ThemeMode;

import app.util.AppUtils;

import strings.StringLookup;

public class FontSizeActivity extends BaseActivity {

    TextView previewText;

    SeekBar sizeSeekBar;

    int fontSize;

    View confirmView;
    View cancelView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_font_size);
        initViews();

        // -1 when the extra is missing. The value feeds both controls: setProgress clamps it to
        // the bar's range, while setTextSize takes it as it is.
        fontSize = getIntent().getIntExtra(StringLookup.get(-13651675247521L), -1);

        AppUtils.tintSeekBar(sizeSeekBar, AppSettings.getAccentColor().getColor());

        updatePreviewBackground();

        sizeSeekBar.setProgress(fontSize);
        previewText.setTextSize(fontSize);
        // Lets the sample scroll inside its TextView when a large size makes it overflow.
        previewText.setMovementMethod(new ScrollingMovementMethod());
        sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is used directly as the size in scaled pixels, so a progress of 18
                // shows 18sp text.
                previewText.setTextSize(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        applyTheme();

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the bar instead of fontSize, so the latest drag is what gets returned.
                int size = sizeSeekBar.getProgress();
                Intent data = new Intent();
                data.putExtra(StringLookup.get(-13832063873953L), size);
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

    /**
     * Only in the LIGHT theme, tints the preview's background shape with the accent colour at half
     * saturation; for example 0.6 becomes 0.3. Any exception, such as a background that is not a
     * GradientDrawable, is caught and leaves the background as it was. Other themes keep it
     * unchanged.
     */
    private void updatePreviewBackground() {
        AccentColor color = AppSettings.getAccentColor();

        if (ThemeMode.LIGHT.value().equals(AppSettings.getSettings().theme))
            try {
                GradientDrawable drawable = (GradientDrawable) previewText.getBackground();
                float[] hsv = AppUtils.toHsv(color.getColor());
                hsv[1] *= 0.5f;
                drawable.setColor(Color.HSVToColor(hsv));
            } catch (Exception e) {
            }

    }

    @Override
    public void onBackPressed() {
        closeActivity();
    }

    @Override
    void initViews() {
        confirmView = findViewById(R.id.confirm);
        cancelView = findViewById(R.id.cancel);
        sizeSeekBar = findViewById(R.id.size_seek_bar);
        previewText = findViewById(R.id.preview_text);

        rootView = findViewById(R.id.root_view);
    }
}
