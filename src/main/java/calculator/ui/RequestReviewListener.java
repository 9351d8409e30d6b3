/*
 * Starts an in-app review request and marks the app as rated in a single click. It asks a
 * ReviewManager for review info and hands the pending task to ReviewFlowListener, which launches
 * the flow if the request succeeds. It then stores rated in the activity and in the "prefs"
 * preferences and dismisses the dialog.
 */
package calculator.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.example.calculator.MainActivity;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

public final class RequestReviewListener implements View.OnClickListener{
    public RequestReviewListener(MainActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public final MainActivity activity;

    public final Dialog dialog;

    @Override
    public final void onClick(View it) {
        // The application context is preferred for creating the manager, and the activity is used
        // when that context is null.
        Context appContext = activity.getApplicationContext();
        if (appContext == null) {
            appContext = activity;
        }
        ReviewManager manager = ReviewManagerFactory.create(appContext);
        // Without the store app, the request fails with code -1 instead of throwing. The listener
        // attached below still runs.
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(new ReviewFlowListener(manager, activity));
        // rated is stored at once, before the asynchronous request completes and whether or not it
        // succeeds.
        SharedPreferences prefs = activity.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = prefs.edit();
        prefEditor.putBoolean("rated", true);
        activity.rated = true;
        prefEditor.apply();
        dialog.dismiss();
    }

}
