/*
 * Opens the input popup six times on a connected phone, choosing each option in turn through the
 * popup's click listener and waiting for the matching key press at the TV, then reopens it to see
 * which title is styled.
 */
package roid.spikesroid.roku_tv_remote;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.widget.PopupMenu;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

/** J7: the input menu sends each input's key and marks the last one chosen. */
@RunWith(RobolectricTestRunner.class)
public class InputSourceTest {
    @Test
    public void inputMenuSendsEachInputAndMarksTheLastChoice() throws Exception {
        // The two arrays are paired by index: option1 must send InputHDMI1, and option6 InputAV1.
        int[] options = {R.id.option1, R.id.option2, R.id.option3, R.id.option4, R.id.option5, R.id.option6};
        String[] keys = {"InputHDMI1", "InputHDMI2", "InputHDMI3", "InputHDMI4", "InputTuner", "InputAV1"};
        try (TvApp phone = new TvApp()) {
            MainActivity main = phone.startConnected();
            for (int i = 0; i < options.length; i++) {
                // The popup is opened anew each round, and the listener is taken from the latest
                // one.
                main.findViewById(R.id.r_input).performClick();
                PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
                shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(options[i]));
                assertNotNull(keys[i], phone.awaitKey("key-press", keys[i], 10000));
            }
            main.findViewById(R.id.r_input).performClick();
            PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
            // Only the last choice, option6, carries a Spanned title; option5, chosen just before
            // it, is plain again.
            assertTrue(menu.getMenu().findItem(R.id.option6).getTitle() instanceof Spanned);
            assertFalse(menu.getMenu().findItem(R.id.option5).getTitle() instanceof Spanned);
        }
    }
}
