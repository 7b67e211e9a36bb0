/*
 * Shows a single-field dialog that either creates a new note under a parent id or renames an
 * existing one. Unlike most dialogs here, neither constructor calls show, so the caller must. On
 * save the trimmed text is validated, the note is renamed or inserted through NodeDao depending on
 * whether it already has a rowId, an optional callback runs, and the dialog closes.
 */
package dialogs;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import co.caldeto.todo.R;

import callback.BackgroundTask;
import app.cache.NodeDao;
import errors.ValidationException;
import app.data.dao.Note;

public class EditDialog extends BaseDialog {

    TextView titleView;
    EditText inputField;
    Button saveButton;
    Button cancelButton;
    Note item;
    Runnable onSaved;

    /**
     * Starts a blank note whose only set field is parentId; its null rowId later routes saving to
     * insertItem.
     */
    public EditDialog(Long parentId, Runnable onSaved, Context context) {
        super(context);
        this.item = new Note();
        this.item.parentId = parentId;
        this.onSaved = onSaved;
    }

    public EditDialog(Note item, Runnable onSaved, Context context) {
        super(context);
        this.item = item;
        this.onSaved = onSaved;
    }

    @Override
    protected void bindViews() {
        this.titleView = findViewById(R.id.text_view_title);
        this.inputField = findViewById(R.id.edit_text);
        this.saveButton = findViewById(R.id.button_yes);
        this.cancelButton = findViewById(R.id.cancel_button);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setContentLayout(savedInstanceState, R.layout.popup_edit_task);
        // An existing title hides the title view and prefills the field, so editing shows only the
        // text.
        if (this.item.title != null) {
            this.titleView.setVisibility(View.GONE);
            this.inputField.setText(this.item.title);
        }
        // simulate a tap so the field gets focus and the keyboard opens
        this.inputField.postDelayed(new Runnable() {
            @Override
            public void run() {
                inputField.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0.0f, 0.0f, 0));
                inputField.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0.0f, 0.0f, 0));
                // Moves the cursor to the end of the prefilled text, e.g. after a title of length
                // 8 the cursor sits at 8.
                if (item.title != null) {
                    inputField.setSelection(item.title.length());
                }
            }
        }, 160);
        this.saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runTask(new BackgroundTask() {
                    @Override
                    public void run() {
                        // Leading and trailing spaces are dropped, so "  Buy milk " is saved as
                        // "Buy milk"; input made only of spaces becomes empty and fails the check
                        // below.
                        String title = inputField.getText().toString().trim();
                        if (title == null || title.trim().isEmpty()) {
                            // Throwing here ends the task before any save, callback or dismiss, so
                            // the dialog stays open.
                            throw new ValidationException(R.string.msg_empty_title);
                        }
                        if (item.rowId != null) {
                            // rename gets the new title as an argument while item.title still
                            // holds the old one; the local field is updated only after the call
                            // returns.
                            NodeDao.getInstance().rename(item, title);
                            item.title = title;
                            showToast(R.string.msg_saved);
                        } else {
                            // The title must be set before insertItem so the new note is stored
                            // with it.
                            item.title = title;
                            NodeDao.getInstance().insertItem(item);
                            showToast(R.string.msg_created);
                        }
                        // onSaved is optional and runs after the store call, before the dialog is
                        // dismissed.
                        if (onSaved != null) {
                            onSaved.run();
                        }
                        dismiss();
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
