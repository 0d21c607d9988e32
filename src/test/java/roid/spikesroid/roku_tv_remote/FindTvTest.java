package roid.spikesroid.roku_tv_remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.google.android.material.navigation.NavigationView;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import standin.tv.StandInTv;

/**
 * J2: the devices dialog lists the TV that SSDP finds (name, serial); picking it saves it, reads its device-info and
 * opens the session; the drawer's "search TV" searches again, a TV can be renamed (1 to 18 characters) and picked
 * again; two TVs whose addresses share a prefix are both listed.
 * The start rests on J1's rule that a saved TV that no longer answers with its UDN is searched for, not reconnected.
 */
@RunWith(RobolectricTestRunner.class)
public class FindTvTest {
    /**
     * Returns the list only once the latest dialog is showing and has laid out at least one row,
     * so polling for non-null waits for real rows rather than an empty or closed dialog.
     */
    private static ListView devices() {
        Dialog d = ShadowDialog.getLatestDialog();
        ListView list = d == null || !d.isShowing() ? null : (ListView) d.findViewById(R.id.deviceView);
        return list != null && list.getChildCount() > 0 ? list : null;
    }

    /**
     * Works on whichever dialog is latest, so a rejected name must leave the rename dialog open
     * for the next call; idling the main looper lets the save post its toast before it is read.
     */
    private static String rename(String name) {
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.editDeviceName)).setText(name);
        d.findViewById(R.id.savebtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void listsPicksAndRenamesTheTv() throws Exception {
        try (TvApp phone = new TvApp()) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(phone.app);
            // A saved TV at an address where nothing answers with serial old-tv: the launch must
            // search instead of reconnecting, which is why no session record exists yet.
            prefs.edit().putString("server_ip", "127.0.1.9").putString("serial_num", "old-tv")
                    .putString("location_link", "http://127.0.1.9:8060/").commit();
            MainActivity main = phone.launch(MainActivity.class).get();
            assertTrue(TvApp.idleUntil(() -> devices() != null, 30000));
            assertEquals(0, phone.tv.records("session").size());
            View row = devices().getChildAt(0);
            assertEquals(phone.tv.friendlyName, ((TextView) row.findViewById(R.id.filename)).getText().toString());
            assertEquals(phone.tv.serial, ((TextView) row.findViewById(R.id.filedetails)).getText().toString());

            // Picking the row saves the TV's UDN and port 8060 and opens the session, whose first
            // websocket request is authenticate.
            devices().performItemClick(row, 0, 0);
            assertNotNull(phone.await("ws", r -> "authenticate".equals(r.get("request")), 20000));
            assertEquals(phone.tv.uuid, prefs.getString("serial_num", ""));
            assertEquals("8060", prefs.getString("server_port", ""));
            assertNotNull(phone.await("http", r -> "/query/device-info".equals(r.get("path")), 10000));

            NavigationView drawer = main.findViewById(R.id.nav_view);
            drawer.getMenu().performIdentifierAction(R.id.nav_searchTv, 0);
            // Waiting for discoveryBusy to reach 0 makes sure the list holds the finished search,
            // not an earlier one.
            assertTrue(TvApp.idleUntil(() -> devices() != null && MainActivity.AppConfig.discoveryBusy == 0, 30000));
            ListView list = devices();
            row = list.getChildAt(0);
            // The saved TV's row is recognised through the DeviceViewHolder kept as the row's tag.
            assertTrue("the saved TV is checked", ((RokuDiscovery.DeviceViewHolder) row.getTag()).checkBox.isChecked());
            row.findViewById(R.id.editDevice).performClick();
            assertEquals("Blank Name is not Allowed", rename(""));
            // Living room TV 1234 has 19 characters, one over the limit of 18.
            assertEquals("Can not exceed more than 18", rename("Living room TV 1234"));
            assertEquals(main.getString(R.string.deviceRenamed), rename("Den"));
            // The rename is stored as UDN###name; and also becomes the current friendly name, the
            // action bar subtitle and the row's label.
            assertEquals(phone.tv.uuid + "###Den;", prefs.getString("serialNumMapping", ""));
            assertEquals("Den", prefs.getString("friendly_name", ""));
            assertEquals("Den", main.getSupportActionBar().getSubtitle().toString());
            assertEquals("Den", ((TextView) list.getChildAt(0).findViewById(R.id.filename)).getText().toString());

            list.getRootView().findViewById(R.id.refbtn).performClick(); // the dialog searches again
            // The check devices() != list waits for the refreshed dialog's new list, since the old
            // one may still be showing.
            assertTrue(TvApp.idleUntil(() -> devices() != null && devices() != list && MainActivity.AppConfig.discoveryBusy == 0, 30000));
            assertEquals("the saved name replaces the TV's own", "Den",
                    ((TextView) devices().getChildAt(0).findViewById(R.id.filename)).getText().toString());

            // Kept so the wait below can prove that the old listener closed and the new one
            // connected.
            RokuWebSocketListener first = MainActivity.AppConfig.remoteSender;
            devices().performItemClick(devices().getChildAt(0), 0, 0); // picked again: a new session
            assertTrue("the new session replaces the first", TvApp.idleUntil(() -> !first.isConnected()
                    && MainActivity.AppConfig.remoteSender.isConnected(), 10000));
            main.findViewById(R.id.r_down).performClick();
            assertNotNull("keys go over the new session", phone.awaitKey("key-press", "Down", 10000));

            try (StandInTv other = new StandInTv("127.0.1.10", 1900, 8060, 5150).start();
                 DatagramSocket relay = new DatagramSocket(new InetSocketAddress(other.address, 0))) {
                // Each SSDP record at the first TV makes the relay send its own M-SEARCH to the
                // second TV, take that answer, readdress it to the sender given in the record's
                // from value, and send it on. The address ending .1 is a string prefix of the one
                // ending .10, the case this list must tell apart.
                phone.tv.listener = r -> { // the TV at .10 answers each search just before the one at .1
                    if (!r.kind.equals("ssdp")) return;
                    try {
                        byte[] ask = "M-SEARCH * HTTP/1.1\r\nST:roku:ecp\r\n\r\n".getBytes();
                        relay.send(new DatagramPacket(ask, ask.length, new InetSocketAddress(other.address, other.ssdpPort)));
                        DatagramPacket answer = new DatagramPacket(new byte[2048], 2048);
                        relay.receive(answer);
                        String[] from = r.get("from").split(":");
                        answer.setSocketAddress(new InetSocketAddress(from[0], Integer.parseInt(from[1])));
                        relay.send(answer);
                    } catch (IOException ignored) {
                    }
                };
                drawer.getMenu().performIdentifierAction(R.id.nav_searchTv, 0);
                assertTrue("the TVs at .10 and .1 are both listed", TvApp.idleUntil(() -> devices() != null
                        && MainActivity.AppConfig.discoveryBusy == 0 && devices().getCount() == 2, 30000));
            }
        }
    }
}
