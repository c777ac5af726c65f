package com.sybevo.android.citybikes.data;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;

/**
 * Receives SeedThread's codes on the main thread: 48879 on success, 51966 on failure.
 */
class SyncHandler extends Handler {

    final Synchronizer synchronizer;

    SyncHandler(Synchronizer synchronizer) {
        super(Looper.getMainLooper());
        this.synchronizer = synchronizer;
    }

    @Override
    public void handleMessage(Message msg) {
        // A copy, as a listener may remove itself while being told.
        final ArrayList<SynchronizerListener> listeners = new ArrayList<SynchronizerListener>(
                synchronizer.listeners);
        if (msg.what == 48879) {
            synchronizer.syncState = 2;
            for (SynchronizerListener listener : listeners) {
                listener.onSyncSucceeded();
            }
        } else if (msg.what == 51966) {
            synchronizer.syncState = 0;
            for (SynchronizerListener listener : listeners) {
                listener.onSyncFailed();
            }
        }
    }
}
