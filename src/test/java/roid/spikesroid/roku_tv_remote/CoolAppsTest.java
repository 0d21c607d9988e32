/*
 * Builds CoolApps on its own, with no TV, and checks its list: eight rows, row 2 titled mouse, and
 * a tap on that row starting a view intent for the matching store page.
 */
package roid.spikesroid.roku_tv_remote;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J25: CoolApps lists the other apps; a tap opens that app's page in the store app. */
@RunWith(RobolectricTestRunner.class)
public class CoolAppsTest {
    @Test
    public void aTapOpensTheAppsStorePage() {
        CoolApps apps = Robolectric.buildActivity(CoolApps.class).setup().get();
        ListView list = apps.findViewById(R.id.list);
        assertEquals(8, list.getAdapter().getCount());
        View row = list.getAdapter().getView(2, null, list);
        assertEquals("mouse", ((TextView) row.findViewById(R.id.appTitle)).getText().toString());
        // performItemClick calls the list's item click listener with position 2 and id 2.
        list.performItemClick(row, 2, 2);
        Intent store = shadowOf(apps).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=roid.spikesroid.wifi_mouse_remote", store.getDataString());
    }
}
