/*
 * Turns horizontal swipes on a view into one-character edits of the term being entered: term2 when
 * an operator is set, otherwise term1. The activity's historyHolder keeps the longest text seen
 * for that term, so characters cut by right swipes can be restored one at a time by left swipes.
 * Every path returns false, so the touch is never consumed and other handlers still receive it.
 */
package calculator.ui;

import android.view.MotionEvent;
import android.view.View;

import com.example.calculator.MainActivity;

import java.util.Objects;

import databinding.ActivityMainBinding;

public final class SwipeDeleteListener implements View.OnTouchListener{
    public final MainActivity activity;
    public SwipeDeleteListener(final MainActivity activity) {
        this.activity = activity;
    }

    // A right swipe drops the last character of the current term; a left swipe
    // brings one character back from the history.
    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // A touch down stores its x in activity.touchDownX. On lift, a move of more than 170 px
        // counts as a swipe.
        if (event.getAction() == MotionEvent.ACTION_DOWN) activity.touchDownX = event.getX();
        else {
            // A lift within 170 px of the touch down changes nothing; the sign of the move picks
            // the direction.
            if (event.getAction() == MotionEvent.ACTION_UP) if (Math.abs(event.getX() - activity.touchDownX) > 170.0F) {
                String updated;
                if (event.getX() - activity.touchDownX > 170.0F) {
                    // With no operator the swipe edits term1, otherwise term2. An empty term
                    // leaves everything unchanged.
                    if (Objects.equals(activity.calcState.operator, "")) {
                        if (activity.calcState.term1.length() <= 0) {
                            return false;
                        }

                        // Before the cut, the term is saved as history only if history does not
                        // already contain it and is no longer than it. So history 1234 survives
                        // cutting term1 123, while an empty history takes 1234 before 1234 becomes
                        // 123.
                        if (!activity.historyHolder.contains(activity.calcState.term1)) {
                            String history = activity.historyHolder;
                            if (history.length() <= activity.calcState.term1.length()) activity.historyHolder = activity.calcState.term1;
                        }
                        activity.calcState.term1 = activity.calcState.term1.substring(0, activity.calcState.term1.length() - 1);
                        updated = activity.calcState.term1;
                    } else {
                        if (activity.calcState.term2.length() <= 0) return false;

                        if (!activity.historyHolder.contains(activity.calcState.term2)) {
                            String history = activity.historyHolder;
                            if (history.length() <= activity.calcState.term2.length()) activity.historyHolder = activity.calcState.term2;
                        }
                        activity.calcState.term2 = activity.calcState.term2.substring(0, activity.calcState.term2.length() - 1);
                        updated = activity.calcState.term2;
                    }
                } else {
                    if (!Objects.equals(activity.calcState.operator, "")) {
                        String history = activity.historyHolder;
                        // A left swipe needs history to contain term2 without being equal to it.
                        // Example: history 1234 and term2 12 restore 123 by taking one more
                        // character from the start of history.
                        if (!history.contains(activity.calcState.term2) || Objects.equals(activity.historyHolder, activity.calcState.term2)) return false;

                        if (activity.historyHolder.length() <= 0) return false;

                        // When history lacks the number that currentNumericDisplay returns, the
                        // swipe goes ahead only if the shown text equals "0".
                        if (!activity.historyHolder.contains(activity.currentNumericDisplay())) {
                            ActivityMainBinding binding = activity.binding;
                            CharSequence shown = binding.text.getText();
                            if (!shown.equals("0")) return false;
                        }

                        activity.calcState.term2 = activity.historyHolder.substring(0, activity.calcState.term2.length() + 1);
                        updated = activity.calcState.term2;
                    } else {
                        String history = activity.historyHolder;
                        // Applies the same checks to term1 when no operator is set.
                        if (!history.contains(activity.calcState.term1) || Objects.equals(activity.historyHolder, activity.calcState.term1)) return false;

                        if (activity.historyHolder.length() <= 0) return false;

                        if (!activity.historyHolder.contains(activity.currentNumericDisplay())) {
                            ActivityMainBinding binding = activity.binding;
                            CharSequence shown = binding.text.getText();
                            if (!shown.equals("0")) return false;
                        }

                        activity.calcState.term1 = activity.historyHolder.substring(0, activity.calcState.term1.length() + 1);
                        updated = activity.calcState.term1;
                    }
                }
                // Each change is passed to the activity's updateDisplay with the new term text.
                activity.updateDisplay(updated);
            }
        }
        return false;
    }

}
