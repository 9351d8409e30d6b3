/*
 * Checks the banner ad under Robolectric. In portrait the activity builds one AdView into
 * adViewContainer, sizes it from the screen and loads it once, and the activity's pause, resume
 * and destroy reach it in step. In landscape the banner comes from the layout and must still be
 * loaded once. The checks read the state the AdView records: its load requests and its paused and
 * destroyed flags.
 */
package com.example.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.MMISoft.android.abc.R;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void portraitBannerIsAddedOnceSizedForItsContainerAndLoaded() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Runs the work the activity posted during setup, so the banner exists before it is
        // checked.
        Keypad.idle();
        MainActivity activity = controller.get();
        AdView adView = activity.adView;
        assertEquals(1, activity.binding.adViewContainer.getChildCount());
        assertSame(adView, activity.binding.adViewContainer.getChildAt(0));
        AdSize size = adView.getAdSize();
        // On a 640dp-tall screen a 15% cap would be 96dp, so the 56dp height is under it, and the
        // width is the full 360dp.
        assertEquals(360, size.getWidth());
        assertEquals(56, size.getHeight());
        assertEquals(1, adView.loadRequests.size());

        controller.pause();
        assertTrue(adView.paused);
        controller.resume();
        assertEquals(false, adView.paused);
        controller.pause().stop().destroy();
        assertTrue(adView.destroyed);
    }

    @Test
    @Config(qualifiers = "w400dp-h410dp")
    public void bannerHeightIsCappedAtFifteenPercentOfTheScreen() {
        MainActivity activity = Keypad.start();
        AdSize size = activity.adView.getAdSize();
        assertEquals(400, size.getWidth());
        // 15% of the 410dp height is 61.5dp, and the banner height comes out as the whole number
        // 62.
        assertEquals(62, size.getHeight());
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeBannerFromTheLayoutIsLoadedOnceWhenBothConsentPathsReachIt() {
        Keypad.start();
        // Consent stored by the first start lets the second request ads at once, and its update
        // still arrives.
        MainActivity activity = Keypad.start();
        AdView banner = activity.findViewById(R.id.adView);
        // Both consent paths reaching the same banner must still leave a single load request.
        assertEquals(1, banner.loadRequests.size());
    }
}
