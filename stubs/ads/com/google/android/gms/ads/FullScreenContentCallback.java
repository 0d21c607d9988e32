/*
 * Stand-in for the Google Mobile Ads SDK (not served by the registries here; ad services are not rebuilt).
 * Only the members that the app calls. No ad is ever shown: every load ends in its failure callback.
 */
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdClicked() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdImpression() {
    }

    public void onAdShowedFullScreenContent() {
    }
}
