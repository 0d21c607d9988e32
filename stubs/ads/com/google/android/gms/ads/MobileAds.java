/*
 * Stand-in for the Google Mobile Ads SDK (not served by the registries here; ad services are not rebuilt).
 * Only the members that the app calls. No ad is ever shown: every load ends in its failure callback.
 */
package com.google.android.gms.ads;

import android.content.Context;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import java.util.Collections;

public class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        if (listener != null) {
            listener.onInitializationComplete(Collections::emptyMap);
        }
    }

    public static void setAppMuted(boolean muted) {
    }
}
