/*
 * Builds the whole popup once, in the constructor: it inflates the container, adds one row per map
 * entry with its icon and label, and wires each row's click. show() can then be called many times.
 * Each call measures the content again, sizes the window to it, applies the typeface read at
 * construction and places the popup under the anchor view. isShowing and dismiss pass straight
 * through to the PopupWindow.
 */
package dialogs;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import co.caldeto.todo.R;
import co.caldeto.todo.activity.BaseActivity;

import app.util.AppUtils;
import callback.BackgroundTask;
import callback.SelectionListener;
import settings.AppSettings;

import java.util.Map;

/**
 * A vertical popup of labelled icons shown below an anchor view. Tapping a row reports its label
 * to the listener and closes the popup, so the labels must be distinct.
 */
public class DropdownMenu {

    View anchor;
    PopupWindow popup;
    ViewGroup itemsLayout;
    View contentView;
    /**
     * The typeface is read once, at construction. Later changes do not affect this popup.
     */
    Typeface typeface = AppSettings.getTypeface();

    /**
     * Rows follow the map's order, so a LinkedHashMap keeps them as they were put: label to icon.
     */
    public DropdownMenu(View anchor, Map items, final SelectionListener listener) {
        this.anchor = anchor;
        LayoutInflater inflater = LayoutInflater.from(anchor.getContext());
        contentView = inflater.inflate(R.layout.dropdown_menu, null);
        itemsLayout = contentView.findViewById(R.id.dropdown_items);
        popup = new PopupWindow(contentView);
        // A fully transparent background means only the inflated layout is visible.
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The raw Map is walked as plain Objects, so every key must be a String and every value a
        // Drawable, or the casts below throw ClassCastException.
        for (Object o : items.entrySet()) {
            Map.Entry entry = (Map.Entry) o;
            final String label = (String) entry.getKey();
            // Passing itemsLayout with attachToRoot false gives the row that parent's layout
            // params without attaching it, and addView below adds it exactly once.
            View row = inflater.inflate(R.layout.dropdown_item, itemsLayout, false);
            ((ImageView) row.findViewById(R.id.dropdown_icon)).setImageDrawable((Drawable) entry.getValue());
            ((TextView) row.findViewById(R.id.dropdown_label)).setText(label);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener runs before the dismiss within one task, so if onSelected
                    // throws, the dismiss line is never reached and the popup stays open.
                    AppUtils.runTask(new BackgroundTask() {
                        @Override
                        public void run() {
                            listener.onSelected(label);
                            popup.dismiss();
                        }
                    });
                }
            });
            itemsLayout.addView(row);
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
        // A null typeface leaves the rows in the layout's own font.
        if (typeface != null) {
            BaseActivity.applyTypeface(itemsLayout, typeface);
        }
        popup.showAsDropDown(anchor);
    }
}
