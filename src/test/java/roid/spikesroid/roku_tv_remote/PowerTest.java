/*
 * Checks the power key's confirmation dialog on a connected app. The first press is cancelled and
 * must send no Power; the second is confirmed with OK and must send it. The Home press after
 * Cancel is a marker: once Home is recorded, any Power that Cancel had sent would be recorded too.
 */
package roid.spikesroid.roku_tv_remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J6: the power key asks first; Cancel sends nothing, OK sends Power. */
@RunWith(RobolectricTestRunner.class)
public class PowerTest {
    @Test
    public void powerAsksFirstAndSendsPowerOnlyOnOk() throws Exception {
        try (TvApp phone = new TvApp()) {
            MainActivity main = phone.startConnected();
            main.findViewById(R.id.r_power).performClick();
            // The latest dialog is the confirmation the click just opened; its message text
            // identifies it.
            Dialog ask = ShadowDialog.getLatestDialog();
            assertEquals("Power On/Off", ((TextView) ask.findViewById(R.id.txtMsg)).getText().toString());
            ask.findViewById(R.id.cancelbtn).performClick();
            assertFalse(ask.isShowing());
            main.findViewById(R.id.r_home).performClick(); // by the time it arrives, a Power sent on Cancel would have
            assertNotNull(phone.awaitKey("key-press", "Home", 10000));
            assertEquals(0, phone.countKeys("key-press", "Power"));

            main.findViewById(R.id.r_power).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.okbtn1).performClick();
            assertNotNull(phone.awaitKey("key-press", "Power", 10000));
        }
    }
}
