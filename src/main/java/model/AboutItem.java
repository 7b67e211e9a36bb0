/*
 * value() resolves the text from the app context on every call, so the result follows the
 * context's current locale.
 */
package model;

import co.caldeto.todo.R;
import settings.AppSettings;

/**
 * Lines of the About screen, in display order.
 */
public enum AboutItem implements Valued {

    LIBRARIES(R.string.about_item_libraries);

    private final int text;

    AboutItem(int text) {
        this.text = text;
    }

    @Override
    public String value() {
        return AppSettings.getContext().getString(text);
    }

}
