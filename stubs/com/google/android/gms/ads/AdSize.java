// Stand-in for the Google Mobile Ads SDK, which no served registry holds; ad services are not
// rebuilt. Only the members that this app calls: a banner size in dp.
package com.google.android.gms.ads;

public final class AdSize {
    /** No valid size could be worked out. */
    public static final AdSize INVALID = new AdSize(0, 0);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
