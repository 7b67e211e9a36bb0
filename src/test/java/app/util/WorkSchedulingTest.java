/*
 * Checks how the app's periodic background jobs reach WorkManager and how they end. Each test
 * calls AppUtils2 or SyncService. It then reads the jobs back by the worker's class name, which
 * the helper work uses as the tag, and reads the stored WorkSpec to check the interval and the
 * constraints. setUp installs a fresh WorkManagerImpl delegate before each test and tearDown
 * clears it, so the code under test and the helpers get the same instance from
 * WorkManager.getInstance. The sync tests also use the notification and alarm shadows. One test
 * briefly changes Build.VERSION.SDK_INT and the logging field, and restores both in a finally
 * block.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.work.Configuration;
import androidx.work.NetworkType;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.base.BaseApplication;
import co.caldeto.todo.receiver.SynchronizationProgressNotificationReceiver;
import co.caldeto.todo.sync.SyncJobWorker;
import co.caldeto.todo.sync.SynchronizationReceiver;
import co.caldeto.todo.widget.RefreshWidgetsJobWorker;
import co.caldeto.todo.widget.TodayTaskWidgetProvider;
import settings.AppSettings;
import strings.StringLookup;

/**
 * The periodic jobs AppUtils2 hands to WorkManager. WorkManager runs on the configuration the app
 * supplies (BaseApplication as Configuration.Provider), with an in-memory database and its tasks on
 * the calling thread; a fresh instance per test, since WorkManager.initialize works once per
 * process. Accepted work is ENQUEUED, or RUNNING at once when it has no constraints; the workers
 * themselves (AppUtils2.init) never get to run, as their start waits on the paused main looper.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WorkSchedulingTest {

    private Application app;

    @Before
    public void setUp() {
        // AppSettings gets the context first, so any settings that the scheduling code reads
        // through it resolve against this application.
        app = RuntimeEnvironment.getApplication();
        AppSettings.setContext(app);
        // The BaseApplication is constructed only to obtain its configuration; it is never
        // attached or created as the app. The Runnable::run executor runs WorkManager's internal
        // tasks on the calling thread, so a request is already stored by the time the scheduling
        // call returns.
        Configuration configuration = ((Configuration.Provider) new BaseApplication()).getWorkManagerConfiguration();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, configuration,
                new WorkManagerTaskExecutor(Runnable::run), true));
    }

    @After
    public void tearDown() {
        // Clearing the delegate keeps this test's instance and database from being returned by
        // getInstance in the next test.
        WorkManagerImpl.setDelegate(null);
    }

    /**
     * WorkManager tags every request with its worker's full class name by default, so this finds a
     * job without knowing its unique name. The future is already complete because of the direct
     * executor, so get() does not block.
     */
    private List<WorkInfo> work(Class worker) throws Exception {
        return WorkManager.getInstance(app).getWorkInfosByTag(worker.getName()).get();
    }

    /**
     * Reads the WorkSpec row straight from WorkManager's database, which holds the periodic flag,
     * the interval and the constraints that the tests check.
     */
    private WorkSpec spec(WorkInfo info) {
        return WorkManagerImpl.getInstance(app).getWorkDatabase().workSpecDao().getWorkSpec(info.getId().toString());
    }

    @Test
    public void syncIsOnePeriodicJobThatNeedsANetwork() throws Exception {
        // The second call checks that scheduling again does not add a job: the size of 1 below
        // holds only if the second call left the first request as the only one.
        AppUtils2.scheduleSync();
        AppUtils2.scheduleSync();
        List<WorkInfo> infos = work(SyncJobWorker.class);
        assertEquals(1, infos.size());
        assertFalse(infos.get(0).getState().isFinished());
        WorkSpec spec = spec(infos.get(0));
        assertTrue(spec.isPeriodic());
        // 85 minutes is 85 × 60,000 = 5,100,000 ms.
        assertEquals(TimeUnit.MINUTES.toMillis(85), spec.intervalDuration);
        assertEquals(NetworkType.CONNECTED, spec.constraints.getRequiredNetworkType());
    }

    @Test
    public void widgetRefreshIsScheduledOnlyWhileAWidgetIsPlaced() throws Exception {
        // No widget is bound yet, so this call must schedule nothing at all.
        AppUtils2.scheduleWidgetRefresh();
        assertTrue(work(RefreshWidgetsJobWorker.class).isEmpty());

        // Binding widget id 5 to TodayTaskWidgetProvider in the AppWidgetManager shadow is what
        // makes a widget count as placed.
        shadowOf(AppWidgetManager.getInstance(app)).bindAppWidgetId(5, new ComponentName(app, TodayTaskWidgetProvider.class));
        AppUtils2.scheduleWidgetRefresh();
        List<WorkInfo> infos = work(RefreshWidgetsJobWorker.class);
        assertEquals(1, infos.size());
        assertFalse(infos.get(0).getState().isFinished());
        // 1,800,000 ms is 30 minutes, 30 × 60,000.
        assertEquals(1800000L, spec(infos.get(0)).intervalDuration);
    }

    /**
     * The cancel action of the sync progress notification stops the sync and removes the
     * notification; any other action changes nothing.
     */
    @Test
    public void progressNotificationCancelStopsTheSync() throws Exception {
        // The job is scheduled first so the receiver has work to cancel.
        AppUtils2.scheduleSync();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 5000 is the id the receiver has to remove; the final test reads the progress
        // notification under the same id.
        manager.notify(5000, new Notification.Builder(app, "sync").build());
        SynchronizationProgressNotificationReceiver receiver = new SynchronizationProgressNotificationReceiver();

        // An unrelated action goes first, to show that the receiver acts only on its own action.
        receiver.onReceive(app, new Intent("other"));
        assertFalse(work(SyncJobWorker.class).get(0).getState().isFinished());
        assertEquals(1, shadowOf(manager).size());

        // The action comes from the same StringLookup call that the last test compares with the
        // notification's cancel intent.
        receiver.onReceive(app, new Intent(StringLookup.get(-26789980205985L)));
        assertEquals(WorkInfo.State.CANCELLED, work(SyncJobWorker.class).get(0).getState());
        assertEquals(0, shadowOf(manager).size());
    }

    /**
     * The boot's scheduling: nothing while sync is off, the worker from Android N on, below N an
     * alarm on SynchronizationReceiver.
     */
    @Test
    public void scheduleSyncFollowsTheSwitchAndTheApiLevel() throws Exception {
        // The original SDK level is kept so the finally block can restore it; without that, the
        // changed static field could affect the tests that follow.
        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        int sdk = Build.VERSION.SDK_INT;
        // The logging field is still false here, so this call must add no work.
        SyncService.scheduleSync();
        assertTrue(work(SyncJobWorker.class).isEmpty());
        AppSettings.getInstance().logging = true;
        try {
            SyncService.scheduleSync();
            assertEquals(1, work(SyncJobWorker.class).size());
            assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
            // M is API 23, below N, so the third call must take the alarm branch instead of
            // WorkManager.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.M);
            SyncService.scheduleSync();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
            AppSettings.getInstance().logging = false;
        }
        // The check runs after the finally block: the intent saved in the alarm's PendingIntent
        // must target SynchronizationReceiver.
        Intent alarm = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(SynchronizationReceiver.class.getName(), alarm.getComponent().getClassName());
    }

    /**
     * startSync shows the progress notification, whose cancel action goes to the receiver above,
     * until its run ends. The shared executor is kept busy so the run waits while it is looked at.
     */
    @Test
    public void syncShowsItsProgressWithTheCancelActionUntilTheRunEnds() throws Exception {
        // One countDown releases all eight blocking tasks at once.
        CountDownLatch busy = new CountDownLatch(1);
        // Eight waiting tasks occupy the shared executor, so the run that startSync queues cannot
        // start until the latch opens; this holds only if the pool has at most eight threads.
        for (int i = 0; i < 8; i++) {
            AppUtils2.getExecutor().execute(() -> {
                try {
                    // An interrupt is swallowed, and the task simply ends.
                    busy.await();
                } catch (InterruptedException e) {
                }
            });
        }
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        SyncService.startSync();
        // The notification is read while the run is still held back, before the latch is released.
        Notification shown = shadowOf(manager).getNotification(5000);
        busy.countDown();
        // The cancel action has to be a broadcast PendingIntent for the receiver to get it.
        assertTrue(shadowOf(shown.actions[0].actionIntent).isBroadcast());
        Intent cancel = shadowOf(shown.actions[0].actionIntent).getSavedIntent();
        assertEquals(SynchronizationProgressNotificationReceiver.class.getName(), cancel.getComponent().getClassName());
        assertEquals(StringLookup.get(-26789980205985L), cancel.getAction());
        // Polls up to 200 × 10 ms, about two seconds, for the released run to end and remove its
        // notification.
        for (int i = 0; i < 200 && shadowOf(manager).size() > 0; i++) {
            Thread.sleep(10);
        }
        assertEquals(0, shadowOf(manager).size());
    }

}
