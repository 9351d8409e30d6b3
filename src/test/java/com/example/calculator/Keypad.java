/*
 * Helpers shared by the calculator tests. start builds and resumes MainActivity, idle runs pending
 * main-looper work, key finds a Button by its shown label, and press turns a space-separated list
 * of labels into touch down and up pairs on those keys. Each press is followed by idle, so work
 * the activity posts finishes before the next key.
 */
package com.example.calculator;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.robolectric.Robolectric;

/** Starts MainActivity as the system does and presses its keys as a finger would. */
final class Keypad {
    private Keypad() {
    }

    static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        // Runs the tasks queued on the main looper that are due now; the tests call it after
        // anything that posts work.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The key that shows this label, or null. */
    static Button key(View view, String label) {
        // Depth-first search returning the first match, so if two keys show the same label, the
        // one earlier in the view tree wins.
        if (view instanceof Button && ((Button) view).getText().toString().equals(label)) return (Button) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                Button found = key(group.getChildAt(i), label);
                if (found != null) return found;
            }
        }
        return null;
    }

    static void touch(View view, int action, float x) {
        // Down time and event time are both 0, and y is fixed at 10; only x varies, which is what
        // the swipe checks compare.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, 10, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Presses each space-separated key label in turn: a touch down, then up. */
    static void press(MainActivity activity, String labels) {
        for (String label : labels.trim().split("\\s+")) {
            Button key = key(activity.binding.root, label);
            // Labels must match the key text exactly as shown, including after 2nd relabels keys.
            if (key == null) throw new IllegalArgumentException("no key shows " + label);
            touch(key, MotionEvent.ACTION_DOWN, 1);
            touch(key, MotionEvent.ACTION_UP, 1);
            idle();
        }
    }

    static String display(MainActivity activity) {
        return activity.binding.text.getText().toString();
    }
}
