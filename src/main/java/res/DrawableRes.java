package res;

import co.caldeto.todo.R;

/**
 * Drawables of co.caldeto.todo.R under the names the code uses.
 */
public final class DrawableRes {

    public static final int ATTACHMENT_BACKGROUND = R.drawable.attachment_background;
    public static final int attachmentDrawable = R.drawable.attachment_drawable;
    public static final int checkDrawable = R.drawable.check_drawable;
    public static final int collapsedDrawable = R.drawable.collapsed_drawable;
    public static final int completeIcon = R.drawable.complete_icon;
    public static final int default_thumbnail = R.drawable.default_thumbnail;
    public static final int DIALOG_DARK = R.drawable.dialog_dark;
    public static final int DIALOG_LIGHT = R.drawable.dialog_light;
    public static final int dlg_bg = R.drawable.dlg_bg;
    public static final int dlg_bg_dark = R.drawable.dlg_bg_dark;
    public static final int expandedDrawable = R.drawable.expanded_drawable;
    public static final int fingerprint = R.drawable.fingerprint;
    public static final int gradient_background = R.drawable.gradient_background;
    public static final int ic_attachment = R.drawable.ic_attachment;
    public static final int ic_check_circle_black_24dp = R.drawable.ic_check_circle_black_24dp;
    public static final int ic_comment = R.drawable.ic_comment;
    public static final int ic_date = R.drawable.ic_date;
    public static final int ic_due_date = R.drawable.ic_due_date;
    public static final int ic_new_list = R.drawable.ic_new_list;
    public static final int ic_new_task = R.drawable.ic_new_task;
    public static final int ic_radio_button_unchecked_black_24dp = R.drawable.ic_radio_button_unchecked_black_24dp;
    public static final int ic_search = R.drawable.ic_search;
    public static final int ic_settings = R.drawable.ic_settings;
    public static final int ic_sync = R.drawable.ic_sync;
    public static final int ic_widget_folder = R.drawable.ic_widget_folder;
    public static final int LIST_ITEM_DARK = R.drawable.list_item_dark;
    public static final int LIST_ITEM_LIGHT = R.drawable.list_item_light;
    public static final int MENU_BACKGROUND = R.drawable.menu_background;
    public static final int menu_button_background = R.drawable.menu_button_background;
    public static final int menu_button_transition = R.drawable.menu_button_transition;
    public static final int moreApps = R.drawable.more_apps;
    public static final int notificationIcon = R.drawable.notification_icon;
    public static final int POPUP_MORE_BACKGROUND = R.drawable.popup_more_background;
    public static final int PREFERENCE_BACKGROUND = R.drawable.preference_background;
    public static final int priorityDrawable = R.drawable.priority_drawable;
    public static final int RADIO_BUTTON = R.drawable.radio_button;
    public static final int repeatDrawable = R.drawable.repeat_drawable;
    public static final int SPINNER_DARK_DISABLED = R.drawable.spinner_dark_disabled;
    public static final int SPINNER_DARK_ENABLED = R.drawable.spinner_dark_enabled;
    public static final int SPINNER_DARK_PRESSED = R.drawable.spinner_dark_pressed;
    public static final int SPINNER_LIGHT_DISABLED = R.drawable.spinner_light_disabled;
    public static final int SPINNER_LIGHT_ENABLED = R.drawable.spinner_light_enabled;
    public static final int SPINNER_LIGHT_PRESSED = R.drawable.spinner_light_pressed;
    public static final int subtaskDrawable = R.drawable.subtask_drawable;

}
