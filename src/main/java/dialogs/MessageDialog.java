/*
 * Shows a message with OK and Cancel buttons and an optional title, running a caller-supplied task
 * for each outcome. The constructor picks a light or dark style from the theme mode, stores the
 * callbacks and shows the dialog at once, which runs onCreate on those fields. Back presses are
 * handled like Cancel: both run onCancel if present and then dismiss.
 */
package dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import co.caldeto.todo.R;

import callback.BackgroundTask;
import settings.AppSettings;
import model.ThemeMode;
import app.util.AppUtils;

import java.io.IOException;

public class MessageDialog extends BaseDialog {

    TextView titleView;
    TextView messageView;
    Button okButton;
    Button cancelButton;
    String message;
    /**
     * A null title resource hides the title view.
     */
    Integer titleResId;
    int messageResId;
    BackgroundTask onOk;
    BackgroundTask onCancel;

    public MessageDialog(Integer titleResId, int messageResId, BackgroundTask onOk, BackgroundTask onCancel, Context context) {
        super(context, ThemeMode.LIGHT.equals(AppSettings.getThemeMode()) ? R.style.DialogLight : R.style.DialogDark);
        this.titleResId = titleResId;
        this.messageResId = messageResId;
        this.onOk = onOk;
        this.onCancel = onCancel;
        this.show();
    }

    @Override
    protected void bindViews() {
        this.titleView = findViewById(R.id.text_view_title);
        this.messageView = findViewById(R.id.text_view_message);
        this.okButton = findViewById(R.id.button_ok);
        this.cancelButton = findViewById(R.id.button_cancel);
    }

    @Override
    public void onBackPressed() {
        runTask(new BackgroundTask() {
            @Override
            public void run() throws IOException {
                // dismiss sits in finally, so on back the dialog closes even when onCancel throws.
                try {
                    if (onCancel != null) {
                        onCancel.run();
                    }
                } finally {
                    dismiss();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setContentLayout(savedInstanceState, R.layout.message_dialog);
        if (titleResId == null) {
            this.titleView.setVisibility(View.GONE);
        } else {
            this.titleView.setText(titleResId);
        }
        // A non-null message string takes precedence over messageResId.
        if (message != null) {
            this.messageView.setText(message);
        } else {
            this.messageView.setText(messageResId);
        }
        this.okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // onOk is handed to AppUtils.runTask and dismiss is called right after, outside
                // that task.
                AppUtils.runTask(onOk);
                dismiss();
            }
        });
        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                runTask(new BackgroundTask() {
                    @Override
                    public void run() throws IOException {
                        // Here dismiss follows onCancel without finally, so it runs only when
                        // onCancel returns normally.
                        if (onCancel != null) {
                            onCancel.run();
                        }
                        dismiss();
                    }
                });
            }
        });
    }
}
