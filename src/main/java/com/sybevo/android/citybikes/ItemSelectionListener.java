/*
 * Callback that reports the id of a selected item.
 */
package com.sybevo.android.citybikes;

public interface ItemSelectionListener {

    void onItemSelected(long id);
}
