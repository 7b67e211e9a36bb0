/*
 * Builds the font choices afresh on each call as an insertion-ordered map, so a list shown from it
 * keeps the default entry first and the system families in array order.
 */
package app.util;

import java.util.LinkedHashMap;

import co.caldeto.todo.R;
import settings.AppSettings;

/**
 * The fonts the app offers: label to font family, in the order they are listed. A null family
 * stands for the default font.
 */
public abstract class FontProvider {

    private static final String[] FAMILIES = {"sans-serif", "sans-serif-light", "sans-serif-thin",
            "sans-serif-medium", "sans-serif-condensed", "sans-serif-smallcaps", "serif", "monospace",
            "casual", "cursive"};

    /**
     * The system families are listed under their own names.
     */
    public static LinkedHashMap<String, String> getFonts() {
        LinkedHashMap<String, String> fonts = new LinkedHashMap<>();
        // The default label is read from resources through AppSettings' context, which must
        // already be available. Its null value tells callers to apply no family.
        fonts.put(AppSettings.getContext().getString(R.string.font_default), null);
        for (String family : FAMILIES) {
            fonts.put(family, family);
        }
        return fonts;
    }

}
