package com.sybevo.android.citybikes;

/**
 * Lets the map tell its host that it is ready, and hand on the stations of a tapped info window.
 */
public interface MultiSelectionListener {

    void onMapReady();

    void setSelectedIds(long[] ids);

    void selectItem(long id);
}
