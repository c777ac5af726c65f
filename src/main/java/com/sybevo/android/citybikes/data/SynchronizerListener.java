package com.sybevo.android.citybikes.data;

/**
 * Told by Synchronizer how a sync ended: onSyncSucceeded once the seed is imported, onSyncFailed
 * when the import failed.
 */
public interface SynchronizerListener {

    void onSyncSucceeded();

    void onSyncFailed();
}
