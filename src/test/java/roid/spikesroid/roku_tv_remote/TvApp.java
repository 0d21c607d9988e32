/*
 * Builds the phone for the jobs' tests. It starts a StandInTv, shows the Robolectric application a
 * connected Wi-Fi network and no mobile network, and points the app's ssdp_address preference at
 * the TV. Its helpers then drive the main looper while polling a condition. idleUntil is the core
 * loop: settles, await, awaitKey and startConnected all build on it, and await reads the TV's
 * records by kind. Tests create one in try-with-resources so that close stops the TV. The
 * constructor has to finish before any activity is launched, so activities see this network and
 * preference.
 */
package roid.spikesroid.roku_tv_remote;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import java.io.Closeable;
import java.net.InetAddress;
import java.util.function.BooleanSupplier;
import java.util.function.IntSupplier;
import java.util.function.Predicate;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import standin.tv.StandInTv;

/**
 * The phone as the jobs' tests see it: on Wi-Fi at 127.0.0.1, with the stand-in TV on 127.0.1.1 and the app's SSDP
 * address setting pointing at it. Android's part is played here: the process lifecycle provider is started, as the
 * system starts the providers that the manifest declares.
 */
public final class TvApp implements Closeable {
    /**
     * Started in the constructor; its address is the value stored under ssdp_address.
     */
    public final StandInTv tv;
    public final Context app;

    public TvApp() throws Exception {
        this(new StandInTv());
    }

    public TvApp(StandInTv tv) throws Exception {
        // The TV returned by start() is the one kept, and it is running before any activity is
        // launched.
        this.tv = tv.start();
        app = RuntimeEnvironment.getApplication();
        wifi(true);
        // Clearing the mobile entry leaves Wi-Fi as the only network the app can see.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        WifiManager wm = (WifiManager) app.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcp = new DhcpInfo();
        // DhcpInfo holds the IPv4 address as an int with the first octet in the low byte:
        // 127,0,0,1 reads as 0x01,0x00,0x00,0x7f from high byte to low.
        dhcp.ipAddress = 0x0100007f; // 127.0.0.1, as Android stores it
        shadowOf(wm).setDhcpInfo(dhcp);
        WifiInfo info = ShadowWifiInfo.newInstance();
        // DhcpInfo and WifiInfo both carry the address, so either way of asking gives the phone
        // 127.0.0.1.
        shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf(wm).setConnectionInfo(info);
        // commit writes synchronously, so the preference is in place before anything reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("ssdp_address", this.tv.address).commit();
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
    }

    /** Puts the phone on Wi-Fi or takes it off (no network at all). */
    public void wifi(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Turning Wi-Fi off sets null for both the active network and the Wi-Fi entry, so the app
        // sees no network at all rather than a disconnected one.
        NetworkInfo wifi = on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null;
        shadowOf(cm).setActiveNetworkInfo(wifi);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
    }

    /** Starts an activity as the launcher would and returns its controller. */
    public <T extends Activity> ActivityController<T> launch(Class<T> activity) {
        // setup runs create, start, postCreate, resume and visible, so the activity is on screen
        // when this returns.
        return Robolectric.buildActivity(activity).setup();
    }

    /** Starts the activity that the app asked Android to start last, which must be of this class. */
    public static <T extends Activity> ActivityController<T> startNext(Class<T> activity) {
        // getNextStartedActivity removes the intent it returns, so each call sees the next one; if
        // none was started, next is null and this throws.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(activity.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(activity, next).setup();
    }

    /** Starts MainActivity and waits until it has found the TV and authenticated its session. */
    public MainActivity startConnected() throws Exception {
        MainActivity main = launch(MainActivity.class).get();
        // An authenticate request in the ws records shows that discovery and connection both
        // worked; on failure, the dumped records show how far it got.
        if (await("ws", r -> "authenticate".equals(r.get("request")), 20000) == null) {
            throw new AssertionError("the app did not authenticate with the TV; it received " + tv.records());
        }
        // The result is not checked, so the activity is returned even if the status has not
        // reached 1 within 5 s.
        idleUntil(() -> MainActivity.AppConfig.websocketStatus == 1, 5000);
        return main;
    }

    /** Runs the main looper until the condition holds; false after timeoutMs. */
    public static boolean idleUntil(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        // The deadline uses wall-clock time, not looper time, because other threads such as the
        // TV's need real time to answer.
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            // idle runs only the messages that are due now; delayed ones wait for their time,
            // which is why the slideshow steps need idleFor.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            // The condition is tested before the deadline, so it always gets one last check after
            // the time runs out.
            if (System.currentTimeMillis() > end) return false;
            Thread.sleep(20);
        }
    }

    /** Runs the main looper until count has kept one value for a second; false if it still changes after timeoutMs. */
    public static boolean settles(IntSupplier count, long timeoutMs) throws InterruptedException {
        // The array keeps the last value and the time it changed. For example, with counts 3, 3, 4
        // and then 4 for a second, the clock restarts at the change to 4, and true comes one
        // second after that.
        long[] last = {count.getAsInt(), System.currentTimeMillis()};
        return idleUntil(() -> {
            if (count.getAsInt() != last[0]) {
                last[0] = count.getAsInt();
                last[1] = System.currentTimeMillis();
            }
            return System.currentTimeMillis() - last[1] >= 1000;
        }, timeoutMs);
    }

    /** Runs the main looper until the TV has a matching record of this kind (null: any); null after timeoutMs. */
    public StandInTv.Record await(String kind, Predicate<StandInTv.Record> match, long timeoutMs) throws InterruptedException {
        // The one-slot array carries the match out of the lambda; it stays null if the time runs
        // out.
        StandInTv.Record[] found = new StandInTv.Record[1];
        idleUntil(() -> {
            // The records are searched in the order records(kind) gives, and the first match is
            // returned, which need not be the newest.
            for (StandInTv.Record r : tv.records(kind)) {
                if (match == null || match.test(r)) {
                    found[0] = r;
                    return true;
                }
            }
            return false;
        }, timeoutMs);
        return found[0];
    }

    /** The key-press (or key-down/key-up) requests the TV got over the session for this key. */
    public StandInTv.Record awaitKey(String request, String key, long timeoutMs) throws InterruptedException {
        // Matches the ws record's request field and its param-key; a null request or key throws.
        return await("ws", r -> request.equals(r.get("request")) && key.equals(r.get("param-key")), timeoutMs);
    }

    /** How many of those requests the TV got so far. */
    public int countKeys(String request, String key) {
        // Counts without running the looper, so only requests that have already arrived are seen.
        return (int) tv.records("ws").stream()
                .filter(r -> request.equals(r.get("request")) && key.equals(r.get("param-key"))).count();
    }

    @Override
    public void close() {
        // Stops only the TV; activities launched through this class are left as they are.
        tv.close();
    }
}
