/*
 * Holds the root content URI on which every collection URI and cursor notification in the provider
 * builds.
 */
package com.sybevo.android.citybikes.provider;

import android.net.Uri;

public class ProviderUris {

    public static final Uri CONTENT_URI = Uri.parse("content://com.example.android.avelov.citybikes");
}
