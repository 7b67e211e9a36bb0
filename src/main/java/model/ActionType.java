package model;

/**
 * Actions offered for the selected items of a list.
 */
public enum ActionType {

    MOVE,
    DELETE,
    RESTORE,
    ARCHIVE,
    RENAME,
    COLOR,
    CHANGE_COLOR,
    SET_COLOR,
    CLEAR_DATE,
    SHARE,
    ATTACHMENTS,
    DUE_DATE,
    PRIORITY,
    BUMP,
    TOGGLE,
    EDIT,
    COMPLETE,
    REOPEN,
    STAR,
    REMOVE

}
