package res;

import co.caldeto.todo.R;

/**
 * Integers of co.caldeto.todo.R under the names the code uses.
 */
public final class IntegerRes {

    public static final int widget_refresh_interval = R.integer.widget_refresh_interval;

}
