/*
 * Wraps HtmlCompat with fixed modes: legacy parsing when notes are read, and consecutive paragraph
 * lines when they are written back.
 */
package app.util;

import android.text.Spanned;

import androidx.core.text.HtmlCompat;

/**
 * Conversions between the HTML that task notes are stored as and styled or plain text.
 */
public abstract class HtmlUtils {

    public static Spanned fromHtml(String html) {
        return HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY);
    }

    public static String toHtml(Spanned text) {
        return HtmlCompat.toHtml(text, HtmlCompat.TO_HTML_PARAGRAPH_LINES_CONSECUTIVE);
    }

    /**
     * The text without its markup, as searches match it.
     */
    public static String toPlainText(String html) {
        // The plain text comes from parsing to styled text and dropping the spans, so entities are
        // decoded as well.
        return fromHtml(html).toString();
    }

}
