/*
 * Lists promoted-app cards in a vertical RecyclerView above a close button. onCreate runs the
 * shared setup, which binds both views. It then gives the list a linear layout manager and a
 * LinkCardAdapter built from the dialog's context, and makes the button dismiss the dialog.
 */
package dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.caldeto.todo.R;

import app.tasks.list.LinkCardAdapter;

/**
 * Promotes other apps: the stored promoted-app links, as cards that open their store page.
 */
public class PromoDialog extends BaseDialog {

    RecyclerView recyclerView;
    Button closeButton;

    public PromoDialog(Context context) {
        super(context);
    }

    @Override
    protected void bindViews() {
        this.recyclerView = findViewById(R.id.recycler_view);
        this.closeButton = findViewById(R.id.button_ok);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setContentLayout(savedInstanceState, R.layout.promo_dialog);
        // A RecyclerView with no layout manager lays out no items, so this must be set for the
        // cards to appear.
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        this.recyclerView.setAdapter(new LinkCardAdapter(getContext()));
        this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
