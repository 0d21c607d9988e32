/*
 * Shows a list of eight rows and, when a row is tapped, opens the store page of a matching app.
 * onCreate fills a ListView from appSuffixes and maps each row position to an app number.
 * launchApp turns that number into a store link through getAppIdOrUrl, which picks both the
 * package ID and the web URL from the same storeName field. For the google and samsung stores,
 * launchApp first tries the store's own URI scheme and falls back to the web URL when no activity
 * can handle it. The other stores go straight to the web URL.
 */
package roid.spikesroid.roku_tv_remote;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;

public class CoolApps extends Activity {

    // Store Name. Can be "google", "amazon", "slideme", "samsung", "opera"
    String storeName = "google";

    ListView appListView;
    /**
     * Copy of appSuffixes built in onCreate and handed to the adapter; its order fixes which row
     * position stands for which app.
     */
    private ArrayList<String> appNames;
    /**
     * Eight entries, one per list row. The row index, not the text, decides which app launchApp
     * opens, so adding or reordering entries must be matched in the position-to-app mapping in
     * onCreate.
     */
    String[] appSuffixes = {"samvoiceremote","lgremote","mouse","file_transfer",
            "file_transfer","file_transfer","i","j"
    };

    /**
     * Returns the package ID when idOrUrl is 1, the store web URL when it is 2, and null for any
     * other idOrUrl. Both values follow storeName: app numbers 1 to 9 choose an ID within that
     * store's branch, and the URL is then built from that ID. An app number outside 1 to 9, or a
     * storeName matching none of the five literals, leaves ID null. String concatenation then puts
     * the text "null" into the URL, and an unknown store leaves URL null as well.
     */
    public String getAppIdOrUrl(int app, int idOrUrl)
    {
        String ID = null;
        // equals is case-sensitive, so storeName must match these literals exactly, or no branch
        // runs.
        if (storeName.equals("google"))
        {
            if(app == 1)
            {
                ID = "roid.spikesroid.roid.spikesroid.roid.spikesroid.roid.spikesroid.roid.spikesroid.roid.spikesroid.roid.spikesroid.roid.spikesroid.roku_tv_remote";
            }
            else if(app == 2)
            {
                ID = "roid.spikesroid.sonyy_wifi_remote";
            }
            else if(app == 3)
            {
                ID = "roid.spikesroid.wifi_mouse_remote";
            }
            else if(app == 4)
            {
                ID = "roid.spikesroid.quick_file_transfer";
            }
            else if(app == 5)
            {
                ID = "roid.spikesroid.tv_remote_for_lg";
            }
            else if(app == 6)
            {
                ID = "roid.spikesroid.apk_app_share";
            }
            else if(app == 7)
            {
                ID = "roid.spikesroid.computer_file_browser";
            }
            else if(app == 8)
            {
                ID = "roid.spikesroid.tv_remote_for_panasonic";
            }
            else if(app == 9)
            {
                ID = "roid.spikesroid.tv_remote_for_philips";
            }
        }
        else if (storeName.equals("amazon"))
        {
            if(app == 1)
            {
                ID = "roid.spikesroid.roid.spikesroid.roid.spikesroid.roid.spikesroid.roid.spikesroid.roid.spikesroid.roid.spikesroid.roid.spikesroid.roku_tv_remote";
            }
            else if(app == 2)
            {
                ID = "roid.spikesroid.amazon_sonyy_wifi_remote";
            }
            else if(app == 3)
            {
                ID = "roid.spikesroid.amazon_wifi_mouse_remote";
            }
            else if(app == 4)
            {
                ID = "roid.spikesroid.amazon_quick_file_transfer";
            }
            else if(app == 5)
            {
                ID = "roid.spikesroid.amazon_tv_remote_for_lg";
            }
            else if(app == 6)
            {
                ID = "roid.spikesroid.amazon_apk_app_share";
            }
            else if(app == 7)
            {
                ID = "roid.spikesroid.amazon_computer_file_browser";
            }
            else if(app == 8)
            {
                ID = "roid.spikesroid.amazon_tv_remote_for_panasonic";
            }
            else if(app == 9)
            {
                ID = "roid.spikesroid.amazon_tv_remote_for_philips";
            }
        }
        else if (storeName.equals("opera"))
        {
            if(app == 1)
            {
                ID = "roid.spikesroid.roid.spikesroid.roid.spikesroid.roid.spikesroid.roid.spikesroid.roid.spikesroid.roid.spikesroid.roid.spikesroid.roku_tv_remote";
            }
            else if(app == 2)
            {
                ID = "roid.spikesroid.opera_sonyy_wifi_remote";
            }
            else if(app == 3)
            {
                ID = "roid.spikesroid.opera_wifi_mouse_remote";
            }
            else if(app == 4)
            {
                ID = "roid.spikesroid.opera_quick_file_transfer";
            }
            else if(app == 5)
            {
                ID = "roid.spikesroid.opera_tv_remote_for_lg";
            }
            else if(app == 6)
            {
                ID = "roid.spikesroid.opera_apk_app_share";
            }
            else if(app == 7)
            {
                ID = "roid.spikesroid.opera_computer_file_browser";
            }
            else if(app == 8)
            {
                ID = "roid.spikesroid.opera_tv_remote_for_panasonic";
            }
            else if(app == 9)
            {
                ID = "roid.spikesroid.opera_tv_remote_for_philips";
            }
        }
        else if (storeName.equals("slideme"))
        {
            if(app == 1)
            {
                ID = "roid.spikesroid.roid.spikesroid.roid.spikesroid.roid.spikesroid.roid.spikesroid.roid.spikesroid.roid.spikesroid.roid.spikesroid.roku_tv_remote";
            }
            else if(app == 2)
            {
                ID = "roid.spikesroid.slideme_sonyy_wifi_remote";
            }
            else if(app == 3)
            {
                ID = "roid.spikesroid.slideme_wifi_mouse_remote";
            }
            else if(app == 4)
            {
                ID = "roid.spikesroid.slideme_quick_file_transfer";
            }
            else if(app == 5)
            {
                ID = "roid.spikesroid.slideme_tv_remote_for_lg";
            }
            else if(app == 6)
            {
                ID = "roid.spikesroid.slideme_apk_app_share";
            }
            else if(app == 7)
            {
                ID = "roid.spikesroid.slideme_computer_file_browser";
            }
            else if(app == 8)
            {
                ID = "roid.spikesroid.slideme_tv_remote_for_panasonic";
            }
            else if(app == 9)
            {
                ID = "roid.spikesroid.slideme_tv_remote_for_philips";
            }
        }
        else if (storeName.equals("samsung"))
        {
            if(app == 1)
            {
                ID = "roid.spikesroid.roid.spikesroid.roid.spikesroid.roid.spikesroid.roid.spikesroid.roid.spikesroid.roid.spikesroid.roid.spikesroid.roku_tv_remote";
            }
            else if(app == 2)
            {
                ID = "roid.spikesroid.samsung_sonyy_wifi_remote";
            }
            else if(app == 3)
            {
                ID = "roid.spikesroid.samsung_wifi_mouse_remote";
            }
            else if(app == 4)
            {
                ID = "roid.spikesroid.samsung_quick_file_transfer";
            }
            else if(app == 5)
            {
                ID = "roid.spikesroid.samsung_tv_remote_for_lg";
            }
            else if(app == 6)
            {
                ID = "roid.spikesroid.samsung_apk_app_share";
            }
            else if(app == 7)
            {
                ID = "roid.spikesroid.samsung_computer_file_browser";
            }
            else if(app == 8)
            {
                ID = "roid.spikesroid.samsung_tv_remote_for_panasonic";
            }
            else if(app == 9)
            {
                ID = "roid.spikesroid.samsung_tv_remote_for_philips";
            }
        }

        String URL = null;
        // The web URL is chosen by a second storeName check once the ID is known. For example,
        // google with app 3 appends roid.spikesroid.wifi_mouse_remote as the id parameter of the
        // details page.
        if (storeName.equals("google"))
        {
            URL = "https://play.google.com/store/apps/details?id="+ID;
        }
        else if (storeName.equals("slideme"))
        {
            URL = "http://slideme.org/app/"+ID;
        }
        else if (storeName.equals("amazon"))
        {
            URL= "http://www.amazon.com/gp/mas/dl/android?p="+ID;
        }
        else if (storeName.equals("opera"))
        {
            // This URL does not use ID, so every app number yields the same opera page.
            URL = "http://apps.opera.com/cs_us/catalog.php?vendor_id=88469";
        }
        else if (storeName.equals("samsung"))
        {
            URL = "http://www.samsungapps.com/appquery/appDetail.as?appId="+ID;
        }

        if(idOrUrl == 1)
        {
            return ID;
        }
        else if(idOrUrl == 2)
        {
            return URL;
        }
        else
        {
            return null;
        }
    }

