package roid.spikesroid.roku_tv_remote;

import static org.junit.Assert.assertEquals;

import android.hardware.SensorEvent;
import java.lang.reflect.Constructor;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

/** The shake rule: three jolts, each under 200 ms after the last and all within 400 ms, fire once. */
@RunWith(RobolectricTestRunner.class)
public class ShakeDetectorTest {
    private final int[] shakes = new int[1];

    private static SensorEvent jolt(float x) throws Exception {
        Constructor<SensorEvent> c = SensorEvent.class.getDeclaredConstructor(int.class);
        c.setAccessible(true);
        SensorEvent e = c.newInstance(3);
        e.values[0] = x;
        return e;
    }

    private ShakeDetector detector() {
        ShakeDetector d = new ShakeDetector();
        d.setListener(() -> shakes[0]++);
        return d;
    }

    @Test
    public void threeQuickJoltsFireOnceAndSlowOnesDoNot() throws Exception {
        ShakeDetector quick = detector();
        quick.onSensorChanged(jolt(20));
        quick.onSensorChanged(jolt(-20));
        quick.onSensorChanged(jolt(20));
        assertEquals(1, shakes[0]);

        ShakeDetector slow = detector();
        for (float x : new float[] {20, -20, 20}) {
            slow.onSensorChanged(jolt(x));
            Thread.sleep(250);
        }
        assertEquals("jolts 250 ms apart restart the count", 1, shakes[0]);
    }
}
