/*
 * Gives every dialog the same setup steps and one way to run its actions. A subclass's onCreate
 * calls setContentLayout, which runs the platform onCreate, drops the title bar, inflates the
 * layout and then calls bindViews. The view fields are therefore set once that call returns.
 * Button handlers pass their work to runTask, which hands it to AppUtils.runTask, and toasts use
 * the dialog's own context.
 */
package dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import app.util.AppUtils;
import callback.BackgroundTask;

/**
 * Base of the app's dialogs. A subclass sets its layout through setContentLayout, which binds its
 * views right away, and runs its button actions through runTask.
 */
public abstract class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Looks up the views of the layout. It runs inside setContentLayout, so the views are ready
     * when that returns.
     */
    protected abstract void bindViews();

    /**
     * Used by onCreate instead of super.onCreate. The window has no title bar.
     */
    protected void setContentLayout(Bundle savedInstanceState, int layoutRes) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView, because the platform rejects
        // features requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layoutRes);
        bindViews();
    }

    /**
     * Runs the task now, on the calling thread. A ValidationException shows its message. Whatever
     * the task throws, the dialog stays open, because dismissing is the task's own last step.
     */
    protected void runTask(BackgroundTask task) {
        AppUtils.runTask(task);
    }

    protected void showToast(int messageRes) {
        Toast.makeText(getContext(), messageRes, Toast.LENGTH_SHORT).show();
    }
}
