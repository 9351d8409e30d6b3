/*
 * On click, stores doNotShow as true in the private "prefs" preferences, then dismisses the
 * dialog. apply updates the in-memory preferences at once and writes them to disk in the
 * background.
 */
package calculator.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.example.calculator.MainActivity;

public final class DoNotShowAgainListener implements View.OnClickListener{
    public DoNotShowAgainListener(MainActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public final MainActivity activity;

    public final Dialog dialog;

    @Override
    public final void onClick(View view) {
        SharedPreferences prefs = activity.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = prefs.edit();
        prefEditor.putBoolean("doNotShow", true);
        prefEditor.apply();
        dialog.dismiss();
    }

}
