/*
 * The aliases below are static fields that hold existing constants, not extra enum entries.
 * values() still has nine items, ARCHIVE == COLOR is true, and an EnumMap keyed on either name
 * reaches the same slot.
 */
package model;

/**
 * Actions offered for the selected items of a list. TaskListAdapter.updateActionMenu offers them;
 * MainActivity.showActions, SubtasksActivity.updateActionButtons and
 * TrashActivity.updateActionVisibility show one button each. The constants are MainActivity's nine
 * buttons; the other names are the same actions as the adapter and the other screens call them:
 * <ul>
 * <li>ARCHIVE, STAR = COLOR: chooseColor (color, star button). It is offered with DELETE for every
 * selection, folders too, and only chooseColor and its result (setSelectedColor) handle several
 * items and folders; COLOR and STAR are never dropped for space, like DELETE, and both Main and
 * Subtasks take the color chooser's result (32110000).</li>
 * <li>CHANGE_COLOR = PRIORITY: choosePriority, offered for one task whose getColor() (the
 * priority) is above zero, the current value that choosePriority hands on.</li>
 * <li>SET_COLOR, COMPLETE = BUMP: bumpSelectedToTop (bump, complete button), offered when the
 * task has no priority yet; it sets one.</li>
 * <li>CLEAR_DATE = DUE_DATE: chooseDueDate, offered for one task with a due date
 * (getDeletedDate() is Task.dueDate).</li>
 * <li>SHARE, EDIT = ATTACHMENTS: openAttachments (attachments, edit button), offered for one task
 * with images (isSynced() is Task.hasImages) that is not locked.</li>
 * <li>REMOVE = DELETE: deleteSelected (delete, remove button).</li>
 * <li>RESTORE, REOPEN = TOGGLE: restoreSelected (toggle, reopen, restore button); the adapter
 * offers it in the trash only.</li>
 * </ul>
 * Main and Subtasks drop them in the same order when space is short: ATTACHMENTS (EDIT), DUE_DATE,
 * PRIORITY (Main only), BUMP (COMPLETE), TOGGLE (REOPEN). In the trash the adapter offers RESTORE
 * and DELETE (deleteSelectedForGood, the only action whose dialog the trash hosts, on the delete button).
 */
public enum ActionType {

    /**
     * Ordinals follow this declaration order, MOVE 0 through TOGGLE 8. Inserting a constant in the
     * middle shifts the ordinals of every constant after it.
     */
    MOVE,
    DELETE,
    RENAME,
    COLOR,
    ATTACHMENTS,
    DUE_DATE,
    PRIORITY,
    BUMP,
    TOGGLE;

    /**
     * An alias cannot be a case label in a switch over ActionType, which accepts only the nine
     * constant names. Since each alias is the same object, ARCHIVE.name() gives "COLOR" and
     * valueOf("ARCHIVE") throws IllegalArgumentException.
     */
    public static final ActionType ARCHIVE = COLOR;
    public static final ActionType STAR = COLOR;
    public static final ActionType CHANGE_COLOR = PRIORITY;
    public static final ActionType SET_COLOR = BUMP;
    public static final ActionType COMPLETE = BUMP;
    public static final ActionType CLEAR_DATE = DUE_DATE;
    public static final ActionType SHARE = ATTACHMENTS;
    public static final ActionType EDIT = ATTACHMENTS;
    public static final ActionType REMOVE = DELETE;
    public static final ActionType RESTORE = TOGGLE;
    public static final ActionType REOPEN = TOGGLE;

}
