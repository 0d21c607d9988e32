/*
 * Starts the app on the launch whose saved counter brings up the rating popup, and taps five stars
 * in it. It then walks the drawer's and the options menu's entries for rate, share, more apps,
 * help and privacy. Each tap is checked through the activity it starts, read in order from the
 * shadow application, and chooser intents are unwrapped through EXTRA_INTENT.
 */
package roid.spikesroid.roku_tv_remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Menu;
import com.google.android.material.navigation.NavigationView;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

/** J14: the rating popup and the drawer's (and options menu's) rate, share, more apps, help, privacy intents. */
@RunWith(RobolectricTestRunner.class)
public class DrawerLinksTest {
    @Test
    public void rateShareMoreAppsHelpAndPrivacySendTheirIntents() throws Exception {
        try (TvApp phone = new TvApp()) {
            // the launch counter reaches the rating popup's turn on this start
            PreferenceManager.getDefaultSharedPreferences(phone.app).edit().putString("showFullScreenAd", "8").commit();
            MainActivity main = phone.startConnected();
            // Started activities queue up on the shadow application, and each
            // getNextStartedActivity takes the oldest one.
            ShadowApplication app = shadowOf(main.getApplication());
            Menu drawer = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();

            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // the rating popup's delay
            // The five-star choice opens the app's own store page once the looper has run for
            // another second.
            ShadowDialog.getLatestDialog().findViewById(R.id.star5).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals("market://details?id=roid.spikesroid.roku_tv_remote", app.getNextStartedActivity().getDataString());
            assertEquals("0", MainActivity.AppConfig.prefs.getString("show_pop_up_flag", "")); // not asked again

            drawer.performIdentifierAction(R.id.nav_rate, 0);
            assertEquals("market://details?id=roid.spikesroid.roku_tv_remote", app.getNextStartedActivity().getDataString());

            drawer.performIdentifierAction(R.id.nav_share, 0);
            // Share goes through a chooser, so the text is read from the wrapped intent.
            Intent share = app.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)
                    .contains("https://play.google.com/store/apps/details?id=roid.spikesroid.roku_tv_remote"));

            drawer.performIdentifierAction(R.id.nav_apps, 0);
            // In the more-apps dialog, cancelbtn is the button that opens the publisher search in
            // the store.
            ShadowDialog.getLatestDialog().findViewById(R.id.cancelbtn).performClick();
            assertEquals("market://search?q=pub:Sample Studio", app.getNextStartedActivity().getDataString());

            drawer.performIdentifierAction(R.id.nav_help, 0);
            Dialog about = ShadowDialog.getLatestDialog();
            // In the help dialog, this link opens the FAQ page, and pairingTxt55 opens a mail
            // chooser whose wrapped intent names the help address.
            about.findViewById(R.id.writeToUs000).performClick();
            assertEquals("https://www.tvremote.example/RokuRemote.html#faq", app.getNextStartedActivity().getDataString());
            about.findViewById(R.id.pairingTxt55).performClick();
            Intent mail = app.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals("helpdesk@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

            shadowOf(main).clickMenuItem(R.id.about); // the options menu's help
            Dialog about2 = ShadowDialog.getLatestDialog();
            // The options menu's help builds a new dialog with the same layout, not the earlier
            // one.
            assertTrue(about2 != about && about2.isShowing() && about2.findViewById(R.id.writeToUs000) != null);
            shadowOf(main).clickMenuItem(R.id.moreApps);
            ShadowDialog.getLatestDialog().findViewById(R.id.cancelbtn).performClick();
            assertEquals("market://search?q=pub:Sample Studio", app.getNextStartedActivity().getDataString());

            // The privacy entry opens the policy page through a view intent.
            drawer.performIdentifierAction(R.id.nav_others, 0);
            assertEquals("https://www.remote-apps.example/privacy-policy/remotes/policy.html",
                    app.getNextStartedActivity().getDataString());

        }
    }
}
