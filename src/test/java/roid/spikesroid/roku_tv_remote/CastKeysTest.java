/*
 * Casts a phone video to the TV through the media screen, then presses each of the player's six
 * control buttons and waits for the matching key-press on the TV. Finally it goes back to the
 * media screen and uses its menu to send Home.
 */
package roid.spikesroid.roku_tv_remote;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** J22: while a video plays on the TV, the viewer's keys reach it over the remote's session; "Exit Streaming" sends Home. */
@RunWith(RobolectricTestRunner.class)
public class CastKeysTest {
    @Test
    public void viewerKeysReachTheTvAndExitStreamingSendsHome() throws Exception {
        try (TvApp phone = new TvApp()) {
            new PhoneMedia().media(PhoneMedia.VIDEOS, "Movies/v.mp4", 5000, 2000);
            MainActivity main = phone.startConnected();
            main.findViewById(R.id.r_streaming).performClick();
            ActivityController<StreamingMedia> c = TvApp.startNext(StreamingMedia.class);
            StreamingMedia screen = c.get();
            // Waits until the media server socket exists and the video durations are listed, so
            // the video tab has something to tap.
            assertTrue(TvApp.idleUntil(() -> screen.serverSocket != null && StreamingMedia.AppState.videoDurationTexts != null, 15000));
            // Tab 1 holds the video grid, and its first cell is tapped.
            StreamingMedia.AppState.tabLayout.getTabAt(1).select();
            StreamingMedia.AppState.videoGrid.performItemClick(null, 0, 0);
            MediaActivity player = TvApp.startNext(MediaActivity.class).get();
            // The TV fetching an .mp4 shows the cast reached it before any key is pressed.
            assertNotNull(phone.await("fetch", r -> r.get("url").endsWith(".mp4"), 10000));

            // buttons and keys are read in pairs: the i-th button must produce the i-th key name.
            int[] buttons = {R.id.btnPlay, R.id.btnRw, R.id.btnFw, R.id.btnVolUp, R.id.btnVolDown, R.id.btnVolMute};
            String[] keys = {"Play", "Rev", "Fwd", "VolumeUp", "VolumeDown", "VolumeMute"};
            for (int i = 0; i < keys.length; i++) {
                player.findViewById(buttons[i]).performClick();
                assertNotNull(keys[i], phone.awaitKey("key-press", keys[i], 10000));
            }
            // Finishing the player returns to the media screen, whose Search menu item is expected
            // to send Home.
            player.finish();
            shadowOf(screen).clickMenuItem(R.id.Search);
            assertNotNull(phone.awaitKey("key-press", "Home", 10000));
            c.destroy();
        }
    }
}
