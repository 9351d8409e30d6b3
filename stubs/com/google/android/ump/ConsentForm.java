// Stand-in for Google's User Messaging Platform SDK, which no served registry holds; consent
// services are not rebuilt. Only the members that this app calls.
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        /** formError is null when the form closed, or was not needed, without an error. */
        void onConsentFormDismissed(FormError formError);
    }
}
