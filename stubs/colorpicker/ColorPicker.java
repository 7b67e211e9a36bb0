package colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for the outside colour-picker view the app used (the API of Daniel Nilsson's
 * ColorPickerView, forked as com.jaredrummler:colorpicker, whose classes need resources that do
 * not load here). Outside code, hence in stubs/.
 *
 * A palette: the hue runs from left to right; from the top to the middle the saturation rises
 * from white to the full hue, and from the middle to the bottom the brightness falls to black.
 * Touching it picks the colour under the finger. It has no alpha slider: picked colours are
 * opaque.
 */
public class ColorPicker extends View {

    public interface OnColorChangedListener {

        void onColorChanged(int color);
    }

    private final Paint huePaint = new Paint();
    private final Paint shadePaint = new Paint();
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnColorChangedListener listener;
    private int color = Color.WHITE;

    public ColorPicker(Context context) {
        super(context);
        markerPaint.setStyle(Paint.Style.STROKE);
        markerPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    /**
     * This picker has no alpha slider to show or hide.
     */
    public void setAlphaSliderVisible(boolean visible) {
    }

    /**
     * Sets the colour; the listener hears of it when callback is true.
     */
    public void setColor(int color, boolean callback) {
        this.color = color;
        invalidate();
        if (callback && listener != null) {
            listener.onColorChanged(color);
        }
    }

    public int getColor() {
        return color;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        int[] hues = new int[7];
        for (int i = 0; i < hues.length; i++) {
            hues[i] = Color.HSVToColor(new float[] {i * 60f, 1f, 1f});
        }
        huePaint.setShader(new LinearGradient(0, 0, w, 0, hues, null, Shader.TileMode.CLAMP));
        shadePaint.setShader(new LinearGradient(0, 0, 0, h, new int[] {Color.WHITE, Color.TRANSPARENT, Color.BLACK},
                null, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), getHeight(), huePaint);
        canvas.drawRect(0, 0, getWidth(), getHeight(), shadePaint);
        // The marker sits where the colour lies on the palette.
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        float y = hsv[2] < 1f ? 1f - hsv[2] / 2f : hsv[1] / 2f;
        markerPaint.setColor(y < 0.5f ? Color.BLACK : Color.WHITE);
        canvas.drawCircle(hsv[0] / 360f * getWidth(), y * getHeight(), 6 * getResources().getDisplayMetrics().density,
                markerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = Math.max(0f, Math.min(1f, event.getX() / getWidth()));
        float y = Math.max(0f, Math.min(1f, event.getY() / getHeight()));
        float hue = Math.min(x * 360f, 359.9f);
        float[] hsv = y < 0.5f ? new float[] {hue, y * 2f, 1f} : new float[] {hue, 1f, (1f - y) * 2f};
        setColor(Color.HSVToColor(hsv), true);
        return true;
    }
}
