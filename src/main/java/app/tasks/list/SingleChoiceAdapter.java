/*
 * Lists ColorTag choices as radio buttons, where a null entry means no color and is shown with the
 * no_color label. The choice is held in selectedItem: a null selectedItem checks the null row, and
 * otherwise the row whose tag equals it is checked. A click stores the tapped entry, which may be
 * null, reports it to the SelectionListener and redraws all rows.
 */
package app.tasks.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import model.ColorTag;
import model.ThemeMode;

import callback.SelectionListener;

import strings.StringLookup;

import co.caldeto.todo.R;

import java.util.Collection;

public class SingleChoiceAdapter extends BaseItemAdapter {
    SelectionListener selectionListener;
    RadioButton selectedButton;
    ColorTag selectedItem;
    LayoutInflater layoutInflater;

    public SingleChoiceAdapter(Collection values, SelectionListener listener, ColorTag selected, Context context) {
        // The short base constructor keeps ads off, so a null entry here is the no-color choice
        // rather than an inserted ad slot.
        super(values, R.layout.radio_item, context);
        this.selectionListener = listener;
        this.selectedItem = selected;
        layoutInflater = (LayoutInflater) context.getSystemService(StringLookup.get(-66428233380769L));
    }

    static class SingleChoiceViewHolder extends RecyclerView.ViewHolder {
        public View rowView;
        public RadioButton radioButton;

        SingleChoiceViewHolder(View row) {
            super(row);
            rowView = row;
            radioButton = row.findViewById(R.id.radio);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = layoutInflater.inflate(R.layout.radio_item, parent, false);
        return new SingleChoiceViewHolder(row);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        SingleChoiceViewHolder radioViewHolder = (SingleChoiceViewHolder) holder;
        RadioButton radioButton = radioViewHolder.radioButton;
        // typeface is the base field read from AppSettings.
        if (typeface != null)
            radioButton.setTypeface(typeface);

        ColorTag colorTag = (ColorTag) items.get(position);

        if (colorTag != null) {
            radioButton.setText(colorTag.getLabel());
            // A tag's label is drawn in the tag's own color.
            radioButton.setTextColor(colorTag.getColor());
        } else {
            radioButton.setText(R.string.no_color);

            // colorMode is the base field read from AppSettings; this adapter does not take a mode
            // from its caller.
            if (ThemeMode.DARK.equals(colorMode)) {
                radioButton.setTextColor(
                        ContextCompat.getColor(
                                radioButton.getContext(), R.color.dark_text)
                );
            } else if (ThemeMode.LIGHT.equals(colorMode)) {
                radioButton
                        .setTextColor(ContextCompat.getColor(radioButton.getContext(), R.color.light_text));
            }
        }

        // Example: with selectedItem null, the null row is checked and every tag row is unchecked.
        // With a tag selected, the null row is never checked, and only the row equal to that tag
        // is.
        if (selectedItem != null && colorTag != null &&
                selectedItem.equals(items.get(position))) {
            radioButton.setChecked(true);
            selectedButton = radioButton;
            selectedItem = (ColorTag) items.get(position);
        } else if (selectedItem == null && colorTag == null)
            radioButton.setChecked(true);

        else
            radioButton.setChecked(false);

        radioViewHolder.rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedItem = (ColorTag) items.get(position);
                selectionListener.onSelected(items.get(position));
                notifyDataSetChanged();
            }
        });
    }
}
