package app.data.dao;

import java.util.Date;

/**
 * Both flags start at fixed values. BaseEntity's constructor sets modified to false first, then
 * loaded is set to true here.
 */
public abstract class NoteBase extends BaseEntity {
    public abstract boolean isHidden();
    public abstract String getColorName();
    public abstract void setColorName(String colorName);
    public abstract Date getDueDate();
    public abstract boolean isCompleted();
    public abstract Date getDeletedDate();
    public abstract Long getRowId();
    public abstract boolean isSynced();
    public abstract boolean isStarred();
    public abstract boolean isArchived();
    public abstract Date getStartDate();
    public abstract Integer getPriority();
    public abstract Integer getColor();
    public abstract void setColor(Integer color);
    public abstract String getTitle();
    public abstract Date getModifiedTime();

    public boolean loaded;
    public NoteBase(){
        loaded = true;
    }
}
