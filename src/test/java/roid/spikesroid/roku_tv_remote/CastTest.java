package roid.spikesroid.roku_tv_remote;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import standin.tv.StandInTv;

/** J20: a tapped photo, video or song goes to the TV, which fetches it from the phone's server; that server's rules. */
@RunWith(RobolectricTestRunner.class)
public class CastTest {
    /**
     * Two waits, in order: first for the cast record whose "u" ends with ext, then for the fetch
     * record whose "url" equals that same "u". This ties each fetch to the cast that announced it.
     */
    private static StandInTv.Record fetched(TvApp phone, String ext) throws InterruptedException {
        StandInTv.Record cast = phone.await("cast", r -> r.get("u").endsWith(ext), 10000);
        assertNotNull("the TV was told to play a " + ext, cast);
        StandInTv.Record fetch = phone.await("fetch", r -> r.get("url").equals(cast.get("u")), 10000);
        assertNotNull("the TV fetched " + cast.get("u"), fetch);
        return fetch;
    }

    /**
     * The record holds every field as text, so the expected byte count is compared as its decimal
     * string.
     */
    private static void assertFetch(StandInTv.Record fetch, String status, String type, long bytes) {
        assertEquals(fetch.toString(), status, fetch.get("status"));
        assertEquals(type, fetch.get("type"));
        assertEquals(String.valueOf(bytes), fetch.get("bytes"));
    }

    /**
     * Both the server socket and the audio list are polled for up to 20 s, and audioNames being
     * set is taken as the sign that the lists are filled.
     */
    private static StreamingMedia mediaScreen(ActivityController<StreamingMedia> c) throws InterruptedException {
        assertTrue("the media server runs", TvApp.idleUntil(() -> c.get().serverSocket != null, 20000));
        assertTrue("the media is listed", TvApp.idleUntil(() -> StreamingMedia.AppState.audioNames != null, 20000));
        return c.get();
    }

    /**
     * The photo is answered whole with status 200, while the video and the song come back as 206,
     * each with the full file length in bytes.
     */
    @Test
    public void castsAPhotoAVideoAndASongTheTvFetches() throws Exception {
        try (TvApp phone = new TvApp()) {
            PhoneMedia media = new PhoneMedia();
            File photo = media.photo("DCIM/Camera/a.jpg", 40, 30);
            File video = media.media(PhoneMedia.VIDEOS, "Movies/v.mp4", 5000, 2000);
            File song = media.media(PhoneMedia.MUSIC, "Music/s.mp3", 3000, 1000);
            phone.startConnected();
            ActivityController<StreamingMedia> c = phone.launch(StreamingMedia.class);
            mediaScreen(c);

            StreamingMedia.AppState.photoGrid.performItemClick(null, 0, 0);
            assertFetch(fetched(phone, ".jpg"), "200", "image/jpeg", photo.length());
            StreamingMedia.AppState.tabLayout.getTabAt(1).select();
            StreamingMedia.AppState.videoGrid.performItemClick(null, 0, 0);
            assertFetch(fetched(phone, ".mp4"), "206", "video/mp4", video.length());
            StreamingMedia.AppState.tabLayout.getTabAt(2).select();
            StreamingMedia.AppState.audioGrid.performItemClick(null, 0, 0);
            assertFetch(fetched(phone, ".mp3"), "206", "audio/mpeg", song.length());
            c.destroy();
        }
    }

    /** What the phone's server answers to a raw request: the whole reply. */
    private static String ask(String request) throws Exception {
        // Connects over loopback to the port that the cast URLs name, with a 10 s read timeout so
        // a silent server fails the test instead of hanging it.
        try (Socket s = new Socket("127.0.0.1", 10044)) {
            s.setSoTimeout(10000);
            s.getOutputStream().write(request.getBytes(StandardCharsets.UTF_8));
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            InputStream in = s.getInputStream();
            byte[] buffer = new byte[4096];
            // Reads until the server closes the connection, so the result is the whole reply, or
            // an empty string when the server closes without writing.
            for (int n; (n = in.read(buffer)) != -1; ) reply.write(buffer, 0, n);
            // ISO-8859-1 maps each byte to one char, so the string lengths used below equal byte
            // counts.
            return reply.toString("ISO-8859-1");
        }
    }

