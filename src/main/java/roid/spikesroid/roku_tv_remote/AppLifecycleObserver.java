package roid.spikesroid.roku_tv_remote;

import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

/**
 * Process-wide observer: stops the discovery's background tasks when the whole app leaves the
 * foreground and brings discovery up again when the app returns.
 */
public class AppLifecycleObserver implements LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onEnterBackground() {
        Log.w("KAKA1", "@@@@@@@@@@@@@@@@@@@@ App is in the background @@@@@@@@@@@@@@@@@@@@");
        MainActivity.AppConfig.discovery.stopBackgroundTasks();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onEnterForeground(){
        Log.w("KAKA1", "!!!!!!!!!!!!!!!!!!!!! App is in the foreground !!!!!!!!!!!!!!!!!!!!!");
        MainActivity.AppConfig.discovery.onAppInForeground();
    }
}
