/*
 * Presses Home on a connected phone twice. The first press, with Wi-Fi off, shows the noInternet1
 * message in a dialog; the second, with Wi-Fi back but the TV closed, shows the wentWrong1 toast.
 */
package roid.spikesroid.roku_tv_remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J3's error paths: a key pressed with no Wi-Fi, or with the session lost, tells the user. */
@RunWith(RobolectricTestRunner.class)
public class KeyErrorsTest {
    @Test
    public void keyWithoutWifiOrWithoutSessionTellsTheUser() throws Exception {
        try (TvApp phone = new TvApp()) {
            MainActivity main = phone.startConnected();
            phone.wifi(false);
            main.findViewById(R.id.r_home).performClick();
            assertEquals(main.getString(R.string.noInternet1),
                    ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.msg)).getText().toString());

            // Wi-Fi comes back first so that the second press reaches the lost-session case; the
            // wait makes sure remoteSender has noticed the closed TV.
            phone.wifi(true);
            phone.tv.close();
            assertTrue(TvApp.idleUntil(() -> !MainActivity.AppConfig.remoteSender.isConnected(), 10000));
            main.findViewById(R.id.r_home).performClick();
            assertEquals(main.getString(R.string.wentWrong1), ShadowToast.getTextOfLatestToast());
        }
    }
}
