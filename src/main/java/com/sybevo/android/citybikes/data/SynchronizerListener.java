package com.sybevo.android.citybikes.data;

/**
 * Told by Synchronizer how a sync ended: onSyncStarted once the seed is imported, onSyncFinished
 * when the import failed.
 */
public interface SynchronizerListener {

    void onSyncStarted();

    void onSyncFinished();
}
