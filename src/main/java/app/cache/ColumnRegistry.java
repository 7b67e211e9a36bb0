/*
 * Collects the column names of the greenDAO Property values held in NoteImageProperties' public
 * fields, using reflection, and keeps them in the shared static columnNames. The scan runs only
 * while columnNames is null, so it happens at most once per process. Any reflection failure is
 * logged.
 */
package app.cache;

import app.data.dao.NoteImageProperties;

import de.greenrobot.dao.Property;

import strings.StringLookup;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;

public abstract class ColumnRegistry extends ItemCache {
    static Collection columnNames;

    public static ColumnRegistry getInstance() {
        if (columnNames == null) {
            try {
                // The list is assigned before the scan starts. If a field read throws partway
                // through, the partly filled list stays, and later calls do not scan again.
                columnNames = new ArrayList();

                Field[] fields = NoteImageProperties.class.getFields();
                Object col;

                for (int i = 0; i < fields.length; i ++) {
                    // get(null) reads a static value. A field whose value is not a Property is
                    // skipped.
                    col = fields[i].get(null);

                    if (col instanceof Property) {
                        columnNames.add(
                            ((Property) col).columnName
                        );
                    }
                }
            } catch (Exception e) {
                logger.error(StringLookup.get(-143089104647073L), e);
            }
        }

        return null;
    }

    protected ColumnRegistry() {
        super(null);
    }

}
