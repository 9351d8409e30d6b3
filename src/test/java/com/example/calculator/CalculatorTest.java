/*
 * Drives the keypad through Keypad.press and checks the display text, the terms in calcState and
 * the key colours. Each test gets a fresh started and idled activity from the field initializer,
 * in portrait unless a test asks for landscape. The stop-and-restore test builds its own two
 * activities, so what the first saves on stop must be read back by a separate second instance.
 */
package com.example.calculator;

import static com.example.calculator.Keypad.display;
import static com.example.calculator.Keypad.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.widget.Button;

import com.MMISoft.android.abc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CalculatorTest {
    private final MainActivity activity = Keypad.start();

    /**
     * Finds the key by its shown label anywhere under root and returns the colour it currently
     * draws its text in.
     */
    private int textColor(String label) {
        return Keypad.key(activity.binding.root, label).getCurrentTextColor();
    }

    @Test
    public void numberEntryReplacesALoneZeroAndCapsTheLength() {
        // The leading 0 is replaced by 5 instead of kept, so the display reads 5.2 and not 05.2.
        press(activity, "0 5 . 2");
        assertEquals("5.2", display(activity));
        // A point on an empty term gets a 0 in front of it.
        press(activity, "C . 7");
        assertEquals("0.7", activity.calcState.term1);
        // Ten digits are typed but only nine kept, so the last 9 is dropped; grouping commas
        // appear only on the display, not in term1.
        press(activity, "C 1 2 3 4 5 6 7 8 9 9");
        assertEquals("123456789", activity.calcState.term1);
        assertEquals("123,456,789", display(activity));
    }

    @Test
    public void arithmeticFoldsMultiplicationAndRepeatsEquals() {
        // × is folded before +: 2 + (3 × 4) = 14.
        press(activity, "2 + 3 × 4 =");
        assertEquals("14", display(activity));
        // A second = repeats the last addition of 3: 2 + 3 = 5, then 5 + 3 = 8.
        press(activity, "C 2 + 3 = =");
        assertEquals("8", display(activity));
        // 9 ÷ 2 = 4.5, then 4.5 − 1 = 3.5.
        press(activity, "C 9 ÷ 2 − 1 =");
        assertEquals("3.5", display(activity));
    }

    @Test
    public void pendingOperatorKeyIsLitAndThePreviousCleared() {
        int plain = activity.getColor(R.color.interestingWhite);
        int lit = activity.getColor(R.color.orange);
        // The pending operator key turns orange; choosing × over + puts + back to its plain
        // colour, and = clears the highlight.
        press(activity, "2 +");
        assertEquals(lit, textColor("+"));
        press(activity, "×");
        assertEquals(plain, textColor("+"));
        assertEquals(lit, textColor("×"));
        press(activity, "3 =");
        assertEquals(plain, textColor("×"));
    }

    @Test
    public void clearResetsTheTermsAndTheKeyLabel() {
        press(activity, "7 +");
        // With a term entered the clear key reads C; pressing it resets the terms and the label
        // goes back to AC.
        assertEquals("C", activity.binding.clearBtn.getText().toString());
        press(activity, "C");
        assertEquals("AC", activity.binding.clearBtn.getText().toString());
        assertEquals("0", display(activity));
        press(activity, "4 =");
        assertEquals("4", display(activity));
    }

    @Test
    public void signNegatesTheTermBeingEntered() {
        // ± applies to whichever term is being entered: −5 + −8 = −13.
        press(activity, "5 ± + 8 ± =");
        assertEquals("-13", display(activity));
    }

    @Test
    public void signPressedTwiceOnAnEmptyTermGivesBackZero() {
        // Two ± presses on an empty term leave the display at 0, and the next digit replaces it.
        press(activity, "± ±");
        assertEquals("0", display(activity));
        press(activity, "4");
        assertEquals("4", display(activity));
        // On the second term too, ± twice leaves it positive: 4 + 2 = 6.
        press(activity, "+ ± ± 2 =");
        assertEquals("6", display(activity));
    }

    @Test
    public void percentDividesByHundredOrTakesAShareOfTheFirstTerm() {
        // With no operator pending, % divides by 100: 50 becomes 0.5. With 200 + pending, 10 % is
        // 10% of the first term, 20, which = then adds for 220.
        press(activity, "5 0 %");
        assertEquals("0.5", display(activity));
        press(activity, "C 2 0 0 + 1 0 %");
        assertEquals("20", display(activity));
        press(activity, "=");
        assertEquals("220", display(activity));
    }

    @Test
    public void swipeRightDeletesAndSwipeLeftRestores() {
        press(activity, "1 2 3");
        // A touch moving from x 10 to x 300 is a right swipe and removes the last digit; the
        // reverse swipe puts it back in both the display and term1.
        Keypad.touch(activity.binding.text, MotionEvent.ACTION_DOWN, 10);
        Keypad.touch(activity.binding.text, MotionEvent.ACTION_UP, 300);
        assertEquals("12", display(activity));
        Keypad.touch(activity.binding.text, MotionEvent.ACTION_DOWN, 300);
        Keypad.touch(activity.binding.text, MotionEvent.ACTION_UP, 10);
        assertEquals("123", display(activity));
        assertEquals("123", activity.calcState.term1);
    }

    @Test
    public void stopSavesTheStateAndANewActivityRestoresIt() {
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        press(first.get(), "1 2 × 3");
        // Pausing and stopping the first activity saves its state; the second reads it back with
        // the pending × still lit.
        first.pause().stop();
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        Keypad.idle();
        assertEquals("3", display(second));
        assertEquals(second.getColor(R.color.orange), second.binding.multiplyBtn.getCurrentTextColor());
        press(second, "=");
        // 12 × 3 = 36, so both terms and the operator came back.
        assertEquals("36", display(second));
    }

    @Test
    public void keysClickUntilHoldingEqualsOverTwoSecondsMutesThem() throws InterruptedException {
        SharedPreferences prefs = activity.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        Button equals = activity.binding.equalsBtn;
        press(activity, "=");
        assertFalse(prefs.getBoolean("mute", false));
        // Holding = for 2.1 seconds, over the two-second threshold, sets the mute preference and
        // shows a toast.
        Keypad.touch(equals, MotionEvent.ACTION_DOWN, 1);
        Thread.sleep(2100);
        Keypad.touch(equals, MotionEvent.ACTION_UP, 1);
        assertTrue(prefs.getBoolean("mute", false));
        assertEquals("Sound is disabled", ShadowToast.getTextOfLatestToast());
        ShadowSoundPool sounds = shadowOf(activity.getSoundPool());
        // The earlier = press played the click; after the record is cleared, pressing 5 plays
        // none.
        assertTrue(sounds.wasResourcePlayed(R.raw.keyboard_sound));
        sounds.clearPlayed();
        press(activity, "5");
        assertFalse(sounds.wasResourcePlayed(R.raw.keyboard_sound));
    }

    @Test
    @Config(qualifiers = "land")
    public void memoryAddsSubtractsRecallsAndClears() {
        // Memory goes 5, then 7, then 6 after m−; mr recalls 6, and the mr key is drawn black
        // while memory holds a value.
        press(activity, "5 m+ C 2 m+ C 1 m− C mr");
        assertEquals("6", display(activity));
        assertEquals(activity.getColor(R.color.black), activity.binding.mrBtn.getCurrentTextColor());
        // The recalled 6 becomes the second term: 6 + 6 = 12.
        press(activity, "+ mr =");
        assertEquals("12", display(activity));
        // mc empties the accumulator and returns the mr key to white.
        press(activity, "mc");
        assertEquals("", activity.calcState.accumulator);
        assertEquals(activity.getColor(R.color.white), activity.binding.mrBtn.getCurrentTextColor());
    }

    @Test
    @Config(qualifiers = "land")
    public void powerFollowedByPlusEvaluatesLikeEquals() {
        // A pending xʸ is evaluated when + is pressed: 2³ = 8 shows, then 8 + 1 = 9.
        press(activity, "2 xʸ 3 +");
        assertEquals("8", display(activity));
        press(activity, "1 =");
        assertEquals("9", display(activity));
    }
}
