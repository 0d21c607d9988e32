/*
 * Stand-in for the Google Mobile Ads SDK (not served by the registries here; ad services are not rebuilt).
 * Only the members that the app calls. No ad is ever shown: every load ends in its failure callback.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public class LoadAdError extends AdError {
    /** The error code of a request that got no ad. */
    public static final int ERROR_CODE_NO_FILL = 3;

    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }

    /** The answer to every load: no fill, delivered later on the main thread as the SDK does. */
    public static void postNoFill(final Callback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFailed(new LoadAdError(ERROR_CODE_NO_FILL, "No ad to show.", "com.google.android.gms.ads"));
            }
        });
    }

    /** The failure callback of one load. */
    public interface Callback {
        void onFailed(LoadAdError error);
    }
}
