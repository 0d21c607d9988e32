/*
 * Background task whose only background step posts a UiRunnable to the activity's main thread,
 * where mainActivity.showExitDialog runs with the stored context and activity.
 */
package roid.spikesroid.roku_tv_remote;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

class RunOnUiTask extends AsyncTask<Void, Void, Void> {

    final MainActivity mainActivity;
    final Activity activity;
    final Context context;

    RunOnUiTask(MainActivity mainActivity ,Activity activity, Context context) {
        super();
        this.mainActivity = mainActivity;
        this.activity = activity;
        this.context = context;
    }

    protected void onPreExecute(){}


    protected Void doInBackground (Void...params) {

        // Returns right after posting, so the dialog appears later on the UI thread, independently
        // of this task finishing.
        activity.runOnUiThread(new UiRunnable(this));
        return null;
    }


    protected void onPostExecute(Void param) {

        if (!activity.isFinishing()){ }
    }

}
