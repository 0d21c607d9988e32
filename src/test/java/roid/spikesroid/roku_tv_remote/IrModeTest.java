/*
 * Replaces the system's consumer IR service with an Emitter whose presence the test switches, then
 * walks the mode dialog. Without an emitter, Wi-Fi mode stays; with one, the code-set dialog opens
 * and its pick is stored. Keys then reach only the Emitter's recorded lists, never the TV, until
 * mode00 restores Wi-Fi mode. The static MainActivity.AppConfig holds the mode and the preferences
 * read here.
 */
package roid.spikesroid.roku_tv_remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.hardware.IConsumerIrService;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;
import com.google.android.material.navigation.NavigationView;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowServiceManager;

/**
 * J12: the mode dialog switches to IR only on a phone with an emitter; the code set picked from its list gives the
 * patterns that the keys transmit (held: resent until released); back in Wi-Fi mode the keys go to the TV again.
 */
@RunWith(RobolectricTestRunner.class)
public class IrModeTest {
    /** The phone's IR hardware as the system service reports it. */
    static class Emitter extends IConsumerIrService.Default {
        /**
         * Switched by the test between the two mode attempts; volatile so that a read on another
         * thread sees the change.
         */
        volatile boolean present;
        /**
         * Holds each transmitted pattern in call order; frequencies holds the matching carrier
         * frequency at the same index.
         */
        final List<int[]> sent = new ArrayList<>();
        final List<Integer> frequencies = new ArrayList<>();

        @Override
        public boolean hasIrEmitter() {
            return present;
        }

        @Override
        public void transmit(String packageName, int carrierFrequency, int[] pattern) {
            frequencies.add(carrierFrequency);
            sent.add(pattern);
        }
    }

    @Test
    public void irModeSendsKeysThroughTheEmitterAndWifiModeBackToTheTv() throws Exception {
        Emitter ir = new Emitter();
        // Registered under the consumer_ir service name before TvApp and the activity are created.
        ShadowServiceManager.addBinderService("consumer_ir", IConsumerIrService.class, ir);
        try (TvApp phone = new TvApp()) {
            MainActivity main = phone.startConnected();
            NavigationView nav = main.findViewById(R.id.nav_view);

            nav.getMenu().performIdentifierAction(R.id.nav_modes, 0); // no emitter: stays in Wi-Fi mode
            ShadowDialog.getLatestDialog().findViewById(R.id.mode11).performClick();
            // Mode 0 is Wi-Fi: the choice of mode11 has no effect while hasIrEmitter is false.
            assertEquals(0, MainActivity.AppConfig.connectionMode);

            ir.present = true;
            nav.getMenu().performIdentifierAction(R.id.nav_modes, 0);
            ShadowDialog.getLatestDialog().findViewById(R.id.mode11).performClick();
            Dialog configs = ShadowDialog.getLatestDialog();
            ListView list = configs.findViewById(R.id.configList);
            assertEquals(7, list.getAdapter().getCount());
            // The adapter reports 7 code sets at once, but the rows must be laid out before the
            // third can be clicked.
            assertTrue(TvApp.idleUntil(() -> list.getChildCount() > 2, 5000));
            list.getChildAt(2).findViewById(R.id.contentLayout).performClick();
            assertFalse(configs.isShowing());
            // Picking row index 2 closes the dialog and stores 2 as the code set.
            assertEquals("2", MainActivity.AppConfig.prefs.getString("ir_config_type", ""));

            main.findViewById(R.id.r_home).performClick();
            main.findViewById(R.id.r_back).performClick();
            main.findViewById(R.id.r_input).performClick(); // InputHDMI1
            PopupMenu inputs = ShadowPopupMenu.getLatestPopupMenu();
            shadowOf(inputs).getOnMenuItemClickListener().onMenuItemClick(inputs.getMenu().findItem(R.id.option1));
            // Home, Back and InputHDMI1 give one transmission each, 3 in all; differing first and
            // second patterns show that keys map to distinct codes.
            assertEquals(3, ir.sent.size());
            assertEquals(Integer.valueOf(38029), ir.frequencies.get(0));
            assertNotEquals(Arrays.toString(ir.sent.get(0)), Arrays.toString(ir.sent.get(1)));

            View up = main.findViewById(R.id.r_up); // held: resent until released
            up.performLongClick();
            // Two transmissions came before, so a total of at least 5 means the held key was sent
            // 3 or more times.
            assertTrue(TvApp.idleUntil(() -> ir.sent.size() >= 5, 10000));
            up.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
            assertTrue("the repeats stop", TvApp.settles(ir.sent::size, 10000));
            // Home went out by IR only, so the TV saw no key press.
            assertEquals(0, phone.countKeys("key-press", "Home"));

            main.findViewById(R.id.r_keyboard).performClick(); // not in IR mode: points to the mode choice
            // Cancelling the keyboard's message leaves the mode dialog as the latest one, where
            // mode00 returns to Wi-Fi.
            ShadowDialog.getLatestDialog().findViewById(R.id.cancelbtn).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.mode00).performClick();
            main.findViewById(R.id.r_home).performClick();
            assertNotNull(phone.awaitKey("key-press", "Home", 10000));
        }
    }
}
