/*
 * The expected code, the lock type and the host activity are fixed at construction. Confirm runs a
 * task through runTask that compares the trimmed input with the expected code. A mismatch throws
 * ValidationException and leaves the dialog up. A match dismisses it and starts LockActivity for a
 * result on the host. Cancel only dismisses.
 */
package dialogs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import co.caldeto.todo.R;
import co.caldeto.todo.activity.LockActivity;

import callback.BackgroundTask;
import errors.ValidationException;
import model.LockType;
import strings.StringLookup;

/**
 * Asks for the recovery code that was mailed to the user. The right code opens LockActivity for
 * the same lock type, so a new passcode can be set; its result goes to the host activity.
 */
public class RecoveryDialog extends BaseDialog {

    EditText codeField;
    Button confirmButton;
    Button cancelButton;
    String recoveryCode;
    LockType lockType;
    Activity host;

    /**
     * The host is also the dialog's context, so the dialog belongs to the same activity that later
     * receives the lock screen's result.
     */
    public RecoveryDialog(String recoveryCode, LockType lockType, Activity host) {
        super(host);
        this.recoveryCode = recoveryCode;
        this.lockType = lockType;
        this.host = host;
    }

    @Override
    protected void bindViews() {
        this.codeField = findViewById(R.id.recovery_code);
        this.confirmButton = findViewById(R.id.button_yes);
        this.cancelButton = findViewById(R.id.cancel_button);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setContentLayout(savedInstanceState, R.layout.recovery_dialog);
        this.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runTask(new BackgroundTask() {
                    @Override
                    public void run() {
                        // A wrong code keeps the dialog open for another try.
                        if (!codeField.getText().toString().trim().equals(recoveryCode)) {
                            throw new ValidationException(R.string.wrong_recovery_code);
                        }
                        // The dialog closes before LockActivity starts, so it is already gone when
                        // the host gets control back.
                        dismiss();
                        // The extra is the one LockActivity reads its lock type from. The host
                        // handles the result of request 12121000.
                        Intent intent = new Intent(host, LockActivity.class);
                        // The lock type travels as its string value, e.g. "pin" for LockType.PIN.
                        intent.putExtra(StringLookup.get(-3957934060449L), lockType.value());
                        host.startActivityForResult(intent, 12121000);
                    }
                });
            }
        });
        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
