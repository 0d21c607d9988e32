/*
 * Feeds a list of strings to rows inflated from cool_app_item; ArrayAdapter puts each string's
 * text into the row's appTitle view.
 */
package roid.spikesroid.roku_tv_remote;

import android.app.Activity;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * The rows of CoolApps: one row per app suffix, the app's icon beside its title.
 */
public class RemoteAppAdapter extends ArrayAdapter<String> {

    public RemoteAppAdapter(Activity activity, ArrayList<String> appSuffixes) {
        super(activity, R.layout.cool_app_item, R.id.appTitle, appSuffixes);
    }
}
