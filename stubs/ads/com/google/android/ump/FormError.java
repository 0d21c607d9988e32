/*
 * Stand-in for the User Messaging Platform (consent) SDK (not served by the registries here; ad services are not rebuilt).
 * Only the members that the app calls. The consent update always succeeds and ads may be requested.
 */
package com.google.android.ump;

public class FormError {
    private final int errorCode;
    private final String message;

    public FormError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
