/*
 * Builds a popup window that lays out one tappable image cell per drawable in a row and drops it
 * below an anchor view. The constructor inflates the content, creates a cell per list entry and
 * sizes the row; showPopup later measures the content, sizes the window to match and shows it.
 * Tapping a cell passes that cell's drawable to the SelectionListener and then dismisses the
 * popup, so each selection closes it. hide and isShowing delegate to the same PopupWindow.
 */
package dialogs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import co.caldeto.todo.R;
import co.caldeto.todo.activity.BaseActivity;

import callback.BackgroundTask;
import callback.SelectionListener;
import settings.AppSettings;
import strings.StringLookup;
import app.util.AppUtils;

import java.util.List;

public class DrawablePopup {

    View anchor;
    PopupWindow popup;
    LinearLayout itemsLayout;
    LayoutInflater inflater;
    View contentView;
    /**
     * Read once when this object is created, so a later typeface change is not picked up by this
     * instance.
     */
    Typeface typeface = AppSettings.getTypeface();

    public DrawablePopup(View anchor, final List drawables, final SelectionListener listener) {
        this.anchor = anchor;
        Context context = anchor.getContext();
        inflater = (LayoutInflater) context.getSystemService(StringLookup.get(-127872035517345L));
        contentView = inflater.inflate(R.layout.drawable_popup, null);
        // The PopupWindow is created from the content view alone, so its width and height are set
        // explicitly in showPopup.
        popup = new PopupWindow(contentView);
        itemsLayout = contentView.findViewById(R.id.layout_orientation);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        for (int i=0; i < drawables.size(); i++) {

            // Copy of the loop counter that the click listener can capture; the listener looks the
            // drawable up by this index when tapped.
            final int index = i;
            ViewGroup itemLayout = (ViewGroup) inflater.inflate(R.layout.drawable_item, null);
            ImageView imageView = (ImageView) itemLayout.getChildAt(0);

            imageView.setImageDrawable((Drawable) drawables.get(i));
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppUtils.runTask(new BackgroundTask() {
                        @Override
                        public void run() {
                            listener.onSelected((Drawable) drawables.get(index));
                            DrawablePopup.this.popup.dismiss();
                        }
                    });

                }
            });
            // Each cell is a square of the item size plus padding on both sides, e.g. a 40 px item
            // with 4 px padding gives a 48 by 48 px cell.
            int dimension = context.getResources().getDimensionPixelSize(R.dimen.drawable_item_size)
                    + 2 * context.getResources().getDimensionPixelSize(R.dimen.drawable_item_padding);
            itemsLayout.addView(itemLayout, dimension, dimension);
        }

        resizeLayout(itemsLayout);
    }

    public View getAnchor() {
        return anchor;
    }

    public void hide() {
        popup.dismiss();
    }

    public boolean isShowing() {
        return popup.isShowing();
    }

    /**
     * Sizes the row to fit its children exactly: width is one cell width times the child count,
     * and height is one cell plus drawable_popup_spacing. With 48 px cells, 5 children and 8 px
     * spacing the row becomes 240 by 56 px; with no children the width is 0. The layout must
     * already carry layout params, since they are read and changed in place.
     */
    public void resizeLayout(LinearLayout linearLayout) {
        Context context = linearLayout.getContext();
        int side = context.getResources().getDimensionPixelSize(R.dimen.drawable_item_size)
                + 2 * context.getResources().getDimensionPixelSize(R.dimen.drawable_item_padding)
                + context.getResources().getDimensionPixelSize(R.dimen.drawable_popup_spacing);
        int numViews = linearLayout.getChildCount();
        int widthChild = context.getResources().getDimensionPixelSize(R.dimen.drawable_item_size)
                + 2 * context.getResources().getDimensionPixelSize(R.dimen.drawable_item_padding);

        int totalWidth = widthChild * numViews;

        ViewGroup.LayoutParams lp = linearLayout.getLayoutParams();
        lp.width = totalWidth;
        lp.height = side;
        linearLayout.setLayoutParams(lp);
        linearLayout.requestLayout();
    }

    public void showPopup() {
        // Passing 0 for both specs measures without constraints, so the measured size is the
        // content's own preferred size, which then becomes the window size.
        contentView.measure(0, 0);
        int width = contentView.getMeasuredWidth();
        int height = contentView.getMeasuredHeight();

        int screenWidth = AppUtils.getDisplayMetrics().widthPixels;
        AppUtils.dpToPx(30.0F, contentView.getContext());

        popup.setWidth(width);
        popup.setHeight(height);
        // A null typeface leaves the cells with their default fonts.
        if (typeface != null) {
            BaseActivity.applyTypeface(itemsLayout, typeface);
        }
        popup.showAsDropDown(anchor);
    }
}
