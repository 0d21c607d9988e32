/*
 * Holds two remote keys on a connected phone and checks what reaches the TV: an arrow key gives
 * one key-down and then one key-up, while a volume key keeps sending key-downs until its touch is
 * released.
 */
package roid.spikesroid.roku_tv_remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J4: a held arrow key sends one key-down and, on release, its key-up; a held volume key repeats until released. */
@RunWith(RobolectricTestRunner.class)
public class HeldKeysTest {
    @Test
    public void heldDpadKeySendsDownAndUpAndHeldVolumeRepeatsUntilRelease() throws Exception {
        try (TvApp phone = new TvApp()) {
            MainActivity main = phone.startConnected();
            View up = main.findViewById(R.id.r_up);
            up.performLongClick();
            assertNotNull(phone.awaitKey("key-down", "Up", 10000));
            // The condition never holds, so this only lets 500 ms pass while the key stays held.
            TvApp.idleUntil(() -> false, 500); // held a while: no repeats in Wi-Fi mode
            release(up);
            assertNotNull(phone.awaitKey("key-up", "Up", 10000));
            assertEquals(1, phone.countKeys("key-down", "Up"));

            View volUp = main.findViewById(R.id.r_volup);
            volUp.performLongClick();
            // At least 3 key-downs show the volume key repeating while held.
            assertTrue(TvApp.idleUntil(() -> phone.countKeys("key-down", "VolumeUp") >= 3, 10000));
            release(volUp);
            // The check settles waits until the VolumeUp count stops growing after the release.
            assertTrue("the repeats stop", TvApp.settles(() -> phone.countKeys("key-down", "VolumeUp"), 10000));
        }
    }

    /**
     * Only an ACTION_UP touch is sent, at time 0 and position 0,0; performLongClick started the
     * hold without any touch-down.
     */
    private static void release(View v) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }
}
