/*
 * Defines station URIs under the provider root, including the starred subset, and fills the
 * accent-free search columns before station rows are written.
 */
package com.sybevo.android.citybikes.provider;

import android.content.ContentValues;
import android.net.Uri;
import android.provider.BaseColumns;

import com.sybevo.android.citybikes.text.TextNormalizer;

public final class StationContract implements BaseColumns {

    public static final Uri CONTENT_URI = ProviderUris.CONTENT_URI.buildUpon().appendPath("stations").build();

    public static final Uri STARRED_CONTENT_URI = CONTENT_URI.buildUpon().appendPath("starred").build();

    /**
     * Builds a single-station URI such as .../stations/12; a negative id throws
     * IllegalArgumentException.
     */
    public static Uri buildUri(long id) {
        if (id >= 0) {
            return CONTENT_URI.buildUpon().appendPath(Long.toString(id)).build();
        } else {
            throw new IllegalArgumentException("Identifier cannot be negative");
        }
    }

    /**
     * Edits the passed values in place and returns the same object, or null for null. Each
     * normalized column is filled only when its source column is present and the normalized one is
     * not, so caller-supplied normalized text is kept; on API 9 and above a name Bouchère gives
     * name_normalized Bouchere.
     */
    public static ContentValues normalizeValues(ContentValues values) {
        if (values != null) {
            if (values.containsKey("name") && !values.containsKey("name_normalized")) {
                values.put("name_normalized", TextNormalizer.normalize(values.getAsString("name")));
            }
            if (values.containsKey("description") && !values.containsKey("description_normalized")) {
                values.put("description_normalized", TextNormalizer.normalize(values.getAsString("description")));
            }
        }
        return values;
    }
}
