/*
 * Turns rotation-vector sensor readings into the angle the station details compass arrow should
 * point, from the device toward the station. It reads the fragment's last fix and station
 * coordinates and builds a device heading from the sensor values. When the fix has an altitude, it
 * corrects that heading from magnetic to true north. It then subtracts the heading from the
 * bearing to the station and compensates for screen rotation before calling updateCompass. It
 * writes into the fragment's static distanceResults buffer, which LocationUpdateListener also
 * uses.
 */
package com.sybevo.android.citybikes;

import android.annotation.TargetApi;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Build;
import android.view.Surface;

import com.sybevo.android.citybikes.sensor.RotationMatrices;

class CompassSensorListener implements SensorEventListener {

    private final StationDetailsFragment fragment;

    /**
     * A 3-element buffer for azimuth, pitch and roll in radians, and a 3x3 rotation matrix. Both
     * are allocated once and reused on every sensor event.
     */
    private final float[] orientationAngles;
    private final float[] rotationMatrix;

    CompassSensorListener(StationDetailsFragment fragment) {
        this.fragment = fragment;

        rotationMatrix = new float[9];
        orientationAngles = new float[3];
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    @Override
    public void onSensorChanged(SensorEvent event) {
        // An event is dropped when there is no view yet, no location fix, or no station
        // coordinates, or when RotationMatrices cannot build a matrix from the values.
        if (fragment.getView() != null && fragment.lastLocation != null
                && fragment.hasCoordinates()
                && RotationMatrices.getRotationMatrix(rotationMatrix, event.values)) {
            SensorManager.getOrientation(rotationMatrix, orientationAngles);
            final float azimuth = (float) Math.toDegrees(orientationAngles[0]);

            final float correctedAzimuth;
            // The declination correction is applied only when the fix has an altitude to give
            // GeomagneticField; otherwise the magnetic heading is used as it is.
            if (fragment.lastLocation.hasAltitude()) {
                final GeomagneticField geomagneticField = new GeomagneticField(
                        (float) fragment.lastLocation.getLatitude(),
                        (float) fragment.lastLocation.getLongitude(),
                        (float) fragment.lastLocation.getAltitude(),
                        fragment.lastLocation.getTime());

                // Example: an azimuth of 170 plus a declination of 15 gives 185, which normalizes
                // to -175.
                correctedAzimuth = normalizeAngle(azimuth + geomagneticField.getDeclination());
            } else {
                correctedAzimuth = azimuth;
            }

            // Index 1 of the buffer receives the initial bearing from the user to the station, in
            // degrees east of true north.
            Location.distanceBetween(fragment.lastLocation.getLatitude(),
                    fragment.lastLocation.getLongitude(), fragment.latitude, fragment.longitude,
                    StationDetailsFragment.distanceResults);

            // This is the station's direction relative to where the device points. Example: a
            // bearing of 30 and a heading of 100 give -70, which is 70 degrees to the left.
            final float bearing = normalizeAngle(StationDetailsFragment.distanceResults[1] - correctedAzimuth);

            final float rotationAngle;
            // The display rotation offsets the arrow so it stays aligned with the screen in
            // landscape or upside down. Any other value counts as no rotation.
            switch (fragment.getActivity().getWindowManager().getDefaultDisplay().getRotation()) {
                case Surface.ROTATION_90:
                    rotationAngle = -90;
                    break;
                case Surface.ROTATION_270:
                    rotationAngle = 90;
                    break;
                case Surface.ROTATION_180:
                    rotationAngle = 180;
                    break;
                default:
                    rotationAngle = 0;
                    break;
            }

            final float effectiveAngle = normalizeAngle(rotationAngle + bearing);

            fragment.updateCompass(effectiveAngle);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Folds an angle into [-180, 180) with one add or subtract of 360, so 180 becomes -180. One
     * step is enough only for inputs in [-540, 540).
     */
    private float normalizeAngle(float angle) {
        if (angle >= 180) {
            angle -= 360;
        } else if (angle < -180) {
            angle += 360;
        }
        return angle;
    }
}
