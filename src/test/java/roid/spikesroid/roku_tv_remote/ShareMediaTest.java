package roid.spikesroid.roku_tv_remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.Socket;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import standin.tv.StandInTv;

/**
 * J24: the older media screen, started directly as Android starts a declared activity, with the app running: it lists
 * the newest media first, casts to the TV or plays on the phone when the TV is off, sends the TV's keys, and acts on a
 * selection.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareMediaTest {
    private TvApp phone;
    private PhoneMedia media;
    /**
     * Set by start; tearDown closes it only if set, so a test that destroys it itself sets it to
     * null.
     */
    private ActivityController<ShareMedia> screen;

    @Before
    public void setUp() throws Exception {
        phone = new TvApp();
        media = new PhoneMedia();
    }

    /** The media screen closes (its server stops); the TV goes off. */
    @After
    public void tearDown() {
        // pause, stop, destroy, the order in which Android ends an activity.
        if (screen != null) screen.pause().stop().destroy();
        phone.close();
    }

    /**
     * 5000 bytes lasting 65000 ms, which shows as 01:05 or 00:01:05.
     */
    private File video() throws Exception {
        return media.media(PhoneMedia.VIDEOS, "clip.mp4", 5000, 65000);
    }

    /**
     * 4000 bytes, also 65000 ms, so its fetch reports 4000 bytes.
     */
    private File song() throws Exception {
        return media.media(PhoneMedia.MUSIC, "song.mp3", 4000, 65000);
    }

    /**
     * The app runs with the TV saved as the user picked it (MainActivity's start reads it back), then the media screen
     * starts; it lists the store's items.
     */
    private ShareMedia start(int items) throws Exception {
        // Address, port and mode are saved before the launch, so MainActivity reads them back;
        // commit writes them at once.
        PreferenceManager.getDefaultSharedPreferences(phone.app).edit().putString("server_ip", phone.tv.address)
                .putString("server_port", "8060").putString("my_mode", "0").commit();
        phone.launch(MainActivity.class);
        screen = phone.launch(ShareMedia.class);
        ShareMedia sm = screen.get();
        // The photo tab shows first, so items counts photos only: startCasting(2) with two photos,
        // a video and a song waits for 2.
        assertTrue(TvApp.idleUntil(() -> grid(sm).getAdapter().getCount() == items, 10000));
        return sm;
    }

    /** As start, and waits until the screen has found the TV reachable: then a tap casts. */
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
        // performItemClick with a null view still reaches the grid's item click listener, with the
        // position as id.
        grid(sm).performItemClick(null, position, position);
    }

    private static void longPress(ShareMedia sm, int position) {
        // The long-click listener is called directly with the grid and the position.
        grid(sm).getOnItemLongClickListener().onItemLongClick(grid(sm), null, position, position);
    }

    /**
     * Opens the actions dialog and taps one of its entries, then returns whichever dialog is
     * newest, such as a details dialog.
     */
    private static Dialog action(ShareMedia sm, int id) {
        sm.findViewById(R.id.actions).performClick();
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Reads text from either an activity or a dialog, the two kinds of screen these tests check.
     */
    private static String text(Object screen, int id) {
        View v = screen instanceof Activity ? ((Activity) screen).findViewById(id) : ((Dialog) screen).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    private StandInTv.Record key(String key) throws Exception {
        // Waits for a keypress record naming key, as the media screen sends its keys.
        return phone.await("keypress", r -> key.equals(r.get("key")), 10000);
    }

    private int presses(String key) {
        // Counts every keypress record for key so far, earlier ones included.
        return (int) phone.tv.records("keypress").stream().filter(r -> key.equals(r.get("key"))).count();
    }

    /** The first line of the phone's media server's answer to a request as the TV sends it; null if it just closes. */
    private static String served(String request) throws Exception {
        // Connects as the TV would, to loopback port 10044; the 5 s read timeout makes a server
        // that never answers fail the test instead of hanging it.
        try (Socket tv = new Socket(InetAddress.getLoopbackAddress(), 10044)) {
            tv.setSoTimeout(5000);
            tv.getOutputStream().write(request.getBytes("UTF-8"));
            return new BufferedReader(new InputStreamReader(tv.getInputStream())).readLine();
        }
    }

    private static String fetched(StandInTv.Record fetch) {
        return fetch.get("status") + " " + fetch.get("type") + " " + fetch.get("bytes");
    }

    @Test
    public void browsesTheTabsAndCastsATappedPhoto() throws Exception {
        File a = media.photo("a.jpg", 40, 30);
        media.photo("b.jpg", 30, 40);
        video();
        song();
        ShareMedia sm = startCasting(2);
        // Each tab refills the grid: one video, then one song.
        tab(sm, R.id.videoTab, 1);
        tab(sm, R.id.audioTab, 1);
        // Waits for the song's view to be laid out before reading its name.
        assertTrue(TvApp.idleUntil(() -> grid(sm).getChildCount() == 1, 10000));
        assertEquals("song.mp3", text(sm, R.id.audioSongName));
        tab(sm, R.id.imagesTab, 2);
        // Position 1 is a.jpg because the newer b.jpg is listed first; the cast must point at a's
        // path on the phone's server, and the TV's fetch must return all of a's bytes with status
        // 200.
        tap(sm, 1);
        StandInTv.Record cast = phone.await("cast", null, 10000);
        assertEquals("p", cast.get("t"));
        assertEquals("http://127.0.0.1:10044" + a.getPath(), cast.get("u"));
        assertEquals("200 image/jpeg " + a.length(), fetched(phone.await("fetch", null, 10000)));
    }

    // ---- the rules the job rests on ----

    @Test
    public void playsOnThePhoneWhenTheTvIsOff() throws Exception {
        File a = media.photo("a.jpg", 40, 30);
        File b = media.photo("b.jpg", 30, 40);
        File clip = video();
        File song = song();
        // Gives the shadow player a 65000 ms duration for the song's path; the label shows it as
        // 01:05.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getPath()), new ShadowMediaPlayer.MediaInfo(65000, 0));
        // With the TV closed the screen never enters cast mode, so taps play on the phone.
        phone.tv.close();
        ShareMedia sm = start(2);
        tab(sm, R.id.videoTab, 1);
        tap(sm, 0);
        assertEquals(View.VISIBLE, sm.findViewById(R.id.videoPlayerLayout).getVisibility());
        assertEquals(clip.getPath(), shadowOf((VideoView) sm.findViewById(R.id.video_player_view)).getVideoPath());
        // Back leaves the player and shows the grid again before the next tab is chosen.
        sm.onBackPressed();
        tab(sm, R.id.audioTab, 1);
        tap(sm, 0);
        assertEquals(View.VISIBLE, sm.findViewById(R.id.audioPlayerLayout).getVisibility());
        assertTrue(TvApp.idleUntil(() -> "01:05".equals(text(sm, R.id.songTotalDurationLabel1)), 10000));
        assertTrue(sm.mediaPlayer.isPlaying());

        sm.onBackPressed();
        tab(sm, R.id.imagesTab, 2);
        tap(sm, 1); // a photo opens in the viewer, newest first
        MediaActivity viewer = TvApp.startNext(MediaActivity.class).get();
        assertEquals(0, viewer.getIntent().getIntExtra("frag", -1));
        assertEquals(1, viewer.getIntent().getIntExtra("pos", -1));
        // photoNames holds the paths newest first, so position 1 of two shows as (2/2).
        assertEquals(b.getPath() + ";" + a.getPath(), String.join(";", StreamingMedia.AppState.photoNames));
        assertEquals("(2/2)", text(viewer, R.id.countMedia));
    }

    @Test
    public void castsAVideoWhoseKeysReachTheTvThenASongOnlyAfterExit() throws Exception {
        video();
        File song = song();
        // Only the artist key is set for the song, yet the cast must still carry Singer as
        // artistname.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(phone.app, Uri.fromFile(song)),
                MediaMetadataRetriever.METADATA_KEY_ARTIST, "Singer"); // no album artist
        ShareMedia sm = startCasting(0);
        tab(sm, R.id.videoTab, 1);
        tap(sm, 0);
        // The TV's fetch of the video is answered 206 with all 5000 bytes.
        assertEquals("206 video/mp4 5000", fetched(phone.await("fetch", null, 10000)));
        assertEquals("v", phone.tv.records("cast").get(0).get("t"));
        assertTrue(TvApp.idleUntil(() -> sm.findViewById(R.id.videoPlayerLayout).getVisibility() == View.VISIBLE, 10000));
        // Parallel arrays: the player's button at each index must send the key at the same index.
        int[] buttons = {R.id.btnPlay, R.id.btnForward, R.id.btnBackward, R.id.btnVolumeUp, R.id.btnVolumeDown, R.id.volumeBtn};
        String[] keys = {"Play", "Fwd", "Rev", "VolumeUp", "VolumeDown", "VolumeMute"};
        for (int i = 0; i < keys.length; i++) {
            sm.findViewById(buttons[i]).performClick();
            assertNotNull(keys[i], key(keys[i]));
        }
        sm.onBackPressed();
        assertEquals(View.VISIBLE, sm.findViewById(R.id.mediaContentLayout).getVisibility());
        tab(sm, R.id.audioTab, 1);
        tap(sm, 0); // a cast is still on: ignored
        // Exit sends Home; only after that does a tap on the song cast it.
        sm.findViewById(R.id.exitMedia).performClick();
        assertNotNull(key("Home"));
        tap(sm, 0);
        StandInTv.Record cast = phone.await("cast", r -> "a".equals(r.get("t")), 10000);
        assertNotNull("the song is cast after exit", cast);
        assertEquals("song.mp3", cast.get("songname"));
        assertEquals("Singer", cast.get("artistname"));
        // The fetch is picked by url, because the earlier video fetch is also recorded.
        assertEquals("206 audio/mpeg 4000", fetched(phone.await("fetch", r -> r.get("url").endsWith(song.getPath()), 10000)));
        // Two casts in all, the video and the song; the tap made while the video was cast added
        // none.
        assertEquals(2, phone.tv.records("cast").size());
        // A suffix range request for the last 500 bytes must get a 206 status line.
        assertEquals("the last 500 bytes", "HTTP/1.1 206 Partial Content",
                served("GET " + song.getPath() + " HTTP/1.1\r\nRange: bytes=-500\r\n\r\n"));
        assertTrue(TvApp.idleUntil(() -> sm.findViewById(R.id.audioPlayerLayout).getVisibility() == View.VISIBLE, 10000));
        sm.findViewById(R.id.btnPlay1).performClick();
        // Two Plays in all: one from the video's buttons and this one.
        assertTrue(TvApp.idleUntil(() -> presses("Play") == 2, 10000));
    }

    @Test
    public void holdingAVolumeKeyRepeatsItUntilReleased() throws Exception {
        video();
        ShareMedia sm = startCasting(0);
        tab(sm, R.id.videoTab, 1);
        tap(sm, 0);
        View up = sm.findViewById(R.id.btnVolumeUp);
        long t = SystemClock.uptimeMillis();
        // The down event and performLongClick start the repeats; the up event at t + 500 must end
        // them.
        up.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        up.performLongClick();
        assertTrue(TvApp.idleUntil(() -> phone.tv.records("keypress").size() >= 3, 10000));
        up.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 1, 1, 0));
        // settles must find the keypress count no longer rising; every record must then be a
        // VolumeUp.
        assertTrue("the repeats stop", TvApp.settles(() -> phone.tv.records("keypress").size(), 10000));
        assertEquals(phone.tv.records("keypress").size(), presses("VolumeUp"));
    }

    @Test
    public void theVideoPlayersVolumeBarSetsThePhonesVolume() throws Exception {
        video();
        phone.tv.close();
        ShareMedia sm = start(0);
        tab(sm, R.id.videoTab, 1);
        tap(sm, 0);
        sm.findViewById(R.id.volumeBtn).performClick();
        View bar = sm.findViewById(R.id.VerticalSeekBar);
        assertTrue(TvApp.idleUntil(() -> bar.getHeight() > 0, 10000));
        long t = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // A touch a quarter of the way down the vertical bar is expected to set 75 percent of
            // the music stream's maximum, rounded, and the level text shows the same number.
            bar.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 1, bar.getHeight() / 4f, 0));
        }
        AudioManager audio = (AudioManager) phone.app.getSystemService(Context.AUDIO_SERVICE);
        // For example, a maximum of 15 would give round(11.25) = 11.
        int level = Math.round(75 * audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 100f);
        assertEquals(level, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals("" + level, text(sm, R.id.volumeLevelText));
        // After 5 s without a touch, the volume bar hides.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.GONE, sm.findViewById(R.id.vbar).getVisibility());
    }

    @Test
    public void selectsItemsAndSharesThem() throws Exception {
        media.photo("a.jpg", 40, 30);
        media.photo("b.jpg", 30, 40);
        ShareMedia sm = start(2);
        // The long press starts selection with the first item; a tap in selection mode then adds
        // another.
        longPress(sm, 0);
        tap(sm, 1);
        assertEquals("2  Items selected", text(sm, R.id.selectedCount));
        action(sm, R.id.shareLayout);
        // The share action starts a chooser whose EXTRA_INTENT is the real send; the files keep
        // grid order, newest first.
        Intent send = shadowOf(sm).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        List<Uri> files = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, files.size());
        assertTrue(files.get(0).getPath().endsWith("b.jpg"));
        assertTrue(files.get(1).getPath().endsWith("a.jpg"));
    }

    @Test
    public void selectionTogglesSelectsAllAndLeavesWithBack() throws Exception {
        media.photo("a.jpg", 40, 30);
        media.photo("b.jpg", 30, 40);
        media.photo("c.jpg", 30, 30);
        ShareMedia sm = start(3);
        longPress(sm, 0);
        // Tapping the same item twice toggles it off again, leaving only the long-pressed one.
        tap(sm, 1);
        tap(sm, 1);
        assertEquals("1  Items selected", text(sm, R.id.selectedCount));
        CheckBox all = sm.findViewById(R.id.allSelectCheckBox);
        all.setChecked(true);
        // The count is polled after select all, and checked at once after clearing.
        assertTrue(TvApp.idleUntil(() -> "3  Items selected".equals(text(sm, R.id.selectedCount)), 10000));
        all.setChecked(false);
        assertEquals("0  Items selected", text(sm, R.id.selectedCount));
        sm.findViewById(R.id.actions).performClick();
        // With nothing selected, the actions button only shows this toast.
        assertEquals("Select Atleast 1 File...", ShadowToast.getTextOfLatestToast());
        // Back during selection leaves selection mode and keeps the screen open.
        sm.onBackPressed();
        assertEquals(View.GONE, sm.findViewById(R.id.longClickFunctionGrid).getVisibility());
        assertFalse(sm.isFinishing());
    }

    @Test
    public void deletesTheSelectedFiles() throws Exception {
        File a = media.photo("a.jpg", 40, 30);
        File b = media.photo("b.jpg", 30, 40);
        ShareMedia sm = start(2);
        // Position 1 is a.jpg, the older photo; the delete goes through PhoneMedia.delete, which
        // removes both the row and the file.
        longPress(sm, 1);
        action(sm, R.id.delLayout);
        assertFalse(a.exists());
        assertTrue(b.exists());
        assertEquals("Files Deleted: 1", ShadowToast.getTextOfLatestToast());
        // The grid is listed again after the delete and now holds b only.
        assertTrue(TvApp.idleUntil(() -> grid(sm).getAdapter().getCount() == 1, 10000));
    }

    @Test
    public void detailsShowPathsSizesAndDuration() throws Exception {
        File a = media.photo("a.jpg", 640, 480); // over 1 KB: its size shows in KB
        File b = media.photo("b.jpg", 30, 40);
        video();
        ShareMedia sm = start(2);
        longPress(sm, 1);
        Dialog one = action(sm, R.id.detailLayout);
        assertEquals(a.getPath(), text(one, R.id.msg1));
        // Sizes show as length / 1024 with two decimals, formatted as String.format does for the
        // default locale.
        assertEquals(String.format("%.2f KB", a.length() / 1024f), text(one, R.id.msg3));
        // Tapping position 0 adds b, so the details switch to the count and total size of both.
        tap(sm, 0);
        Dialog two = action(sm, R.id.detailLayout);
        assertEquals("TOTAL FILES 2", text(two, R.id.msg) + " " + text(two, R.id.msg1));
        assertEquals(String.format("%.2f KB", (a.length() + b.length()) / 1024f), text(two, R.id.msg3));
        tab(sm, R.id.videoTab, 1);
        longPress(sm, 0);
        // The video's details show its 65000 ms as 00:01:05.
        assertEquals("00:01:05", text(action(sm, R.id.detailLayout), R.id.msg5));
    }

    @Test
    public void showsTheSelectedPhotosOnTheTvOneByOne() throws Exception {
        File a = media.photo("a.jpg", 40, 30);
        File b = media.photo("b.jpg", 30, 40);
        ShareMedia sm = startCasting(2);
        longPress(sm, 0);
        tap(sm, 1);
        sm.findViewById(R.id.transbtn).performClick();
        Dialog show = ShadowDialog.getLatestDialog();
        // Slides go newest first, one per 10 s of main looper time; each must be fetched with 200
        // and named in the dialog.
        for (File photo : new File[] {b, a}) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            assertNotNull(phone.await("fetch", r -> r.get("url").endsWith(photo.getPath()) && "200".equals(r.get("status")), 10000));
            assertTrue(text(show, R.id.currentImageName).startsWith(photo.getName()));
        }
        assertEquals(2, phone.tv.records("cast").size());
        // 10 s after the last slide the show ends: Home is sent and the dialog closes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNotNull(key("Home"));
        assertFalse(show.isShowing());
        assertTrue("the photos show again", TvApp.idleUntil(() -> grid(sm).getAdapter().getCount() == 2, 10000));

        // A second show is left through its Exit button, and the grid must be refilled in that
        // case too.
        longPress(sm, 0);
        sm.findViewById(R.id.transbtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.exitBtn).performClick();
        assertTrue("and after Exit", TvApp.idleUntil(() -> grid(sm).getAdapter().getCount() == 2, 10000));
    }

    @Test
    public void slideshowNeedsTheTvAndWifi() throws Exception {
        media.photo("a.jpg", 40, 30);
        phone.tv.close();
        ShareMedia sm = start(1);
        longPress(sm, 0);
        action(sm, R.id.playLayout);
        // With the TV unreachable, the playLayout action only shows the notPresentStatus toast.
        assertEquals(sm.getString(R.string.notPresentStatus), ShadowToast.getTextOfLatestToast());
        phone.wifi(false);
        Dialog before = ShadowDialog.getLatestDialog();
        sm.findViewById(R.id.transbtn).performClick();
        assertEquals("Please switch ON your WiFi connection", ShadowToast.getTextOfLatestToast());
        // With Wi-Fi off no new dialog opens: the latest is still the one seen before the tap.
        assertEquals(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aConnectionWithNothingToServeIsClosed() throws Exception {
        ShareMedia sm = start(0);
        // Waits for the server socket, so the request reaches a listening server, which closes
        // without replying when there is no media to serve.
        assertTrue(TvApp.idleUntil(() -> sm.serverSocket != null, 10000));
        assertEquals(null, served("GET /a.jpg HTTP/1.1\r\n\r\n"));
    }

    /** Android's media store rejects a query for a column it does not have. */
    @Test
    public void listsPhotosAndVideosFromAStoreThatChecksColumns() throws Exception {
        media.photo("a.jpg", 40, 30);
        video();
        List<String> columns = Arrays.asList(MediaStore.MediaColumns.DATA, MediaStore.MediaColumns._ID,
                MediaStore.MediaColumns.DATE_TAKEN);
        // For the rest of the test, replaces PhoneMedia as the media provider with one that throws
        // on any column other than _data, _id and datetaken and otherwise forwards to media.query,
        // so both tabs must ask for those columns only.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                for (String c : projection) if (!columns.contains(c)) throw new IllegalArgumentException("Invalid column " + c);
                return media.query(uri, projection, selection, args, order);
            }
            public boolean onCreate() { return true; }
            public String getType(Uri uri) { return null; }
            public Uri insert(Uri uri, ContentValues values) { return null; }
            public int delete(Uri uri, String selection, String[] args) { return 0; }
            public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
        });
        ShareMedia sm = start(1);
        tab(sm, R.id.videoTab, 1);
        // mediaPaths holds the paths listed for the current tab.
        assertTrue(sm.mediaPaths[0].endsWith("clip.mp4"));
    }

    @Test
    public void seeksWithinALongSong() throws Exception {
        File song = song();
        // 7 hours in ms, 25,200,000; progress 90 is expected to seek to 90 hundredths of it,
        // 22,680,000, which is the 90 * 7 * 36000 below.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getPath()), new ShadowMediaPlayer.MediaInfo(7 * 3600000, 0));
        phone.tv.close();
        ShareMedia sm = start(0);
        tab(sm, R.id.audioTab, 1);
        tap(sm, 0);
        assertTrue(TvApp.idleUntil(() -> sm.mediaPlayer.isPlaying(), 10000));
        SeekBar bar = sm.findViewById(R.id.seekbar1);
        // The bar is held pressed while its progress is set, as during a drag.
        bar.setPressed(true);
        bar.setProgress(90);
        // idle runs the main looper's pending tasks, so the seek is applied before the position is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // Allows 1000 ms either side of 22,680,000.
        assertEquals(90 * 7 * 36000, sm.mediaPlayer.getCurrentPosition(), 1000);
    }

    /** Playing a song again after a pause, then closing the screen, frees each player and the shake sensor. */
    @Test
    public void releasesThePlayersAndTheShakeSensor() throws Exception {
        File song = song();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getPath()), new ShadowMediaPlayer.MediaInfo(65000, 0));
        SensorManager sensors = (SensorManager) phone.app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        PreferenceManager.getDefaultSharedPreferences(phone.app).edit().putString("shaking_on_off", "1").commit();
        phone.tv.close();
        ShareMedia sm = start(0);
        // Shake is on and an accelerometer exists, so the screen has registered motionListener by
        // the time it starts.
        assertTrue(shadowOf(sensors).hasListener(sm.motionListener));
        tab(sm, R.id.audioTab, 1);
        tap(sm, 0);
        assertTrue(TvApp.idleUntil(() -> sm.mediaPlayer.isPlaying(), 10000));
        // This pauses the song; after Back, tapping it again uses a new player, and the old one
        // must then be in END.
        sm.findViewById(R.id.btnPlay1).performClick();
        MediaPlayer first = sm.mediaPlayer;
        sm.onBackPressed();
        tap(sm, 0);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        // Destroying the screen here instead of in tearDown lets the test check what it releases;
        // clearing screen stops tearDown from destroying it twice.
        screen.pause().stop().destroy();
        screen = null;
        // The current player is released and the shake listener is unregistered.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(sm.mediaPlayer).getState());
        assertFalse(shadowOf(sensors).hasListener(sm.motionListener));
    }

    @Test
    public void aTvDescriptionWithoutAVolumeRangeGivesMaximumVolume100() throws Exception {
        ShareMedia sm = start(0);
        assertEquals(100, sm.getMaxVolume("http://" + phone.tv.address + ":8060/"));
    }
}
