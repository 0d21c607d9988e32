/*
 * Stand-in for the Google Mobile Ads SDK (not served by the registries here; ad services are not rebuilt).
 * Only the members that the app calls. No ad is ever shown: every load ends in its failure callback.
 */
package com.google.android.gms.ads.initialization;

import java.util.Map;

public interface InitializationStatus {
    Map<String, Object> getAdapterStatusMap();
}
