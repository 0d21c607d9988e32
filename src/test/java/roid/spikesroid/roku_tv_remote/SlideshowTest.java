/*
 * Checks the slideshow in StreamingMedia. Three photos are written to the phone's media, two are
 * picked in selection mode, and the menu item starts casting them. The TV's fetch records show
 * each picked photo served whole and in pick order. The looper clock is advanced 12 s between
 * photos. After the second photo a Home key press follows, and no third cast appears.
 */
package roid.spikesroid.roku_tv_remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.GridView;
import java.io.File;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import standin.tv.StandInTv;

/** J21: the photos picked in selection mode go to the TV one by one, 12 s apart; after the last, Home. */
@RunWith(RobolectricTestRunner.class)
public class SlideshowTest {
    @Test
    public void slideshowCastsEachPickedPhotoThenSendsHome() throws Exception {
        try (TvApp phone = new TvApp()) {
            PhoneMedia media = new PhoneMedia();
            // a and b are kept so each fetch's byte count can be compared with the file's length;
            // c is never picked, so it must never be cast.
            File a = media.photo("DCIM/Camera/a.jpg", 40, 30);
            File b = media.photo("DCIM/Camera/b.jpg", 30, 40);
            media.photo("DCIM/Camera/c.jpg", 30, 30);
            phone.startConnected();
            ActivityController<StreamingMedia> c = phone.launch(StreamingMedia.class);
            StreamingMedia screen = c.get();
            // The server socket and the photo list are both set some time after launch, so the
            // grid is used only once both exist.
            assertTrue(TvApp.idleUntil(() -> screen.serverSocket != null && StreamingMedia.AppState.photoNames != null, 15000));
            GridView grid = StreamingMedia.AppState.photoGrid;
            // A long click on item 0 enters selection mode and picks it; the plain click on item 1
            // then adds b.
            grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
            grid.performItemClick(null, 1, 1);
            shadowOf(screen).clickMenuItem(R.id.etc);

            StandInTv.Record first = phone.await("fetch", null, 10000);
            assertNotNull(first);
            assertEquals(String.valueOf(a.length()), first.get("bytes"));
            // idleFor advances Robolectric's paused main-looper clock, so the 12 s delay runs at
            // once.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
            // Matching on a different url skips the first fetch, which is still among the records.
            StandInTv.Record second = phone.await("fetch", r -> !r.get("url").equals(first.get("url")), 10000);
            assertNotNull(second);
            assertEquals(String.valueOf(b.length()), second.get("bytes"));
            assertEquals(2, phone.tv.records("cast").size());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
            assertNotNull(phone.awaitKey("key-press", "Home", 10000));
            // The count is unchanged after Home, so the slideshow stopped rather than going on to
            // c.
            assertEquals(2, phone.tv.records("cast").size());
            c.destroy();
        }
    }
}
