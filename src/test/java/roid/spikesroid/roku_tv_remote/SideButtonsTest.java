/*
 * Checks that MainActivity turns the phone's volume keys into TV key presses, chosen by the static
 * side-buttons flag, and leaves the keys alone once the RokuService state marks private listening
 * as started.
 */
package roid.spikesroid.roku_tv_remote;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J5: the phone's volume keys send VolumeUp/Down or Play by the side-buttons setting; not while private listening. */
@RunWith(RobolectricTestRunner.class)
public class SideButtonsTest {
    @Test
    public void volumeKeysSendPlayOrVolumeBySideButtonsSetting() throws Exception {
        try (TvApp phone = new TvApp()) {
            MainActivity main = phone.startConnected(); // side buttons: Vol+/Vol- by default
            // A true result means the activity consumed the key, so the system does not act on it.
            assertTrue(main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
            assertNotNull(phone.awaitKey("key-press", "VolumeUp", 10000));

            // The static flag is set directly, with no restart, so the next key shows that the
            // activity reads it on every key.
            MainActivity.AppConfig.sideButtonsFlag = 0; // the settings screen's Play/Pause choice
            assertTrue(main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
            assertNotNull(phone.awaitKey("key-press", "Play", 10000));

            MainActivity.AppConfig.sideButtonsFlag = 1;
            RokuService.ServiceState.started = 1; // while private listening, the phone's volume is the phone's
            // False means the key is left unhandled; nothing is awaited because no request should
            // reach the TV.
            assertFalse(main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        }
    }
}
