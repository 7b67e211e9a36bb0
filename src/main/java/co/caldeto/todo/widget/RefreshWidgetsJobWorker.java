/*
 * WorkManager worker that initializes app state from its application context, then calls
 * BaseTaskWidgetProvider.refreshAll. It always reports success, and the context field is used only
 * for that init call.
 */
package co.caldeto.todo.widget;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.util.AppUtils2;

public class RefreshWidgetsJobWorker extends Worker {
    Context context;

    public RefreshWidgetsJobWorker(Context appContext, WorkerParameters params) {
        super(appContext, params);
        context = appContext;
    }

    @Override
    public ListenableWorker.Result doWork() {
        AppUtils2.init(context);
        BaseTaskWidgetProvider.refreshAll();
        return ListenableWorker.Result.success();
    }
}
