/*
 * Pairs each app theme's stored string with the style resource to apply; AppSettings picks the
 * mode by matching the stored string against value().
 */
package model;

import co.caldeto.todo.R;

/**
 * App themes. The value is stored in the account's theme column.
 */
public enum ThemeMode implements Valued {

    LIGHT("light", R.style.ThemeLight),
    DARK("dark", R.style.ThemeDark),
    BLACK("black", R.style.ThemeBlack);

    private final String value;
    private final int style;

    ThemeMode(String value, int style) {
        this.value = value;
        this.style = style;
    }

    @Override
    public String value() {
        return value;
    }

    /**
     * The theme style resource for setTheme.
     */
    public int getStyle() {
        return style;
    }

}
