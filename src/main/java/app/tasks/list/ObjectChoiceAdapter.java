/*
 * Shows a single-choice list of arbitrary objects as radio buttons labeled by toString.
 * selectedValue holds the current choice, and each bind checks only the row whose item equals it.
 * A row click stores that item, reports it to the SelectionListener and redraws all rows, so the
 * new choice ends up as the only checked row. Text color uses the theme color from AppUtils2 when
 * there is one, and otherwise a fixed color for DARK or LIGHT mode.
 */
package app.tasks.list;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import model.ThemeMode;

import callback.SelectionListener;

import settings.AppSettings;

import app.util.AppUtils2;

import strings.StringLookup;

import co.caldeto.todo.R;

import java.util.Collection;

public class ObjectChoiceAdapter extends BaseItemAdapter {
    SelectionListener selectionListener;
    RadioButton selectedButton;
    Object selectedValue;
    Typeface rowTypeface = AppSettings.getTypeface();
    LayoutInflater layoutInflater;
    ThemeMode themeMode;
    /**
     * Read once at construction. When non-null, it takes precedence over the themeMode colors.
     */
    Integer textColor = AppUtils2.getThemeTextColor();

    public ObjectChoiceAdapter(Collection values, SelectionListener listener, Object selected, ThemeMode mode, Context context) {
        super(values, R.layout.radio_item, context);
        this.selectionListener = listener;
        this.selectedValue = selected;
        layoutInflater = (LayoutInflater) context.getSystemService(StringLookup.get(-66097520898977L));
        themeMode = mode;
    }

    static class ObjectChoiceViewHolder extends RecyclerView.ViewHolder {
        public View rowView;
        public RadioButton radioButton;

        ObjectChoiceViewHolder(View row) {
            super(row);
            rowView = row;
            radioButton = row.findViewById(R.id.radio);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = layoutInflater.inflate(R.layout.radio_item, parent, false);
        return new ObjectChoiceViewHolder(row);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ObjectChoiceViewHolder radioViewHolder = (ObjectChoiceViewHolder) holder;

        RadioButton radioButton = radioViewHolder.radioButton;
        if (rowTypeface != null)
            radioButton.setTypeface(rowTypeface);

        if (textColor != null)
            radioButton.setTextColor(textColor);
        else if (ThemeMode.DARK.equals(themeMode)) {
            radioButton.setTextColor(
                    ContextCompat.getColor(
                            radioButton.getContext(), R.color.dark_text)
            );
        } else if (ThemeMode.LIGHT.equals(themeMode)) {
            radioButton
                    .setTextColor(ContextCompat.getColor(radioButton.getContext(), R.color.light_text));
        }

        radioButton.setText(items.get(position).toString());

        // equals is called on selectedValue, so a row matches when selectedValue considers it
        // equal; for example, a selected Integer 5 checks the row holding 5.
        if (selectedValue != null &&
                selectedValue.equals(items.get(position))) {
            radioButton.setChecked(true);
            selectedButton = radioButton;
            selectedValue = items.get(position);
        } else
            radioButton.setChecked(false);

        // position is captured at bind time. notifyDataSetChanged after a click rebinds every row,
        // which sets a fresh listener on each one.
        radioViewHolder.rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedValue = items.get(position);
                selectionListener.onSelected(items.get(position));
                notifyDataSetChanged();
            }
        });
    }
}