    /**
     * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set first, because findViewById looks up the ListView inside it.
		setContentView(R.layout.activity_cool_apps);
        appListView = (ListView) findViewById(R.id.list);
        // Copies the array into a growable list for the adapter.
        appNames = new ArrayList<String>(Arrays.asList(appSuffixes));
        RemoteAppAdapter adapter = new RemoteAppAdapter(this, appNames);
        appListView.setAdapter(adapter);
        appListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long id) {
                // Row positions map to app numbers out of order: row 0 opens app 2, row 1 app 5,
                // row 2 app 3, row 3 app 4, row 4 app 6, row 5 app 7, row 6 app 8 and row 7 app 9.
                // App 1 is never opened from this list, and any position above 7 does nothing.
                if (position == 0) {
                    launchApp(2);
                } else if (position == 1) {
                    launchApp(5);
                } else if (position == 2) {
                    launchApp(3);
                } else if (position == 3) {
                    launchApp(4);
                } else if (position == 4) {
                    launchApp(6);
                } else if (position == 5) {
                    launchApp(7);
                } else if (position == 6) {
                    launchApp(8);
                } else if (position == 7) {
                    launchApp(9);
                }
            }
        });
	}

    /**
     * Opens the store listing for an app number by way of getAppIdOrUrl. For google and samsung,
     * the first intent uses the store's own scheme with the bare package ID. If no installed app
     * handles it, startActivity throws ActivityNotFoundException and the catch opens the web URL
     * instead. For example, launchApp(5) with google first tries the market scheme with id
     * roid.spikesroid.tv_remote_for_lg.
     */
    public void launchApp(int appNumber)
    {
        if(storeName.equals("google"))
        {
            try
            {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+getAppIdOrUrl(appNumber, 1))));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getAppIdOrUrl(appNumber, 2))));
            }
        }
        else if(storeName.equals("samsung"))
        {
            try
            {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("samsungapps://ProductDetail/"+getAppIdOrUrl(appNumber, 1))));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getAppIdOrUrl(appNumber, 2))));
            }
        }
        else
        {
            // Amazon, slideme and opera get no scheme attempt, so the web URL is opened directly
            // with no fallback.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getAppIdOrUrl(appNumber, 2))));
        }
    }
}
