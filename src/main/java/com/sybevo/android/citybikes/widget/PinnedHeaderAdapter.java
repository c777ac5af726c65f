package com.sybevo.android.citybikes.widget;

import android.view.View;

/**
 * <p>Adapter whose items can have a header pinned at the top of the list.
 * Implementations create and bind the pinned header views themselves.</p>
 */
public interface PinnedHeaderAdapter {

    /**
     * Get the pinned header state of the given position.
     *
     * @param position The position to check.
     *
     * @return 0 when no pinned header applies, 1 when the header is visible,
     *         2 when the header is pushed up by the next section.
     */
    public int getPinnedHeaderState(int position);

    /**
     * Create or rebind the pinned header view for the given position.
     *
     * @param header The header view to reuse, or null to create a new one.
     * @param position The position whose header is shown.
     * @return The configured header view, or null if there is none.
     */
    public View configurePinnedHeader(View header, int position);

}
