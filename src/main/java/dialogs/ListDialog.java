/*
 * Shows a list of text items in a RecyclerView, with an optional title, and reports a tapped row
 * to a DialogInterface.OnClickListener by its position before closing. The constructors pick a
 * light or dark dialog style from the stored theme and call show, which builds the view in
 * onCreate from the fields they set. The nested ListAdapter binds each item's text into a cached
 * row and holds the dialog so the click callback can pass it along and dismiss it.
 */
package dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.caldeto.todo.R;

import app.tasks.list.BaseItemAdapter;
import callback.BackgroundTask;
import settings.AppSettings;
import model.ThemeMode;
import app.util.AppUtils;

import java.util.Collection;

public class ListDialog extends BaseDialog {

    RecyclerView recyclerView;
    Collection items;
    DialogInterface.OnClickListener listener;
    String title;
    boolean singleLine;

    public ListDialog(Collection items, DialogInterface.OnClickListener listener, String title, Context context) {
        this(items, listener, title, false, context);

    }

    public ListDialog(Collection items, DialogInterface.OnClickListener listener, String title, boolean singleLine, Context context) {
        // Light style only when the stored theme string equals the LIGHT value; any other value,
        // including null, gets the dark style.
        super(context, ThemeMode.LIGHT.value().equals(AppSettings.getSettings().theme) ?  R.style.DialogLight : R.style.DialogDark);
        this.items = items;
        this.listener = listener;
        this.title = title;
        this.singleLine = singleLine;
        show();
    }

    @Override
    protected void bindViews() {
        this.recyclerView = findViewById(R.id.recycler_view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setContentLayout(savedInstanceState, R.layout.popup_list);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        if (this.title != null) {
            TextView titleView = findViewById(R.id.text_view_title);
            titleView.setText(this.title);
            // Single-line mode keeps a long title on one line and ends it with an ellipsis.
            if (singleLine) {
                titleView.setSingleLine(true);
                titleView.setEllipsize(TextUtils.TruncateAt.END);
            }
        } else {
            // With no title the whole title layout is hidden, not just its text.
            findViewById(R.id.layout_title).setVisibility(View.GONE);
        }
        this.recyclerView.setAdapter(new ListAdapter(this.items, this.listener, this));
    }

    public static class ListAdapter extends BaseItemAdapter {

        DialogInterface.OnClickListener listener;
        ListDialog dialog;

        public ListAdapter(Collection items, DialogInterface.OnClickListener listener, ListDialog dialog) {
            super(items, R.layout.list_item, dialog.getContext());
            this.listener = listener;
            this.dialog = dialog;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            ViewHolder viewHolder = (ViewHolder) holder;
            // Each item is cast to CharSequence, so the collection must hold strings or other
            // CharSequence values; any other type fails here with a ClassCastException.
            viewHolder.textView.setText(((CharSequence) this.items.get(position)));
            viewHolder.rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppUtils.runTask(new BackgroundTask() {
                        @Override
                        public void run() {
                            // The listener gets the dialog and the position this row was bound
                            // with, so callers index back into their own collection; the dialog is
                            // dismissed after the listener returns.
                            listener.onClick(dialog, position);
                            dialog.dismiss();
                        }
                    });
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds the row itself; the parent is passed
            // only to resolve layout params.
            return new ViewHolder(this.inflater.inflate(R.layout.list_item, parent, false));
        }

        /**
         * Caches the row and its text view so binding does not search the view tree again.
         */
        static class ViewHolder extends RecyclerView.ViewHolder {

            View rowView;
            TextView textView;

            ViewHolder(View rowView) {
                super(rowView);
                this.rowView = rowView;
                this.textView = rowView.findViewById(R.id.text_view_value);
            }
        }
    }
}
