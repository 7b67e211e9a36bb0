/*
 * Checks that HtmlUtils turns HTML into styled Spanned text and back without losing bold spans or
 * entities, and that toPlainText strips tags and decodes entities.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.text.Spanned;
import android.text.style.StyleSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Task notes are stored as HTML, edited as styled text and searched as plain text.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HtmlUtilsTest {

    @Test
    public void styledTextSurvivesTheRoundTrip() {
        // The &amp; entity decodes to a plain ampersand.
        Spanned note = HtmlUtils.fromHtml("Buy <b>milk</b> &amp; bread");
        assertEquals("Buy milk & bread", note.toString());
        Spanned again = HtmlUtils.fromHtml(HtmlUtils.toHtml(note));
        // Compared after trim, so only whitespace around the text may differ after the round trip.
        assertEquals("Buy milk & bread", again.toString().trim());
        StyleSpan[] bold = again.getSpans(0, again.length(), StyleSpan.class);
        // Exactly one StyleSpan survives, and it covers "milk".
        assertEquals(1, bold.length);
        assertEquals("milk", again.subSequence(again.getSpanStart(bold[0]), again.getSpanEnd(bold[0])).toString());
    }

    @Test
    public void plainTextDropsTheMarkup() {
        // Tags are dropped, and the &lt; and &gt; entities become literal angle brackets.
        String plain = HtmlUtils.toPlainText("<p>Call <i>Ann</i> &lt;today&gt;</p>");
        assertEquals("Call Ann <today>", plain.trim());
    }

}
