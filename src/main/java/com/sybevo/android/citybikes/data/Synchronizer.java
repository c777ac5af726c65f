package com.sybevo.android.citybikes.data;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;

/**
 * Imports the bundled seed once per process and tells its listeners how it ended. The sync state
 * is 0 before any sync, 1 while one runs and 2 once the seed is imported.
 */
public class Synchronizer {

    private static Synchronizer instance;

    final Context context;
    final Handler handler = new SyncHandler(this);

    int syncState;
    final ArrayList<SynchronizerListener> listeners = new ArrayList<SynchronizerListener>();

    private Synchronizer(Context context) {
        this.context = context;
    }

    public static synchronized Synchronizer getInstance(Context context) {
        if (instance == null) {
            instance = new Synchronizer(context.getApplicationContext());
        }
        return instance;
    }

    public int getSyncState() {
        return syncState;
    }

    public void startSync() {
        syncState = 1;
        new SeedThread(this).start();
    }

    public void addListener(SynchronizerListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(SynchronizerListener listener) {
        listeners.remove(listener);
    }
}
