/*
 * Holds one settings row as public fields that ColumnSchema reads and binds column by column.
 * accountId serves as both the key and the label.
 */
package app.data.dao;

import java.util.Date;

/**
 * The settings row, stored by ColumnSchema. The timestamp is modifiedDate.
 */
public class Account extends BaseEntity {
    public Long accountId;
    /**
     * A ThemeMode value.
     */
    public String theme;
    /**
     * An AccentColor value.
     */
    public String accentColor;
    public int textSize;
    public String lockCode;
    public Date lastSync;
    public String syncToken;
    /**
     * darkColor and lightColor are nullable Integers, so an unset colour stays NULL in its column.
     * textSize and the two booleans are primitives and are stored in NOT NULL columns.
     */
    public Integer darkColor;
    public Integer lightColor;
    public String font;
    public boolean lockEnabled;
    public boolean flagB;
    public String ringtoneUri;
    public Date modifiedDate;

    public Account() {
    }

    @Override
    public String getLabel() {
        return String.valueOf(accountId);
    }

    @Override
    public Long getId() {
        return accountId;
    }

    @Override
    public void setId(Long id) {
        this.accountId = id;
    }

    @Override
    public Date getTimestamp() {
        return modifiedDate;
    }

    @Override
    public void setTimestamp(Date timestamp) {
        this.modifiedDate = timestamp;
    }
}
