/*
 * Builds the text the field would hold after an edit and keeps the edit only when that text is
 * empty or is digits that Integer.parseInt accepts.
 */
package util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Lets a duration field hold only a whole number that fits an int.
 */
public class DurationInputFilter implements InputFilter {

    /**
     * An edit that would leave anything else in the field is dropped.
     */
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Splices the new characters between the text before dstart and the text after dend.
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        // Null keeps the edit, so clearing the field is allowed.
        if (result.isEmpty()) {
            return null;
        }
        // Returning an empty replacement drops the edit; a minus sign or a space fails here.
        if (!result.matches("[0-9]+")) {
            return "";
        }
        try {
            // Example: 2147483647 parses and is kept, while 2147483648 overflows, throws, and is
            // dropped. Leading zeros such as 007 pass.
            Integer.parseInt(result);
            return null;
        } catch (NumberFormatException e) {
            return "";
        }
    }

}
