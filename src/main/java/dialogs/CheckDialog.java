/*
 * Shows a one-button confirmation dialog in one of two modes: a plain message built from string
 * resources, or a Notice whose title and message come from the item and which shows a checkbox.
 * Both constructors store their arguments before calling show, because showing the dialog runs
 * onCreate, which reads those fields to pick the mode. On confirm, a Notice is acknowledged and
 * the checkbox state is written to the default shared preferences under the notice's key before
 * the dialog closes.
 */
package dialogs;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.caldeto.todo.R;

import callback.BackgroundTask;
import model.Notice;

public class CheckDialog extends BaseDialog {

    RelativeLayout titleBar;
    TextView titleView;
    TextView messageView;
    CheckBox checkBox;
    TextView checkLabel;
    Button confirmButton;
    Notice item;
    /**
     * Nullable on purpose: null means no stored choice, and the checkbox then starts checked.
     */
    Boolean checked;
    /**
     * Nullable so that resource mode can leave out the title; null hides the whole title bar.
     */
    Integer titleResId;
    int messageResId;

    public CheckDialog(Integer titleResId, int messageResId, Context context) {
        super(context);
        this.titleResId = titleResId;
        this.messageResId = messageResId;
        this.show();
    }

    public CheckDialog(Notice item, Boolean checked, Context context) {
        super(context);
        this.item = item;
        this.checked = checked;
        this.show();
    }
    @Override
    protected void bindViews() {
        this.titleBar = findViewById(R.id.layout_notice_title);
        this.titleView = findViewById(R.id.text_view_title);
        this.messageView = findViewById(R.id.text_view_notice_message);
        this.checkBox = findViewById(R.id.check_box);
        this.checkLabel = findViewById(R.id.text_view_never_show);
        this.confirmButton = findViewById(R.id.button_yes);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setContentLayout(savedInstanceState, R.layout.check_dialog);
        // A null item selects resource mode; the checkbox is forced checked and hidden, since
        // nothing is saved for it in this mode.
        if (this.item == null) {
            if (this.titleResId == null) {
                this.titleBar.setVisibility(View.GONE);
            } else {
                this.titleView.setText(this.titleResId);
            }
            checkBox.setChecked(true);
            checkBox.setVisibility(View.GONE);
            checkLabel.setVisibility(View.GONE);
            this.messageView.setText(this.messageResId);
        } else {
            this.titleView.setText(this.item.getTitle());
            this.messageView.setText(this.item.getMessage());
            if (this.checked != null) {
                checkBox.setChecked(this.checked);
            } else {
                checkBox.setChecked(true);
            }
        }
        this.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runTask(new BackgroundTask() {
                    @Override
                    public void run() {
                        if (item != null) {
                            item.acknowledge(true);
                            // commit writes synchronously before dismiss is reached; the saved
                            // value is the checkbox state at click time, e.g. an unchecked box
                            // stores false under item.getKey().
                            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
                            editor.putBoolean(item.getKey(), checkBox.isChecked());
                            editor.commit();
                        }
                        dismiss();
                    }
                });
            }
        });
    }
}
