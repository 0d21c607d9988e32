/*
 * Stand-in for the User Messaging Platform (consent) SDK (not served by the registries here; ad services are not rebuilt).
 * Only the members that the app calls. The consent update always succeeds and ads may be requested.
 */
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;

public class UserMessagingPlatform {
    private static boolean updated;

    private UserMessagingPlatform() {
    }

    /** Ads may be requested once the consent information has been brought up to date. */
    public static ConsentInformation getConsentInformation(Context context) {
        return new ConsentInformation() {
            @Override
            public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                    OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure) {
                updated = true;
                onSuccess.onConsentInfoUpdateSuccess();
            }

            @Override
            public boolean canRequestAds() {
                return updated;
            }
        };
    }

    /** No form is required, so it is dismissed at once with no error. */
    public static void loadAndShowConsentFormIfRequired(Activity activity,
            ConsentForm.OnConsentFormDismissedListener listener) {
        listener.onConsentFormDismissed(null);
    }
}
