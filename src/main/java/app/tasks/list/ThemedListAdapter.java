/*
 * Backs an AdapterView with the older BaseAdapter API and shows each item's toString in a row
 * styled for the theme mode passed in. getView reuses the view it is given or inflates list_item.
 * It then applies the shared typeface when one is set and recolors the text and one background
 * layer for DARK or LIGHT.
 */
package app.tasks.list;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import model.ThemeMode;

import settings.AppSettings;

import app.util.AppUtils2;

import strings.StringLookup;

import co.caldeto.todo.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ThemedListAdapter extends BaseAdapter {
    List items;
    ThemeMode colorMode;
    Typeface typeface = AppSettings.getTypeface();
    Context context;
    LayoutInflater inflater;
    /**
     * Holds the row most recently passed through getView.
     */
    View currentView;

    public ThemedListAdapter(Collection data, ThemeMode colorMode, Context context) {
        items = new ArrayList(data);
        this.colorMode = colorMode;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(StringLookup.get(-66166240375713L));
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            // Inflated with a null parent, so the layout params of the row's root are not applied
            // against the list.
            view = inflater.inflate(R.layout.list_item,
                    null);
        }

        currentView = view;
        TextView listContent = currentView.findViewById(R.id.list_content);
        // The row background must be a StateListDrawable, and AppUtils2.getChildDrawable must
        // return a GradientDrawable for index 3, or these casts throw ClassCastException.
        StateListDrawable listDrawable = (StateListDrawable) currentView.getBackground();
        GradientDrawable gradientDrawable = (GradientDrawable) AppUtils2.getChildDrawable(listDrawable, 3);
        if (typeface != null)
            listContent.setTypeface(typeface);

        // With a mode other than DARK or LIGHT, the text and background keep their previous
        // colors, which for a reused view are those of its last bind.
        if (ThemeMode.DARK.equals(colorMode)) {
            listContent.setTextColor(context.getResources().getColor(R.color.dark_text));
            gradientDrawable.setColor(
                    context.getResources().getColor(R.color.dark_background));
        }
        if (ThemeMode.LIGHT.equals(colorMode)) {
            listContent.
                    setTextColor(context.getResources().getColor(R.color.light_text));
            gradientDrawable.setColor(
                    context.getResources().getColor(R.color.light_background));
        }

        listContent.setText(items.get(position).toString());
        return view;
    }
}
