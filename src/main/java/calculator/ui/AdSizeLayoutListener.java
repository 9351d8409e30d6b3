/*
 * Sizes and loads the banner ad once, on the first layout pass that reaches this listener. It
 * converts the container width from pixels to dp, or uses the screen width when the container
 * measures 0. From that width it derives a banner height, bounded by the screen height, then sets
 * the size on the activity's adView and requests an ad. The activity's adRequested flag is set
 * before any work, so every later layout callback returns at once.
 */
package calculator.ui;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.example.calculator.MainActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;

public final class AdSizeLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener{
    public AdSizeLayoutListener(MainActivity activity) {
        this.activity = activity;
    }

    public final MainActivity activity;

    @Override
    public final void onGlobalLayout() {
        if (activity.adRequested) {
            return;
        }
        activity.adRequested = true;
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        float density = metrics.density;
        FrameLayout frameLayout = this.activity.binding.adViewContainer;
        Float containerWidth;
        if (frameLayout != null) {
            containerWidth = (float)frameLayout.getWidth();
        } else {
            containerWidth = null;
        }

        // A container that has not been measured yet reports 0, so the full screen width in pixels
        // is used instead.
        if (containerWidth != null && containerWidth.floatValue() == 0.0F) {
            containerWidth = Float.valueOf((float)metrics.widthPixels);
        }

        Integer adWidthDp;
        if (containerWidth != null) {
            // Pixels divided by density give dp, truncated: 1080 px at density 2.625 gives 411 dp.
            adWidthDp = (int)(containerWidth.floatValue() / density);
        } else {
            adWidthDp = null;
        }

        // Anchored adaptive banner size for the current orientation
        AdSize adSize;
        if (adWidthDp != null) {
            int adWidth = adWidthDp.intValue();
            // The application context's resources are preferred for the screen height, and the
            // activity's are used when there is no application context.
            Resources resources = (this.activity.getApplicationContext() != null ? this.activity.getApplicationContext() : this.activity).getResources();
            DisplayMetrics displayMetrics;
            int screenHeight;
            if (resources != null && (displayMetrics = resources.getDisplayMetrics()) != null
                    && resources.getConfiguration() != null) {
                screenHeight = Math.round(displayMetrics.heightPixels / displayMetrics.density);
            } else {
                // -1 marks an unknown screen height, which falls back to AdSize.INVALID.
                screenHeight = -1;
            }

            if (screenHeight == -1) {
                adSize = AdSize.INVALID;
            } else {
                // Trace: a width of 411 dp takes the last branch, where 50 × 411 / 320 = 64.2
                // rounds to 64. On a screen 800 dp tall the cap is min(90, 120) = 90, so the size
                // is 411 × 64. The outer max keeps the height at 50 or more.
                int maxHeight = Math.min(90, Math.round(0.15F * screenHeight));
                int adHeight;
                if (adWidth > 655) {
                    adHeight = Math.round(90.0F * (adWidth / 728.0F));
                } else if (adWidth > 632) {
                    adHeight = 81;
                } else if (adWidth > 526) {
                    adHeight = Math.round(60.0F * (adWidth / 468.0F));
                } else if (adWidth > 432) {
                    adHeight = 68;
                } else {
                    adHeight = Math.round(50.0F * (adWidth / 320.0F));
                }
                adSize = new AdSize(adWidth, Math.max(Math.min(adHeight, maxHeight), 50));
            }
        } else {
            adSize = null;
        }
        if (adSize != null) {
            this.activity.adView.setAdSize(adSize);
        }

        // The request is made even when no size could be set.
        this.activity.adView.loadAd(new AdRequest.Builder().build());
    }

}
