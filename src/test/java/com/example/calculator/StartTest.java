/*
 * Checks that the activity starts with a display of 0 and that every key in the orientation's
 * layout has the activity as its touch listener. assertStarted walks the binding's public fields
 * by reflection, so the expected counts follow the number of Button fields the binding declares
 * and the layout fills.
 */
package com.example.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private static void assertStarted(MainActivity activity, int keys) throws Exception {
        assertEquals("0", Keypad.display(activity));
        int bound = 0;
        // A field the layout left null fails the instanceof test and is not counted, so the count
        // is the number of keys the layout holds.
        for (java.lang.reflect.Field field : activity.binding.getClass().getFields()) {
            Object view = field.get(activity.binding);
            if (view instanceof Button) {
                assertEquals(field.getName(), activity, shadowOf((Button) view).getOnTouchListener());
                bound++;
            }
        }
        assertEquals(keys, bound);
    }

    @Test
    public void startsInPortraitWithTheBasicKeysBound() throws Exception {
        MainActivity activity = Keypad.start();
        // The 19 basic keys; the landscape-only keys are null in portrait.
        assertStarted(activity, 19);
        assertNull(activity.binding.sinBtn);
        assertNotNull(activity.binding.adViewContainer);
    }

    @Test
    @Config(qualifiers = "land")
    public void startsInLandscapeWithEveryKeyBound() throws Exception {
        MainActivity activity = Keypad.start();
        // The 19 basic keys plus the 29 scientific and memory keys make 48.
        assertStarted(activity, 48);
        assertNull(activity.binding.adViewContainer);
    }
}
