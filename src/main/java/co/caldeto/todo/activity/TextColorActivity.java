/*
 * Shows a color picker seeded from an int extra on the launching intent and returns the chosen
 * color to the caller. Each change in the picker is copied into a result swatch, while a second
 * swatch keeps the starting color for comparison. OK puts the picker's current color into the
 * result intent with RESULT_OK. Cancel and back close without setting a result. onCreate must call
 * setContentView before initViews, because the views it looks up come from that layout; initViews
 * also sets rootView before applyTheme runs.
 */
package co.caldeto.todo.activity;

import co.caldeto.todo.R;

import strings.StringLookup;

import com.jaredrummler.android.colorpicker.ColorPickerView;

import com.jaredrummler.android.colorpicker.ColorPanelView;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class TextColorActivity extends BaseActivity {

    RelativeLayout alphaContainer;
    RelativeLayout saturationContainer;
    RelativeLayout previewContainer;
    RelativeLayout pickerContainer;
    View okButton;
    View cancelButton;
    private int initialColor;
    private ColorPanelView initialSwatch;
    private ColorPanelView resultSwatch;
    private ColorPickerView colorPicker;

    @Override
    void initViews() {
        okButton = findViewById(R.id.ok_button);
        cancelButton = findViewById(R.id.cancel_button);
        previewContainer = (RelativeLayout) findViewById(R.id.preview_container);
        pickerContainer = (RelativeLayout) findViewById(R.id.picker_container);
        saturationContainer = (RelativeLayout) findViewById(R.id.saturation_container);
        alphaContainer = (RelativeLayout) findViewById(R.id.alpha_container);
        rootView = (ViewGroup) findViewById(R.id.root_layout);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_text_color);
        initViews();
        applyTheme();

        // If the extra is absent the default is -1, which as an ARGB int has every bit set and so
        // is opaque white.
        initialColor = getIntent().getIntExtra(StringLookup.get(-13905078317985L), -1);

        colorPicker = new ColorPickerView(this);
        pickerContainer.addView(colorPicker);
        initialSwatch = new ColorPanelView(this);
        // The initial and result swatches fill their containers, while the picker keeps its own
        // layout params.
        saturationContainer.addView(initialSwatch,
            new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        resultSwatch = new ColorPanelView(this);
        alphaContainer.addView(resultSwatch,
            new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        previewContainer.invalidate();
        // The listener is registered before setColor(initialColor, true) below. Its true argument
        // asks the picker to notify the listener, so the result swatch starts out showing the
        // initial color.
        colorPicker.setOnColorChangedListener(new ColorPickerView.OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
                resultSwatch.setColor(color);
            }
        });
        // With the alpha slider hidden, the user has no control for transparency.
        colorPicker.setAlphaSliderVisible(false);
        // The initial swatch gets the initial color once. Later picker changes leave it
        // unchanged.
        initialSwatch.setColor(initialColor);
        colorPicker.setColor(initialColor, true);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent result = new Intent();
                // The value returned is read from the picker itself, not from the result swatch.
                result.putExtra(StringLookup.get(-23684718850977L), colorPicker.getColor());
                setResult(RESULT_OK, result);
                closeActivity();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeActivity();
            }
        });
    }

    /**
     * Because no result is set on this path, the caller receives Android's default
     * RESULT_CANCELED.
     */
    @Override
    public void onBackPressed() {
        closeActivity();
    }
}
