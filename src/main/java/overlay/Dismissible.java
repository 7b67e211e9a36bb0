/*
 * Shows a full-screen popup with a half-transparent black background over an activity and closes
 * it on the first click. The constructor gives the popup an empty view sized to the parent and
 * makes a click on that view dismiss it. show anchors the popup at the center of the activity's
 * decor view.
 */
package overlay;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * An overlay that dims the screen over an activity until it is touched or dismissed.
 */
public class Dismissible extends PopupWindow {

    private final Activity activity;

    public Dismissible(Activity activity) {
        super(new View(activity), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.activity = activity;
        // Alpha 128 out of 255 makes the black about half opaque.
        setBackgroundDrawable(new ColorDrawable(Color.argb(128, 0, 0, 0)));
        setOutsideTouchable(true);
        getContentView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * The overlay needs only the platform's popup window, which every supported device has.
     */
    public static boolean isSupported() {
        return true;
    }

    public void show() {
        showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

}
