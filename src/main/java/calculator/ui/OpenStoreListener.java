/*
 * Opens the app's store listing when clicked. It first tries a market URI, which needs an
 * installed app that can handle it. When no app can, ActivityNotFoundException is caught and the
 * same listing opens through an http web address.
 */
package calculator.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.example.calculator.MainActivity;

public final class OpenStoreListener implements View.OnClickListener{
    public OpenStoreListener(final MainActivity activity) {
        this.activity = activity;
    }

    public final MainActivity activity;

    @Override
    public final void onClick(View view) {
        Intent launchPage = new Intent(Intent.ACTION_VIEW, Uri
                .parse("market://details?id=com.example.upgrade"));
        // These flags are set only on the market intent; the web fallback starts without them.
        launchPage.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            activity.startActivity(launchPage);
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.example.upgrade")));
        }
    }

}
