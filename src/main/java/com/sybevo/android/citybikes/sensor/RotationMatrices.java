/*
 * Computes a rotation matrix from a rotation vector sensor reading. If the full vector is
 * rejected, the computation is retried with only the first three components. The retry copies into
 * a per-thread three-element scratch array, so no allocation happens per sensor event.
 */
package com.sybevo.android.citybikes.sensor;

import android.annotation.TargetApi;
import android.hardware.SensorManager;
import android.os.Build;

public final class RotationMatrices {

    private static final ThreadLocal<float[]> ROTATION_CACHE = new FloatArrayThreadLocal();

    public static boolean getRotationMatrix(final float[] rotationMatrix, final float[] rotationVector) {
        boolean success = tryRotationMatrix(rotationMatrix, rotationVector);
        if (!success) {
            final float[] cache = ROTATION_CACHE.get();
            // Copies exactly cache.length elements, which is three, so rotationVector must hold at
            // least three values or arraycopy throws.
            System.arraycopy(rotationVector, 0, cache, 0, cache.length);
            success = tryRotationMatrix(rotationMatrix, cache);
        }
        return success;
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private static boolean tryRotationMatrix(final float[] rotationMatrix, final float[] rotationVector) {
        // Any exception from the platform call counts as failure, and the result is reported as
        // false instead of being propagated.
        boolean success = false;
        try {
            SensorManager.getRotationMatrixFromVector(rotationMatrix, rotationVector);
            success = true;
        } catch (Exception e) {
            // Not good but nothing to do :/
        }
        return success;
    }

}
