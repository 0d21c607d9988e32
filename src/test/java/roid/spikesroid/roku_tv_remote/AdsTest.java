/*
 * Starts the app connected to the TV and waits for the consent step to request ads exactly once.
 * It then checks that no ad view is visible or inserted, and that a remote key still reaches the
 * TV.
 */
package roid.spikesroid.roku_tv_remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * J16: after the consent update the app requests its ads; the main screen's native ad and its banner fallback end
 * with no ad, nothing ad-made shows, and the remote goes on working.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    @Test
    public void adsEndWithNoAdAndTheRemoteWorks() throws Exception {
        try (TvApp phone = new TvApp()) {
            MainActivity main = phone.startConnected();
            assertTrue("ads requested after consent", TvApp.idleUntil(() -> MainActivity.AppConfig.adsRequested == 1, 10000));
            assertEquals(View.GONE, main.findViewById(R.id.ad).getVisibility());
            // An empty placeholder means no native ad view was ever added to it.
            assertEquals(0, ((ViewGroup) main.findViewById(R.id.fl_adplaceholder)).getChildCount());
            main.findViewById(R.id.r_home).performClick();
            // awaitKey waits up to 10 s for the TV to record a key-press of Home.
            assertNotNull(phone.awaitKey("key-press", "Home", 10000));
        }
    }
}
