/*
 * Entity behind NoteDao. It holds one note row in public fields and adapts them to the NoteBase
 * contract. Several NoteBase queries reuse existing fields: the due and start dates are
 * createdDate, completion is the deleted flag, and the modified time is modifiedDate. Archived,
 * synced, starred and hidden are always false, and the deleted date is always null. A second set
 * of plain accessors supplies what NoteDao binds.
 */
package app.data.dao;

import java.util.Date;

public class Note extends NoteBase {
    /**
     * rowId is the key. getId, getRowId and getRowIdValue all return it, and setId and setRowId
     * both write it, so BaseEntity equality follows this field.
     */
    public Long rowId;
    public Long parentId;
    public String title;
    public String colorName;
    public Integer priority;
    public Integer color;
    public boolean deleted;
    public Date createdDate;
    public Date modifiedDate;
    public Integer legacyCount;

    /**
     * Leaves every reference field null and deleted false, while the superclass constructors still
     * set modified to false and loaded to true.
     */
    public Note() {
    }

    @Override
    public String getLabel() {
        return title;
    }

    /**
     * NoteDao calls this after an insert to store the generated row id in the entity.
     */
    public void setRowId(Long id) {
        rowId = id;
    }

    @Override
    public Date getTimestamp() {
        return modifiedDate;
    }

    @Override
    public void setTimestamp(Date timestamp) {
        this.modifiedDate = timestamp;
    }

    @Override
    public boolean isArchived() {
        return false;
    }

    @Override
    public Date getDueDate() {
        return createdDate;
    }

    @Override
    public boolean isCompleted() {
        return deleted;
    }

    @Override
    public Date getDeletedDate() {
        return null;
    }

    @Override
    public Long getId() {
        return rowId;
    }

    @Override
    public void setId(Long id) {
        this.rowId = id;
    }

    @Override
    public boolean isSynced() {
        return false;
    }

    @Override
    public boolean isStarred() {
        return false;
    }

    @Override
    public boolean isHidden() {
        return false;
    }

    /**
     * The start date is the same object as createdDate; Note has no separate start field.
     */
    @Override
    public Date getStartDate() {
        return createdDate;
    }

    @Override
    public Integer getPriority() {
        return priority;
    }

    @Override
    public Integer getColor() {
        return color;
    }

    @Override
    public void setColor(Integer color) {
        this.color = color;
    }

    @Override
    public String getColorName(){
        return colorName;
    }
    @Override
    public String getTitle() {
        return title;
    }
    @Override
    public void setColorName(String newColorName) {
        colorName = newColorName;
    }

    /**
     * The arguments follow the column order that NoteDao reads. legacyCount is not one of them and
     * stays null.
     */
    public Note(Long rowId, Long parentId, String title, String colorName, Integer priority, Integer color, boolean deleted, Date createdDate, Date modifiedDate) {
        this.rowId = rowId;
        this.parentId = parentId;
        this.title = title;
        this.colorName = colorName;
        this.priority = priority;
        this.color = color;
        this.deleted = deleted;
        this.createdDate = createdDate;
        this.modifiedDate = modifiedDate;
    }

    @Override
    public Long getRowId() {
        return rowId;
    }

    /**
     * NoteDao reads and binds through these *Value, getTitleText and getColorNameValue accessors rather than
     * through the NoteBase overrides.
     */
    public Long getRowIdValue() {
        return rowId;
    }

    public String getTitleText() {
        return title;
    }

    public String getColorNameValue() {
        return colorName;
    }

    public Integer getPriorityValue() {
        return priority;
    }

    public Long getParentId() {
        return parentId;
    }

    public Integer getColorValue() {
        return color;
    }

    public boolean isDeletedValue() {
        return deleted;
    }

    public Date getCreatedDateValue() {
        return createdDate;
    }

    public Date getModifiedDateValue() {
        return modifiedDate;
    }

    @Override
    public Date getModifiedTime() {
        return modifiedDate;
    }

}
