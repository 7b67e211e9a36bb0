/*
 * Lists the keys of a LinkedHashMap as radio buttons in insertion order and reports the mapped
 * value of the tapped row. Each mapped value is also used as a font family name for its row's
 * typeface, and a null value gives the default typeface. The row to check first is found by
 * matching initialSelection against the mapped values, where a null initialSelection matches a
 * null value. After that, selectedKey, which a click sets, decides which row is checked.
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

import strings.StringLookup;

import co.caldeto.todo.R;

import java.util.LinkedHashMap;

public class RadioListAdapter extends BaseItemAdapter {
    SelectionListener selectionListener;
    RadioButton selectedButton;
    Object selectedKey;
    Object initialSelection;
    ThemeMode themeMode;
    LayoutInflater layoutInflater;
    LinkedHashMap valueMap;

    public RadioListAdapter(LinkedHashMap values, SelectionListener listener, Object selected, ThemeMode mode, Context context) {
        // Only the keys become items, so each bind looks up the row's value through valueMap.
        super(values.keySet(), R.layout.radio_item, context);
        this.selectionListener = listener;
        this.valueMap = values;
        this.initialSelection = selected;
        this.themeMode = mode;
        layoutInflater = (LayoutInflater) context.getSystemService(StringLookup.get(-66359513904033L));
    }

    static class RadioViewHolder extends RecyclerView.ViewHolder {
        public View rowView;
        public RadioButton radioButton;

        RadioViewHolder(View row) {
            super(row);
            this.rowView = row;
            radioButton = row.findViewById(R.id.radio);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = layoutInflater.inflate(R.layout.radio_item, parent, false);
        return new RadioViewHolder(row);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        RadioViewHolder radioViewHolder = (RadioViewHolder) holder;
        RadioButton radioButton = radioViewHolder.radioButton;
        final Object value = valueMap.get(items.get(position));

        if (ThemeMode.DARK.equals(themeMode)) {
            radioButton.setTextColor(
                    ContextCompat.getColor(
                            radioButton.getContext(), R.color.dark_text)
            );
        } else if (ThemeMode.LIGHT.equals(themeMode)) {
            radioButton
                    .setTextColor(ContextCompat.getColor(radioButton.getContext(), R.color.light_text));
        }

        if (value != null)
            radioButton.setTypeface(Typeface.create(value.toString(), Typeface.NORMAL));
        else
            radioButton.setTypeface(null);

        radioButton.setText(items.get(position).toString());

        // The match runs only while selectedKey is null, so the first matching row bound wins.
        // Example: with values {"Default"→null, "Serif"→"serif"} and initialSelection "serif",
        // binding "Default" leaves selectedKey null, and binding "Serif" then sets it to "Serif".
        if (selectedKey == null &&
                ((initialSelection == null && value == null) || (initialSelection != null &&
                initialSelection.equals(value))))
            selectedKey = items.get(position);
        if (selectedKey != null &&
                selectedKey.equals(items.get(position))) {
            radioButton.setChecked(true);
            selectedButton = radioButton;
            selectedKey = items.get(position);
        } else
            radioButton.setChecked(false);

        radioViewHolder.rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedKey = items.get(position);
                notifyDataSetChanged();
                // The listener gets the mapped value, not the key.
                selectionListener.onSelected(value != null ? (String) value : null);
            }
        });
    }
}
