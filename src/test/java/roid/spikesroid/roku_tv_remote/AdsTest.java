package roid.spikesroid.roku_tv_remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.view.ViewGroup;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * J16: after the consent update the app requests its ads; the main screen's native ad, its banner fallback and the
 * exit sheet's native ad all end with no ad, nothing ad-made shows, and the remote goes on working.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    @Test
    public void adsEndWithNoAdAndTheRemoteWorks() throws Exception {
        try (TvApp phone = new TvApp()) {
            MainActivity main = phone.startConnected();
            TvApp.idleUntil(() -> false, 1000);
            assertEquals("ads requested after consent", 1, MainActivity.AppConfig.adsRequested);
            assertEquals(View.GONE, main.findViewById(R.id.ad).getVisibility());
            assertEquals(0, ((ViewGroup) main.findViewById(R.id.fl_adplaceholder)).getChildCount());
            assertEquals(0, ((ViewGroup) main.exitDialog.findViewById(R.id.fl_adplaceholder)).getChildCount());
            main.findViewById(R.id.r_home).performClick();
            assertNotNull(phone.awaitKey("key-press", "Home", 10000));
        }
    }
}
