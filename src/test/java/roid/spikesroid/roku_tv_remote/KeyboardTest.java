/*
 * Types into the keyboard dialog's field on a connected phone and checks the key press each edit
 * sends, then checks that Enter both sends its key and closes the dialog.
 */
package roid.spikesroid.roku_tv_remote;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.EditText;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J8: the keyboard dialog sends typed text as Lit_ keys, deletions (and Delete on the empty field) as Backspace. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardTest {
    @Test
    public void typedTextGoesAsLiteralKeysBackspaceAndEnter() throws Exception {
        try (TvApp phone = new TvApp()) {
            MainActivity main = phone.startConnected();
            main.findViewById(R.id.r_keyboard).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            EditText input = dialog.findViewById(R.id.input);
            // Each appended character goes out at once as its own Lit_ key.
            input.append("h");
            assertNotNull(phone.awaitKey("key-press", "Lit_h", 10000));
            input.append("i");
            assertNotNull(phone.awaitKey("key-press", "Lit_i", 10000));
            // Removing i and then h gives two Backspace presses and leaves the field empty.
            input.getText().delete(1, 2);
            input.getText().delete(0, 1);
            input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)); // on the empty field
            // The Delete key on the empty field adds the third Backspace.
            assertTrue(TvApp.idleUntil(() -> phone.countKeys("key-press", "Backspace") == 3, 10000));
            dialog.findViewById(R.id.enterbtn).performClick();
            assertNotNull(phone.awaitKey("key-press", "Enter", 10000));
            assertFalse(dialog.isShowing());
        }
    }
}
