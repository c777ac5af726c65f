/*
 * Tag for each row, linking its station id to its availability ViewSwitcher.
 */
package com.sybevo.android.citybikes;

import android.widget.ViewSwitcher;

class ViewHolder {
    public long stationId;
    public ViewSwitcher switcher;
}
