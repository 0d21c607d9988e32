package roid.spikesroid.roku_tv_remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.VideoView;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import standin.tv.StandInTv;

/** J24: the older media screen, started directly as Android starts a declared activity, with the app running. */
@RunWith(RobolectricTestRunner.class)
public class ShareMediaTest {
    /** The phone's media store as Android's media provider keeps it: a row (_id, _data) a file; deleting a row deletes the file. */
    public static class MediaRows extends ContentProvider {
        final List<String[]> rows = new ArrayList<>(); // id, kind (images, video, audio), path

        File add(String kind, String name, int bytes) throws Exception {
            File f = new File(Environment.getExternalStorageDirectory(), name);
            try (FileOutputStream out = new FileOutputStream(f)) {
                out.write(new byte[bytes]);
            }
            rows.add(new String[] {String.valueOf(rows.size() + 1), kind, f.getPath()});
            return f;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(new String[] {"_id", "_data"});
            for (int i = rows.size() - 1; i >= 0; i--) { // newest first
                if (rows.get(i)[1].equals(uri.getPathSegments().get(1))) c.addRow(new Object[] {rows.get(i)[0], rows.get(i)[2]});
            }
            return c;
        }

        @Override
        public int delete(Uri uri, String where, String[] args) {
            int n = 0;
            for (String[] r : new ArrayList<>(rows)) {
                if (r[2].equals(args[0]) && rows.remove(r) && new File(r[2]).delete()) n++;
            }
            return n;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private TvApp phone;
    private MediaRows media;
    private ActivityController<ShareMedia> screen;

    @Before
    public void setUp() throws Exception {
        phone = new TvApp();
        shadowOf((Application) phone.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        media = Robolectric.setupContentProvider(MediaRows.class, MediaStore.AUTHORITY);
    }

    /** The media screen closes (its server stops); the TV goes off. */
    @After
    public void tearDown() {
        if (screen != null) screen.pause().stop().destroy();
        if (phone != null) phone.close();
    }

    /**
     * The app runs with the TV saved as the user picked it (MainActivity's start reads it back), then the media screen
     * starts; it lists the store's items.
     */
    private ShareMedia start(int items) throws Exception {
        PreferenceManager.getDefaultSharedPreferences(phone.app).edit().putString("server_ip", phone.tv.address)
                .putString("server_port", "8060").putString("my_mode", "0").commit();
        phone.launch(MainActivity.class);
        screen = phone.launch(ShareMedia.class);
        ShareMedia sm = screen.get();
        assertTrue(TvApp.idleUntil(() -> grid(sm).getAdapter().getCount() == items, 10000));
        return sm;
    }

    /** As start, and waits until the screen has found the TV reachable: then taps cast. */
    private ShareMedia startCasting(int items) throws Exception {
        ShareMedia sm = start(items);
        assertTrue(TvApp.idleUntil(() -> sm.castMode == 1, 10000));
        return sm;
    }

    private static GridView grid(ShareMedia sm) {
        return sm.findViewById(R.id.grid);
    }

    private static void tab(ShareMedia sm, int id, int items) throws Exception {
        sm.findViewById(id).performClick();
        assertTrue(TvApp.idleUntil(() -> grid(sm).getAdapter().getCount() == items, 10000));
    }

    private static void tap(ShareMedia sm, int position) {
        grid(sm).performItemClick(null, position, position);
    }

    private static void longPress(ShareMedia sm, int position) {
        grid(sm).getOnItemLongClickListener().onItemLongClick(grid(sm), null, position, position);
    }

    private static Dialog action(ShareMedia sm, int id) {
        sm.findViewById(R.id.actions).performClick();
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Object screen, int id) {
        View v = screen instanceof Activity ? ((Activity) screen).findViewById(id) : ((Dialog) screen).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    private StandInTv.Record key(String key) throws Exception {
        return phone.await("keypress", r -> key.equals(r.get("key")), 10000);
    }

    @Test
    public void browsesPhotosVideosAndMusic() throws Exception {
        media.add("images", "a.jpg", 3000);
        media.add("images", "b.jpg", 2000);
        media.add("video", "clip.mp4", 5000);
        media.add("audio", "song.mp3", 4000);
        ShareMedia sm = start(2);
        tab(sm, R.id.videoTab, 1);
        tab(sm, R.id.audioTab, 1);
        assertTrue(TvApp.idleUntil(() -> grid(sm).getChildCount() == 1, 5000));
        assertEquals("song.mp3", text(sm, R.id.audioSongName));
    }

    @Test
    public void opensATappedPhotoOnThePhoneWhenTheTvIsOff() throws Exception {
        File a = media.add("images", "a.jpg", 3000);
        File b = media.add("images", "b.jpg", 2000);
        phone.tv.close();
        ShareMedia sm = start(2);
        tap(sm, 1);
        Intent open = shadowOf(sm).getNextStartedActivity();
        assertEquals(MediaActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(0, open.getIntExtra("frag", -1));
        assertEquals(1, open.getIntExtra("pos", -1));
        assertEquals(b.getPath() + ";" + a.getPath(), String.join(";", StreamingMedia.AppState.photoNames));
        assertEquals("(2/2)", text(Robolectric.buildActivity(MediaActivity.class, open).setup().get(), R.id.countMedia));
    }

    @Test
    public void castsATappedPhotoToTheTv() throws Exception {
        File a = media.add("images", "a.jpg", 3000);
        media.add("images", "b.jpg", 2000);
        ShareMedia sm = startCasting(2);
        tap(sm, 1);
        StandInTv.Record cast = phone.await("cast", null, 10000);
        assertEquals("p", cast.get("t"));
        assertEquals("http://127.0.0.1:10044" + a.getPath(), cast.get("u"));
        StandInTv.Record fetch = phone.await("fetch", null, 10000);
        assertEquals("200", fetch.get("status"));
        assertEquals("image/jpeg", fetch.get("type"));
        assertEquals("3000", fetch.get("bytes"));
    }

    @Test
    public void sendsTheTvKeysWhileAVideoIsCast() throws Exception {
        media.add("video", "clip.mp4", 5000);
        ShareMedia sm = startCasting(0);
        tab(sm, R.id.videoTab, 1);
        tap(sm, 0);
        assertNotNull(phone.await("fetch", null, 10000));
        int[] buttons = {R.id.btnPlay, R.id.btnForward, R.id.btnBackward, R.id.btnVolumeUp, R.id.btnVolumeDown, R.id.volumeBtn, R.id.exitMedia};
        String[] keys = {"Play", "Fwd", "Rev", "VolumeUp", "VolumeDown", "VolumeMute", "Home"};
        for (int i = 0; i < keys.length; i++) {
            sm.findViewById(buttons[i]).performClick();
            assertNotNull(keys[i], key(keys[i]));
        }
    }

    @Test
    public void selectsItemsAndSharesThem() throws Exception {
        File a = media.add("images", "a.jpg", 3000);
        File b = media.add("images", "b.jpg", 2000);
        ShareMedia sm = start(2);
        longPress(sm, 0);
        tap(sm, 1);
        assertEquals("2  Items selected", text(sm, R.id.selectedCount));
        action(sm, R.id.shareLayout);
        Intent send = shadowOf(sm).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        List<Uri> files = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, files.size());
        assertTrue(files.get(0).getPath().endsWith("b.jpg"));
        assertTrue(files.get(1).getPath().endsWith("a.jpg"));
    }

    @Test
    public void showsTheSelectedPhotosOnTheTvOneByOne() throws Exception {
        File a = media.add("images", "a.jpg", 3000);
        File b = media.add("images", "b.jpg", 2000);
        ShareMedia sm = startCasting(2);
        longPress(sm, 0);
        tap(sm, 1);
        sm.findViewById(R.id.transbtn).performClick();
        Dialog show = ShadowDialog.getLatestDialog();
        for (File photo : new File[] {b, a}) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            assertNotNull(phone.await("fetch", r -> r.get("url").endsWith(photo.getPath()) && "200".equals(r.get("status")), 10000));
            assertTrue(text(show, R.id.currentImageName).startsWith(photo.getName()));
        }
        assertEquals(2, phone.tv.records("cast").size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNotNull(key("Home"));
        assertFalse(show.isShowing());
    }

    // ---- the rules the jobs rest on ----

    @Test
    public void castsAVideoAndThenASongOnlyAfterExit() throws Exception {
        media.add("video", "clip.mp4", 5000);
        File song = media.add("audio", "song.mp3", 4000);
        ShareMedia sm = startCasting(0);
        tab(sm, R.id.videoTab, 1);
        tap(sm, 0);
        StandInTv.Record video = phone.await("fetch", null, 10000);
        assertEquals("206 video/mp4 5000", video.get("status") + " " + video.get("type") + " " + video.get("bytes"));
        assertEquals("v", phone.tv.records("cast").get(0).get("t"));
        assertTrue(TvApp.idleUntil(() -> sm.findViewById(R.id.videoPlayerLayout).getVisibility() == View.VISIBLE, 5000));
        sm.onBackPressed();
        assertEquals(View.VISIBLE, sm.findViewById(R.id.mediaContentLayout).getVisibility());
        tab(sm, R.id.audioTab, 1);
        tap(sm, 0); // a cast is still on: ignored
        sm.findViewById(R.id.exitMedia).performClick();
        assertNotNull(key("Home"));
        tap(sm, 0);
        StandInTv.Record cast = phone.await("cast", r -> "a".equals(r.get("t")), 10000);
        assertNotNull("the song is cast after exit", cast);
        assertEquals("song.mp3", cast.get("songname"));
        StandInTv.Record fetch = phone.await("fetch", r -> r.get("url").endsWith(song.getPath()), 10000);
        assertEquals("206 audio/mpeg 4000", fetch.get("status") + " " + fetch.get("type") + " " + fetch.get("bytes"));
        assertEquals(2, phone.tv.records("cast").size());
        assertTrue(TvApp.idleUntil(() -> sm.findViewById(R.id.audioPlayerLayout).getVisibility() == View.VISIBLE, 5000));
        sm.findViewById(R.id.btnPlay1).performClick();
        sm.findViewById(R.id.btnVolumeDown1).performClick();
        assertNotNull(key("Play"));
        assertNotNull(key("VolumeDown"));
    }

    @Test
    public void playsVideosAndSongsOnThePhoneWhenTheTvIsOff() throws Exception {
        File clip = media.add("video", "clip.mp4", 5000);
        File song = media.add("audio", "song.mp3", 4000);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getPath()), new ShadowMediaPlayer.MediaInfo(65000, 0));
        phone.tv.close();
        ShareMedia sm = start(0);
        tab(sm, R.id.videoTab, 1);
        tap(sm, 0);
        assertEquals(View.VISIBLE, sm.findViewById(R.id.videoPlayerLayout).getVisibility());
        assertEquals(clip.getPath(), shadowOf((VideoView) sm.findViewById(R.id.video_player_view)).getVideoPath());
        sm.onBackPressed();
        tab(sm, R.id.audioTab, 1);
        tap(sm, 0);
        assertEquals(View.VISIBLE, sm.findViewById(R.id.audioPlayerLayout).getVisibility());
        assertTrue(TvApp.idleUntil(() -> "01:05".equals(text(sm, R.id.songTotalDurationLabel1)), 5000));
        assertTrue(sm.mediaPlayer.isPlaying());
    }

    @Test
    public void theVideoPlayersVolumeBarSetsThePhonesVolume() throws Exception {
        media.add("video", "clip.mp4", 5000);
        phone.tv.close();
        ShareMedia sm = start(0);
        tab(sm, R.id.videoTab, 1);
        tap(sm, 0);
        sm.findViewById(R.id.volumeBtn).performClick();
        View bar = sm.findViewById(R.id.VerticalSeekBar);
        assertTrue(TvApp.idleUntil(() -> bar.getHeight() > 0, 5000));
        long t = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            bar.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 1, bar.getHeight() / 4f, 0));
        }
        AudioManager audio = (AudioManager) phone.app.getSystemService(Context.AUDIO_SERVICE);
        int level = Math.round(75 * audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 100f);
        assertEquals(level, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals("" + level, text(sm, R.id.volumeLevelText));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.GONE, sm.findViewById(R.id.vbar).getVisibility());
    }

    @Test
    public void holdingAVolumeKeyRepeatsItUntilReleased() throws Exception {
        media.add("video", "clip.mp4", 5000);
        ShareMedia sm = startCasting(0);
        tab(sm, R.id.videoTab, 1);
        tap(sm, 0);
        View up = sm.findViewById(R.id.btnVolumeUp);
        long t = SystemClock.uptimeMillis();
        up.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        up.performLongClick();
        assertTrue(TvApp.idleUntil(() -> phone.tv.records("keypress").size() >= 3, 10000));
        up.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 1, 1, 0));
        TvApp.idleUntil(() -> false, 1000);
        int held = phone.tv.records("keypress").size();
        TvApp.idleUntil(() -> false, 1000);
        assertEquals(held, phone.tv.records("keypress").size());
        assertTrue(phone.tv.records("keypress").stream().allMatch(r -> "VolumeUp".equals(r.get("key"))));
    }

    @Test
    public void selectionTogglesSelectsAllAndLeavesWithBack() throws Exception {
        media.add("images", "a.jpg", 3000);
        media.add("images", "b.jpg", 2000);
        media.add("images", "c.jpg", 1000);
        ShareMedia sm = start(3);
        longPress(sm, 0);
        tap(sm, 1);
        tap(sm, 1);
        assertEquals("1  Items selected", text(sm, R.id.selectedCount));
        CheckBox all = sm.findViewById(R.id.allSelectCheckBox);
        all.setChecked(true);
        assertTrue(TvApp.idleUntil(() -> "3  Items selected".equals(text(sm, R.id.selectedCount)), 10000));
        all.setChecked(false);
        assertEquals("0  Items selected", text(sm, R.id.selectedCount));
        sm.findViewById(R.id.actions).performClick();
        assertEquals("Select Atleast 1 File...", ShadowToast.getTextOfLatestToast());
        sm.onBackPressed();
        assertEquals(View.GONE, sm.findViewById(R.id.longClickFunctionGrid).getVisibility());
        assertFalse(sm.isFinishing());
    }

    @Test
    public void deletesTheSelectedFiles() throws Exception {
        File a = media.add("images", "a.jpg", 3000);
        File b = media.add("images", "b.jpg", 2000);
        ShareMedia sm = start(2);
        longPress(sm, 1);
        action(sm, R.id.delLayout);
        assertFalse(a.exists());
        assertTrue(b.exists());
        assertEquals("Files Deleted: 1", ShadowToast.getTextOfLatestToast());
        assertTrue(TvApp.idleUntil(() -> grid(sm).getAdapter().getCount() == 1, 10000));
    }

    @Test
    public void detailsShowPathsSizesAndDuration() throws Exception {
        File a = media.add("images", "a.jpg", 3000);
        media.add("images", "b.jpg", 2000);
        File clip = media.add("video", "clip.mp4", 5000);
        ShareMedia sm = start(2);
        longPress(sm, 1);
        Dialog one = action(sm, R.id.detailLayout);
        assertEquals(a.getPath(), text(one, R.id.msg1));
        assertEquals(String.format("%.2f KB", 3000 / 1024f), text(one, R.id.msg3));
        tap(sm, 0);
        Dialog two = action(sm, R.id.detailLayout);
        assertEquals("TOTAL FILES 2", text(two, R.id.msg) + " " + text(two, R.id.msg1));
        assertEquals(String.format("%.2f KB", 5000 / 1024f), text(two, R.id.msg3));
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(phone.app, Uri.fromFile(clip)),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "65000");
        tab(sm, R.id.videoTab, 1);
        longPress(sm, 0);
        assertEquals("00:01:05", text(action(sm, R.id.detailLayout), R.id.msg5));
    }

    @Test
    public void slideshowNeedsTheTvAndWifi() throws Exception {
        media.add("images", "a.jpg", 3000);
        phone.tv.close();
        ShareMedia sm = start(1);
        longPress(sm, 0);
        action(sm, R.id.playLayout);
        assertEquals(sm.getString(R.string.notPresentStatus), ShadowToast.getTextOfLatestToast());
        ConnectivityManager cm = (ConnectivityManager) phone.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        Dialog before = ShadowDialog.getLatestDialog();
        sm.findViewById(R.id.transbtn).performClick();
        assertEquals("Please switch ON your WiFi connection", ShadowToast.getTextOfLatestToast());
        assertEquals(before, ShadowDialog.getLatestDialog());
    }
}
