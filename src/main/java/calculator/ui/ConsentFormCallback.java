package calculator.ui;

import com.example.calculator.MainActivity;

/**
 * Keeps a reference to the activity for consent form callbacks. It adds no behaviour of its own.
 */
public final class ConsentFormCallback implements k5.b_2.b_3{
    public ConsentFormCallback(final MainActivity activity) {
        this.activity = activity;
    }

    public final MainActivity activity;
}
