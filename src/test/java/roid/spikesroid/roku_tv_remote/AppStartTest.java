/*
 * Drives a full cold start against the TV, then checks what the start left behind: the saved
 * address and serial, the toolbar subtitle and the private-listening flag read from device-info.
 * It then lays the window out at the configured 480 by 800 size and draws it into a bitmap saved
 * as screen.png. Finally it opens the drawer through the toolbar's button, drawing frames while
 * the looper clock advances.
 */
package roid.spikesroid.roku_tv_remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.preference.PreferenceManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * J1: the app starts as Android starts it (the Application class, then the launcher activity) with no TV saved,
 * finds the stand-in TV, saves it, reads its device-info, opens and authenticates the session; the remote screen
 * shows its keys under the toolbar (a picture of it is left in the build directory) and the toolbar opens the drawer.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class AppStartTest {
    @Test
    public void startsFindsTheTvAndOpensTheSession() throws Exception {
        try (TvApp phone = new TvApp()) {
            MainActivity main = phone.startConnected();
            // The application object is an AppOpenAdActivity, which shows that Android created the
            // app through that Application class.
            assertTrue(main.getApplication() instanceof AppOpenAdActivity);
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main);
            // The TV's address and uuid are stored under the server_ip and serial_num preferences,
            // and a missing key reads as the empty default and fails the comparison.
            assertEquals(phone.tv.address, prefs.getString("server_ip", ""));
            assertEquals(phone.tv.uuid, prefs.getString("serial_num", ""));
            assertEquals(phone.tv.friendlyName, main.getSupportActionBar().getSubtitle().toString());
            // device-info is read in the background, so the test polls for up to 10 s until the
            // flag becomes the string "true".
            assertTrue("device-info read", TvApp.idleUntil(() -> "true".equals(MainActivity.AppConfig.isPrivateListenSupported), 10000));

            View screen = main.getWindow().getDecorView();
            // At mdpi one dp is one pixel, so exact measure specs of 480 by 800 match the
            // w480dp-h800dp qualifiers.
            screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            screen.layout(0, 0, 480, 800);
            // getGlobalVisibleRect returns true only when some part of the view is on screen after
            // this layout.
            assertTrue("the remote keys show", main.findViewById(R.id.r_volup).getGlobalVisibleRect(new Rect()));
            Bitmap picture = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(picture));
            // robolectric.properties is found on the test classpath, and the picture is written
            // two directories above the folder that holds it.
            File png = new File(new File(AppStartTest.class.getResource("/robolectric.properties").toURI()).getParentFile().getParentFile(),
                    "screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            Toolbar toolbar = main.findViewById(R.id.toolbar);
            for (int i = 0; i < toolbar.getChildCount(); i++) {
                if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick(); // the drawer's button
            }
            for (int frame = 0; frame < 10; frame++) { // the drawer slides in over the frames that are drawn
                // Ten steps of 100 ms advance the main looper by one second in all, with a redraw
                // after each step.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                screen.draw(new Canvas(picture));
            }
            assertTrue(((DrawerLayout) main.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START));
            System.out.println("Connected to \"" + phone.tv.friendlyName + "\" at " + phone.tv.address + "; the screen: " + png);
        }
    }
}
