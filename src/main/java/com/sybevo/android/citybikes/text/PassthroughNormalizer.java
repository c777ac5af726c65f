/*
 * Returns the text unchanged as a String, and null for null; TextNormalizer uses it below API 9.
 */
package com.sybevo.android.citybikes.text;

class PassthroughNormalizer implements NormalizerStrategy {

    PassthroughNormalizer() {

    }

    @Override
    public String normalize(CharSequence source) {
        return source == null ? null : source.toString();
    }

}
