package colorpicker;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the colour panel of the outside colour-picker view the app used (the API of
 * Daniel Nilsson's ColorPickerView, forked as com.jaredrummler:colorpicker, whose classes need
 * resources that do not load here). Outside code, hence in stubs/. It shows one colour.
 */
public class ColorView extends View {

    public ColorView(Context context) {
        super(context);
    }

    public void setColor(int color) {
        setBackgroundColor(color);
    }
}
