/*
 * Stand-in for the User Messaging Platform (consent) SDK (not served by the registries here; ad services are not rebuilt).
 * Only the members that the app calls. The consent update always succeeds and ads may be requested.
 */
package com.google.android.ump;

public class ConsentRequestParameters {
    private ConsentRequestParameters() {
    }

    public static class Builder {
        public Builder setTagForUnderAgeOfConsent(boolean tagForUnderAgeOfConsent) {
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
