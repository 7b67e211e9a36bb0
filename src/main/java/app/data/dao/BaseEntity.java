/*
 * Base class for persisted entities that defines identity by database id. Two entities with the
 * same non-null id and the same concrete class are equal and hash alike. An entity with a null id
 * falls back to object identity, and toString returns the subclass label.
 */
package app.data.dao;

import java.util.Date;

@SuppressWarnings({"SimplifiableIfStatement"})
public abstract class BaseEntity {
    public abstract String getLabel();
    public abstract Long getId();
    public abstract void setId(Long id);
    public abstract Date getTimestamp();
    public abstract void setTimestamp(Date timestamp);
    public boolean modified;

    public BaseEntity(){
        modified = false;
    }

    @Override
    public boolean equals(Object o) {
        // An entity without an id equals only itself, so two new objects never match even if every
        // field is the same.
        if (getId() == null) {
            return super.equals(o);
        }
        if (o == null)
            return false;
        if (this == o)
            return true;
        if (getClass() != o.getClass())
            return false;
        BaseEntity that = (BaseEntity) o;
        return getId().equals(that.getId());
    }

    @Override
    public int hashCode() {
        if (getId() == null) {
            return super.hashCode();
        }
        // For an id of 5L, Long.hashCode gives 5, so the result is 36.
        return 31 + getId().hashCode();
    }

    @Override
    public String toString() {
        return getLabel();
    }
}
