/*
 * Stand-in for the Google Mobile Ads SDK (not served by the registries here; ad services are not rebuilt).
 * Only the members that the app calls. No ad is ever shown: every load ends in its failure callback.
 */
package com.google.android.gms.ads;

public abstract class AdLoadCallback<AdT> {
    public void onAdLoaded(AdT ad) {
    }

    public void onAdFailedToLoad(LoadAdError adError) {
    }
}
