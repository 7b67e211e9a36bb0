package res;

import co.caldeto.todo.R;

/**
 * Themes of co.caldeto.todo.R under the names the code uses.
 */
public final class ThemeRes {

    public static final int DARK = R.style.ScreenDialogDark;
    public static final int LIGHT = R.style.ScreenDialogLight;

}
