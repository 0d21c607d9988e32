/*
 * Runs the media screen with no TV, against files that PhoneMedia lays out on the device's
 * storage. Tests reach state through the StreamingMedia.AppState statics, which outlive a screen.
 * So every wait first ties that state to the current screen, or waits for counts and titles to
 * reach the expected values, and each test destroys its screen at the end. Helpers open the
 * screen, switch tabs, read the joined title and start the viewer that a grid tap asks for.
 */
package roid.spikesroid.roku_tv_remote;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;
import androidx.viewpager.widget.ViewPager;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The media screen with no TV: its tabs, the folder browser, the viewer and selection mode (J17, J18, J19, J23), then the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class MediaScreenTest {
    /** The media screen as its users reach it: the remote screen's media key (here with no TV found). */
    private static ActivityController<StreamingMedia> mediaScreen() {
        // No TV is saved, so the remote screen starts without one; its media key asks for
        // StreamingMedia, which startNext then creates.
        Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.r_streaming).performClick();
        return TvApp.startNext(StreamingMedia.class);
    }

    /** Waits until the photos tab has listed its n photos. */
    private static StreamingMedia open(ActivityController<StreamingMedia> c, int n) throws InterruptedException {
        StreamingMedia screen = c.get();
        // AppState may still hold a previous screen's adapter, so the wait also requires the
        // adapter to belong to this screen before it trusts folderCount and the title.
        assertTrue(TvApp.idleUntil(() -> StreamingMedia.AppState.gridAdapter.activity == screen
                && StreamingMedia.AppState.folderCount == n && title(screen).equals("Phone Photos (" + n + ")"), 10000));
        return screen;
    }

    private static void tab(int i) {
        StreamingMedia.AppState.tabLayout.getTabAt(i).select();
        // Idling the main looper lets the tab switch load its grid before the caller reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String title(StreamingMedia screen) {
        // Title and subtitle are joined by a space, giving strings such as Phone Photos (2) that
        // the tests compare.
        return screen.getSupportActionBar().getTitle() + " " + screen.getSupportActionBar().getSubtitle();
    }

    @Test
    public void asksForMediaPermissionThenTabsListThePhonesMedia() throws Exception {
        // Built without the permission; grant() below gives it, after the screen has asked.
        PhoneMedia media = new PhoneMedia(false);
        File a = media.photo("DCIM/Camera/a.jpg", 40, 30);
        File b = media.photo("DCIM/Camera/b.jpg", 40, 30);
        File v = media.media(PhoneMedia.VIDEOS, "Movies/v.mp4", 5000, 2000);
        ActivityController<StreamingMedia> c = mediaScreen();
        StreamingMedia screen = c.get();
        assertArrayEquals(PhoneMedia.PERMISSIONS, shadowOf(screen).getLastRequestedPermission().requestedPermissions);
        ViewPager pager = screen.findViewById(R.id.view_pager);
        // The pager stays without an adapter until the permission result arrives.
        assertNull("no tabs before the permission", pager.getAdapter());

        media.grant();
        int[] granted = new int[3];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        // The result is delivered straight to the screen, with every entry granted, as the system
        // would do after the request.
        screen.onRequestPermissionsResult(1, PhoneMedia.PERMISSIONS, granted);
        open(c, 2);
        assertEquals("PHOTOS", StreamingMedia.AppState.tabLayout.getTabAt(0).getText());
        GridView photos = StreamingMedia.AppState.photoGrid;
        assertEquals(2, photos.getAdapter().getCount());
        // Photos are listed in the order a, b.
        assertEquals(Arrays.asList(a.getPath(), b.getPath()), Arrays.asList(StreamingMedia.AppState.photoNames));

        tab(1);
        // Durations are read in the background, so the wait holds until the video's entry exists.
        assertTrue(TvApp.idleUntil(() -> StreamingMedia.AppState.videoDurationTexts.get(v.getPath()) != null, 10000));
        assertEquals("Phone Videos (1)", title(screen));
        View cell = StreamingMedia.AppState.videoGrid.getAdapter().getView(0, null, StreamingMedia.AppState.videoGrid);
        // The video was made 2000 ms long, which shows as 00:02.
        assertEquals("00:02", ((TextView) cell.findViewById(R.id.videoDuration)).getText().toString());

        tab(2);
        // An empty music tab shows a count of 0 and the NO AUDIOS FOUND toast.
        assertTrue(TvApp.idleUntil(() -> "Phone Music (0)".equals(title(screen))
                && "NO AUDIOS FOUND".equals(ShadowToast.getTextOfLatestToast()), 10000));
        c.destroy();
    }

    @Test
    public void folderButtonListsFoldersAndAPickedFolderShowsItsMedia() throws Exception {
        PhoneMedia media = new PhoneMedia();
        media.photo("DCIM/Camera/a.jpg", 40, 30);
        media.photo("DCIM/Camera/b.jpg", 40, 30);
        File c1 = media.photo("Pictures/Saved/c.jpg", 30, 30);
        // A non-media file in the Saved folder must not count: the folder later shows only c.jpg.
        PhoneMedia.file("Pictures/Saved/notes.txt").createNewFile();
        media.media(PhoneMedia.VIDEOS, "Movies/v.mp4", 5000, 2000);
        ActivityController<StreamingMedia> c = Robolectric.buildActivity(StreamingMedia.class).setup();
        StreamingMedia screen = open(c, 3);
        screen.findViewById(R.id.fab).performClick();
        ListView folders = StreamingMedia.AppState.photoList;
        assertTrue(TvApp.idleUntil(() -> folders.getAdapter() != null, 10000));
        assertEquals(View.VISIBLE, folders.getVisibility());
        assertEquals(View.GONE, StreamingMedia.AppState.photoGrid.getVisibility());
        String[] names = StreamingMedia.AppState.folderNames;
        assertEquals(2, names.length);
        // Folder order is not fixed, so the Saved index is looked up.
        int saved = names[0].endsWith("/Saved") ? 0 : 1;
        View row = folders.getAdapter().getView(saved, null, folders);
        assertEquals("Saved", ((TextView) row.findViewById(R.id.mediaFolderName)).getText().toString());

        folders.performItemClick(row, saved, saved);
        assertTrue(TvApp.idleUntil(() -> StreamingMedia.AppState.folderCount == 1, 10000));
        assertArrayEquals(new String[] {c1.getPath()}, StreamingMedia.AppState.photoNames);
        assertEquals("Saved (1)", title(screen));
        assertEquals(View.VISIBLE, StreamingMedia.AppState.photoGrid.getVisibility());

        // The first Back leaves the folder's photos for the folder list; the second returns to all
        // 3 photos without closing the screen.
        screen.onBackPressed();
        assertEquals("Back shows the folders again", View.VISIBLE, folders.getVisibility());
        screen.onBackPressed();
        assertTrue(TvApp.idleUntil(() -> StreamingMedia.AppState.folderCount == 3, 10000));
        assertEquals("Phone Photos (3)", title(screen));
        assertFalse(screen.isFinishing());

        // With a folder open on Photos and another on Videos, Back on Videos shows the video folders.
        screen.findViewById(R.id.fab).performClick();
        // The adapter of photoList is already set from before, so the wait is on folderAdapter
        // instead.
        assertTrue(TvApp.idleUntil(() -> StreamingMedia.AppState.folderAdapter != null, 10000));
        folders.performItemClick(row, saved, saved);
        assertTrue(TvApp.idleUntil(() -> StreamingMedia.AppState.folderCount == 1, 10000));
        tab(1);
        screen.findViewById(R.id.fab).performClick();
        ListView videoFolders = StreamingMedia.AppState.videoList;
        assertTrue(TvApp.idleUntil(() -> videoFolders.getAdapter() != null, 10000));
        // Movies is the only video folder, at index 0.
        videoFolders.performItemClick(null, 0, 0);
        assertTrue(TvApp.idleUntil(() -> title(screen).equals("Movies (1)"), 10000));
        // Back acts on the current tab only: the video folders show while the photo folder list
        // stays hidden.
        screen.onBackPressed();
        assertEquals(View.VISIBLE, videoFolders.getVisibility());
        assertEquals(View.GONE, folders.getVisibility());
        c.destroy();
    }

    @Test
    public void aFolderGoneBeforeItIsPickedShowsNothingFound() throws Exception {
        PhoneMedia media = new PhoneMedia();
        media.photo("DCIM/Camera/a.jpg", 40, 30);
        File c1 = media.photo("Pictures/Saved/c.jpg", 30, 30);
        ActivityController<StreamingMedia> c = Robolectric.buildActivity(StreamingMedia.class).setup();
        StreamingMedia screen = open(c, 2);
        screen.findViewById(R.id.fab).performClick();
        ListView folders = StreamingMedia.AppState.photoList;
        assertTrue(TvApp.idleUntil(() -> folders.getAdapter() != null, 10000));
        int saved = StreamingMedia.AppState.folderNames[0].endsWith("/Saved") ? 0 : 1;
        // The file goes before its folder, since only an empty folder can be deleted.
        assertTrue(c1.delete() && c1.getParentFile().delete());

        // The folder was listed but is gone now, so picking it gives a count of 0, the NO PHOTOS
        // FOUND toast and Saved (0).
        folders.performItemClick(null, saved, saved);
        assertTrue(TvApp.idleUntil(() -> StreamingMedia.AppState.folderCount == 0
                && "NO PHOTOS FOUND".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals("Saved (0)", title(screen));
        c.destroy();
    }

    /** Taps item pos of a tab's grid and starts the viewer it asks for. */
    private static MediaActivity view(GridView grid, int frag, int pos) {
        // The tap makes the screen ask for MediaActivity, with the tab index in frag and the
        // position in pos.
        grid.performItemClick(null, pos, pos);
        MediaActivity viewer = TvApp.startNext(MediaActivity.class).get();
        assertEquals(frag, viewer.getIntent().getIntExtra("frag", -1));
        assertEquals(pos, viewer.getIntent().getIntExtra("pos", -1));
        return viewer;
    }

    /** The views of id on the viewer's pages, page by page. */
    private static <T extends View> List<T> onPages(MediaActivity viewer, int id) {
        ViewGroup pager = viewer.findViewById(R.id.view_pager1);
        List<T> found = new ArrayList<>();
        // Only pages the pager has created are its children, so the list holds those, in child
        // order.
        for (int i = 0; i < pager.getChildCount(); i++) found.add(pager.getChildAt(i).findViewById(id));
        return found;
    }

    @Test
    public void tappedPhotoVideoAndSongOpenInTheViewerWithNoTv() throws Exception {
        PhoneMedia media = new PhoneMedia();
        media.photo("DCIM/Camera/a.jpg", 40, 30);
        // b is 30 by 40, unlike a at 40 by 30, so its bitmap can be told apart.
        media.photo("DCIM/Camera/b.jpg", 30, 40);
        File v = media.media(PhoneMedia.VIDEOS, "Movies/v.mp4", 5000, 2000);
        File song = media.media(PhoneMedia.MUSIC, "Music/s.mp3", 3000, 61000);
        ActivityController<StreamingMedia> c = Robolectric.buildActivity(StreamingMedia.class).setup();
        StreamingMedia screen = open(c, 2);
        assertTrue(TvApp.idleUntil(() -> StreamingMedia.AppState.audioDurationTexts != null && StreamingMedia.AppState.audioDurationTexts.get(song.getPath()) != null
                && StreamingMedia.AppState.videoDurationTexts != null && StreamingMedia.AppState.videoDurationTexts.get(v.getPath()) != null, 10000));

        MediaActivity photo = view(StreamingMedia.AppState.photoGrid, 0, 1);
        // Position 1 of 2 photos shows as (2/2).
        assertEquals("(2/2)", ((TextView) photo.findViewById(R.id.countMedia)).getText().toString());
        assertEquals("Photos", ((TextView) photo.findViewById(R.id.mediaTypeText)).getText().toString());
        boolean shown = false;
        // Pages are searched rather than taken by index, since the pager's child order need not
        // match positions.
        for (TouchImageView page : MediaScreenTest.<TouchImageView>onPages(photo, R.id.screenshotVieww)) {
            Bitmap b = ((BitmapDrawable) page.getDrawable()).getBitmap();
            shown |= b.getWidth() == 30 && b.getHeight() == 40;
        }
        assertTrue("the tapped photo is shown", shown);

        tab(1);
        MediaActivity video = view(StreamingMedia.AppState.videoGrid, 1, 0);
        VideoView player = MediaScreenTest.<VideoView>onPages(video, R.id.video_player_view).get(0);
        assertEquals(v.getPath(), shadowOf(player).getVideoPath());
        assertEquals("00:02", ((TextView) video.findViewById(R.id.songTotalDurationLabel)).getText().toString());
        // The lower control panel starts hidden, and pressing play starts the player.
        assertEquals(View.GONE, video.findViewById(R.id.lowerContrlPanel).getVisibility());
        video.findViewById(R.id.btnPlay).performClick();
        assertTrue(player.isPlaying());

        tab(2);
        MediaActivity music = view(StreamingMedia.AppState.audioGrid, 2, 0);
        assertEquals("s.mp3", ((TextView) music.findViewById(R.id.musicFileName)).getText().toString());
        // The song was made 61000 ms long, and 61 s shows as 01:01.
        assertEquals("01:01", ((TextView) music.findViewById(R.id.songTotalDurationLabel)).getText().toString());
        VideoView track = MediaScreenTest.<VideoView>onPages(music, R.id.video_player_view).get(0);
        assertEquals(song.getPath(), shadowOf(track).getVideoPath());
        c.destroy();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void selectionModeShowsDetailsSharesSelectsAllAndDeletes() throws Exception {
        PhoneMedia media = new PhoneMedia();
        File a = media.photo("DCIM/Camera/a.jpg", 40, 30);
        media.photo("DCIM/Camera/b.jpg", 40, 30);
        File c3 = media.photo("DCIM/Camera/c.jpg", 40, 30);
        ActivityController<StreamingMedia> c = mediaScreen();
        StreamingMedia screen = open(c, 3);
        GridView grid = StreamingMedia.AppState.photoGrid;

        // A long click on item 0 starts selection mode with that item selected.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
        assertEquals("1 selected", screen.getSupportActionBar().getTitle().toString());
        assertEquals("File Details", StreamingMedia.AppState.etcItem.getTitle());
        shadowOf(screen).clickMenuItem(R.id.etc);
        Dialog details = ShadowDialog.getLatestDialog();
        assertEquals(a.getPath(), text(details, R.id.filePath));
        // The expected size uses the screen's own formatSize on the file length.
        assertEquals(screen.selectionController.formatSize(a.length()), text(details, R.id.fileSize));
        details.findViewById(R.id.okbtn2).performClick();
        // OK on the details dialog ends selection mode.
        assertEquals(0, StreamingMedia.AppState.selectionMode);

        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 1, 1);
        // After the long click on item 1, R.id.Select selects all three.
        shadowOf(screen).clickMenuItem(R.id.Select);
        assertEquals("3 selected", screen.getSupportActionBar().getTitle().toString());
        // R.id.Sorting opens a chooser that wraps a SEND_MULTIPLE intent with one content URI per
        // selected photo; afterwards the title is Phone Photos (3) again.
        shadowOf(screen).clickMenuItem(R.id.Sorting);
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        ArrayList<Uri> shared = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(3, shared.size());
        assertEquals("content", shared.get(0).getScheme());
        assertEquals("Phone Photos (3)", title(screen));

        // Only item 2 is selected here, hence the message Delete 1 selected files?.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 2, 2);
        shadowOf(screen).clickMenuItem(R.id.Search);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Delete 1 selected files?", text(confirm, R.id.txtMsg));
        confirm.findViewById(R.id.okbtn1).performClick();
        assertFalse(c3.exists());
        // After the file is deleted, the grid reloads to 2 items.
        assertTrue(TvApp.idleUntil(() -> StreamingMedia.AppState.folderCount == 2, 10000));
        assertEquals("Phone Photos (2)", title(screen));
        assertEquals(2, grid.getAdapter().getCount());
        c.destroy();
    }

    @Test
    public void deletingTheLastMediaEmptiesTheTabAndClosesTheViewer() throws Exception {
        PhoneMedia media = new PhoneMedia();
        media.photo("DCIM/Camera/a.jpg", 40, 30);
        media.photo("DCIM/Camera/b.jpg", 40, 30);
        File v = media.media(PhoneMedia.VIDEOS, "Movies/v.mp4", 5000, 2000);
        ActivityController<StreamingMedia> c = mediaScreen();
        StreamingMedia screen = open(c, 2);
        GridView grid = StreamingMedia.AppState.photoGrid;
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
        // Selects both of the 2 photos, then R.id.Search asks to delete them.
        shadowOf(screen).clickMenuItem(R.id.Select);
        shadowOf(screen).clickMenuItem(R.id.Search);
        ShadowDialog.getLatestDialog().findViewById(R.id.okbtn1).performClick();
        // Deleting every photo empties the grid, sets the count to 0 and shows the NO PHOTOS FOUND
        // toast.
        assertTrue(TvApp.idleUntil(() -> "NO PHOTOS FOUND".equals(ShadowToast.getTextOfLatestToast())
                && "Phone Photos (0)".equals(title(screen)) && grid.getAdapter().getCount() == 0, 10000));

        // The video's duration must be loaded before its tab is used.
        assertTrue(TvApp.idleUntil(() -> StreamingMedia.AppState.videoDurationTexts != null && StreamingMedia.AppState.videoDurationTexts.get(v.getPath()) != null, 10000));
        tab(1);
        MediaActivity viewer = view(StreamingMedia.AppState.videoGrid, 1, 0);
        // The viewer's own delete removes its only video, so the viewer finishes.
        viewer.findViewById(R.id.delMedia).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.okbtn1).performClick();
        assertFalse(v.exists());
        assertTrue("the viewer closes when nothing is left", viewer.isFinishing());
        c.destroy();
    }

    @Test
    public void everyFolderScanTakesTheStorageRootAndHiddenFoldersButNotAppData() throws Exception {
        PhoneMedia media = new PhoneMedia();
        // Media lie at the storage root, in the hidden .private folder and under Android/data, and
        // the photos tab counts all 3 photos.
        media.photo("root.jpg", 20, 20);
        media.media(PhoneMedia.VIDEOS, "clip.mp4", 100, 1000);
        media.photo(".private/p.jpg", 20, 20);
        media.photo("Android/data/some.app/cache/x.jpg", 20, 20);
        ActivityController<StreamingMedia> c = mediaScreen();
        StreamingMedia screen = open(c, 3);
        String root = Environment.getExternalStorageDirectory().getPath();
        screen.findViewById(R.id.fab).performClick();
        assertTrue(TvApp.idleUntil(() -> StreamingMedia.AppState.photoList.getAdapter() != null, 10000));
        List<String> folders = Arrays.asList(StreamingMedia.AppState.folderNames);
        assertEquals(2, folders.size());
        // Yet the folder list has only the root and .private, and the Android/data folder is left
        // out.
        assertTrue(folders.toString(), folders.contains(root) && folders.contains(root + "/.private"));

        // Back closes the photo folder list before the switch to the videos tab.
        screen.onBackPressed();
        tab(1);
        screen.findViewById(R.id.fab).performClick();
        assertTrue(TvApp.idleUntil(() -> StreamingMedia.AppState.videoList.getAdapter() != null, 10000));
        // The only video lies at the root, so the video folder list is the root alone.
        assertArrayEquals(new String[] {root}, StreamingMedia.AppState.folderNames);
        c.destroy();
    }
}
