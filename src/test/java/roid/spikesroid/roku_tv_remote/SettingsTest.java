package roid.spikesroid.roku_tv_remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.TextView;
import com.google.android.material.navigation.NavigationView;
import java.time.Duration;
import java.util.Locale;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/**
 * J13: each choice of the settings screen is stored and read back by its user: vibration (the vibrate helper),
 * warning, shake (off at start: no shake detector; on: a restart notice), channel columns (the channel grid), the
 * TV's uptime (device-info), the manual TV address (reachable or not), side buttons (the volume keys), reset and
 * language (the next screen's locale).
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Text of the latest dialog's msg view; callers check that view exists first when another
     * dialog may be the latest.
     */
    private static String message() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.msg)).getText().toString();
    }

    /**
     * Opens the manual address dialog, types ip and saves; the caller checks the dialog or toast
     * that follows.
     */
    private static void address(FancySettings settings, String ip) throws Exception {
        settings.findViewById(R.id.settings5Btn).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.autocompletetextviewConect)).setText(ip);
        d.findViewById(R.id.savebtn).performClick();
    }

    @Test
    public void choicesAreStoredAndReadBack() throws Exception {
        try (TvApp phone = new TvApp()) {
            MainActivity main = phone.startConnected();
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main);
            // Shake starts off, so no sensor listener is registered yet.
            assertTrue("shake is off", shadowOf((SensorManager) main.getSystemService(Context.SENSOR_SERVICE)).getListeners().isEmpty());
            ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_settings, 0);
            // startNext takes the FancySettings that the menu action asked Android to start.
            FancySettings settings = TvApp.startNext(FancySettings.class).get();

            TextView uptime = settings.findViewById(R.id.settings77);
            assertTrue(TvApp.idleUntil(() -> uptime.getText().toString().startsWith("Device UpTime  (DD:HH:MM:SS :: 00:00:"), 10000));
            settings.findViewById(R.id.settings77Btn).performClick();
            assertTrue(TvApp.idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Roku is Switched ON since\n0 Days, 0 Hours, "), 10000));

            Vibrator vibrator = (Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE);
            settings.findViewById(R.id.settings33extBtn).performClick();
            assertEquals("1", prefs.getString("warning_on_off", ""));
            assertTrue(((CheckBox) settings.findViewById(R.id.warningCheckbox)).isChecked());
            assertTrue("a tap vibrates", shadowOf(vibrator).isVibrating());
            // Lets the tap's vibration run out, so the check after turning vibration off sees the
            // vibrator idle.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            settings.findViewById(R.id.settings2Btn).performClick();
            assertEquals("0", prefs.getString("vibrator_on_off", ""));
            assertFalse("vibration is off", shadowOf(vibrator).isVibrating());

            settings.findViewById(R.id.settings3extBtn).performClick();
            assertEquals("1", prefs.getString("shaking_on_off", ""));
            assertEquals(settings.getString(R.string.restartApp), message());

            settings.findViewById(R.id.settings44extBtn).performClick();
            PopupMenu columns = ShadowPopupMenu.getLatestPopupMenu();
            // The popup's listener is called directly with option4's item, and the column count is
            // stored as "4".
            shadowOf(columns).getOnMenuItemClickListener().onMenuItemClick(columns.getMenu().findItem(R.id.option4));
            assertEquals("4", prefs.getString("channel_col_num", ""));
            main.findViewById(R.id.r_channels).performClick();
            GridView grid = main.findViewById(R.id.grid);
            // The grid fills once the TV's channel list arrives, and it must use the newly stored
            // 4 columns.
            assertTrue(TvApp.idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3, 10000));
            assertEquals(4, grid.getNumColumns());

            address(settings, "127.0.1.9");
            assertTrue(TvApp.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.msg) != null
                    && message().contains("(127.0.1.9)"), 10000));
            address(settings, phone.tv.address);
            assertTrue(TvApp.idleUntil(() -> (main.getString(R.string.presentStatus) + "\n" + phone.tv.address)
                    .equals(ShadowToast.getTextOfLatestToast()), 10000));
            assertEquals(phone.tv.address, prefs.getString("server_ip", ""));

            // With side_buttons_flag at 0, Volume Up on this screen sends Play instead of
            // VolumeUp.
            settings.findViewById(R.id.settings66Btn).performClick();
            assertEquals("0", prefs.getString("side_buttons_flag", ""));
            assertTrue(settings.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
            assertNotNull(phone.awaitKey("key-press", "Play", 10000));

            // Reset's values are checked below: 2 columns, side buttons 1, vibration 1, warning
            // off, and Volume Up sends VolumeUp again.
            settings.findViewById(R.id.settings4extBtn).performClick();
            assertEquals("2", prefs.getString("channel_col_num", ""));
            assertEquals("1", prefs.getString("side_buttons_flag", ""));
            assertEquals("1", prefs.getString("vibrator_on_off", ""));
            assertTrue("the reset tap buzzes", shadowOf(vibrator).isVibrating());
            assertTrue(((CheckBox) settings.findViewById(R.id.vibratorCheckbox)).isChecked());
            assertFalse(((CheckBox) settings.findViewById(R.id.warningCheckbox)).isChecked());
            assertEquals(settings.getString(R.string.str41) + " (Vol+/Vol-)", ((TextView) settings.findViewById(R.id.settings66)).getText().toString());
            assertTrue(settings.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
            assertNotNull(phone.awaitKey("key-press", "VolumeUp", 10000));

            settings.findViewById(R.id.settings7Btn).performClick();
            Dialog languages = ShadowDialog.getLatestDialog();
            ((RadioButton) languages.findViewById(R.id.lang2)).setChecked(true);
            // canbtn stores the checked lang2 as "2" and only shows the restart notice; the locale
            // changes when a screen is next built.
            languages.findViewById(R.id.canbtn).performClick();
            assertEquals("2", prefs.getString("manualLangSelection", ""));
            assertEquals(settings.getString(R.string.restartApp), message());
            // A fresh FancySettings applies the stored language while it is set up, which changes
            // the default locale.
            Robolectric.buildActivity(FancySettings.class).setup();
            assertEquals("de", Locale.getDefault().getLanguage());
        }
    }
}
