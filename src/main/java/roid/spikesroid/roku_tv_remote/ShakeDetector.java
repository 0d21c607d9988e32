/*
 * Sensor listener that reports a shake to its ShakeListener on the third strong reading in a row,
 * each within 200 ms of the previous counted one. A reading is strong when the absolute sum of its
 * change on the three axes, measured against the last counted reading, is above 10. A strong
 * reading that arrives too late clears all state instead. setListener must be called before a
 * shake can be reported, since onShake is called without a check.
 */
package roid.spikesroid.roku_tv_remote;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

public class ShakeDetector implements SensorEventListener {
    private ShakeListener listener;
    private long startTime = 0;
    private int count = 0;
    private float lastX = 0;
    private float lastY = 0;
    private float lastZ = 0;
    private long lastTime;
    /**
     * Zeroing the last values means the next reading is measured against 0 on every axis.
     */
    private void reset() {
        startTime = 0;
        count = 0;
        lastTime = 0;
        lastX = 0;
        lastY = 0;
        lastZ = 0;

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        float dX=x-lastX;
        float dY=y-lastY;
        float dZ=z-lastZ;
        // Uses the sum of the axis changes, not their size: dX = 12, dY = −12, dZ = 0 gives 0 and
        // is ignored.
        double accel = Math.abs(dX+dY+dZ);
        if (accel > 10) {
            long timestamp = System.currentTimeMillis();
            // The first strong reading sets both times, so its delta is 0 and it counts as 1.
            if (startTime == 0) {
                startTime = timestamp;
                lastTime = timestamp;
            }

            // Weak readings never reach here, so the gap is measured from the last counted strong
            // reading.
            long timeDelta = timestamp - lastTime;
            if (timeDelta < 200) {
                lastTime = timestamp;
                count++;
                lastX = x;
                lastY = y;
                lastZ = z;

                // With readings at 0, 150 and 300 ms the count reaches 3 and the total is 300, so
                // onShake fires and the state starts over.
                if (count >= 3) {
                    long totalDuration = timestamp - startTime;
                    if (totalDuration < 400) {
                        listener.onShake();
                        reset();
                    }
                }
            } else {
                // The late reading is discarded too; counting restarts only with the next strong
                // one.
                reset();
            }
        }



    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // Ignore
    }

    /**
     * Replaces any earlier listener; only one receives shakes.
     */
    public void setListener(ShakeListener listener) {
        this.listener = listener;
    }

    public interface ShakeListener {
        void onShake();
    }
}
