package com.sybevo.android.citybikes;

class MenuVisibilityRunnable implements Runnable {

    final MainActivity activity;

    MenuVisibilityRunnable(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Skipped while the menu item is null. menuItemVisible still holds the visibility to
        // apply.
        if (activity.menuItem != null) {
            activity.menuItem.setVisible(activity.menuItemVisible);
        }
    }
}
