/*
 * Reports whether sync is on and lets the user start a sync. It also holds a static hook that
 * cancels sync work by its worker tag. onCreate reads SyncService.isSyncEnabled once to set the
 * status text and to enable the button. The sync button schedules the work through
 * AppUtils2.scheduleSync, starts a sync at once, returns RESULT_OK and closes.
 */
package co.caldeto.todo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.work.WorkManager;

import co.caldeto.todo.R;
import co.caldeto.todo.sync.SyncJobWorker;

import settings.AppSettings;

import app.util.AppUtils2;
import app.util.SyncService;

/**
 * Shows whether synchronization is on and starts one now. The sync server is outside this app, so
 * this screen only drives SyncService.
 */
public class SynchronizationActivity extends BaseActivity {

    TextView statusText;
    View syncButton;
    View closeButton;

    /**
     * Cancels the sync work, a running one included. The app schedules it again on its next
     * start while sync is on.
     */
    public static void cancelSynchronization() {
        // A work request carries its worker's class name as a tag.
        WorkManager.getInstance(AppSettings.getContext()).cancelAllWorkByTag(SyncJobWorker.class.getName());
    }

    @Override
    void initViews() {
        statusText = findViewById(R.id.sync_status);
        syncButton = findViewById(R.id.sync_start);
        closeButton = findViewById(R.id.sync_close);
        rootView = findViewById(R.id.root_view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_synchronization);
        initViews();
        setupToolbar();
        applyTheme();

        // Sync now is offered only while sync is on.
        boolean enabled = SyncService.isSyncEnabled();
        statusText.setText(enabled ? R.string.sync_status_on : R.string.sync_status_off);
        syncButton.setEnabled(enabled);

        syncButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both steps run on each tap: the work is scheduled and a sync starts right away.
                AppUtils2.scheduleSync();
                SyncService.startSync();
                // RESULT_OK is set only here. Close and back leave Android's default
                // RESULT_CANCELED.
                setResult(RESULT_OK);
                closeActivity();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No result is set, so the caller sees RESULT_CANCELED.
                closeActivity();
            }
        });
    }

    @Override
    public void onBackPressed() {
        closeActivity();
    }
}
