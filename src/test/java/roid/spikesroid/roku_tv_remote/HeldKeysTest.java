package roid.spikesroid.roku_tv_remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HeldKeysTest {
    @Test
    public void heldDpadKeySendsDownAndUpAndHeldVolumeRepeatsUntilRelease() throws Exception {
        try (TvApp phone = new TvApp()) {
            MainActivity main = phone.startConnected();
            View up = main.findViewById(R.id.r_up);
            up.performLongClick();
            assertNotNull(phone.awaitKey("key-down", "Up", 10000));
            TvApp.idleUntil(() -> false, 500); // held a while: no repeats in Wi-Fi mode
            release(up);
            assertNotNull(phone.awaitKey("key-up", "Up", 10000));
            assertEquals(1, count(phone, "key-down", "Up"));

            View volUp = main.findViewById(R.id.r_volup);
            volUp.performLongClick();
            assertTrue(TvApp.idleUntil(() -> count(phone, "key-down", "VolumeUp") >= 3, 10000));
            release(volUp);
            TvApp.idleUntil(() -> false, 1000);
            int sent = count(phone, "key-down", "VolumeUp");
            TvApp.idleUntil(() -> false, 1000);
            assertEquals(sent, count(phone, "key-down", "VolumeUp"));
        }
    }

    private static void release(View v) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    private static int count(TvApp phone, String request, String key) {
        int n = 0;
        for (standin.tv.StandInTv.Record r : phone.tv.records("ws")) {
            if (request.equals(r.get("request")) && key.equals(r.get("param-key"))) n++;
        }
        return n;
    }
}
