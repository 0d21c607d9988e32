package roid.spikesroid.roku_tv_remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class KeyErrorsTest {
    @Test
    public void keyWithoutWifiOrWithoutSessionTellsTheUser() throws Exception {
        try (TvApp phone = new TvApp()) {
            MainActivity main = phone.startConnected();
            ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifi = cm.getActiveNetworkInfo();
            shadowOf(cm).setActiveNetworkInfo(null);
            shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
            main.findViewById(R.id.r_home).performClick();
            Dialog noNetwork = ShadowDialog.getLatestDialog();
            assertEquals(main.getString(R.string.noInternet1),
                    ((TextView) noNetwork.findViewById(R.id.msg)).getText().toString());

            shadowOf(cm).setActiveNetworkInfo(wifi);
            shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
            phone.tv.close();
            assertTrue(TvApp.idleUntil(() -> !MainActivity.AppConfig.remoteSender.isConnected(), 10000));
            main.findViewById(R.id.r_home).performClick();
            assertEquals(main.getString(R.string.wentWrong1), ShadowToast.getTextOfLatestToast());
        }
    }
}
