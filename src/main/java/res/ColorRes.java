package res;

import co.caldeto.todo.R;

/**
 * Colours of co.caldeto.todo.R under the names the code uses.
 */
public final class ColorRes {

    public static final int accent_dark = R.color.accent_dark;
    public static final int accent_light = R.color.accent_light;
    public static final int background_dark = R.color.background_dark;
    public static final int background_light = R.color.background_light;
    public static final int black = R.color.black;
    public static final int BORDER_DARK = R.color.BORDER_DARK;
    public static final int BORDER_LIGHT = R.color.BORDER_LIGHT;
    public static final int checkbox_dark = R.color.checkbox_dark;
    public static final int checkbox_light = R.color.checkbox_light;
    public static final int completed_text_dark = R.color.completed_text_dark;
    public static final int completed_text_light = R.color.completed_text_light;
    public static final int dark_background = R.color.dark_background;
    public static final int dark_text = R.color.dark_text;
    public static final int darkColor = R.color.darkColor;
    public static final int DISABLED_TEXT_DARK = R.color.DISABLED_TEXT_DARK;
    public static final int DISABLED_TEXT_LIGHT = R.color.DISABLED_TEXT_LIGHT;
    public static final int error = R.color.error;
    public static final int filter_text_dark = R.color.filter_text_dark;
    public static final int filter_text_light = R.color.filter_text_light;
    public static final int fingerprintBlack = R.color.fingerprintBlack;
    public static final int fingerprintDark = R.color.fingerprintDark;
    public static final int fingerprintError = R.color.fingerprintError;
    public static final int focusColor = R.color.focusColor;
    public static final int folderIconBlack = R.color.folderIconBlack;
    public static final int icon_dark = R.color.icon_dark;
    public static final int icon_light = R.color.icon_light;
    public static final int inactive = R.color.inactive;
    public static final int inactive_light = R.color.inactive_light;
    public static final int light_background = R.color.light_background;
    public static final int light_gray_text2 = R.color.light_gray_text2;
    public static final int light_text = R.color.light_text;
    public static final int lightColor = R.color.lightColor;
    public static final int overdue = R.color.overdue;
    public static final int overdueColor = R.color.overdueColor;
    public static final int RADIO_TINT_DARK = R.color.RADIO_TINT_DARK;
    public static final int RADIO_TINT_LIGHT = R.color.RADIO_TINT_LIGHT;
    public static final int search_text_on_dark = R.color.search_text_on_dark;
    public static final int search_text_on_light = R.color.search_text_on_light;
    public static final int secondaryColor = R.color.secondaryColor;
    public static final int systemBarDark = R.color.systemBarDark;
    public static final int systemBarLight = R.color.systemBarLight;
    public static final int TEXT_DEFAULT = R.color.TEXT_DEFAULT;
    public static final int TEXT_ON_ACCENT = R.color.TEXT_ON_ACCENT;
    public static final int upcomingColorDark = R.color.upcomingColorDark;
    public static final int upcomingColorLight = R.color.upcomingColorLight;

}
