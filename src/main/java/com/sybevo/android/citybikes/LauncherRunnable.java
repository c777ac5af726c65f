package com.sybevo.android.citybikes;

class LauncherRunnable implements Runnable {

    final LauncherActivity activity;

    LauncherRunnable(final LauncherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // ready is set before proceed so that proceed already sees it as true.
        activity.ready = true;
        activity.proceed();
    }
}
