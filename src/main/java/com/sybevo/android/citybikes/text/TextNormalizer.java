/*
 * Picks one normalizer at class load from the platform version, accent stripping from API 9 up and
 * passthrough below, and routes every normalize call to it.
 */
package com.sybevo.android.citybikes.text;

import android.os.Build;

public final class TextNormalizer {

    private static NormalizerStrategy normalizer;

    static {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            normalizer = new PassthroughNormalizer();
        } else {
            normalizer = new DiacriticNormalizer();
        }
    }

    public static String normalize(CharSequence source) {
        return normalizer.normalize(source);
    }

}
