/*
 * Turns a numeric id into its decimal digits, so each id yields a distinct string; a negative id
 * keeps its minus sign.
 */
package strings;

/**
 * Stand-in for the app's hidden string table, which is not decoded: each hidden string is
 * only its id's digits, so that distinct ids stay distinct keys. What needs the real text
 * (SQL, preference keys, formats, URLs) fails at run time through it.
 */
public final class StringLookup {

    private StringLookup() {
    }

    public static String get(final long id) {
        return Long.toString(id);
    }

}
