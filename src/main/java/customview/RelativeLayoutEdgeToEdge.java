/*
 * Pads a RelativeLayout so its content clears the system bars, display cutouts and on-screen
 * keyboard. The constructor registers a window-insets listener for this. Each time insets are
 * dispatched, the listener recomputes left, right and bottom padding and returns the insets
 * unconsumed.
 */
package customview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import app.util.AppUtils;

public class RelativeLayoutEdgeToEdge extends RelativeLayout {

    public RelativeLayoutEdgeToEdge(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyWindowInsetsListener();
    }

    private void applyWindowInsetsListener() {
        ViewCompat.setOnApplyWindowInsetsListener(this, new androidx.core.view.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                // systemBars covers the status and navigation bars, and ime covers the on-screen
                // keyboard.
                Insets systemBarInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                Insets keyboardInsets = insets.getInsets(WindowInsetsCompat.Type.ime());
                // Each padded side takes the larger of two insets. For example, a 48 px navigation
                // bar with a 300 px keyboard gives 300 px bottom padding, and a 0 px bar beside a
                // 90 px cutout gives 90 px on that side.
                Insets cutoutInsets = insets.getInsets(WindowInsetsCompat.Type.displayCutout());

                // The cast needs the view's context to be an Activity, or it throws
                // ClassCastException.
                Activity activity = (Activity)getContext();
                DisplayMetrics metrics = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
                AppUtils.refreshDisplayMetrics();
                // Pad left, right and bottom; the top stays unpadded
                v.setPadding(Math.max(systemBarInsets.left, cutoutInsets.left),
                        0,
                        Math.max(systemBarInsets.right, cutoutInsets.right),
                        Math.max(systemBarInsets.bottom, keyboardInsets.bottom)
                );

                // The insets are returned as received, so they are not consumed here.
                return insets;
            }
        });
    }

}
