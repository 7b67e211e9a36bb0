/*
 * Built once, in the constructor: it inflates the container, finds the RadioGroup, adds one
 * RadioButton per ListMode in the list, checks the one equal to current and wires each click.
 * show() can then be called many times. Each call measures the content again, sizes the window to
 * it, applies the typeface read at construction and places the popup under the anchor view.
 * isShowing and dismiss pass straight through to the PopupWindow.
 */
package dialogs;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import co.caldeto.todo.R;
import co.caldeto.todo.activity.BaseActivity;

import app.util.AppUtils;
import callback.BackgroundTask;
import callback.SelectionListener;
import model.ListMode;
import settings.AppSettings;

import java.util.List;

/**
 * A popup of sort modes shown below an anchor view, one radio button each with the current mode
 * checked. Tapping one reports its ListMode to the listener and closes the popup.
 */
public class SortDropdown {

    View anchor;
    PopupWindow popup;
    RadioGroup optionsGroup;
    View contentView;
    /**
     * The typeface is read once, at construction. Later changes do not affect this popup.
     */
    Typeface typeface = AppSettings.getTypeface();

    /**
     * Rows follow the list's order and show each mode's toString() label.
     */
    public SortDropdown(View anchor, List modes, final SelectionListener listener, ListMode current) {
        this.anchor = anchor;
        LayoutInflater inflater = LayoutInflater.from(anchor.getContext());
        contentView = inflater.inflate(R.layout.sort_dropdown, null);
        optionsGroup = contentView.findViewById(R.id.sort_options);
        popup = new PopupWindow(contentView);
        // A fully transparent background means only the inflated layout is visible.
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The raw list is walked as plain Objects, so every element must be a ListMode, or the
        // cast throws ClassCastException.
        for (Object o : modes) {
            final ListMode mode = (ListMode) o;
            RadioButton option = (RadioButton) inflater.inflate(R.layout.sort_dropdown_item, optionsGroup, false);
            // ListMode.toString() resolves the label from the application context at this moment,
            // so the text is fixed when the popup is built.
            option.setText(mode.toString());
            option.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener runs before the dismiss within one task, so if onSelected
                    // throws, the dismiss line is never reached and the popup stays open.
                    AppUtils.runTask(new BackgroundTask() {
                        @Override
                        public void run() {
                            listener.onSelected(mode);
                            popup.dismiss();
                        }
                    });
                }
            });
            // The group gives each option its own id, so checking one unchecks the others.
            optionsGroup.addView(option);
            // If current is null or missing from the list, no option starts checked. If it appears
            // twice, the later button ends up checked.
            if (mode.equals(current)) {
                option.setChecked(true);
            }
        }
    }

    public boolean isShowing() {
        return popup.isShowing();
    }

    public void dismiss() {
        popup.dismiss();
    }

    public void show() {
        // measure(0, 0) gives the content's natural size, which becomes the popup size.
        contentView.measure(0, 0);
        popup.setWidth(contentView.getMeasuredWidth());
        popup.setHeight(contentView.getMeasuredHeight());
        // A null typeface leaves the options in the layout's own font.
        if (typeface != null) {
            BaseActivity.applyTypeface(optionsGroup, typeface);
        }
        popup.showAsDropDown(anchor);
    }
}
