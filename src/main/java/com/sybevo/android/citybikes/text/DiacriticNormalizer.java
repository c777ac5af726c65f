/*
 * Strips accents by decomposing text to Unicode NFD and deleting the combining marks, so é becomes
 * e; null stays null.
 */
package com.sybevo.android.citybikes.text;

import android.annotation.TargetApi;
import android.os.Build;

import java.text.Normalizer;

class DiacriticNormalizer implements NormalizerStrategy {

    DiacriticNormalizer() {

    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    @Override
    public String normalize(CharSequence source) {
        return source == null ? null : Normalizer.normalize(source.toString(), Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
    }

}
