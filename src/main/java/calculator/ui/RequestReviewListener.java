package calculator.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.example.calculator.MainActivity;

import p3.o_2;

public final class RequestReviewListener implements View.OnClickListener{
    public RequestReviewListener(MainActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public final MainActivity activity;

    public final Dialog dialog;

    @Override
    public final void onClick(View it) {
        Context appContext = activity.getApplicationContext();
        // Falls back to the activity itself when no application context is available.
        if (appContext == null) {
            appContext = activity;
        }
        g5.e_2 manager = new g5.e_2(new g5.h_2(appContext));
        g5.h_2 reviewService = manager.a;
        o_2 logger = g5.h_2.c;
        logger.e("requestInAppReview (%s)", reviewService.b);
        j5.n request;
        // Without the store service, the request fails at once with code -1 instead of throwing.
        // The listener attached below still runs.
        if (reviewService.a == null) {
            logger.c("Play Store app is either not installed or not the official version");
            g5.a_2 error = new g5.a_2(-1);
            request = new j5.n<>();
            request.d(error);
        } else {
            j5.k_2 completionSource = new j5.k_2();
            reviewService.a.b(new g5.f_2(reviewService, completionSource, completionSource), completionSource);
            request = completionSource.a;
        }
        // Rated is recorded whether or not the review flow succeeds.
        request.a(new ReviewFlowListener(manager, activity));
        SharedPreferences prefs = activity.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = prefs.edit();
        prefEditor.putBoolean("rated", true);
        activity.rated = true;
        prefEditor.apply();
        dialog.dismiss();
    }

}
