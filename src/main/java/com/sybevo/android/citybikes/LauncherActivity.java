/*
 * Splash screen that waits for both the data sync and a short minimum display time before opening
 * MainActivity. If the Synchronizer already reports state 2, onCreate goes straight to
 * MainActivity. Otherwise it registers as a listener, starts the sync when the state is 0 and
 * posts a runnable for a fixed uptime deadline. startMainWhenReady is called on the sync success
 * signal and goes on only when syncDone and finishReady are both true. finishReady is
 * package-visible and is not set inside this class.
 */
package com.sybevo.android.citybikes;

import android.annotation.TargetApi;
import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.widget.Toast;

import com.sybevo.android.avelov.R;
import com.sybevo.android.citybikes.data.Synchronizer;
import com.sybevo.android.citybikes.data.SynchronizerListener;
import com.sybevo.android.citybikes.ui.BaseActivity;

public class LauncherActivity extends BaseActivity implements SynchronizerListener {

    private Synchronizer syncManager;

    private final Handler handler = new Handler();
    /**
     * Built with this activity and posted for the splash deadline; onDestroy removes it.
     */
    private Runnable startRunnable = new LauncherRunnable(this);

    private boolean syncDone;
    /**
     * Package-visible and never set in this class; startMainWhenReady needs it true alongside
     * syncDone.
     */
    boolean finishReady;

    private long syncStartTime;

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);

        syncManager = Synchronizer.getInstance(this);

        final int syncState = syncManager.getSyncState();
        // 2: synchronization already done
        if (syncState == 2) {
            openMainActivity();
        } else {
            setContentView(R.layout.launcher_activity);

            syncManager.addListener(this);

            if (savedState == null) {
                // First creation: the deadline is 1333 ms of uptime from now, e.g. an uptime of
                // 50000 gives 51333.
                syncStartTime = SystemClock.uptimeMillis() + 1333L;
            } else {
                // After recreation the saved deadline is reused, so a rotation does not restart
                // the wait; a deadline already past makes postAtTime run the runnable as soon as
                // possible.
                syncStartTime = savedState.getLong("args:syncStartTime");
            }
            // postAtTime uses the uptimeMillis clock, which is why the deadline is computed with
            // it.
            handler.postAtTime(startRunnable, syncStartTime);

            // 0: synchronization not started yet
            if (syncState == 0) {
                // Any other state means a sync is already under way, so this activity only
                // listens.
                syncManager.startSync();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("args:syncStartTime", syncStartTime);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // onResume still runs after onCreate has called finish via openMainActivity, so this check
        // keeps MainActivity from being started twice.
        if (!isFinishing()) {
            final int syncState = syncManager.getSyncState();
            if (syncState == 2) {
                openMainActivity();
            } else {
                // Re-registers after onPause removed the listener; on first launch onCreate has
                // already added it just before.
                Synchronizer.getInstance(this).addListener(this);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A result that arrives while paused is not lost: onResume reads the sync state and opens
        // MainActivity if it has reached 2.
        Synchronizer.getInstance(this).removeListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending deadline runnable so it cannot run against a destroyed activity.
        handler.removeCallbacks(startRunnable);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    final void startMainWhenReady() {
        // Does nothing until both flags are set.
        if (syncDone && finishReady) {
            // ActivityOptions needs API 16, so older devices start normally and set the fade
            // through overridePendingTransition.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                openMainActivity();
                overridePendingTransition(android.R.anim.fade_in, R.anim.stay_still);
            } else {
                startActivity(
                        new Intent(this, MainActivity.class),
                        ActivityOptions.makeCustomAnimation(this, R.anim.fade_in, R.anim.stay_still)
                                .toBundle());
                finish();
            }
        }
    }

    private void openMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public void onSyncSucceeded() {
        syncDone = true;
        startMainWhenReady();
    }

    @Override
    public void onSyncFailed() {
        Toast.makeText(this, R.string.error_occurred_while_syncing, Toast.LENGTH_LONG).show();
        // On failure the splash shows a toast and closes; no retry happens here.
        finish();
    }
}
