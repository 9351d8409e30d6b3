/*
 * On click, records that the user rated the app, both in the activity's rated field and as "rated"
 * in the private "prefs" preferences. It then dismisses the dialog without starting any review
 * flow.
 */
package calculator.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.example.calculator.MainActivity;

public final class RateNowListener implements View.OnClickListener{
    public RateNowListener(MainActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public final MainActivity activity;

    public final Dialog dialog;

    @Override
    public final void onClick(View view) {
        SharedPreferences prefs = activity.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = prefs.edit();
        prefEditor.putBoolean("rated", true);
        activity.rated = true;
        prefEditor.apply();
        dialog.dismiss();

    }

}
