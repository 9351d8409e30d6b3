/*
 * Holds direct references to the views of the activity_main layout, so the activity and the tests
 * reach keys and the display through fields instead of repeated lookups. inflate is the only way
 * in: it inflates the layout without attaching it and hands the root to the private constructor,
 * which resolves each id once with findViewById. A view the chosen layout lacks stays null,
 * because findViewById returns null for an id not found under the root, so callers must check the
 * optional fields before use. StartTest counts the public Button fields by reflection, so adding
 * or removing one changes its expected counts.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.MMISoft.android.abc.R;

/**
 * The views of activity_main, looked up once after inflation. The layout picked for the
 * orientation decides which are present: the scientific and memory keys are null in portrait, and
 * adViewContainer is null in landscape.
 */
public final class ActivityMainBinding {
    /**
     * Root of the inflated tree, not attached to any parent; the activity must install it as its
     * content view before any of these views show.
     */
    public final View root;
    /**
     * The display; the tests read its text as the shown value, grouping commas included.
     */
    public final EditText text;
    public final FrameLayout adViewContainer;
    /**
     * The nineteen Button fields from clearBtn to nineBtn are the basic keys, and StartTest
     * expects exactly 19 bound in portrait.
     */
    public final Button clearBtn, signBtn, percentBtn, divideBtn, multiplyBtn, minusBtn;
    public final Button plusBtn, equalsBtn, pointBtn, zeroBtn, oneBtn, twoBtn;
    public final Button threeBtn, fourBtn, fiveBtn, sixBtn, sevenBtn, eightBtn;
    public final Button nineBtn;
    // Landscape only.
    public final Button xSquaredBtn, x3SquaredBtn, xySquaredBtn, eSquaredBtn, tenTimesXBtn, squareRootXBtn;
    public final Button squareRoot3XBtn, squareRootYXBtn, oneDividedXBtn, lnBtn, decLogBtn, factorialBtn;
    public final Button sinBtn, cosBtn, tanBtn, sinhBtn, coshBtn, tanhBtn;
    public final Button eBtn, piBtn, radBtn, randBtn, secondBtn, mcBtn;
    /**
     * These five close the 29 landscape-only keys, giving the 48 that StartTest expects bound in
     * landscape.
     */
    public final Button mPlusBtn, mMinusBtn, mrBtn, leftBracketBtn, rightBracketBtn;

    private ActivityMainBinding(View root) {
        this.root = root;
        // Each lookup searches the whole tree below root, and none depends on another, so their
        // order does not matter.
        text = root.findViewById(R.id.text);
        adViewContainer = root.findViewById(R.id.adViewContainer);
        clearBtn = root.findViewById(R.id.clearBtn);
        signBtn = root.findViewById(R.id.signBtn);
        percentBtn = root.findViewById(R.id.percentBtn);
        divideBtn = root.findViewById(R.id.divideBtn);
        multiplyBtn = root.findViewById(R.id.multiplyBtn);
        minusBtn = root.findViewById(R.id.minusBtn);
        plusBtn = root.findViewById(R.id.plusBtn);
        equalsBtn = root.findViewById(R.id.equalsBtn);
        pointBtn = root.findViewById(R.id.pointBtn);
        zeroBtn = root.findViewById(R.id.zeroBtn);
        oneBtn = root.findViewById(R.id.oneBtn);
        twoBtn = root.findViewById(R.id.twoBtn);
        threeBtn = root.findViewById(R.id.threeBtn);
        fourBtn = root.findViewById(R.id.fourBtn);
        fiveBtn = root.findViewById(R.id.fiveBtn);
        sixBtn = root.findViewById(R.id.sixBtn);
        sevenBtn = root.findViewById(R.id.sevenBtn);
        eightBtn = root.findViewById(R.id.eightBtn);
        nineBtn = root.findViewById(R.id.nineBtn);
        xSquaredBtn = root.findViewById(R.id.xSquaredBtn);
        x3SquaredBtn = root.findViewById(R.id.x3SquaredBtn);
        xySquaredBtn = root.findViewById(R.id.xySquaredBtn);
        eSquaredBtn = root.findViewById(R.id.eSquaredBtn);
        tenTimesXBtn = root.findViewById(R.id.tenTimesXBtn);
        squareRootXBtn = root.findViewById(R.id.squareRootXBtn);
        squareRoot3XBtn = root.findViewById(R.id.squareRoot3XBtn);
        squareRootYXBtn = root.findViewById(R.id.squareRootYXBtn);
        oneDividedXBtn = root.findViewById(R.id.oneDividedXBtn);
        lnBtn = root.findViewById(R.id.lnBtn);
        decLogBtn = root.findViewById(R.id.decLogBtn);
        factorialBtn = root.findViewById(R.id.factorialBtn);
        sinBtn = root.findViewById(R.id.sinBtn);
        cosBtn = root.findViewById(R.id.cosBtn);
        tanBtn = root.findViewById(R.id.tanBtn);
        sinhBtn = root.findViewById(R.id.sinhBtn);
        coshBtn = root.findViewById(R.id.coshBtn);
        tanhBtn = root.findViewById(R.id.tanhBtn);
        eBtn = root.findViewById(R.id.eBtn);
        piBtn = root.findViewById(R.id.piBtn);
        radBtn = root.findViewById(R.id.radBtn);
        randBtn = root.findViewById(R.id.randBtn);
        secondBtn = root.findViewById(R.id.secondBtn);
        mcBtn = root.findViewById(R.id.mcBtn);
        mPlusBtn = root.findViewById(R.id.mPlusBtn);
        mMinusBtn = root.findViewById(R.id.mMinusBtn);
        mrBtn = root.findViewById(R.id.mrBtn);
        leftBracketBtn = root.findViewById(R.id.leftBracketBtn);
        rightBracketBtn = root.findViewById(R.id.rightBracketBtn);
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        // A null parent with attachToRoot false returns the layout's own root view, and layout
        // attributes on that root that need a parent are not applied at this point.
        return new ActivityMainBinding(inflater.inflate(R.layout.activity_main, null, false));
    }
}
