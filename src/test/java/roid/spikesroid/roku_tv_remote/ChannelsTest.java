/*
 * Opens the channel grid three times against the TV. The first open has three channels and checks
 * the icon files, the grid cells and a launch. The second comes after one cached icon is deleted
 * and checks that only that icon is fetched again. The third has no channels and checks the empty
 * view. Requests are counted from the TV's ws records.
 */
package roid.spikesroid.roku_tv_remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J9: the channel grid lists the TV's channels with their icons, a tap launches one, Back returns to the remote. */
@RunWith(RobolectricTestRunner.class)
public class ChannelsTest {
    @Test
    public void channelGridShowsTheTvsChannelsWithIconsAndLaunchesOne() throws Exception {
        try (TvApp phone = new TvApp()) {
            MainActivity main = phone.startConnected();
            main.findViewById(R.id.r_channels).performClick();
            // Each tap of r_channels sends one query-apps, and a count of 1 shows no extra request
            // was made.
            assertTrue(TvApp.idleUntil(() -> requests(phone, "query-apps") == 1, 10000));
            GridView grid = main.findViewById(R.id.grid);
            for (String id : new String[] {"1001", "1002", "1003"}) {
                // Icons are saved in the app's files directory as files named by channel id.
                File icon = new File(main.getFilesDir(), id);
                assertTrue(id, TvApp.idleUntil(icon::isFile, 10000));
            }
            assertTrue(TvApp.idleUntil(() -> grid.getAdapter().getCount() == 3, 10000));
            assertEquals(View.VISIBLE, grid.getVisibility());
            assertEquals(View.GONE, main.findViewById(R.id.myTest).getVisibility());

            View cell = grid.getAdapter().getView(1, null, grid);
            // The channel's button inside a cell has view id 1.
            ImageButton button = cell.findViewById(1);
            assertNotNull(button.getDrawable());
            button.performClick();
            // Cell 1 is the second channel, so the TV must record a launch of 1002.
            assertNotNull(phone.await("launch", r -> "1002".equals(r.get("id")), 10000));

            main.onBackPressed();
            assertEquals(View.VISIBLE, main.findViewById(R.id.myTest).getVisibility());
            assertEquals(View.GONE, grid.getVisibility());

            File kept = new File(main.getFilesDir(), "1003"); // only a missing icon is asked for again
            assertTrue(kept.delete());
            main.findViewById(R.id.r_channels).performClick();
            assertTrue(TvApp.idleUntil(() -> requests(phone, "query-apps") == 2, 10000));
            assertTrue(TvApp.idleUntil(kept::isFile, 10000));
            // Three icons on the first open plus the one deleted icon make 4 query-icon requests,
            // so the two kept files were not requested again.
            assertEquals(4, requests(phone, "query-icon"));

            main.onBackPressed();
            phone.tv.channels.clear();
            main.findViewById(R.id.r_channels).performClick();
            View none = main.findViewById(R.id.NoChannels);
            assertTrue(TvApp.idleUntil(() -> none.getVisibility() == View.VISIBLE, 10000));
            assertEquals(View.GONE, grid.getVisibility());
        }
    }

    /**
     * Counts the TV's ws records whose request field equals the given name.
     */
    private static long requests(TvApp phone, String request) {
        return phone.tv.records("ws").stream().filter(r -> request.equals(r.get("request"))).count();
    }
}
