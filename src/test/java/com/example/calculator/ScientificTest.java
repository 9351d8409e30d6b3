/*
 * Checks the landscape scientific keys against values worked out by hand. assertShows and
 * assertNear press keys, then compare the display either exactly or within 1e-9 after dropping
 * grouping commas, and press C so the next check starts clear. The 2nd mode and the Deg/Rad unit
 * survive that C and stay in effect until toggled again.
 */
package com.example.calculator;

import static com.example.calculator.Keypad.display;
import static com.example.calculator.Keypad.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class ScientificTest {
    private final MainActivity activity = Keypad.start();

    private void assertShows(String keys, String shown) {
        press(activity, keys);
        // The keys serve as the failure message, so a failing check names its input.
        assertEquals(keys, shown, display(activity));
        press(activity, "C");
    }

    private void assertNear(String keys, double expected) {
        press(activity, keys);
        // Commas are removed because Double.parseDouble rejects grouped digits.
        assertEquals(keys, expected, Double.parseDouble(display(activity).replace(",", "")), 1e-9);
        press(activity, "C");
    }

    @Test
    public void unaryKeysActOnTheTermBeingEntered() {
        assertShows("7 x²", "49");
        assertShows("2 x³", "8");
        assertShows("8 1 √x", "9");
        assertShows("2 7 ∛x", "3");
        assertShows("4 1/x", "0.25");
        assertShows("5 x!", "120");
        assertShows("1 0 0 log₁₀", "2");
        // Angles default to degrees: sin 30° = 0.5, cos 60° = 0.5, tan 45° = 1.
        assertShows("3 0 sin", "0.5");
        assertShows("6 0 cos", "0.5");
        assertShows("4 5 tan", "1");
        assertNear("1 ln", 0);
        assertNear("1 eˣ", Math.E);
        assertNear("e", Math.E);
        assertNear("π", Math.PI);
        // 10³ = 1000, shown grouped as 1,000.
        assertShows("3 10ˣ", "1,000");
        // x² acts on the second term only: 3² = 9 shows, then 2 + 9 = 11.
        press(activity, "2 + 3 x²");
        assertEquals("9", display(activity));
        press(activity, "=");
        assertEquals("11", display(activity));
    }

    @Test
    public void randGivesANumberBetweenZeroAndOne() {
        press(activity, "Rand");
        double value = Double.parseDouble(display(activity));
        assertTrue(value >= 0 && value < 1);
    }

    @Test
    public void secondSwitchesLabelsAndFunctionsAndBack() {
        // 2nd changes both labels and functions: 10ˣ becomes 2ˣ (2¹⁰ = 1024) and log₁₀ becomes
        // log₂ (log₂ 8 = 3), and the mode survives the C between checks.
        press(activity, "2nd");
        assertEquals("sin⁻¹", activity.binding.sinBtn.getText().toString());
        assertShows("1 0 2ˣ", "1,024");
        assertShows("8 log₂", "3");
        press(activity, "2nd");
        assertEquals("sin", activity.binding.sinBtn.getText().toString());
        assertShows("2 10ˣ", "100");
    }

    @Test
    public void inverseTrigGivesDegreesInDegreeMode() {
        press(activity, "2nd");
        // Inverse trig answers in degrees: asin 0.5 = 30, acos 0.5 = 60, atan 1 = 45.
        assertShows(". 5 sin⁻¹", "30");
        assertShows(". 5 cos⁻¹", "60");
        assertShows("1 tan⁻¹", "45");
    }

    @Test
    public void hyperbolicFunctionsTakeNoAngle() {
        assertNear("1 sinh", Math.sinh(1));
        assertNear("1 cosh", Math.cosh(1));
        assertNear("1 tanh", Math.tanh(1));
        press(activity, "2nd");
        // asinh 1 = ln(1 + √2) ≈ 0.881373587019543.
        assertNear("1 sinh⁻¹", 0.881373587019543);
        // This turns 2nd off and switches to radians; sinh 1 is unchanged, so the hyperbolic keys
        // ignore the angle unit.
        press(activity, "2nd Deg");
        assertNear("1 sinh", Math.sinh(1));
    }

    @Test
    public void radDegSwitchesTheTrigUnitBothWays() {
        assertEquals("Deg", activity.binding.radBtn.getText().toString());
        // The label names the current unit: in radians cos π = −1, and back in degrees cos 180° =
        // −1.
        press(activity, "Deg");
        assertEquals("Rad", activity.binding.radBtn.getText().toString());
        assertNear("π cos", -1);
        press(activity, "Rad");
        assertEquals("Deg", activity.binding.radBtn.getText().toString());
        assertEquals(View.VISIBLE, activity.binding.radBtn.getVisibility());
        assertShows("1 8 0 cos", "-1");
    }

    @Test
    public void binaryOperatorsEvaluateWithEquals() {
        // 2¹⁰ = 1024, and ʸ√x with y = 3 takes the cube root of 8, giving 2. In 2nd, yˣ takes the
        // second term as base (3² = 9), and logᵧ gives log₂ 8 = 3.
        assertShows("2 xʸ 1 0 =", "1,024");
        assertShows("8 ʸ√x 3 =", "2");
        press(activity, "2nd");
        assertShows("2 yˣ 3 =", "9");
        assertShows("8 logᵧ 2 =", "3");
    }

    @Test
    public void bracketsGroupPartOfTheExpression() {
        // Brackets override precedence: 2 × (3 + 4) = 14, and nested, 2 × (3 × (4 + 1) + 2) = 2 ×
        // 17 = 34.
        assertShows("2 × ( 3 + 4 ) =", "14");
        assertShows("2 × ( 3 + 4 + 1 ) =", "16");
        assertShows("2 × ( 3 + 4 ) + 1 + 1 =", "16");
        // 5 + 2 × 7 − 1 = 18: the bracket result still folds into the pending × before + and −
        // apply.
        assertShows("5 + 2 × ( 3 + 4 ) − 1 =", "18");
        assertShows("2 × ( 3 × ( 4 + 1 ) + 2 ) =", "34");
    }

    @Test
    public void powersOfTwoAndTenAfterAnOperatorUseTheirOwnLimits() {
        press(activity, "2nd 3 + 4 0 0 2ˣ");
        // 2⁴⁰⁰ ≈ 2.58 × 10¹²⁰ is shown in exponent form, without grouping commas.
        assertEquals("2.5822498780869086E120", display(activity));
        // 2nd is still on, so 2ˣ takes −20 and gives 2⁻²⁰ ≈ 9.54 × 10⁻⁷.
        press(activity, "C 3 + 2 0 ± 2ˣ");
        assertEquals(Math.pow(2, -20), Double.parseDouble(display(activity)), 1e-15);
        // Turning 2nd off brings back 10ˣ, and 10⁻²⁰ shows as 0.
        press(activity, "C 2nd 3 + 2 0 ± 10ˣ");
        assertEquals("0", display(activity));
    }
}
