/*
 * Holds one task as the row data, the transient lists and flags used while editing, saving and
 * listing, and a NoteBase view for code that treats notes and tasks alike. The overrides read
 * fields directly, so several NoteBase answers share one field and writing that field changes all
 * of them. Child collections and the removal lists travel with the task until the save that
 * applies them.
 */
package app.data.dao;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

/**
 * Maps one row of RecordDao's table; the fields up to timestamp are its columns, in ordinal order.
 * The fields after them are not stored by RecordDao. As a NoteBase, completed is both archived and
 * completed, priority is the color, ownerId (the folder) is the row id and dueDate is the deleted
 * date.
 */
public class Task extends NoteBase {
    public Long id;
    public Long parentId;
    public Long ownerId;
    public boolean completed;
    public String title;
    public Date dueDate;
    public Date dueTime;
    public String repeatType;
    public String repeatDays;
    /**
     * In seconds.
     */
    public Long repeatInterval;
    public Date repeatEnd;
    /**
     * The comment, as HTML.
     */
    public String content;
    /**
     * Plain-text preview shown in the list.
     */
    public String note;
    public String colorName;
    public Integer repeatCount;
    public byte[] attachment;
    /**
     * File name of the attachment.
     */
    public String fileHash;
    public String location;
    public Integer priority;
    public Integer position;
    public boolean locked;
    public boolean hasImages;
    public boolean hasContent;
    public boolean deleted;
    public Date createdDate;
    public Date modifiedDate;
    public Date completedDate;
    public Date timestamp;

    /**
     * Null until loaded; unlike pendingRemoval it gets no initial list, so readers check it for
     * null.
     */
    public Collection<Task> subtasks;
    /**
     * Subtasks to delete on save.
     */
    public Collection<Task> pendingRemoval = new ArrayList<>();
    public Collection<ReadingProgress> reminders;
    /**
     * Reminders to delete on save.
     */
    public Collection<ReadingProgress> deletedReminders;
    public Collection<NoteImage> images;
    /**
     * Images to delete on save.
     */
    public Collection<NoteImage> deletedImages;
    public Collection<NoteImage> attachments;
    /**
     * The attachment copied out of the database, or the file to store into it.
     */
    public File attachmentFile;
    /**
     * Keeps modifiedDate unchanged on the next save.
     */
    public boolean skipDateUpdate;
    /**
     * These display fields are not columns, so their values are gone once the task is read back.
     */
    public Integer subtaskCount;
    public Boolean expanded;
    public String groupKey;
    public Note folder;

    /**
     * Leaves every boxed field and every collection except pendingRemoval null, and every boolean
     * false.
     */
    public Task() {
    }

    /**
     * Parameters follow the fields' column order, so a new column needs a parameter at the same
     * position and a change to every caller. References are kept as given, so the attachment array
     * and the Date objects stay shared with the caller.
     */
    public Task(Long id, Long parentId, Long ownerId, boolean completed, String title, Date dueDate, Date dueTime, String repeatType, String repeatDays, Long repeatInterval, Date repeatEnd, String content, String note, String colorName, Integer repeatCount, byte[] attachment, String fileHash, String location, Integer priority, Integer position, boolean locked, boolean hasImages, boolean hasContent, boolean deleted, Date createdDate, Date modifiedDate, Date completedDate, Date timestamp) {
        this.id = id;
        this.parentId = parentId;
        this.ownerId = ownerId;
        this.completed = completed;
        this.title = title;
        this.dueDate = dueDate;
        this.dueTime = dueTime;
        this.repeatType = repeatType;
        this.repeatDays = repeatDays;
        this.repeatInterval = repeatInterval;
        this.repeatEnd = repeatEnd;
        this.content = content;
        this.note = note;
        this.colorName = colorName;
        this.repeatCount = repeatCount;
        this.attachment = attachment;
        this.fileHash = fileHash;
        this.location = location;
        this.priority = priority;
        this.position = position;
        this.locked = locked;
        this.hasImages = hasImages;
        this.hasContent = hasContent;
        this.deleted = deleted;
        this.createdDate = createdDate;
        this.modifiedDate = modifiedDate;
        this.completedDate = completedDate;
        this.timestamp = timestamp;
    }

    /**
     * Same value as getTitle; both follow title.
     */
    @Override
    public String getLabel() {
        return title;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public Date getTimestamp() {
        return timestamp;
    }

    @Override
    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Reports locked, so locking a task is what hides it.
     */
    @Override
    public boolean isHidden() {
        return locked;
    }

    @Override
    public String getColorName() {
        return colorName;
    }

    @Override
    public void setColorName(String colorName) {
        this.colorName = colorName;
    }

    @Override
    public Date getDueDate() {
        return dueDate;
    }

    @Override
    public boolean isCompleted() {
        return completed;
    }

    /**
     * Returns the same field as getDueDate, so setting a due date also changes the deleted date
     * seen through NoteBase.
     */
    @Override
    public Date getDeletedDate() {
        return dueDate;
    }

    @Override
    public Long getRowId() {
        return ownerId;
    }

    /**
     * Answers from hasImages, so that flag also decides what callers read as synced.
     */
    @Override
    public boolean isSynced() {
        return hasImages;
    }

    @Override
    public boolean isStarred() {
        return hasContent;
    }

    /**
     * Reads completed, like isCompleted, so the two answers never differ.
     */
    @Override
    public boolean isArchived() {
        return completed;
    }

    /**
     * Returns modifiedDate, while getModifiedTime returns createdDate.
     */
    @Override
    public Date getStartDate() {
        return modifiedDate;
    }

    /**
     * Backed by repeatCount; the priority field holds the colour instead.
     */
    @Override
    public Integer getPriority() {
        return repeatCount;
    }

    @Override
    public Integer getColor() {
        return priority;
    }

    /**
     * Writes priority, so a colour set here is kept in the priority column of the row.
     */
    @Override
    public void setColor(Integer color) {
        priority = color;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public Date getModifiedTime() {
        return createdDate;
    }
}
