/*
 * Hands each thread its own three-element float array, created on the first get and then reused.
 */
package com.sybevo.android.citybikes.sensor;

final class FloatArrayThreadLocal extends ThreadLocal<float[]> {

    @Override
    protected float[] initialValue() {
        return createFloatArray();
    }

    protected float[] createFloatArray() {
        return new float[3];
    };

}
