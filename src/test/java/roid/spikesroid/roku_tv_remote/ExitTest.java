/*
 * Sends Back twice to the connected remote. After the first, Cancel on the exit sheet closes it
 * and the activity stays; after the second, Exit makes the activity finish.
 */
package roid.spikesroid.roku_tv_remote;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.KeyEvent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J15: Back shows the exit sheet; Cancel keeps the app, Exit finishes it. */
@RunWith(RobolectricTestRunner.class)
public class ExitTest {
    @Test
    public void backOffersTheExitSheetWhoseExitFinishes() throws Exception {
        try (TvApp phone = new TvApp()) {
            MainActivity main = phone.startConnected();
            back(main);
            Dialog sheet = ShadowDialog.getLatestDialog();
            assertTrue(sheet.isShowing());
            sheet.findViewById(R.id.cancelBtn).performClick();
            assertFalse(sheet.isShowing());
            assertFalse(main.isFinishing());

            back(main);
            // The second Back shows the same dialog object again, since the reference from the
            // first Back is the one checked.
            assertTrue(sheet.isShowing());
            sheet.findViewById(R.id.exitBtn).performClick();
            assertTrue(main.isFinishing());
        }
    }

    private static void back(MainActivity main) {
        // A full press is sent, down and then up.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
