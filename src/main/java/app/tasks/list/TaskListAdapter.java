/*
 * Binds a mixed list of folders (Note items), tasks and null separator entries into a
 * RecyclerView, and runs the multi-select actions the owning screen offers on them. One of three
 * constructors ties the adapter to the main list, the subtask list or the trash, and initStyles
 * then precomputes today's start, the date formats, the tinted icons and the colors that every
 * bind reads. onBindViewHolder fills each row by its view type: for tasks it loads data in blocks,
 * builds an icon strip and inline subtask rows, and chooses section headers and dividers by
 * comparing each row with its neighbours under the current sortMode. Long-clicks, and clicks in
 * selection mode, go through toggleSelection into selectedViews, which maps each selected item to
 * its row view. The action methods read that map, write through NodeDao, PostDao or TaskStore, and
 * finish with clearSelection, which restores the row backgrounds and tells the owning activity.
 */
package app.tasks.list;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import app.cache.NodeDao;
import app.cache.PostDao;
import app.cache.TaskStore;

import app.data.dao.Note;
import app.data.dao.NoteBase;
import app.data.dao.RecordDao;
import app.data.dao.Task;

import co.caldeto.todo.activity.AttachmentsActivity;
import co.caldeto.todo.activity.BaseActivity;
import co.caldeto.todo.activity.ColorChooserActivity;
import co.caldeto.todo.activity.DueDateActivity;
import co.caldeto.todo.activity.MainActivity;
import co.caldeto.todo.activity.MoveToFolderActivity;
import co.caldeto.todo.activity.PriorityActivity;
import co.caldeto.todo.activity.SubtasksActivity;
import co.caldeto.todo.activity.TaskActivity;
import co.caldeto.todo.activity.TrashActivity;

import dialogs.EditDialog;
import dialogs.ReminderDialog;

import model.AccentColor;
import model.ActionType;
import model.AdPlacement;
import model.ColorTag;
import model.FilterMode;
import model.ListMode;
import model.RepeatType;
import model.ThemeMode;

import query.FolderQuery;
import query.TaskQuery;

import settings.AppSettings;

import callback.BackgroundTask;

import app.util.AppUtils;
import app.util.AppUtils2;
import app.util.OpenTaskCheckBoxDrawable;
import app.util.CheckMarkDrawable;

import co.caldeto.todo.R;
import strings.StringLookup;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Each constructor sets one of mainActivity, subtasksActivity and trashActivity. The selection and
 * refresh methods test trashMode first, then mainActivity, then subtasksActivity, and do nothing
 * for a screen whose reference is null.
 */
public class TaskListAdapter extends BaseItemAdapter {

    /**
     * Holds the views of a folder_layout row. Only the view type for Note items creates or binds
     * it. nameView is looked up by R.id.textId, which is also the id renameFolder searches on the
     * stored row view.
     */
    static class FolderViewHolder extends ViewHolder {

        public View rowView;
        public TextView titleView;
        public ImageView colorIcon;
        public TextView nameView;
        public TextView countView;
        public View topDivider, bottomDivider, spacer;

        FolderViewHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.titleId);
            rowView = itemView.findViewById(R.id.folderRowId);
            colorIcon = itemView.findViewById(R.id.colorIconId);
            nameView = itemView.findViewById(R.id.textId);
            countView = itemView.findViewById(R.id.countId);
            topDivider = itemView.findViewById(R.id.topDividerId);
            bottomDivider = itemView.findViewById(R.id.bottomDividerId);
            spacer = itemView.findViewById(R.id.spacerId);
        }
    }

    /**
     * Holds the views of a task row inflated from layoutRes. folderLabel uses the same R.id.textId
     * that assignSelectedToFolder finds on a selected row to write the folder title.
     */
    static class TaskViewHolder extends ViewHolder {

        public View rowView;
        public TextView titleView;
        public CheckBox checkBox;
        public TextView nameView;
        public ViewGroup infoContainer;
        public ImageView flagIcon;
        public TextView dateView;
        public ImageView repeatIcon;
        public TextView repeatText;
        public LinearLayout iconRow;
        public View expandButton;
        public ImageView expandIcon;
        public TextView subtaskCount;
        public TextView folderLabel, noteText;
        public LinearLayout subtaskContainer;
        public View footer, topDivider, bottomDivider, spacer;

        TaskViewHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.titleId);
            rowView = itemView.findViewById(R.id.taskRowId);
            checkBox = itemView.findViewById(R.id.checkBoxId);
            nameView = itemView.findViewById(R.id.taskNameId);
            infoContainer = itemView.findViewById(R.id.infoContainerId);
            flagIcon = itemView.findViewById(R.id.flagIconId);
            dateView = itemView.findViewById(R.id.dateId);
            repeatIcon = itemView.findViewById(R.id.repeatIconId);
            repeatText = itemView.findViewById(R.id.repeatTextId);
            iconRow = itemView.findViewById(R.id.iconRowId);
            expandButton = itemView.findViewById(R.id.expandButtonId);
            expandIcon = itemView.findViewById(R.id.expandIconId);
            subtaskCount = itemView.findViewById(R.id.subtaskCountId);
            folderLabel = itemView.findViewById(R.id.textId);
            subtaskContainer = itemView.findViewById(R.id.subtaskContainerId);
            noteText = itemView.findViewById(R.id.noteTextId);
            footer = itemView.findViewById(R.id.footerId);
            topDivider = itemView.findViewById(R.id.topDividerId);
            bottomDivider = itemView.findViewById(R.id.bottomDividerId);
            spacer = itemView.findViewById(R.id.spacerId);
        }
    }

    /**
     * Raw map from each ColorTag to its own mutated copy of priority_drawable, filled in
     * initStyles and read when the icon strip is built.
     */
    Map priorityIcons;
    /**
     * Tinted once in initStyles. The same instance is placed in many ImageViews, so completed rows
     * get a fresh copy before they are recolored and the shared tint stays as it is.
     */
    Drawable checkIcon, dateIcon, repeatIcon, attachmentIcon, subtaskIcon;
    TrashActivity trashActivity;
    MainActivity mainActivity;
    SubtasksActivity subtasksActivity;
    /**
     * Resolved in initStyles. upcomingColor and selectedTextColor are only assigned when colorMode
     * is LIGHT or DARK, so with any other mode they keep the int default of 0.
     */
    int upcomingColor, overdueColor, selectedColor, focusColor, completedColor, selectedTextColor, secondaryColor;
    int backgroundLightColor, backgroundDarkColor;
    ListMode sortMode;
    /**
     * The folder this list shows, or null for no particular folder. assignSelectedToFolder
     * compares it with the target folder and with -700000L to decide which rows leave the list.
     */
    Long folderId;
    /**
     * Computed once per adapter, so a list left open past midnight keeps the previous day's
     * boundaries until a new adapter is built.
     */
    long todayStart;
    /**
     * Last position already covered by a task prefetch; -1 means none yet, so the first task row
     * bound triggers a load.
     */
    int prefetchEnd = -1;
    /**
     * Bind uses dateFormat when a task has a dueTime and timeFormat when it only has a dueDate.
     * Both are chosen in initStyles from the locale's country and the 24-hour setting.
     */
    DateFormat dateFormat, timeFormat;
    /**
     * Shared layout params for every icon added to a row's iconRow: a square of R.dimen.iconSize
     * with a 5dp right margin.
     */
    LinearLayout.LayoutParams iconParams;
    /**
     * Captured from the first task row bound and reused for every later row, so strike-through is
     * always added to the original flags and never piles up on a recycled view.
     */
    Integer defaultPaintFlags, defaultTextColor;
    /**
     * Raised around each programmatic setChecked. A recycled checkbox still carries the listener
     * from its previous bind, and without this flag the state change would be written to the
     * database as a user toggle.
     */
    boolean trashMode, selectionMode, ignoreCheckEvents;
    /**
     * Maps each selected item to the row view it is shown in. Bind replaces the view when a
     * selected item lands on a recycled row. Single-item actions take whatever the HashMap
     * iterator returns first.
     */
    Map<NoteBase, View> selectedViews = new HashMap<NoteBase, View>();

    /**
     * Main-list adapter. Whether the base class places ads follows AppUtils2.isAdFreePeriodOver,
     * and the sort mode is read once from the activity and kept for header and divider decisions.
     */
    public TaskListAdapter(Collection items, Long folderId, MainActivity mainActivity) {
        super(items, R.layout.list_layout, R.layout.row_layout, AppUtils2.isAdFreePeriodOver(),
                0, AdPlacement.LIST, mainActivity);

        this.mainActivity = mainActivity;
        this.folderId = folderId;
        this.sortMode = mainActivity.getSortMode();

        initStyles();
    }

    /**
     * Subtask-screen adapter. Ads are off, folderId stays null and the sort order comes from the
     * activity.
     */
    public TaskListAdapter(Collection items, SubtasksActivity subtasksActivity) {
        super(items, R.layout.list_layout, R.layout.row_layout,
                false, 0, AdPlacement.LIST, subtasksActivity);

        this.subtasksActivity = subtasksActivity;
        this.sortMode = subtasksActivity.getSortOrder();

        initStyles();
    }

    /**
     * Trash adapter. sortMode is fixed to TRASH and trashMode stays true for the adapter's
     * lifetime, which disables task checkboxes and hides folder counters.
     */
    public TaskListAdapter(Collection items, Long folderId, TrashActivity trashActivity) {
        super(items, R.layout.list_layout, R.layout.row_layout,
                false, 0, AdPlacement.LIST, trashActivity);

        this.trashMode = true;
        this.trashActivity = trashActivity;
        this.folderId = folderId;
        this.sortMode = ListMode.TRASH;

        initStyles();
    }

    /**
     * Called last in every constructor, after super has set context, colorMode and themeTextColor,
     * which this method reads.
     */
    private void initStyles() {
        // Midnight of the current day, after shifting now by AppUtils.getTimeZoneOffset. Every
        // due-date test compares against todayStart and todayStart + 86400000 (one day in ms). For
        // example, if the shifted time is 14:30, todayStart is 00:00 of that day and "today" is
        // [todayStart, todayStart + 86400000).
        Calendar today = Calendar.getInstance(TimeZone.getTimeZone(StringLookup.get(-65092498551713L)));
        today.setTime(new Date(System.currentTimeMillis() + AppUtils.getTimeZoneOffset(new Date())));
        // Clearing the time fields in the calendar's own zone leaves midnight of the shifted day
        // in that zone.
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        todayStart = today.getTime().getTime();

        int iconSize = context.getResources().getDimensionPixelSize(R.dimen.iconSize);
        iconParams = new LinearLayout.LayoutParams(iconSize, iconSize);
        // dpToPx turns 5dp into pixels for the current density, so the gap between icons scales
        // with the screen.
        iconParams.rightMargin = (int) AppUtils.dpToPx(5, context);

        priorityIcons = new HashMap();

        // Each tag gets its own drawable. Drawables loaded from one resource share their state, so
        // without mutate each setColorFilter would recolor every tag and all of them would show
        // the last tag's color.
        for (ColorTag tag : ColorTag.values()) {
            Drawable tagIcon = ContextCompat.getDrawable(
                    context, R.drawable.priority_drawable);
            tagIcon.mutate();
            tagIcon.setColorFilter(tag.getColor(), PorterDuff.Mode.SRC_ATOP);
            priorityIcons.put(tag, tagIcon);
        }

        checkIcon = ContextCompat.getDrawable(context, R.drawable.check_drawable);
        dateIcon = ContextCompat.getDrawable(context, R.drawable.check_drawable);
        repeatIcon = ContextCompat.getDrawable(context, R.drawable.repeat_drawable);
        attachmentIcon = ContextCompat.getDrawable(context, R.drawable.attachment_drawable);
        subtaskIcon = ContextCompat.getDrawable(context, R.drawable.subtask_drawable);

        // Completed rows use lightColor in the LIGHT theme and darkColor in any other mode.
        completedColor = ThemeMode.LIGHT.equals(colorMode) ? ContextCompat.getColor(context,
                R.color.lightColor) : ContextCompat.getColor(context, R.color.darkColor);
        focusColor = ContextCompat.getColor(context, R.color.focusColor);
        secondaryColor = ContextCompat.getColor(context, R.color.secondaryColor);

        String countryCode = Locale.getDefault().getCountry();
        // The default locale's country is matched against four codes taken from StringLookup, and
        // a match selects the first of the two pattern sets below.
        boolean listedCountry = StringLookup.get(-65109678420897L).equals(countryCode) || StringLookup.get(-65122563322785L).equals(countryCode) ||
                StringLookup.get(-65135448224673L).equals(countryCode) || StringLookup.get(-65148333126561L).equals(countryCode);

        if (listedCountry) {
            if (AppUtils.is24HourFormat()) {
                dateFormat = new SimpleDateFormat(StringLookup.get(-65453275804577L), Locale.getDefault());
            } else {
                dateFormat = new SimpleDateFormat(StringLookup.get(-65556355019681L), Locale.getDefault());
            }
            timeFormat = new SimpleDateFormat(StringLookup.get(-65668024169377L), Locale.getDefault());
        } else {
            if (AppUtils.is24HourFormat()) {
                dateFormat = new SimpleDateFormat(StringLookup.get(-65161218028449L), Locale.getDefault());
            } else {
                dateFormat = new SimpleDateFormat(StringLookup.get(-65264297243553L), Locale.getDefault());
            }
            timeFormat = new SimpleDateFormat(StringLookup.get(-65375966393249L), Locale.getDefault());
        }

        // The zones are set after construction, so both formats print in the zone from
        // StringLookup instead of the device default.
        dateFormat.setTimeZone(TimeZone.getTimeZone(StringLookup.get(-65745333580705L)));
        timeFormat.setTimeZone(TimeZone.getTimeZone(StringLookup.get(-65762513449889L)));

        // White stays if themeTextColor is null and colorMode is neither LIGHT nor DARK.
        int titleColor = Color.WHITE;

        if (themeTextColor != null) {
            titleColor = themeTextColor;
        }
        else if (colorMode.equals(ThemeMode.LIGHT)) {
            titleColor = focusColor;
        }
        else if (colorMode.equals(ThemeMode.DARK)) {
            titleColor = secondaryColor;
        }

        // With a theme text color that color becomes upcomingColor; otherwise each theme takes its
        // own upcoming resource. selectedTextColor is the muted color for completed and trashed
        // rows.
        if (ThemeMode.LIGHT.equals(colorMode)) {
            if (themeTextColor != null) {
                upcomingColor = themeTextColor;
            }
            else {
                upcomingColor = ContextCompat.getColor(context, R.color.upcomingColorLight);
            }
            selectedTextColor = ContextCompat.getColor(context, R.color.lightColor);
        }
        else if (ThemeMode.DARK.equals(colorMode)) {
            if (themeTextColor != null) {
                upcomingColor = themeTextColor;
            }
            else {
                upcomingColor = ContextCompat.getColor(context, R.color.upcomingColorDark);
            }
            selectedTextColor = ContextCompat.getColor(context, R.color.darkColor);
        }

        overdueColor = ContextCompat.getColor(context, R.color.overdueColor);

        // Mutated before tinting so these adapter-owned copies take their colors without changing
        // the same drawables used elsewhere in the app.
        checkIcon.mutate();
        dateIcon.mutate();
        repeatIcon.mutate();
        attachmentIcon.mutate();
        subtaskIcon.mutate();
        checkIcon.setColorFilter(upcomingColor, PorterDuff.Mode.SRC_ATOP);
        dateIcon.setColorFilter(overdueColor, PorterDuff.Mode.SRC_ATOP);
        repeatIcon.setColorFilter(titleColor, PorterDuff.Mode.SRC_ATOP);
        attachmentIcon.setColorFilter(titleColor, PorterDuff.Mode.SRC_ATOP);
        subtaskIcon.setColorFilter(titleColor, PorterDuff.Mode.SRC_ATOP);

        // The accent's tint color fills selected rows in setItemSelected and paints two background
        // layers in resetItemBackground.
        selectedColor = AppUtils2.getTintColor(AppSettings.getAccentColor());
        backgroundLightColor = context.getResources().getColor(android.R.color.background_light);
        backgroundDarkColor = context.getResources().getColor(android.R.color.background_dark);
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    /**
     * Returns one of three fixed ints. onCreateViewHolder and onBindViewHolder test the same
     * values, so all three must change together. Any entry that is neither null nor a Note gets
     * the task type.
     */
    @Override
    public int getItemViewType(int position) {
        // separator rows are stored as null entries
        if (items.get(position) == null) {
            return 345801289;
        }
        else if (items.get(position) instanceof Note) {
            return 545683433;
        }
        else {
            return 867543459;
        }
    }

    /**
     * Asks for confirmation first, and the delete runs only if the dialog runs removeTask. Folders
     * are marked deleted through NodeDao; other items go to deleteTask, which acts only on Task
     * items.
     */
    public void deleteSelected() {
        BackgroundTask removeTask = new BackgroundTask() {
            @Override
            public void run() {
                for (NoteBase item : selectedViews.keySet()) {
                    if (item instanceof Note) {
                        deleteFolder((Note) item);
                    }
                    else {
                        deleteTask(item);
                    }
                }
                // removeItems gets a live view of the map's keys, so it must run before
                // clearSelection empties the map. In the other order nothing would leave the list.
                removeItems(selectedViews.keySet());
                AppUtils.showToast(R.string.deletedMessage);

                clearSelection();
            }
        };

        // The confirm dialog is attached to the main activity, or to the subtask screen when there
        // is no main activity.
        BaseActivity activity = mainActivity == null ? subtasksActivity : mainActivity;

        AppUtils.showConfirmDialog(R.string.deleteTitle, R.string.confirmText, removeTask, activity);
    }

    /**
     * Trash-only permanent delete: each selected item is removed through deleteItemForGood, its
     * row is dropped from the list, and the selection ends.
     */
    public void deleteSelectedForGood() {
        BackgroundTask deleteForGood = new BackgroundTask() {
            @Override
            public void run() {
                for (NoteBase item : selectedViews.keySet()) {
                    deleteItemForGood(item);
                }
                removeItems(selectedViews.keySet());
                AppUtils.showToast(R.string.savedMessage);

                clearSelection();
            }
        };

        AppUtils.showConfirmDialog(R.string.saveTitle, R.string.confirmText, deleteForGood, trashActivity);
    }

    /**
     * Uses only the first selected item. A folder passes its parentId and a task its getRowId as
     * the extra, and MoveToFolderActivity is started for a result with request code 41200000.
     */
    public void moveSelectedToFolder() {
        Long folderId = null;
        NoteBase item = selectedViews.keySet().iterator().next();

        if (item instanceof Note) {
            folderId = ((Note) item).parentId;
        }
        else {
            folderId = item.getRowId();
        }

        Intent intent = new Intent(mainActivity, MoveToFolderActivity.class);
        intent.putExtra(StringLookup.get(-65960081945505L), folderId);
        mainActivity.startActivityForResult(intent, 41200000);
    }

    /**
     * Moves every selected item into folder, or out of any folder when folder is null, and
     * collects in refreshItems the rows that no longer belong in this list. Those rows are removed
     * at the end.
     */
    public void assignSelectedToFolder(Note folder) {
        Collection refreshItems = new ArrayList();

        for (NoteBase item : selectedViews.keySet()) {
            View row = selectedViews.get(item);
            TextView folderLabel = row.findViewById(R.id.textId);

            if (item instanceof Note) {
                Note note = (Note) item;
                Long oldFolderId = note.parentId;
                Long newFolderId = null;

                if (folder != null) {
                    newFolderId = folder.rowId;
                }

                // Skips a folder chosen as its own destination. A null destination always passes,
                // which moves the folder to the top level.
                if (newFolderId == null || !note.rowId.equals(newFolderId)) {
                    NodeDao.getInstance().setParent(note, newFolderId);

                    // Only an actual parent change removes the folder row. For example, old null
                    // and new null, or old 4 and new 4, leave the row in place.
                    if (newFolderId == null && oldFolderId != null ||
                            newFolderId != null && oldFolderId == null ||
                            newFolderId != null && !newFolderId.equals(oldFolderId)) {
                        refreshItems.add(note);
                    }
                }
            }
            else if (item instanceof Task) {
                Task task = (Task) item;
                if (folder != null) {
                    task.ownerId = folder.rowId;
                }
                else {
                    task.ownerId = null;
                }
                PostDao.getInstance().updateOwner(task);

                // With no current folder, the task stays in the list and its folder label is
                // updated in place, or cleared when folder is null.
                if (folderId == null) {
                    if (folder != null) {
                        folderLabel.setText(folder.title);
                    }
                    else {
                        folderLabel.setText(null);
                    }
                }
                else if ((folder != null || folderId == null || folderId.equals(-700000L)) &&
                        (folder == null || folder.rowId.equals(folderId))) {
                    if (folder != null && (folderId == null || !folderId.equals(folder.rowId))) {
                        refreshItems.add(task);
                    }
                }
                else {
                    refreshItems.add(task);
                }

            }
        }

        removeItems(refreshItems);
        AppUtils.showToast(R.string.folderAssignedMessage);
        clearSelection();
    }

    /**
     * The first selected item's getColor value is sent to PriorityActivity as its starting value,
     * but only when it is non-null. The result comes back with request code 31111000.
     */
    public void choosePriority() {
        Integer priority = selectedViews.keySet().iterator().next().getColor();
        Activity currentActivity = mainActivity == null ? subtasksActivity : mainActivity;

        Intent intent = new Intent(currentActivity, PriorityActivity.class);

        if (priority != null) {
            intent.putExtra(StringLookup.get(-65887067501473L), priority);
        }

        currentActivity.startActivityForResult(intent, 31111000);
    }

    /**
     * Treats the first selected item as a Task. The list is reloaded afterwards so that
     * priority-based ordering and headers are rebuilt.
     */
    public void setPriority(Integer priority) {
        Task task = (Task) selectedViews.keySet().iterator().next();

        task.priority = priority;
        PostDao.getInstance().updatePriority(task);
        clearSelection();

        if (mainActivity != null) {
            mainActivity.resetList();
        } else if (subtasksActivity != null) {
            subtasksActivity.refreshList();
        }
    }

    /**
     * Clears the color value in memory for any item, but only Task items are written back through
     * PostDao.updatePriority.
     */
    public void clearPriority() {
        NoteBase item = selectedViews.keySet().iterator().next();
        item.setColor(null);

        if (item instanceof Task) {
            PostDao.getInstance().updatePriority((Task) item);
        }

        clearSelection();
        AppUtils.showToast(R.string.priorityClearedMessage);
    }

    /**
     * The selection ends as soon as DueDateActivity is launched, without waiting for its result.
     */
    public void chooseDueDate() {
        NoteBase item = selectedViews.keySet().iterator().next();
        Intent intent = new Intent(context, DueDateActivity.class);
        intent.putExtra(StringLookup.get(-65848412795809L), item.getId());
        intent.putExtra(StringLookup.get(-65869887632289L), item.getColorName());
        ((Activity) context).startActivityForResult(intent, 7000000);

        clearSelection();
    }

    public void openAttachments() {
        NoteBase item = selectedViews.keySet().iterator().next();
        Intent intent = new Intent(context, AttachmentsActivity.class);
        intent.putExtra(StringLookup.get(-65904247370657L), item.getId());
        intent.putExtra(StringLookup.get(-65925722207137L), item.getColorName());
        ((Activity) context).startActivityForResult(intent, 7000000);

        clearSelection();
    }

    /**
     * With several items selected, colorName stays null, so the chooser opens without a preset
     * color.
     */
    public void chooseColor() {
        String colorName = null;

        if (selectedViews.size() == 1) {
            NoteBase item = selectedViews.keySet().iterator().next();
            colorName = item.getColorName();
        }

        Activity currentActivity = mainActivity == null ? subtasksActivity : mainActivity;

        Intent intent = new Intent(currentActivity, ColorChooserActivity.class);
        intent.putExtra(StringLookup.get(-65942902076321L), colorName);
        currentActivity.startActivityForResult(intent, 32110000);
    }

    public void restoreSelected() {
        for (NoteBase item : selectedViews.keySet()) {
            restoreItem(item);
        }
        removeItems(selectedViews.keySet());
        AppUtils.showToast(R.string.archivedMessage);

        clearSelection();
    }

    /**
     * This runs through AppUtils.runTask. The value is stored as each item's colorName, which
     * resetItemBackground reads as an AccentColor.
     */
    public void setSelectedColor(final String colorName) {
        AppUtils.runTask(new BackgroundTask() {
            @Override
            public void run() {
                // Each item's colorName is written, then saved through the DAO that matches its
                // type.
                for (NoteBase item : selectedViews.keySet()) {
                    item.setColorName(colorName);

                    View view = selectedViews.get(item);

                    if (item instanceof Task) {
                        PostDao.getInstance().updateColorName((Task) item);
                    }
                    if (item instanceof Note) {
                        Note note = (Note) item;
                        NodeDao.getInstance().updateColorName(note);
                        ImageView colorIcon = view.findViewById(R.id.colorIconId);

                        // A folder's icon shows focusColor once it has a color name and the app
                        // accent color when the name is cleared.
                        if (note.colorName != null) {
                            colorIcon.getDrawable().setColorFilter(focusColor, PorterDuff.Mode.SRC_ATOP);
                        }
                        else {
                            colorIcon.getDrawable().setColorFilter(
                                    AppSettings.getAccentColor().getColor(), PorterDuff.Mode.SRC_ATOP);
                        }
                    }

                    // The new color is shown at once on the stored row view. clearSelection below
                    // resets the same rows again.
                    resetItemBackground(item, view);
                }

                clearSelection();

                // Only the TITLE order reloads the list. In other orders the rows keep their
                // positions and their backgrounds were already updated above.
                if (mainActivity != null) {
                    if (ListMode.TITLE.equals(mainActivity.getSortMode())) {
                        mainActivity.resetList();
                    }
                }
                else if (subtasksActivity != null) {
                    if (ListMode.TITLE.equals(subtasksActivity.getSortOrder())) {
                        subtasksActivity.refreshList();
                    }
                }
            }
        });
    }

    /**
     * Puts a value one above the total row count from PostDao into the first item's color field.
     * For example, with 40 stored tasks it becomes 41. Only Task items are persisted.
     */
    public void bumpSelectedToTop() {
        NoteBase item = selectedViews.keySet().iterator().next();
        item.setColor(PostDao.getInstance().countAll() + 1);

        if (item instanceof Task) {
            PostDao.getInstance().updatePriority((Task) item);
        }

        clearSelection();
        AppUtils.showToast(R.string.bumpedMessage);
    }

    /**
     * Opens EditDialog for the first selected folder. When the dialog runs the callback, the
     * folder is queried again by rowId and the first result's title is shown on the stored row.
     */
    public void renameFolder() {
        final Note note = (Note) selectedViews.keySet().iterator().next();
        View parentView = selectedViews.get(note);
        final TextView nameView = parentView.findViewById(R.id.textId);

        EditDialog editDialog = new EditDialog(note, new Runnable() {
            @Override
            public void run() {
                FolderQuery query = new FolderQuery();
                query.rowId = note.rowId;
                Collection folders = NodeDao.getInstance().query(query);
                Note folder = (Note) folders.iterator().next();
                nameView.setText(folder.title);
                clearSelection();
            }
        }, mainActivity);
        editDialog.show();
    }

    /**
     * The backgrounds are reset before the map is cleared, because the reset needs the stored row
     * views. The owning screen is then told the selection ended, and selectionMode drops last.
     */
    public void clearSelection() {
        for (NoteBase item : selectedViews.keySet()) {
            View view = selectedViews.get(item);
            resetItemBackground(item, view);
        }

        selectedViews.clear();

        if (trashMode) {
            trashActivity.endSelection();
        } else if (mainActivity != null) {
            mainActivity.endSelection();
        } else if (subtasksActivity != null) {
            subtasksActivity.endSelection();
        }

        selectionMode = false;
    }

    /**
     * Example: a long press with nothing selected starts selection, stores the row, highlights it
     * and sets the count to 1. A second tap on the same row removes it, and the now empty map ends
     * selection through clearSelection before the count is set to 0.
     */
    private void toggleSelection(View row, NoteBase item) {
        if (!selectionMode) {
            startSelection();
        }

        if (selectedViews.containsKey(item)) {
            selectedViews.remove(item);
            resetItemBackground(item, row);
            // Called before the empty check, so the menu briefly reflects an empty selection
            // before clearSelection closes it.
            updateActionMenu();

            if (selectedViews.isEmpty()) {
                clearSelection();
            }
        }
        else {
            selectedViews.put(item, row);
            setItemSelected(item, row);
            updateActionMenu();
        }

        if (trashMode) {
            trashActivity.setCountText(selectedViews.size());
        }
        else if (mainActivity != null) {
            mainActivity.setItemCount(selectedViews.size());
        } else if (subtasksActivity != null) {
            subtasksActivity.setCount(selectedViews.size());
        }
    }

    /**
     * Used by restoreSelected: folders go through NodeDao.restore and everything else through
     * TaskStore.restore.
     */
    private void restoreItem(NoteBase item) {
        if (item instanceof Note) {
            Note note = (Note) item;
            NodeDao.getInstance().restore(note);
        }
        else {
            TaskStore.getInstance().restore(item);
        }
    }

    /**
     * Soft delete: the folder is only marked deleted, so restoreItem can bring it back from the
     * trash.
     */
    private void deleteFolder(Note folder) {
        NodeDao.getInstance().markDeleted(folder);
    }

    /**
     * Items that are neither Note nor Task reach this method from deleteSelected and are left
     * untouched.
     */
    private void deleteTask(NoteBase item) {
        if (item instanceof Task) {
            PostDao.getInstance().markRemoved((Task) item);
        }
    }

    /**
     * Permanent removal, used only from the trash. Any item that is not a Note is cast to Task.
     */
    private void deleteItemForGood(NoteBase item) {
        if (item instanceof Note) {
            Note folder = (Note) item;
            NodeDao.getInstance().delete(folder);
        }
        else {
            PostDao.getInstance().delete((Task) item);
        }
    }

    /**
     * The actions on offer depend on the selection. In trash, RESTORE is always offered, and DELETE
     * unless a folder is among several selected items. Elsewhere, DELETE and ARCHIVE are always
     * offered. With several items, MOVE is offered only if no folder is selected. With exactly one
     * item, MOVE is offered, plus RENAME for a folder or the color, date and share actions for a
     * task.
     */
    private void updateActionMenu() {
        Collection actions = new ArrayList();
        boolean folderSelected = false;

        if (trashMode) {
            for (NoteBase item : selectedViews.keySet()) {
                if (item instanceof Note) {
                    folderSelected = true;
                    break;
                }
            }

            actions.add(ActionType.RESTORE);

            // Equivalent to DELETE whenever there is no folder in the selection or exactly one
            // item is selected. For example, two tasks get DELETE, while a folder plus a task do
            // not.
            if (!folderSelected || (folderSelected && selectedViews.size() == 1)) {
                actions.add(ActionType.DELETE);
            }

            trashActivity.updateActionVisibility(actions);
        }
        else {
            for (NoteBase item : selectedViews.keySet()) {
                if (item instanceof Note) {
                    folderSelected = true;
                    break;
                }
            }

            actions.add(ActionType.DELETE);
            actions.add(ActionType.ARCHIVE);

            if (selectedViews.size() > 1) {
                if (!folderSelected) {
                    actions.add(ActionType.MOVE);
                }
            } else
            if (selectedViews.size() == 1) {
                actions.add(ActionType.MOVE);

                if (folderSelected) {
                    actions.add(ActionType.RENAME);
                }
                else {
                    NoteBase item = selectedViews.keySet().iterator().next();
                    // A positive color value offers CHANGE_COLOR. A null, zero or negative value
                    // offers SET_COLOR instead.
                    if (item.getColor() != null && item.getColor() > 0) {
                        actions.add(ActionType.CHANGE_COLOR);
                    }
                    else {
                        actions.add(ActionType.SET_COLOR);
                    }

                    // CLEAR_DATE depends on getDeletedDate being non-null, the same test bind uses
                    // to show a task's date row.
                    if (item.getDeletedDate() != null) {
                        actions.add(ActionType.CLEAR_DATE);
                    }
                    if (item.isSynced() && !item.isHidden()) {
                        actions.add(ActionType.SHARE);
                    }
                }
            }

            if (mainActivity != null) {
                mainActivity.showActions(actions);
            } else if (subtasksActivity != null) {
                subtasksActivity.updateActionButtons(actions);
            }
        }
    }

    @Override
    public void setItems(Collection items) {
        // The ad start comes from the leading folder count and must be set before the base class
        // takes the new items.
        setAdStartPosition(countFolders(items));
        super.setItems(items);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int pos) {
        // The base class binds first, then the branch for this row's view type fills in the rest.
        super.onBindViewHolder(holder, pos);

        // Separator rows only need their dividers updated. They have no header, so the top divider
        // is hidden.
        if (getItemViewType(pos) == 345801289) {
            CardViewHolder cardHolder = (CardViewHolder) holder;
            updateDividers(pos, null, cardHolder.headerView, cardHolder.footerView, cardHolder.dividerView);
        }
        else if (getItemViewType(pos) == 545683433) {
            final Note folder = (Note) items.get(pos);
                final FolderViewHolder folderHolder = (FolderViewHolder) holder;
            TextView header = folderHolder.titleView;
            TextView nameView = folderHolder.nameView;
            ImageView colorIcon = folderHolder.colorIcon;
            TextView counterView = folderHolder.countView;

            nameView.setText(folder.title);

            // The count is queried through NodeDao on every bind and stored on the folder. The
            // counter uses INVISIBLE rather than GONE, so its space in the layout is kept when it
            // is hidden.
            folder.legacyCount = NodeDao.getInstance().countItems(folder.rowId);

            if (folder.legacyCount > 0 && !trashMode) {
                counterView.setVisibility(View.VISIBLE);
                counterView.setText(StringLookup.get(-65779693319073L) + folder.legacyCount);
            }
            else {
                counterView.setVisibility(View.INVISIBLE);
            }

            // Each of the three branches below overwrites this value, so -1 is never applied.
            int tintColor = -1;
            // Child 3 of the row's StateListDrawable is the fill that selection changes.
            // setItemSelected and resetItemBackground use the same index.
            StateListDrawable current = (StateListDrawable) folderHolder.rowView.getBackground();
            GradientDrawable selectedFill = (GradientDrawable) AppUtils2.getChildDrawable(
                    current, 3);

            if (trashMode) {
                tintColor = selectedTextColor;

                header.setTextColor(selectedTextColor);
                nameView.setTextColor(selectedTextColor);
                counterView.setTextColor(selectedTextColor);
            }
            else if (themeTextColor == null) {
                if (ThemeMode.DARK.equals(colorMode)) {
                    tintColor = secondaryColor;
                }
                else {
                    tintColor = appAccent.getColor();
                }
            }
            else {
                header.setTextColor(themeTextColor);
                nameView.setTextColor(themeTextColor);
                counterView.setTextColor(themeTextColor);
                tintColor = themeTextColor;
            }

            if (ThemeMode.DARK.equals(colorMode)) {
                selectedFill.setColor(backgroundDarkColor);
            }
            else {
                selectedFill.setColor(backgroundLightColor);
            }

            colorIcon.getDrawable().mutate();
            colorIcon.getDrawable().setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);

            // The listeners are rebuilt on every bind and capture this folder, so a recycled row
            // always acts on the item it currently shows.
            folderHolder.rowView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (selectionMode) {
                        toggleSelection(folderHolder.rowView, folder);
                    }
                    else {
                        if (trashMode) {
                            trashActivity.pushFolder(folder);
                        }
                        else {
                            mainActivity.openFolder(folder);
                        }
                    }
                }
            });

            folderHolder.rowView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    toggleSelection(folderHolder.rowView, folder);
                    return true;
                }
            });

            // A selected folder that is bound again points the map at its new row view and keeps
            // its highlight. An unselected one gets its default background back.
            if (selectedViews.containsKey(folder)) {
                selectedViews.put(folder, folderHolder.rowView);
                setItemSelected(folder, folderHolder.rowView);
            }
            else {
                resetItemBackground(folder, folderHolder.rowView);
            }

            // Only the row at position 0 shows the folders header. This relies on folders coming
            // first in the list, which countFolders also assumes.
            if (pos == 0) {
                header.setVisibility(View.VISIBLE);
                header.setText(R.string.foldersHeader);
            }
            else {
                header.setVisibility(View.GONE);
            }

            updateDividers(pos, header, folderHolder.topDivider, folderHolder.bottomDivider, folderHolder.spacer);
        }
        else if (getItemViewType(pos) == 867543459) {
            final TaskViewHolder taskHolder = (TaskViewHolder) holder;
            TextView header = taskHolder.titleView;
            CheckBox checkBox = taskHolder.checkBox;
            TextView nameView = taskHolder.nameView;
            View infoContainer = taskHolder.infoContainer;
            ImageView flagIcon = taskHolder.flagIcon;
            TextView dateView = taskHolder.dateView;
            ImageView repeatIcon = taskHolder.repeatIcon;
            TextView repeatText = taskHolder.repeatText;
            LinearLayout iconRow = taskHolder.iconRow;
            View expandButton = taskHolder.expandButton;
            ImageView expandIcon = taskHolder.expandIcon;
            TextView subtaskCount = taskHolder.subtaskCount;
            View folderLabel = taskHolder.folderLabel;
            LinearLayout subtaskContainer = taskHolder.subtaskContainer;

            // Tasks are fetched in blocks of 90 positions once a bind comes within 34 of
            // prefetchEnd. With prefetchEnd at -1, position 0 triggers a load from 0 and
            // prefetchEnd becomes 89; the next trigger is position 56, since 56 > 89 - 34.
            if (pos > prefetchEnd - 34) {
                // prefetchEnd is read when the runnable runs on the executor, not when it is
                // queued, so each run starts its block just past the last mark.
                Runnable loadTasks = new Runnable() {
                    @Override
                    public void run() {
                        int start = prefetchEnd;
                        AppUtils2.loadTasksInRange(
                                start + 1, items, 90);

                        prefetchEnd = start + 90;
                    };
                };
                AppUtils2.getExecutor().execute(loadTasks);
            }

            // A row that is not loaded is loaded at once, and the prefetch mark is set to
            // 8 past it.
            if (!((NoteBase) items.get(pos)).loaded) {
                AppUtils2.loadTasksFrom(pos, items);
                prefetchEnd = pos + 8;
            }

            // Rows are cast to NoteBase only after the on-demand load above, so the fields read
            // below are filled.
            final NoteBase item = (NoteBase) items.get(pos);

            // A theme text color sets the header, title and date colors here. The title color is
            // set again below by completion state, and the date color by due state.
            if (themeTextColor != null) {
                header.setTextColor(themeTextColor);
                nameView.setTextColor(themeTextColor);
                float[] hsv = AppUtils.toHsv(themeTextColor);
                hsv[1] = hsv[1] * 0.618f;
                dateView.setTextColor(themeTextColor);
            }

            if (defaultPaintFlags == null) {
                defaultPaintFlags = nameView.getPaintFlags();
                defaultTextColor = nameView.getTextColors().getDefaultColor();
            }

            // trashMode is fixed for the adapter, so a disabled checkbox never needs to be enabled
            // again.
            if (trashMode) {
                checkBox.setEnabled(false);
            }

            ignoreCheckEvents = true;
            checkBox.setChecked(item.isArchived());
            ignoreCheckEvents = false;
            nameView.setText(item.getTitle());

            // Strike-through is built from the saved default flags each time, so a recycled row
            // that was struck through is cleared correctly.
            if (item.isArchived()) {
                nameView.setPaintFlags(defaultPaintFlags | Paint.STRIKE_THRU_TEXT_FLAG);
            }
            else {
                nameView.setPaintFlags(defaultPaintFlags);
            }

            // Archived or completed rows get a check mark drawable and the muted title color. Open
            // rows get the open-task drawable and the saved default color. A new drawable is
            // created on every bind.
            if (item.isArchived() || item.isCompleted()) {
                checkBox.setButtonDrawable(new CheckMarkDrawable(checkBox.getContext()));
                nameView.setTextColor(selectedTextColor);
            }
            else {
                checkBox.setButtonDrawable(new OpenTaskCheckBoxDrawable(checkBox.getContext()));
                nameView.setTextColor(defaultTextColor);
            }

            if (selectedViews.containsKey(item)) {
                selectedViews.put(item, taskHolder.rowView);
                setItemSelected(item, taskHolder.rowView);
            }
            else {
                resetItemBackground(item, taskHolder.rowView);
            }

            // The date row appears only when getDeletedDate is non-null. The colors below come
            // from task.dueDate, compared with the day [todayStart, todayStart + one day).
            if (item.getDeletedDate() != null) {
                infoContainer.setVisibility(View.VISIBLE);

                if (item instanceof Task) {
                    Task task = (Task) item;

                    flagIcon.getDrawable().mutate();

                    // Example with todayStart T: a dueDate of T minus one hour is overdue, T plus
                    // one hour is today, T plus one day is upcoming. Completed or deleted tasks
                    // skip these tests and use completedColor.
                    if (task.completed || task.deleted) {
                        flagIcon.getDrawable().setColorFilter(completedColor, PorterDuff.Mode.SRC_ATOP);
                        dateView.setTextColor(completedColor);
                    }
                    else if (task.dueDate.getTime() < todayStart) {
                        flagIcon.getDrawable().setColorFilter(overdueColor, PorterDuff.Mode.SRC_ATOP);
                        dateView.setTextColor(overdueColor);
                    } else if (task.dueDate.getTime() >= todayStart && task.dueDate.getTime() < todayStart + DateUtils.DAY_IN_MILLIS) {
                        flagIcon.getDrawable().setColorFilter(AccentColor.TODAY.getColor(), PorterDuff.Mode.SRC_ATOP);
                        dateView.setTextColor(AccentColor.TODAY.getColor());
                    }
                    else {
                        flagIcon.getDrawable().setColorFilter(upcomingColor, PorterDuff.Mode.SRC_ATOP);
                        dateView.setTextColor(upcomingColor);
                    }

                    // Tasks with a dueTime are printed with dateFormat, and tasks with only a date
                    // with timeFormat.
                    if (task.dueTime != null) {
                        dateView.setText(dateFormat.format(task.dueTime));
                    }
                    else {
                        dateView.setText(timeFormat.format(task.dueDate));
                    }

                    if (task.repeatType != null) {
                        repeatIcon.setVisibility(View.VISIBLE);
                        repeatText.setVisibility(View.VISIBLE);

                        // The stored repeatType is mapped to a RepeatType through
                        // AppUtils.findByValue, and that value's toString is shown.
                        repeatText.setText(
                                AppUtils.findByValue(RepeatType.values(), task.repeatType).toString());

                        repeatIcon.getDrawable().mutate();

                        if (item.isArchived() || item.isCompleted()) {
                            repeatIcon.getDrawable().setColorFilter(selectedTextColor, PorterDuff.Mode.SRC_ATOP);
                            repeatText.setTextColor(selectedTextColor);
                        }
                        else if (themeTextColor != null) {
                            repeatIcon.getDrawable().setColorFilter(themeTextColor, PorterDuff.Mode.SRC_ATOP);
                            repeatText.setTextColor(themeTextColor);
                        }
                        else {
                            repeatIcon.getDrawable().setColorFilter(upcomingColor, PorterDuff.Mode.SRC_ATOP);
                            repeatText.setTextColor(defaultTextColor);
                        }
                    }
                    else {
                        repeatIcon.setVisibility(View.GONE);
                        repeatText.setVisibility(View.GONE);
                    }
                }
            }
            else {
                infoContainer.setVisibility(View.GONE);
            }

            // The icon strip is rebuilt from scratch on every bind when any of these flags holds.
            // Otherwise it is hidden, so stale icons never stay on a recycled row.
            if ((item.getColor() != null && item.getColor() > 0) ||
                    item.getDeletedDate() != null ||
                    item.isSynced() ||
                    item.isStarred() ||
                    item.isHidden() ||
                    (item instanceof Task && ((Task) item).attachments != null)) {

                iconRow.removeAllViews();
                iconRow.setVisibility(View.VISIBLE);

                // Icons are added in a fixed order: attachmentIcon for hidden items, repeatIcon
                // for synced items, subtaskIcon for tasks with attachments, then the priority tag
                // for a positive color value.
                if (item.isHidden()) {
                    ImageView attachmentIconView = new ImageView(context);
                    attachmentIconView.setImageDrawable(attachmentIcon);
                    iconRow.addView(attachmentIconView, iconParams);
                }
                if (item.isSynced()) {
                    ImageView repeatIconView = new ImageView(context);
                    repeatIconView.setImageDrawable(this.repeatIcon);
                    iconRow.addView(repeatIconView, iconParams);
                }
                if (item instanceof Task && ((Task) item).attachments != null) {
                    ImageView subtaskIconView = new ImageView(context);
                    subtaskIconView.setImageDrawable(subtaskIcon);
                    iconRow.addView(subtaskIconView, iconParams);
                }
                if (item.getColor() != null && item.getColor() > 0) {
                    // The color value is mapped to a ColorTag range, and that tag's pre-tinted
                    // drawable from priorityIcons is shown.
                    ColorTag tag = AppUtils2.findRangeByValue(item.getColor());
                    ImageView priorityIconView = new ImageView(context);
                    priorityIconView.setImageDrawable((Drawable) priorityIcons.get(tag));
                    iconRow.addView(priorityIconView, iconParams);
                }

                // Each icon in a completed row is replaced by a new mutated copy tinted
                // completedColor. Tinting the shared drawable itself would gray out that icon on
                // every other row.
                if (item.isArchived() || item.isCompleted()) {
                    for (int i = 0; i < iconRow.getChildCount(); i++) {
                        ImageView iconView = (ImageView) iconRow.getChildAt(i);
                        Drawable icon = iconView.getDrawable().getConstantState().newDrawable().mutate();
                        icon.setColorFilter(completedColor, PorterDuff.Mode.SRC_ATOP);

                        iconView.setImageDrawable(icon);
                    }
                }
            }
            else {
                iconRow.setVisibility(View.GONE);
            }

            if (item instanceof Task) {
                final Task taskRef = (Task) item;

                // The subtask count is queried once per Task object and cached on it, so later
                // binds of the same item skip the database.
                if (taskRef.subtaskCount == null) {
                    taskRef.subtaskCount = PostDao.getInstance().countByParent(taskRef.id);
                }

                if (taskRef.subtaskCount > 0) {
                    expandButton.setVisibility(View.VISIBLE);

                    if (taskRef.subtaskCount == 1) {
                        subtaskCount.setText(context.getString(R.string.subtaskCountOne, taskRef.subtaskCount));
                    }
                    else {
                        subtaskCount.setText(context.getString(R.string.subtaskCountMany, taskRef.subtaskCount));
                    }

                    // The initial expansion is chosen only once. For example, 5 subtasks start
                    // expanded and 6 start collapsed. After that, the expand button's toggles are
                    // kept on the task.
                    if (taskRef.expanded == null) {
                        if (taskRef.subtaskCount <= 5) {
                            taskRef.expanded = true;
                        }
                        else {
                            taskRef.expanded = false;
                        }
                    }

                    subtaskContainer.removeAllViews();

                    // Subtasks are fetched once, ordered by title and limited to the listed
                    // columns, then cached on the task. The subtask checkbox listener sets the
                    // cache to null to force a fresh fetch.
                    if (taskRef.subtasks == null) {
                        TaskQuery query = new TaskQuery();
                        query.parentId = taskRef.id;
                        query.orderByTitle = true;

                        Collection projections = new ArrayList();
                        projections.add(RecordDao.Properties.id.columnName);
                        projections.add(RecordDao.Properties.parentId.columnName);
                        projections.add(RecordDao.Properties.title.columnName);
                        projections.add(RecordDao.Properties.completed.columnName);
                        projections.add(RecordDao.Properties.createdDate.columnName);
                        projections.add(RecordDao.Properties.modifiedDate.columnName);
                        projections.add(RecordDao.Properties.dueDate.columnName);
                        projections.add(RecordDao.Properties.dueTime.columnName);
                        projections.add(RecordDao.Properties.repeatType.columnName);
                        projections.add(RecordDao.Properties.repeatDays.columnName);
                        projections.add(RecordDao.Properties.hasContent.columnName);
                        projections.add(RecordDao.Properties.colorName.columnName);
                        projections.add(RecordDao.Properties.repeatCount.columnName);
                        projections.add(RecordDao.Properties.priority.columnName);
                        projections.add(RecordDao.Properties.locked.columnName);
                        projections.add(RecordDao.Properties.ownerId.columnName);
                        query.selectedColumns = projections;

                        taskRef.subtasks = PostDao.getInstance().query(query);
                    }

                    // A subtask is overdue when it is incomplete, has a dueDate, and either has a
                    // dueTime with dueDate before now shifted by the offset, or has dueDate before
                    // todayStart. For example, with no dueTime, a dueDate of 08:00 today at 10:00
                    // is not overdue because it is not before todayStart.
                    boolean hasOverdueSubtask = false;

                    for (Object obj : taskRef.subtasks) {
                        Task taskItem = (Task) obj;

                        if (taskItem != null && !taskItem.completed && taskItem.dueDate != null &&
                                ((taskItem.dueTime != null &&
                                        taskItem.dueDate.getTime() < System.currentTimeMillis() + AppUtils.getTimeZoneOffset(new Date())) ||
                                        taskItem.dueDate.getTime() < todayStart)) {
                            hasOverdueSubtask = true;
                            break;
                        }
                    }

                    // The subtask count color follows this order: a completed parent is muted
                    // first, then any overdue subtask is shown as overdue, and otherwise
                    // upcomingColor is used.
                    if (item.isArchived() || item.isCompleted()) {
                        subtaskCount.setTextColor(selectedTextColor);
                    }
                    else if (hasOverdueSubtask) {
                        subtaskCount.setTextColor(overdueColor);
                    }
                    else {
                        subtaskCount.setTextColor(upcomingColor);
                    }

                    if (taskRef.expanded) {
                        expandIcon.setImageResource(R.drawable.expanded_drawable);
                        subtaskContainer.setVisibility(View.VISIBLE);

                        // One row is inflated per subtask on every bind, with no parent, and the
                        // container was emptied above, so rows never pile up.
                        for (Object itemRef : taskRef.subtasks) {
                            View subtaskRow = inflater.inflate(R.layout.subtask_layout, null);

                            CheckBox subCheckBox = subtaskRow.findViewById(R.id.subtaskCheckId);
                            TextView titleLabel = subtaskRow.findViewById(R.id.subtaskTitleId);
                            ImageView subFlagIcon = subtaskRow.findViewById(R.id.flagIconId);
                            TextView subDateView = subtaskRow.findViewById(R.id.dateId);

                            if (item.isArchived() || item.isCompleted()) {
                                subCheckBox.setButtonDrawable(new CheckMarkDrawable(subCheckBox.getContext()));
                            }
                            else {
                                subCheckBox.setButtonDrawable(new OpenTaskCheckBoxDrawable(subCheckBox.getContext()));
                            }

                            final Task subtask = (Task) itemRef;

                            if (AppSettings.getTypeface() != null) {
                                titleLabel.setTypeface(AppSettings.getTypeface());
                            }

                            if (subtask.isArchived()) {
                                titleLabel.setPaintFlags(defaultPaintFlags | Paint.STRIKE_THRU_TEXT_FLAG);
                            }
                            else {
                                titleLabel.setPaintFlags(defaultPaintFlags);
                            }

                            if (item.isArchived() || item.isCompleted() || subtask.isArchived()) {
                                titleLabel.setTextColor(selectedTextColor);
                            }
                            else if (themeTextColor != null) {
                                titleLabel.setTextColor(themeTextColor);
                            }
                            else {
                                titleLabel.setTextColor(defaultTextColor);
                            }

                            // Same guard as for the main checkbox: the programmatic check must not
                            // reach the listener set on a previous bind.
                            ignoreCheckEvents = true;
                            subCheckBox.setChecked(subtask.completed);
                            ignoreCheckEvents = false;
                            titleLabel.setText(subtask.title);

                            // When a dated subtask is checked, advanceDueDate is tried first. A
                            // non-null result means it moved to a next occurrence, so the new date
                            // (and time) is saved and the subtask stays open. A null result, or no
                            // dueDate, marks it completed. The cache is then dropped and the
                            // parent's captured position is bound again.
                            subCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                                    if (!ignoreCheckEvents) {
                                        if (subCheckBox.isChecked()) {
                                            if (subtask.dueDate != null) {
                                                if (AppUtils2.advanceDueDate(subtask,
                                                        Calendar.getInstance(TimeZone.getTimeZone(StringLookup.get(-65075318682529L)))) != null) {
                                                    PostDao.getInstance().updateDueDate(subtask);

                                                    if (subtask.dueTime != null) {
                                                        PostDao.getInstance().updateDueTime(subtask);
                                                    }
                                                }
                                                else {
                                                    subtask.completed = true;
                                                    PostDao.getInstance().updateCompleted(subtask);
                                                }
                                            }
                                            else {
                                                subtask.completed = true;
                                                PostDao.getInstance().updateCompleted(subtask);
                                            }
                                        }
                                        else {
                                            subtask.completed = false;
                                            PostDao.getInstance().updateCompleted(subtask);
                                        }

                                        taskRef.subtasks = null;
                                        notifyItemChanged(pos);
                                    }
                                }
                            });

                            // The subtask date row depends on getDeletedDate. Without a dueTime,
                            // the text is getDeletedDate in timeFormat. With one, the text is
                            // dueTime in dateFormat.
                            if (subtask.getDeletedDate() != null) {
                                subFlagIcon.setVisibility(View.VISIBLE);
                                subDateView.setVisibility(View.VISIBLE);

                                if (subtask.dueTime == null) {
                                    subDateView.setText(timeFormat.format(subtask.getDeletedDate()));
                                }
                                else {
                                    subDateView.setText(dateFormat.format(subtask.dueTime));
                                }

                                subFlagIcon.getDrawable().mutate();

                                // Colors follow the same rules as hasOverdueSubtask above, but a
                                // completed subtask or a completed parent comes first and gets the
                                // muted color.
                                if (subtask.completed || item.isArchived() || item.isCompleted()) {
                                    subFlagIcon.getDrawable().setColorFilter(selectedTextColor, PorterDuff.Mode.SRC_ATOP);
                                    subDateView.setTextColor(selectedTextColor);
                                }
                                else if ((subtask.dueTime != null &&
                                        subtask.dueDate.getTime() < System.currentTimeMillis() + AppUtils.getTimeZoneOffset(new Date()))
                                        || subtask.dueDate.getTime() < todayStart) {
                                    subFlagIcon.getDrawable().setColorFilter(overdueColor, PorterDuff.Mode.SRC_ATOP);
                                    subDateView.setTextColor(overdueColor);
                                }
                                else {
                                    subFlagIcon.getDrawable().setColorFilter(upcomingColor, PorterDuff.Mode.SRC_ATOP);
                                    subDateView.setTextColor(upcomingColor);
                                }
                            }
                            else {
                                subFlagIcon.setVisibility(View.GONE);
                                subDateView.setVisibility(View.GONE);
                            }

                            subtaskContainer.addView(subtaskRow);
                        }
                    }
                    else {
                        expandIcon.setImageResource(R.drawable.collapsed_drawable);
                        subtaskContainer.setVisibility(View.GONE);
                    }

                    // Mutated so that tinting this row's arrow does not change the same drawable
                    // on other rows.
                    expandIcon.getDrawable().mutate();

                    if (item.isArchived() || item.isCompleted()) {
                        expandIcon.getDrawable().setColorFilter(selectedTextColor, PorterDuff.Mode.SRC_ATOP);
                    }
                    else if (hasOverdueSubtask) {
                        expandIcon.getDrawable().setColorFilter(overdueColor, PorterDuff.Mode.SRC_ATOP);
                    }
                    else {
                        expandIcon.getDrawable().setColorFilter(upcomingColor, PorterDuff.Mode.SRC_ATOP);
                    }

                    // Flips the expansion stored on the task and binds the captured position
                    // again, which rebuilds or hides the subtask rows.
                    expandButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            taskRef.expanded = !taskRef.expanded;
                            notifyItemChanged(pos);
                        }
                    });
                }
                else {
                    expandButton.setVisibility(View.GONE);
                    subtaskContainer.setVisibility(View.GONE);
                }

                // The folder label shows only in the main list under a non-default filter, and
                // only for tasks with a groupKey.
                if (taskRef.groupKey != null && mainActivity != null && !FilterMode.DEFAULT.equals(mainActivity.getFilterMode())) {
                    folderLabel.setVisibility(View.VISIBLE);
                }
                else {
                    folderLabel.setVisibility(View.GONE);
                }

                // A note is shown only when it has text other than whitespace. Its color is muted
                // for completed parents.
                if (taskRef.note != null && !taskRef.note.trim().isEmpty()) {
                    if (item.isArchived() || item.isCompleted()) {
                        taskHolder.noteText.setTextColor(selectedTextColor);
                    }
                    else {
                        taskHolder.noteText.setTextColor(defaultTextColor);
                    }

                    taskHolder.noteText.setText(taskRef.note);
                    taskHolder.noteText.setVisibility(View.VISIBLE);
                }
                else {
                    taskHolder.noteText.setVisibility(View.GONE);
                }
            }

            // Same completion rules as the subtask listener. Here the whole list is reloaded
            // through the owning activity, so ordering and headers follow the new state.
            taskHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if (!ignoreCheckEvents && item instanceof Task) {
                        Task taskRef = (Task) item;

                        if (taskHolder.checkBox.isChecked()) {
                            if (taskRef.dueDate != null) {
                                if (AppUtils2.advanceDueDate(taskRef,
                                        Calendar.getInstance(TimeZone.getTimeZone(StringLookup.get(-66342334034849L)))) != null) {
                                    PostDao.getInstance().updateDueDate(taskRef);

                                    if (taskRef.dueTime != null) {
                                        PostDao.getInstance().updateDueTime(taskRef);
                                    }
                                }
                                else {
                                    taskRef.completed = true;
                                    PostDao.getInstance().updateCompleted(taskRef);
                                }
                            }
                            else {
                                taskRef.completed = true;
                                PostDao.getInstance().updateCompleted(taskRef);
                            }
                        }
                        else {
                            taskRef.completed = false;
                            PostDao.getInstance().updateCompleted(taskRef);
                        }

                        if (mainActivity != null) {
                            mainActivity.resetList();
                        }
                        else if (subtasksActivity != null) {
                            subtasksActivity.refreshList();
                        }
                    }
                }
            });

            // Outside selection mode a tap opens the task. Inside it, a tap toggles selection just
            // as a long press does.
            taskHolder.rowView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (selectionMode) {
                        toggleSelection(taskHolder.rowView, item);
                    }
                    else {
                        openTask(item);
                    }
                }
            });

            taskHolder.rowView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    toggleSelection(taskHolder.rowView, item);
                    return true;
                }
            });

            // This part needs a Task, since it reads task fields to choose the header.
            Task task = (Task) item;
            NoteBase prevItem = null;

            // A null separator just above is skipped by one more step. For example, at position 5
            // with a null entry at 4, entry 3 is the previous item.
            if (pos > 0) {
                if ((prevItem = (NoteBase) items.get(pos - 1)) == null) {
                    prevItem = (NoteBase) items.get(pos - 2);
                }
            }
            if (trashMode) {
                header.setTextColor(selectedTextColor);
            }

            // In DUE_DATE order a header starts each group: the first row, the first task after
            // folders, the first completed row, the end of the priority group, and the first row
            // of the no-date, today or upcoming range after an earlier range.
            if (ListMode.DUE_DATE.equals(sortMode)) {
                if (pos == 0 ||
                        prevItem instanceof Note ||
                        (task.completed && !prevItem.isArchived()) ||
                            (!task.completed && task.priority == null && prevItem.getColor() != null && prevItem.getColor() > 0) ||
                            (!task.completed && task.dueDate == null && prevItem.getDeletedDate() != null &&
                                (task.priority == null && prevItem.getColor() == null)) ||
                            (!task.completed && task.dueDate != null &&
                                task.dueDate.getTime() >= todayStart &&
                                task.dueDate.getTime() < todayStart + DateUtils.DAY_IN_MILLIS &&
                                prevItem.getDeletedDate() != null &&
                                prevItem.getDeletedDate().getTime() < todayStart &&
                                    (task.priority == null && prevItem.getColor() == null)) ||
                            (!task.completed && task.dueDate != null &&
                                task.dueDate.getTime() >= todayStart + DateUtils.DAY_IN_MILLIS &&
                                prevItem.getDeletedDate() != null &&
                                prevItem.getDeletedDate().getTime() < todayStart + DateUtils.DAY_IN_MILLIS &&
                                    (task.priority == null && prevItem.getColor() == null))) {

                    header.setVisibility(View.VISIBLE);

                    // The label is chosen in this order: completed, then a positive priority, then
                    // the due-date bucket, and "no date" last.
                    if (item.isArchived()) {
                        header.setText(R.string.completedLabel);
                    }
                    else if (task.priority != null && task.priority > 0) {
                        header.setText(R.string.priorityLabel);
                    }
                    else if (task.dueDate != null) {
                        if (task.dueDate.getTime() < todayStart) {
                            header.setText(R.string.overdueLabel);
                        }
                        else if (task.dueDate.getTime() >= todayStart && task.dueDate.getTime() < todayStart + DateUtils.DAY_IN_MILLIS) {
                            header.setText(R.string.todayLabel);
                        }
                        else {
                            header.setText(R.string.upcomingLabel);
                        }
                    }
                    else {
                        header.setText(R.string.noDateLabel);
                    }
                }
                else {
                    header.setVisibility(View.GONE);
                }
            }
            else if (ListMode.CREATED.equals(sortMode) || ListMode.TRASH.equals(sortMode) || ListMode.STARRED.equals(sortMode) ||
                    ListMode.UPCOMING.equals(sortMode) || ListMode.OVERDUE.equals(sortMode) || ListMode.TITLE.equals(sortMode)) {
                if (pos == 0 ||
                        prevItem instanceof Note ||
                        (!task.completed && task.priority == null && prevItem.getColor() != null && prevItem.getColor() > 0) ||
                            (item.isArchived() && !prevItem.isArchived())) {

                    header.setVisibility(View.VISIBLE);

                    if (item.isArchived()) {
                        header.setText(R.string.completedLabel);
                    }
                    else if (task.priority != null && task.priority > 0) {
                        header.setText(R.string.priorityLabel);
                    }
                    else {
                        header.setText(R.string.upcomingLabel);
                    }
                }
                else {
                    header.setVisibility(View.GONE);
                }
            }
            else if (ListMode.PRIORITY.equals(sortMode)) {
                if (pos == 0 ||
                        prevItem instanceof Note ||
                        (!task.completed && task.priority == null && prevItem.getColor() != null && prevItem.getColor() > 0) ||
                            (item.isArchived() && !prevItem.isArchived())) {

                    header.setVisibility(View.VISIBLE);

                    if (item.isArchived()) {
                        header.setText(R.string.completedLabel);
                    }
                    else if (task.priority != null && task.priority > 0) {
                        header.setText(R.string.priorityLabel);
                    }
                    else {
                        header.setText(R.string.upcomingLabel);
                    }
                }
                else {
                    header.setVisibility(View.GONE);
                }
            }

            // Dividers are set last because the top divider depends on whether the header ended up
            // visible.
            updateDividers(pos, header, taskHolder.topDivider, taskHolder.bottomDivider, taskHolder.spacer);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        View itemView;

        // Separator rows reuse the base class card holder and are recolored only when themeTextColor
        // is set.
        if (type == 345801289) {
            CardViewHolder holder = (CardViewHolder) super.onCreateViewHolder(viewGroup, type);

            if (themeTextColor != null) {
                TextView titleView = holder.titleView;
                TextView subtitleView = holder.subtitleView;
                TextView detailView = holder.detailView;
                TextView actionButton = holder.actionButton;

                titleView.setTextColor(themeTextColor);
                subtitleView.setTextColor(themeTextColor);
                actionButton.setTextColor(themeTextColor);
                float[] hsv = AppUtils.toHsv(themeTextColor);
                hsv[1] = hsv[1] * 0.618f;
                detailView.setTextColor(Color.HSVToColor(hsv));
            }

            return holder;
        }
        else if (type == 545683433) {
            itemView = inflater.inflate(R.layout.folder_layout, viewGroup, false);
            return new FolderViewHolder(itemView);
        }
        else if (type == 867543459) {
            itemView = inflater.inflate(layoutRes, viewGroup, false);
            return new TaskViewHolder(itemView);
        }
        else {
            // Any other view type is an ad row. It is inflated from itemLayout and reset through
            // AppUtils2.resetAdView before it is returned.
            itemView = inflater.inflate(itemLayout, viewGroup, false);
            CardViewHolder viewHolder = new CardViewHolder(itemView);
            AppUtils2.resetAdView(viewHolder);
            return viewHolder;
        }
    }

    /**
     * Sets a row's background back to unselected colors. Children 0 and 1 take the accent-derived
     * color and child 3 the theme background. Each is mutated first so other rows that share the
     * background drawable are not changed.
     */
    private void resetItemBackground(NoteBase item, View itemView) {
        StateListDrawable current = (StateListDrawable) itemView.getBackground();

        GradientDrawable fillLayer = (GradientDrawable) AppUtils2.getChildDrawable(
                current, 0);
        fillLayer.mutate();
        GradientDrawable focusLayer = (GradientDrawable) AppUtils2.getChildDrawable(
                current, 1);
        focusLayer.mutate();
        GradientDrawable selectedFill = (GradientDrawable) AppUtils2.getChildDrawable(
                current, 3);
        selectedFill.mutate();

        fillLayer.setColor(selectedColor);
        focusLayer.setColor(selectedColor);

        if (ThemeMode.LIGHT.equals(colorMode)) {
            selectedFill.setColor(backgroundLightColor);
        }
        else if (ThemeMode.DARK.equals(colorMode)) {
            selectedFill.setColor(backgroundDarkColor);
        }

        // A non-null colorName is looked up among the AccentColor values. A match tints all three
        // layers from that accent, and no match keeps the defaults set above.
        if (item.getColorName() != null) {
            AccentColor accent = AppUtils.findByValue(
                    AccentColor.values(), item.getColorName());

            if (accent != null) {
                selectedFill.setColor(AppUtils2.getTintColor(accent));

                int accentColor = AppUtils2.getAccentColor(accent);
                fillLayer.setColor(accentColor);
                focusLayer.setColor(accentColor);
            }
        }
        else {
            fillLayer.setColor(selectedColor);
            focusLayer.setColor(selectedColor);

            if (ThemeMode.LIGHT.equals(colorMode)) {
                selectedFill.setColor(backgroundLightColor);
            }
            else if (ThemeMode.DARK.equals(colorMode)) {
                selectedFill.setColor(backgroundDarkColor);
            }
        }
    }

    /**
     * Marks a row selected by filling child 3 of its background with selectedColor.
     * resetItemBackground undoes it.
     */
    private void setItemSelected(NoteBase item, View itemView) {
        StateListDrawable current = (StateListDrawable) itemView.getBackground();
        GradientDrawable selectedFill = (GradientDrawable) AppUtils2.getChildDrawable(
                current, 3);
        selectedFill.mutate();

        selectedFill.setColor(selectedColor);
    }

    /**
     * The top divider shows only under a visible header. The last row always gets a bottom
     * divider. Otherwise a bottom divider marks the end of a group, using the same rules that
     * decide whether the next row gets a header, and a spacer is shown instead inside a group.
     */
    private void updateDividers(int pos, View header, View topDivider, View bottomDivider, View spacer) {
        if (header != null && header.getVisibility() == View.VISIBLE) {
            topDivider.setVisibility(View.VISIBLE);
        }
        else {
            topDivider.setVisibility(View.GONE);
        }

        if (pos == items.size() - 1) {
            bottomDivider.setVisibility(View.VISIBLE);
            spacer.setVisibility(View.GONE);
        }
        else {
            // When the current entry is a null separator, the entry before it is used for
            // comparison.
            NoteBase prev = (NoteBase) items.get(pos);

            if (prev == null) {
                prev = (NoteBase) items.get(pos - 1);
            }

            NoteBase nextItem = (NoteBase) items.get(pos + 1);

            // A separator coming next ends the block with a spacer, not a divider.
            if (nextItem == null) {
                bottomDivider.setVisibility(View.GONE);
                spacer.setVisibility(View.VISIBLE);
            }
            else if (ListMode.DUE_DATE.equals(sortMode)) {
                if ((prev instanceof Note && !(nextItem instanceof Note)) ||
                        (nextItem.isArchived() && !prev.isArchived()) ||
                        (!nextItem.isArchived() && nextItem.getColor() == null && prev.getColor() != null && prev.getColor() > 0) ||
                        (!prev.isArchived() && nextItem.getDeletedDate() == null && prev.getDeletedDate() != null) ||
                        (!prev.isArchived() && nextItem.getDeletedDate() != null &&
                                nextItem.getDeletedDate().getTime() >= todayStart &&
                                nextItem.getDeletedDate().getTime() < todayStart + DateUtils.DAY_IN_MILLIS &&
                                prev.getDeletedDate() != null &&
                                prev.getDeletedDate().getTime() < todayStart) ||
                        (!prev.isArchived() && nextItem.getDeletedDate() != null &&
                                nextItem.getDeletedDate().getTime() >= todayStart + DateUtils.DAY_IN_MILLIS &&
                                prev.getDeletedDate() != null &&
                                prev.getDeletedDate().getTime() < todayStart + DateUtils.DAY_IN_MILLIS)) {

                    bottomDivider.setVisibility(View.VISIBLE);
                    spacer.setVisibility(View.GONE);
                }
                else {
                    bottomDivider.setVisibility(View.GONE);
                    spacer.setVisibility(View.VISIBLE);
                }
            }
            else if (ListMode.CREATED.equals(sortMode) || ListMode.TRASH.equals(sortMode) || ListMode.STARRED.equals(sortMode) ||
                    ListMode.UPCOMING.equals(sortMode) || ListMode.OVERDUE.equals(sortMode) || ListMode.TITLE.equals(sortMode) ||
                    ListMode.PRIORITY.equals(sortMode)) {
                // The priority order's headers follow the same rules as these orders' headers.
                if ((prev instanceof Note && !(nextItem instanceof Note)) || !nextItem.isArchived() && nextItem.getColor() == null && prev.getColor() != null && prev.getColor() > 0 ||
                        (nextItem.isArchived() && !prev.isArchived())) {
                    bottomDivider.setVisibility(View.VISIBLE);
                    spacer.setVisibility(View.GONE);
                }
                else {
                    bottomDivider.setVisibility(View.GONE);
                    spacer.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Hidden tasks open a ReminderDialog instead of a screen. Other tasks open TaskActivity with
     * their own id, or their parentId when they have one and this is not the subtask screen. For
     * example, a subtask with parentId 12 opened from the main list passes 12.
     */
    private void openTask(NoteBase item) {
        Intent intent = null;
        Task task = (Task) item;

        if (item instanceof Task) {
            if (item.isHidden()) {
                new ReminderDialog(context, item.getId()).show();
                return;
            }
            else {
                intent = new Intent(context, TaskActivity.class);
                intent.putExtra(StringLookup.get(-65783988286369L),
                        task.parentId == null || subtasksActivity != null ? task.id : task.parentId);

                if (task.attachments != null) {
                    intent.putExtra(StringLookup.get(-65805463122849L), true);
                }

                intent.putExtra(StringLookup.get(-65818348024737L), item.getColorName());
                intent.putExtra(StringLookup.get(-65835527893921L), false);
            }
        }
        ((Activity) context).startActivityForResult(intent, 7000000);
    }

    /**
     * The owning screen is told before selectionMode is set, in the same order that trashMode,
     * mainActivity and subtasksActivity are tested everywhere else.
     */
    private void startSelection() {
        if (trashMode) {
            trashActivity.beginSelection();
        } else if (mainActivity != null) {
            mainActivity.beginSelection();
        } else if (subtasksActivity != null) {
            subtasksActivity.beginSelection();
        }
        selectionMode = true;
    }

    public void setFolderId(Long folderId) {
        this.folderId = folderId;
    }

    /**
     * Counts the Note items at the head of the list and stops at the first entry that is not a
     * Note, including a null separator. Three are subtracted from counts of 3 or more. For
     * example, 5 leading folders give 2, 3 give 0, and 2 stay 2.
     */
    private static int countFolders(Collection items) {
        int count = 0;

        for (NoteBase item : (Collection<NoteBase>) items) {
            if (item instanceof Note) {
                count++;
            }
            else {
                break;
            }
        }

        if (count >= 3) {
            count -= 3;
        }

        return count;
    }
}
