/*
 * Defines the districts collection URI under the provider root and builds single-district URIs
 * from non-negative ids, so 3 gives .../districts/3 and a negative id throws
 * IllegalArgumentException.
 */
package com.sybevo.android.citybikes.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public final class DistrictContract implements BaseColumns {

    public static final Uri CONTENT_URI = ProviderUris.CONTENT_URI.buildUpon().appendPath("districts").build();

    public static Uri buildUri(long id) {
        if (id >= 0) {
            return CONTENT_URI.buildUpon().appendPath(Long.toString(id)).build();
        } else {
            throw new IllegalArgumentException("Identifier cannot be negative");
        }
    }
}