    @Test
    public void serverScalesLargePhotosAndAnswersOnlyThePublishedFileFromTheAskedByte() throws Exception {
        try (TvApp phone = new TvApp()) {
            PhoneMedia media = new PhoneMedia();
            File big = PhoneMedia.file("DCIM/Camera/big.jpg");
            // Random pixels barely compress, so even at quality 100 the JPEG should exceed the
            // 1572864 bytes (1.5 MiB) that the assertion below requires.
            Bitmap noise = Bitmap.createBitmap(2400, 1800, Bitmap.Config.ARGB_8888);
            int[] pixels = new int[2400 * 1800];
            // A fixed seed gives the same image, and so the same file size, on every run.
            Random random = new Random(1);
            // The OR sets the top byte, which makes every pixel fully opaque.
            for (int i = 0; i < pixels.length; i++) pixels[i] = 0xff000000 | random.nextInt();
            noise.setPixels(pixels, 0, 2400, 0, 0, 2400, 1800);
            try (FileOutputStream out = new FileOutputStream(big)) {
                noise.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
            media.add(PhoneMedia.PHOTOS, big);
            assertTrue(big.length() > 1572864L);
            File song = media.media(PhoneMedia.MUSIC, "Music/s.mp3", 3000, 1000);
            // the TV that the app picked, as discovery leaves it
            MainActivity.AppConfig.serverIp = phone.tv.address;
            MainActivity.AppConfig.serverPort = phone.tv.ecpPort;
            ActivityController<StreamingMedia> c = phone.launch(StreamingMedia.class);
            mediaScreen(c);

            StreamingMedia.AppState.photoGrid.performItemClick(null, 0, 0);
            StandInTv.Record fetch = fetched(phone, ".jpg");
            // The TV received exactly the byte count that the server recorded as sent, and the
            // next line shows that count is below the original file's size.
            assertFetch(fetch, "200", "image/jpeg", StreamingMedia.AppState.currentFileSize);
            assertTrue("sent scaled down", StreamingMedia.AppState.currentFileSize < big.length());
            // Dropping the scheme, host and port leaves the path, which is requested again with no
            // other headers.
            String again = ask("GET " + fetch.get("url").replace("http://127.0.0.1:10044", "") + " HTTP/1.1\r\n\r\n");
            assertEquals("a second GET gets the photo again", StreamingMedia.AppState.currentFileSize,
                    again.length() - again.indexOf("\r\n\r\n") - 4);

            StreamingMedia.AppState.tabLayout.getTabAt(2).select();
            StreamingMedia.AppState.audioGrid.performItemClick(null, 0, 0);
            String path = fetched(phone, ".mp3").get("url").replace("http://127.0.0.1:10044", "");
            // A path that was never published gets no reply at all: the server closes the
            // connection without writing.
            assertEquals("", ask("GET /1234567890.mp3 HTTP/1.1\r\n\r\n"));
            // A HEAD request for the published song also gets an empty reply.
            assertEquals("", ask("HEAD " + path + " HTTP/1.1\r\n\r\n"));
            // Range bytes=1000- on the 3000-byte song gives 206 with Content-Range 1000-2999/3000
            // and a body of 3000 - 1000 = 2000 bytes.
            String reply = ask("GET " + path + " HTTP/1.1\r\nRange: bytes=1000-\r\n\r\n");
            assertTrue(reply, reply.startsWith("HTTP/1.1 206 Partial Content\r\n"));
            assertTrue(reply, reply.contains("Content-Range: bytes 1000-2999/3000\r\n"));
            assertEquals(2000, reply.length() - reply.indexOf("\r\n\r\n") - 4);
            c.destroy();
        }
    }

    /** A connection to the phone's server whose request is in and whose reply goes to out. */
    private static Socket connection(String request, OutputStream out) {
        // An unconnected Socket with its streams replaced, so serveClient reads the request from
        // memory and writes its reply into out with no network in between.
        return new Socket() {
            @Override
            public InputStream getInputStream() {
                return new ByteArrayInputStream(request.getBytes(StandardCharsets.UTF_8));
            }

            @Override
            public OutputStream getOutputStream() {
                return out;
            }
        };
    }

    /** A client that stops taking the reply at its n-th write until go is counted down. */
    private static final class SlowClient extends ByteArrayOutputStream {
        final CountDownLatch stopped = new CountDownLatch(1);
        final CountDownLatch go = new CountDownLatch(1);
        private final int n;
        private int writes;

        SlowClient(int n) {
            this.n = n;
        }

        @Override
        public synchronized void write(byte[] b, int off, int len) {
            // Only the n-th write blocks. It counts down stopped so the test knows the client has
            // arrived, waits for go, then stores its bytes like every other write.
            if (++writes == n) {
                stopped.countDown();
                try {
                    go.await();
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
            super.write(b, off, len);
        }
    }

    /**
     * With from 1000 and a 3000-byte file, the header must read bytes 1000-2999/3000, and
     * everything after the blank line must equal file bytes 1000 to 2999.
     */
    private static void assertRange(byte[] reply, byte[] file, int from) {
        String text = new String(reply, StandardCharsets.ISO_8859_1);
        assertTrue(text, text.contains("Content-Range: bytes " + from + "-" + (file.length - 1) + "/" + file.length + "\r\n"));
        assertArrayEquals(Arrays.copyOfRange(file, from, file.length),
                Arrays.copyOfRange(reply, text.indexOf("\r\n\r\n") + 4, reply.length));
    }

    @Test
    public void rangeRequestsServedAtTheSameTimeEachGetTheirOwnBytes() throws Exception {
        try (TvApp phone = new TvApp()) {
            File video = new PhoneMedia().media(PhoneMedia.VIDEOS, "Movies/v.mp4", 20000, 2000);
            phone.launch(MainActivity.class);
            // These are set after MainActivity launches and before the media screen opens, with
            // the values discovery would leave.
            MainActivity.AppConfig.serverIp = phone.tv.address;
            MainActivity.AppConfig.serverPort = phone.tv.ecpPort;
            ActivityController<StreamingMedia> c = phone.launch(StreamingMedia.class);
            StreamingMedia screen = mediaScreen(c);
            StreamingMedia.AppState.tabLayout.getTabAt(1).select();
            StreamingMedia.AppState.videoGrid.performItemClick(null, 0, 0);
            // A real cast is made first, so the path is one the server has published.
            String path = fetched(phone, ".mp4").get("url").replace("http://127.0.0.1:10044", "");
            String get = "GET " + path + " HTTP/1.1\r\nRange: bytes=";

            // Handed to serveClient as the server's pool threads hand them, over in-memory connections so that the
            // three overlap in a known order: one client stops after its first bytes, one before its headers, and a
            // third request is served meanwhile.
            SlowClient streaming = new SlowClient(2);
            // This client stops at its first write, which comes before its headers.
            SlowClient starting = new SlowClient(1);
            Thread first = new Thread(() -> screen.serveClient(connection(get + "500-\r\n\r\n", streaming), "v"));
            first.start();
            // The first client is now held inside its second write, with its response partly sent.
            assertTrue(streaming.stopped.await(10, TimeUnit.SECONDS));
            Thread second = new Thread(() -> screen.serveClient(connection(get + "1000-\r\n\r\n", starting), "v"));
            second.start();
            assertTrue(starting.stopped.await(10, TimeUnit.SECONDS));
            ByteArrayOutputStream third = new ByteArrayOutputStream();
            // Runs on the test thread to the end while both other clients are held, so its reply
            // is complete before they continue.
            screen.serveClient(connection(get + "3000-\r\n\r\n", third), "v");
            // Both clients are released only after the third is done, and each join waits up to 10
            // s.
            streaming.go.countDown();
            starting.go.countDown();
            first.join(10000);
            second.join(10000);

            // Each reply is checked against the file on disk from its own start byte, so bytes
            // from one request that show up in another fail the comparison.
            byte[] file = Files.readAllBytes(video.toPath());
            assertRange(third.toByteArray(), file, 3000);
            assertRange(streaming.toByteArray(), file, 500);
            assertRange(starting.toByteArray(), file, 1000);
            c.destroy();
        }
    }
}
