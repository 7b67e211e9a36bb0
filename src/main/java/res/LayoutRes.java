package res;

import co.caldeto.todo.R;

/**
 * Layouts of co.caldeto.todo.R under the names the code uses.
 */
public final class LayoutRes {

    public static final int about_activity = R.layout.about_activity;
    public static final int activity_main = R.layout.activity_main;
    public static final int activity_repetition = R.layout.activity_repetition;
    public static final int activity_ringtone = R.layout.activity_ringtone;
    public static final int activity_single_date = R.layout.activity_single_date;
    public static final int activity_snooze = R.layout.activity_snooze;
    public static final int activity_sort = R.layout.activity_sort;
    public static final int activity_subtasks = R.layout.activity_subtasks;
    public static final int activity_text_color = R.layout.activity_text_color;
    public static final int activity_trash = R.layout.activity_trash;
    public static final int ad_container = R.layout.ad_container;
    public static final int folderItem = R.layout.folder_item;
    public static final int folderLayout = R.layout.folder_layout;
    public static final int item_task = R.layout.item_task;
    public static final int item_task_widget = R.layout.item_task_widget;
    public static final int link_card = R.layout.link_card;
    public static final int list_item = R.layout.list_item;
    public static final int listLayout = R.layout.list_layout;
    public static final int lockScreen = R.layout.lock_screen;
    public static final int moreApps = R.layout.more_apps;
    public static final int moveToFolder = R.layout.move_to_folder;
    public static final int radio_item = R.layout.radio_item;
    public static final int reminder_row = R.layout.reminder_row;
    public static final int rowLayout = R.layout.row_layout;
    public static final int subtaskLayout = R.layout.subtask_layout;

}
