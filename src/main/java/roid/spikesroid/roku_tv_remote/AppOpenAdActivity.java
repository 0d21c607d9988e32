/*
 * Application subclass that registers itself for activity callbacks and process lifecycle events,
 * remembers the last started activity, and drives an inner manager that loads and shows app-open
 * full-screen ads. When the process returns to the foreground with xCoord at 1, showAd runs. If no
 * ad under four hours old is held, a load starts instead; its success stores the ad in AppConfig
 * and calls checkAdUnit. A held ad is shown only when yCoord is 1 and tempB is not 1. After
 * dismissal or a failed show, the ad is dropped, the connection toast runs and a new load begins.
 */
package roid.spikesroid.roku_tv_remote;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

public class AppOpenAdActivity extends Application implements Application.ActivityLifecycleCallbacks, LifecycleObserver {
    /**
     * Created in onCreate after the callbacks are registered; every lifecycle handler below
     * dereferences it.
     */
    private AppOpenAdManager adManager;
    MainActivity mainActivity;
    RokuDiscovery discovery;

    /**
     * Host activity for ad.show and argument to checkAdUnit; while an ad is showing it is left
     * unchanged, so an activity started during the ad does not replace it.
     */
    private Activity currentActivity;

    public AppOpenAdActivity() {
    }

    /**
     * Base64.decode runs outside the try, so malformed input throws IllegalArgumentException to
     * the caller; only a failure in building the UTF-8 string is caught, and then null is
     * returned.
     */
    public String decodeBase64(String text) {
        byte[] target = Base64.decode(text.getBytes(), Base64.DEFAULT);
        String  dummyText = null;
        try {
            dummyText = new String(target, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dummyText;
    }

    /**
     * Rebuilt on every load: the int array goes through mainActivity.decodeChars, then through
     * decodeBase64, so it needs the mainActivity created in onCreate.
     */
    public String getAdUnitId() {
        return decodeBase64(mainActivity.decodeChars(new int[]{131, 147, 138, 147, 190, 159, 154, 148, 190, 169, 192, 147, 122, 151, 192, 146, 119,
                151, 154, 148, 121, 169, 176, 147, 122, 155, 192, 148, 120, 169, 154, 149, 120, 155, 176, 148, 118, 118,
                175, 159, 119, 136, 158, 146, 189, 136, 158, 159, 186, 139, 120, 159}));
    }

    /** Inner class that applies the Application Open App ads. */
    private class AppOpenAdManager {
        /**
         * The loaded ad, or null before the first load and after each dismissal or failed show.
         */
        private AppOpenAd ad = null;
        /**
         * True while a request is in flight, so overlapping loadAd calls start only one request.
         */
        private boolean loading = false;
        /**
         * True from ad.show until dismissal or a failed show; it blocks a second show and freezes
         * currentActivity.
         */
        private boolean showing = false;
        /**
         * Wall-clock milliseconds of the last successful load; 0 until then.
         */
        private long loadTimeMillis = 0;

        /** Constructor. */
        public AppOpenAdManager() {
        }
        /** Request an ad. */
        private void loadAd(final Context context) {

            Log.w("AKAK","**********************AppOpenAdActivity: loadAd called...");
            // Reset on every call, even when the load below is skipped.
            MainActivity.AppConfig.senderCount = 0;

            // A request starts only with none in flight and no ad under four hours old; any other
            // call only logs.
            if(!loading && !isAdAvailable()){
                loading = true;
                AdRequest request = new AdRequest.Builder().build();

                // The value 1 is passed as the orientation argument of AppOpenAd.load.
                AppOpenAd.load(context, getAdUnitId(), request, 1,
                        new AppOpenAd.AppOpenAdLoadCallback() {
                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                // Clearing the flag lets a later loadAd call try again; no retry
                                // is scheduled here.
                                loading =false;
                                Log.w("AKAK","#####>>>>>@@@@@@@@@@@@@@ AppOpenAdActivity: onAdFailedToLoad: " + loadAdError.getMessage());
                            }
                            @Override
                            public void onAdLoaded(AppOpenAd appOpenAd) {
                                ad = appOpenAd;
                                loading = false;
                                // Starts the four-hour window checked by isAdAvailable.
                                loadTimeMillis = (new Date()).getTime();
                                Log.w("AKAK","#####+++++++++++++++++++++ AppOpenAdActivity: onAdLoaded +++++++++++++++++++++++++");
                                MainActivity.AppConfig.appOpenAd = ad;
                                // A freshly loaded ad is not shown here; it is only published to
                                // AppConfig and passed on through checkAdUnit.
                                MainActivity.AppConfig.mainActivity.checkAdUnit(3, currentActivity);

                            }
                        });
            }else {
                Log.w("AKAK","AppOpenAdActivity: loadAd has been called already...");
            }
        }
        private boolean isAdAvailable() {
            // For example, an ad loaded five hours ago gives 18,000,000 ms, which is not below 4 ×
            // 3,600,000 = 14,400,000, so it counts as unavailable and the next show request
            // reloads.
            return ad != null && isLoadTimeWithin(4);
        }
        private void showAd(final Activity myActivity) {
            // The completion callback only logs.
            showAdIfAvailable(myActivity, new ShowAdCallback() {
                @Override
                public void onShowAdComplete() {
                    Log.w("AKAK","AppOpenAdActivity: onShowAdComplete..... ");
                }
            });
        }
        private void showAdIfAvailable(final Activity activity, ShowAdCallback callback) {

            Log.w("AKAK","!!!!!! showAdIfAvailable !!!!!");
            // A repeated request while an ad is on screen returns without calling the callback.
            if (showing) {
                Log.w("AKAK","--------------------------->>>AppOpenAdActivity: The app open ad is already showing.");
                return;
            }
            // With no usable ad, the callback completes at once and a load starts; the ad it
            // fetches is shown only by a later call.
            if (!isAdAvailable()) {
                callback.onShowAdComplete();
                this.loadAd(activity);
                return;
            }

            // Callbacks are attached before ad.show shows the ad, so dismissal and failure are always
            // delivered here.
            ad.setFullScreenContentCallback(new FullScreenContentCallback() {

                @Override
                public void onAdDismissedFullScreenContent() {
                    // The ad must be cleared before loadAd below, or loadAd would still see a
                    // fresh ad and skip the request.
                    ad = null;
                    showing = false;
                    MainActivity.AppConfig.senderCount = 0;
                    Log.w("KAKA7","TvConnectionStatusToast() called from onAdDismissedFullScreenContent()");
                    discovery.showConnectionToast();
                    Log.w("AKAK","--------------------------->>>AppOpenAdActivity: onAdDismissedFullScreenContent.");
                    // Set only on dismissal, not on a failed show.
                    MainActivity.AppConfig.wakeCount = 1;

                    callback.onShowAdComplete();
                    loadAd(activity);
                }
                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    ad = null;
                    showing = false;
                    MainActivity.AppConfig.senderCount = 0;
                    Log.w("KAKA7","TvConnectionStatusToast() called from onAdFailedToShowFullScreenContent()");
                    discovery.showConnectionToast();
                    Log.w("AKAK","--------------------------->>>AppOpenAdActivity: onAdFailedToShowFullScreenContent: " + adError.getMessage());

                    callback.onShowAdComplete();
                    loadAd(activity);
                }
                @Override
                public void onAdShowedFullScreenContent() {
                    Log.w("KAKA1","#####--------------------------->>>AppOpenAdActivity: onAdShowedFullScreenContent.");
                    // Stays 1 while the ad is on screen; dismissal, failure and every loadAd call
                    // set it back to 0.
                    MainActivity.AppConfig.senderCount = 1;
                }
            });

            // yCoord starts at 0 in onCreate and becomes 1 in onActivitySaveInstanceState. If
            // tempB is 1, this call skips the show and resets tempB to 0, so the next call shows.
            // For example, yCoord 1 and tempB 1 means no show now and a show on the next
            // foreground. In the else branch the ad stays held and the callback is not called.
            if(MainActivity.AppConfig.yCoord==1 && MainActivity.AppConfig.tempB != 1) {
                showing = true;
                ad.show(activity);
            } else {
                MainActivity.AppConfig.tempB = 0;
            }
        }
        /** Check if ad was loaded less than n hours ago. */
        private boolean isLoadTimeWithin(long numHours) {
            // Before any load, loadTimeMillis is 0, so the difference is the whole epoch time and
            // the result is false.
            long dateDifference = (new Date()).getTime() - this.loadTimeMillis;
            long numMilliSecondsPerHour = 3600000;
            return (dateDifference < (numMilliSecondsPerHour * numHours));
        }
    } //////////// End Inner class that applies the Application Open App ads.



