package roid.spikesroid.roku_tv_remote;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.media.AudioTrack;
import android.os.PowerManager;
import android.widget.ImageButton;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

/**
 * J11: the headphone key's sheet starts private listening (RokuService as Android runs it: the TV is told to send
 * its sound to the phone's port 6970, the RTP/Opus stream is decoded into the AudioTrack, the datagrams to the TV's
 * port 5150 go out, the notification and the headphone icon show) and the key stops it; the sheet's
 * screen-mirroring choice opens the system's cast settings; with no TV to reach, nothing starts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PrivateListeningTest.Speaker.class)
public class PrivateListeningTest {
    /** The phone's speaker: keeps the loudest sample that the app writes as 16-bit PCM, and counts them. */
    @Implements(AudioTrack.class)
    public static class Speaker extends ShadowAudioTrack {
        /**
         * Static because Robolectric makes one shadow per AudioTrack and the test reads these
         * without holding it; accumulateAndGet with Math::max keeps the peak across writing
         * threads.
         */
        static final AtomicInteger loudest = new AtomicInteger();
        static final AtomicLong samples = new AtomicLong();
        /**
         * The last track that was written to, read at the end to check its state after release.
         */
        static volatile AudioTrack track;
        @RealObject AudioTrack real;

        /**
         * Sees each 16-bit PCM write; only pcm[offset, offset + size) is counted, and returning
         * size reports every sample as written.
         */
        @Implementation
        protected int native_write_short(short[] pcm, int offset, int size, int format, boolean blocking) {
            track = real;
            samples.addAndGet(size);
            for (int i = offset; i < offset + size; i++) loudest.accumulateAndGet(Math.abs(pcm[i]), Math::max);
            return size;
        }
    }

    /**
     * Opens the headphone key's sheet and taps the given button in it; right after the click, the
     * sheet is the latest dialog.
     */
    private static void choose(MainActivity main, int choice) throws Exception {
        main.findViewById(R.id.r_plisten).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(choice).performClick();
    }

    /**
     * Reads the drawable resource the headphone button was last given, to tell p_listen_on from
     * p_listen_off.
     */
    private static int icon(MainActivity main) {
        return shadowOf(((ImageButton) main.findViewById(R.id.r_plisten)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Robolectric records startService calls rather than running them; this polls until one is
     * recorded and returns its Intent. Each getNextStartedService call consumes the start it
     * returns.
     */
    private static Intent service(TvApp phone) throws Exception {
        Intent[] started = new Intent[1];
        assertTrue(TvApp.idleUntil(() -> (started[0] = shadowOf((Application) phone.app).getNextStartedService()) != null, 10000));
        return started[0];
    }

    @Test
    public void listensOnThePhoneAndStops() throws Exception {
        try (TvApp phone = new TvApp()) {
            MainActivity main = phone.startConnected();
            // The support flag is set some time after the connection, so it is polled before the
            // sheet is used.
            assertTrue(TvApp.idleUntil(() -> "true".equals(MainActivity.AppConfig.isPrivateListenSupported), 10000));

            choose(main, R.id.plistenbtn);
            // create then startCommand(0, 1) runs the service with start id 1; the wake lock is
            // captured right after, so its release can be checked later.
            ServiceController<RokuService> service = Robolectric.buildService(RokuService.class, service(phone)).create().startCommand(0, 1);
            PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
            assertNotNull(phone.await("ws", r -> "set-audio-output".equals(r.get("request"))
                    && r.get("param-devname").startsWith("127.0.0.1:6970:"), 20000));
            assertTrue("the phone answers the stream", TvApp.idleUntil(() -> phone.tv.records("udp").size() >= 3, 20000));
            assertTrue("decoded sound reaches the AudioTrack", TvApp.idleUntil(() -> Speaker.loudest.get() > 1000, 20000));
            // Samples only grow, so the count is saved here and the test waits for it to rise by
            // more than 100 * 1920.
            long heard = Speaker.samples.get();
            assertTrue("and goes on while the TV streams", TvApp.idleUntil(() -> Speaker.samples.get() > heard + 100 * 1920, 20000));
            // Frames and samples are compared over the same window: 200 more RTP records must
            // yield at least 190 * 1920 samples, which leaves 10 frames of slack between arrival
            // and playback.
            int streamed = phone.tv.records("rtp").size();
            long played = Speaker.samples.get();
            assertTrue(TvApp.idleUntil(() -> phone.tv.records("rtp").size() >= streamed + 200, 20000));
            assertTrue("every frame that arrives is played", Speaker.samples.get() - played >= 190 * 1920);
            assertNotNull(shadowOf(service.get()).getLastForegroundNotification());
            assertEquals(R.drawable.p_listen_on, icon(main));
            service.startCommand(0, 2); // the start arrives once more

            // Hex of every datagram seen so far, so that a new one sent on stopping can be told
            // apart.
            Set<String> sent = new HashSet<>();
            phone.tv.records("udp").forEach(r -> sent.add(r.get("hex")));
            main.findViewById(R.id.r_plisten).performClick();
            // The key press asks Android to start the service again; delivering that Intent to the
            // running service must make it stop itself.
            service.withIntent(service(phone)).startCommand(0, 2);
            assertTrue(shadowOf(service.get()).isStoppedBySelf());
            assertFalse("the wake lock is let go", lock.isHeld());
            // Scans every live thread for a doInBackground frame in a nested class of RokuService;
            // finding none means its background loops have returned.
            assertTrue("the service's loops end", TvApp.idleUntil(() -> Thread.getAllStackTraces().values().stream()
                    .flatMap(Arrays::stream).noneMatch(f -> f.getClassName().startsWith(RokuService.class.getName() + "$")
                            && f.getMethodName().equals("doInBackground")), 10000));
            assertEquals("the track is released", AudioTrack.STATE_UNINITIALIZED, Speaker.track.getState());
            assertEquals(R.drawable.p_listen_off, icon(main));
            assertNotNull("the disconnect datagram", phone.await("udp", r -> !sent.contains(r.get("hex")), 10000));

            choose(main, R.id.mirroringbtn);
            assertTrue(TvApp.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null, 10000));
            assertEquals("android.settings.CAST_SETTINGS", shadowOf(main).getNextStartedActivity().getAction());

            phone.tv.close();
            choose(main, R.id.plistenbtn);
            assertTrue("no TV, no listening", TvApp.idleUntil(() -> main.getString(R.string.str43).equals(ShadowToast.getTextOfLatestToast()), 10000));
        }
    }

    @Test
    public void theOpusFrameIsFoundBehindCsrcsAnExtensionAndBeforePadding() {
        // Traced: 12 fixed bytes, plus 2 CSRCs of 4 bytes, reach offset 20; a 4-byte extension
        // header plus its 1 word reach 28. The packet is 33 bytes and its last byte gives 2
        // padding bytes, which leaves bytes 28 to 30 as the frame.
        byte[] packet = {(byte) 0xB2, 97, 0, 1, 0, 0, 3, (byte) 0xC0, 1, 2, 3, 4, // V=2 P X CC=2, PT, seq, time, SSRC
                5, 6, 7, 8, 9, 10, 11, 12, // two CSRCs
                (byte) 0xBE, (byte) 0xDE, 0, 1, 13, 14, 15, 16, // extension: profile, one 32-bit word
                42, 43, 44, // the frame
                0, 2}; // padding: its last byte counts itself
        assertArrayEquals(new byte[] {42, 43, 44}, PayloadDecoder.parse(packet).getPayload());
    }
}
