// Stand-in for the User Messaging Platform (com.google.android.ump, not served): one consent state per
// process, updated without a network; after its update has run ads may be requested, and no consent form
// is ever required, so the form call reports a dismissal with no error.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class UserMessagingPlatform {
    private static final Info INFO = new Info();

    private UserMessagingPlatform() {}

    public static ConsentInformation getConsentInformation(Context context) { return INFO; }

    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        // Never shows a form; the real call shows one when consent is required.
        new Handler(Looper.getMainLooper()).post(() -> listener.onConsentFormDismissed(null));
    }

    private static final class Info implements ConsentInformation {
        private volatile boolean mUpdated;

        @Override public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure) {
            // Always succeeds and ignores params; the real update asks the network and may fail.
            new Handler(Looper.getMainLooper()).post(() -> {
                mUpdated = true;
                onSuccess.onConsentInfoUpdateSuccess();
            });
        }

        @Override public boolean canRequestAds() { return mUpdated; }
    }
}
