package com.sybevo.android.citybikes;

class MenuVisibilityRunnable implements Runnable {

    final MainActivity activity;

    MenuVisibilityRunnable(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Skipped while the menu item is null. loading still holds the visibility to
        // apply.
        if (activity.activityMenuItem != null) {
            activity.activityMenuItem.setVisible(activity.loading);
        }
    }
}
