/*
 * Feeds fake accelerometer events through Robolectric's SensorManager shadow. The first test adds
 * the sensor and turns shake on before MainActivity starts, so the activity's listener is there
 * when shake sends its three events. The second test drives ShakeDetector alone, with real sleeps
 * between jolts.
 */
package roid.spikesroid.roku_tv_remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

/**
 * J10: with the shake setting on, shaking the phone sends Play over the session, at most once a second; the shake
 * rule: three jolts, each under 200 ms after the last, are a shake, slower ones are not.
 */
@RunWith(RobolectricTestRunner.class)
public class ShakeTest {
    /**
     * Added to the sensor manager before the app starts, so the app can find it and listen to it.
     */
    private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);

    /**
     * Acceleration only along x; callers alternate the sign, so each event reverses the one
     * before.
     */
    private SensorEvent jolt(float x) {
        return SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] {x, 0, 0}).build();
    }

    private void shake(SensorManager sensors) {
        // All three events are sent in one loop, a few milliseconds apart, which is well under 200
        // ms.
        for (float x : new float[] {15, -15, 15}) shadowOf(sensors).sendSensorEventToListeners(jolt(x));
    }

    @Test
    public void aShakeSendsPlay() throws Exception {
        try (TvApp phone = new TvApp()) {
            SensorManager sensors = (SensorManager) phone.app.getSystemService(Context.SENSOR_SERVICE);
            shadowOf(sensors).addSensor(accelerometer);
            PreferenceManager.getDefaultSharedPreferences(phone.app).edit().putString("shaking_on_off", "1").commit();
            MainActivity main = phone.startConnected();
            shake(sensors);
            assertNotNull(phone.awaitKey("key-press", "Play", 10000));
            assertEquals(main.getString(R.string.str61), ShadowToast.getTextOfLatestToast());

            shake(sensors); // within the 1 s after a handled shake: ignored
            main.findViewById(R.id.r_home).performClick(); // by the time it arrives, a Play from that shake would have
            assertNotNull(phone.awaitKey("key-press", "Home", 10000));
            assertEquals(1, phone.countKeys("key-press", "Play"));
            // Advancing the main looper clock by 1 s ends the quiet period, so the third shake
            // must send a second Play.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            shake(sensors);
            assertTrue(TvApp.idleUntil(() -> phone.countKeys("key-press", "Play") == 2, 10000));
        }
    }

    @Test
    public void joltsMoreThan200MsApartAreNoShake() throws Exception {
        ShakeDetector detector = new ShakeDetector();
        int[] shakes = {0};
        // Counts detections; with 250 ms between jolts it must stay 0.
        detector.setListener(() -> shakes[0]++);
        for (float x : new float[] {20, -20, 20}) {
            detector.onSensorChanged(jolt(x));
            Thread.sleep(250); // the detector times jolts by the wall clock
        }
        assertEquals(0, shakes[0]);
    }
}
