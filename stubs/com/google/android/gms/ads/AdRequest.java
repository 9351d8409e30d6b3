// Stand-in for the Google Mobile Ads SDK, which no served registry holds; ad services are not
// rebuilt. Only the members that this app calls.
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
