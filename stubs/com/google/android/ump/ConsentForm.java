// Stand-in for the User Messaging Platform (com.google.android.ump, not served): the consent form's
// dismissal listener (the stand-in never needs a form).
package com.google.android.ump;

import androidx.annotation.Nullable;

public interface ConsentForm {
    interface OnConsentFormDismissedListener { void onConsentFormDismissed(@Nullable FormError formError); }
}
