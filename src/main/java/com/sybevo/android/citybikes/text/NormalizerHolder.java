/*
 * Declares an empty package-private class with no members.
 */
package com.sybevo.android.citybikes.text;

class NormalizerHolder {
}
