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

@RunWith(RobolectricTestRunner.class)
public class PowerTest {
    @Test
    public void powerAsksFirstAndSendsPowerOnlyOnOk() throws Exception {
        try (TvApp phone = new TvApp()) {
            MainActivity main = phone.startConnected();
            main.findViewById(R.id.r_power).performClick();
            Dialog ask = ShadowDialog.getLatestDialog();
            assertEquals("Power On/Off", ((TextView) ask.findViewById(R.id.txtMsg)).getText().toString());
            ask.findViewById(R.id.cancelbtn).performClick();
            assertFalse(ask.isShowing());

            main.findViewById(R.id.r_power).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.okbtn1).performClick();
            assertNotNull(phone.awaitKey("key-press", "Power", 10000));
            TvApp.idleUntil(() -> false, 500);
            assertEquals(1, phone.tv.records("ws").stream().filter(r -> "Power".equals(r.get("param-key"))).count());
        }
    }
}
