/*
 * Strategy for turning text into a comparable form; TextNormalizer holds one implementation.
 */
package com.sybevo.android.citybikes.text;

interface NormalizerStrategy {

    String normalize(CharSequence source);

}
