package com.sybevo.android.citybikes;

class LauncherRunnable implements Runnable {

    final LauncherActivity activity;

    LauncherRunnable(final LauncherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // finishReady is set before startMainWhenReady so that it already sees it as true.
        activity.finishReady = true;
        activity.startMainWhenReady();
    }
}
