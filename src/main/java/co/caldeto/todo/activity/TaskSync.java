/*
 * Starts a save of the activity's task. run adds and animates a view, so it needs the main thread;
 * it shows a spinning, accent-tinted sync icon and builds success and failure callbacks that share
 * that icon. It then sets the saving flag and hands a TaskSyncWorker to the app executor. Each
 * callback clears saving and posts the icon's removal back to rootLayout.
 */
package co.caldeto.todo.activity;

import android.graphics.PorterDuff;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import callback.JobCallback;

import callback.ResultCallback;

import co.caldeto.todo.R;

import app.util.AppUtils;

import app.util.AppUtils2;

/**
 * Shows a spinning sync icon in the bottom-start corner, then saves the task on a background
 * executor.
 */
class TaskSync implements Runnable {

    final TaskActivity activity;

    TaskSync(TaskActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ImageView spinner = new ImageView(activity);
        spinner.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_sync));
        // mutate gives this icon its own drawable state, so the color filter below does not tint
        // other users of the same drawable resource.
        spinner.getDrawable().mutate();
        spinner.getDrawable().setColorFilter(activity.getAccentColor(), PorterDuff.Mode.SRC_ATOP);
        activity.rootLayout.addView(spinner);
        // addView has just given the icon layout params from rootLayout, so this cast holds only
        // while rootLayout is a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) spinner.getLayoutParams();
        params.height = params.width = (int) activity.getResources().getDimension(R.dimen.progress_icon_size);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.ALIGN_PARENT_START);
        // 7 dp is converted to pixels for this screen's density, and the icon sits that far above
        // the bottom and in from the start edge.
        int margin = (int) AppUtils.dpToPx(7,activity);
        params.setMargins(0,0,0,margin);
        params.setMarginStart(margin);
        // One full turn around the icon's center every 900 ms, linear and endless until a callback
        // clears it.
        RotateAnimation rotate = new RotateAnimation(0,360,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
        rotate.setDuration(900);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setRepeatCount(Animation.INFINITE);
        spinner.startAnimation(rotate);

        // Both callbacks keep this TaskSync and the same spinner, so either path can stop and
        // remove the icon added here.
        ResultCallback onSuccess = new TaskSyncSuccessCallback(this,spinner);
        JobCallback onFailure = new TaskSyncFailureCallback(this,spinner);

        // saving is set before the worker is queued, and either callback clears it.
        activity.saving.set(true);
        AppUtils2.getExecutor().execute(new TaskSyncWorker(this,onSuccess,onFailure));
    }
}
