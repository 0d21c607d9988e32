package roid.spikesroid.roku_tv_remote;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J3: each key of the remote screen reaches the TV as a key-press over the session. */
@RunWith(RobolectricTestRunner.class)
public class RemoteKeysTest {
    @Test
    public void eachRemoteKeyReachesTheTvAsKeyPress() throws Exception {
        int[] ids = {R.id.r_up, R.id.r_down, R.id.r_left, R.id.r_right, R.id.r_enter, R.id.r_back, R.id.r_home,
                R.id.r_replay, R.id.r_info, R.id.r_rewind, R.id.r_playpause, R.id.r_forward, R.id.r_volup,
                R.id.r_voldown, R.id.r_mute};
        String[] keys = {"Up", "Down", "Left", "Right", "Select", "Back", "Home", "InstantReplay", "Info", "Rev",
                "Play", "Fwd", "VolumeUp", "VolumeDown", "VolumeMute"};
        try (TvApp phone = new TvApp()) {
            MainActivity main = phone.startConnected();
            for (int i = 0; i < ids.length; i++) {
                main.findViewById(ids[i]).performClick();
                // The key name is the assertion message, so a failure names the key that never
                // arrived.
                assertNotNull(keys[i], phone.awaitKey("key-press", keys[i], 10000));
            }
        }
    }
}
