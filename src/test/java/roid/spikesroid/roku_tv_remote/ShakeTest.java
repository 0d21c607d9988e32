package roid.spikesroid.roku_tv_remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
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

/** J10: with the shake setting on, shaking the phone sends Play over the session, at most once a second. */
@RunWith(RobolectricTestRunner.class)
public class ShakeTest {
    private static void shake(SensorManager sensors, Sensor accelerometer) {
        for (float x : new float[] {15, -15, 15}) {
            shadowOf(sensors).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] {x, 0, 0}).build());
        }
    }

    private static long plays(TvApp phone) {
        return phone.tv.records("ws").stream().filter(r -> "Play".equals(r.get("param-key"))).count();
    }

    @Test
    public void aShakeSendsPlay() throws Exception {
        try (TvApp phone = new TvApp()) {
            SensorManager sensors = (SensorManager) phone.app.getSystemService(Context.SENSOR_SERVICE);
            Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
            shadowOf(sensors).addSensor(accelerometer);
            PreferenceManager.getDefaultSharedPreferences(phone.app).edit().putString("shaking_on_off", "1").commit();
            MainActivity main = phone.startConnected();
            shake(sensors, accelerometer);
            assertNotNull(phone.awaitKey("key-press", "Play", 10000));
            assertEquals(main.getString(R.string.str61), ShadowToast.getTextOfLatestToast());

            shake(sensors, accelerometer); // within the 1 s after a handled shake: ignored
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            shake(sensors, accelerometer);
            assertTrue(TvApp.idleUntil(() -> plays(phone) == 2, 10000));
            TvApp.idleUntil(() -> false, 500);
            assertEquals(2, plays(phone));
        }
    }
}
