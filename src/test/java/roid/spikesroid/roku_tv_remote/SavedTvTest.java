package roid.spikesroid.roku_tv_remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import standin.tv.StandInTv;

/** J1: a start with a TV saved by an earlier selection checks its description's UDN and reconnects without a search. */
@RunWith(RobolectricTestRunner.class)
public class SavedTvTest {
    @Test
    public void reconnectsToTheSavedTvAfterCheckingItsUdn() throws Exception {
        try (TvApp phone = new TvApp()) {
            // commit rather than apply, so the values are written before the app starts reading
            // them.
            PreferenceManager.getDefaultSharedPreferences(phone.app).edit().putString("server_ip", phone.tv.address)
                    .putString("server_port", "8060").putString("serial_num", phone.tv.uuid)
                    .putString("location_link", phone.tv.location()).putString("friendly_name", "Den").commit();
            phone.startConnected();
            List<StandInTv.Record> got = phone.tv.records();
            assertEquals("no search", 0, phone.tv.records("ssdp").size());
            assertEquals("GET /", got.get(0).get("method") + " " + got.get(0).get("path"));
            assertEquals("session", got.get(1).kind);
            assertTrue(TvApp.idleUntil(() -> ShadowToast.showedToast("\"Den\" Connected\n" + phone.tv.address), 10000));
        }
    }
}
