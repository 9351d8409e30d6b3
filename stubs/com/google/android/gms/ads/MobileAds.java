// Stand-in for the Google Mobile Ads SDK, which no served registry holds; ad services are not
// rebuilt. Only the members that this app calls.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    private MobileAds() {
    }

    /** There is no ad service to start here. */
    public static void initialize(Context context) {
    }
}
