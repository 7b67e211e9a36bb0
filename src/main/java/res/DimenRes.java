package res;

import co.caldeto.todo.R;

/**
 * Dimensions of co.caldeto.todo.R under the names the code uses.
 */
public final class DimenRes {

    public static final int action_bar_margin = R.dimen.action_bar_margin;
    public static final int action_button_width = R.dimen.action_button_width;
    public static final int DIALOG_STROKE_WIDTH = R.dimen.DIALOG_STROKE_WIDTH;
    public static final int iconSize = R.dimen.iconSize;
    public static final int item_padding = R.dimen.item_padding;
    public static final int progress_icon_size = R.dimen.progress_icon_size;
    public static final int RADIO_PADDING = R.dimen.RADIO_PADDING;
    public static final int search_bar_height = R.dimen.search_bar_height;
    public static final int toolbar_padding = R.dimen.toolbar_padding;

}
