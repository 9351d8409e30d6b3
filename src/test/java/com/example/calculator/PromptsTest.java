/*
 * Checks the two prompts shown after = presses: a rating prompt while the rated preference is
 * false, and a premium prompt once it is true. prompt starts a fresh activity, presses = until a
 * dialog shows and asserts that the expected control is in it. click presses a control and asserts
 * that the dialog closed. The tests then read the prefs file the app writes to see what each
 * button recorded.
 */
package com.example.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.MMISoft.android.abc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PromptsTest {
    /**
     * The same prefs file the app uses, reached through the application context.
     */
    private final SharedPreferences prefs =
            RuntimeEnvironment.getApplication().getSharedPreferences("prefs", Context.MODE_PRIVATE);
    private MainActivity activity;

    /** Starts the app and presses "=" until a prompt shows (about 1 in 13 presses). */
    private Dialog prompt(int control) {
        activity = Keypad.start();
        // 400 presses make a missed prompt very unlikely, and returning null lets a test assert
        // that no prompt came.
        for (int i = 0; i < 400; i++) {
            Keypad.press(activity, "=");
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                // Which control is present tells the rating prompt from the premium prompt.
                assertNotNull(dialog.findViewById(control));
                return dialog;
            }
        }
        return null;
    }

    private void click(Dialog dialog, int control) {
        dialog.findViewById(control).performClick();
        Keypad.idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void rateRecordsRatedAndRequestsAReview() {
        click(prompt(R.id.rateBtn), R.id.rateBtn);
        assertTrue(prefs.getBoolean("rated", false));
        assertTrue(activity.rated);
        // The review request is seen only in the PlayCore log, so the test looks for it there.
        assertTrue(ShadowLog.getLogsForTag("PlayCore").stream().anyMatch(log -> log.msg.contains("requestInAppReview")));
    }

    @Test
    public void dismissClosesTheRatingPromptOnly() {
        click(prompt(R.id.rateBtn), R.id.dismissBtn);
        // Dismiss leaves rated false.
        assertFalse(prefs.getBoolean("rated", false));
    }

    @Test
    public void doNotShowRatingMarksRated() {
        click(prompt(R.id.rateBtn), R.id.doNotShowRating);
        assertTrue(prefs.getBoolean("rated", false));
    }

    @Test
    public void promptShowsOncePerActivity() {
        click(prompt(R.id.rateBtn), R.id.dismissBtn);
        Dialog first = ShadowDialog.getLatestDialog();
        // 200 more presses on the same activity bring no new dialog.
        for (int i = 0; i < 200; i++) Keypad.press(activity, "=");
        assertEquals(first, ShadowDialog.getLatestDialog());
    }

    @Test
    public void premiumCloseButtonClosesIt() {
        // commit writes synchronously, so rated is already set when the activity starts and the
        // premium prompt shows instead.
        prefs.edit().putBoolean("rated", true).commit();
        click(prompt(R.id.closeDialogBtn), R.id.closeDialogBtn);
    }

    @Test
    public void premiumStoreButtonOpensTheStorePage() {
        prefs.edit().putBoolean("rated", true).commit();
        prompt(R.id.googlePlayBtn).findViewById(R.id.googlePlayBtn).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The store button starts a view intent whose data is the upgrade app's store page.
        assertEquals("market://details?id=com.example.upgrade", intent.getDataString());
    }

    @Test
    public void premiumDoNotShowAgainStopsFurtherPrompts() {
        prefs.edit().putBoolean("rated", true).commit();
        click(prompt(R.id.doNotShowAgainBtn), R.id.doNotShowAgainBtn);
        assertTrue(prefs.getBoolean("doNotShow", false));
        Dialog last = ShadowDialog.getLatestDialog();
        // A new activity now shows no prompt in 400 presses, and the latest dialog is still the
        // one just closed.
        assertNull(prompt(R.id.doNotShowAgainBtn));
        assertEquals(last, ShadowDialog.getLatestDialog());
    }
}
