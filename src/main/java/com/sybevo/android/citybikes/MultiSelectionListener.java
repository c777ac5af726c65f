package com.sybevo.android.citybikes;

/**
 * Lets a list host clear, replace or extend the selected ids.
 */
public interface MultiSelectionListener {

    void clearSelection();

    void setSelectedIds(long[] ids);

    void selectItem(long id);
}