    /** Interface definition for a callback to be invoked when an app open ad is complete. */
    public interface ShowAdCallback {
        public abstract void onShowAdComplete();
    }

    @Override
    public void onCreate() { /** onCreate is called first! */
        super.onCreate();

        registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

        adManager = new AppOpenAdManager();

        // yCoord at 0 keeps ads from showing until some activity has saved its instance state.
        MainActivity.AppConfig.yCoord = 0;
        MainActivity.AppConfig.zLevel = 1;

        // Created directly with new only to reach decodeChars. It is never
        // launched as an on-screen activity.
        mainActivity = new MainActivity();

        // Built from whatever AppConfig.mainActivity and appContext hold when the Application is
        // created; the ad callbacks use it for showConnectionToast.
        discovery = new RokuDiscovery(MainActivity.AppConfig.mainActivity, MainActivity.AppConfig.appContext);

    }

    /** Shows an app open ad if available. */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    protected void onMoveToForeground() {
        // Ads are attempted on foreground only when xCoord is 1.
        if(MainActivity.AppConfig.xCoord==1){
            adManager.showAd(currentActivity);
        }

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onMoveToBackground() {

    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        Log.d("KAKA", "AppOpenAdActivity: onActivityCreated called...");
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        if (!adManager.showing) {
            currentActivity = activity;
        }
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        /* Called by the system to notify a Activity that it is no longer visible.*/

    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
        // Sets the flag that allows ad.show in showAdIfAvailable; no method in this class sets it
        // back after onCreate.
        MainActivity.AppConfig.yCoord = 1;
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
    }
}
