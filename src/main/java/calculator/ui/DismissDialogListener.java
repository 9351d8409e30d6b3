/*
 * A click listener that dismisses the dialog it was built with, whichever view was clicked.
 */
package calculator.ui;

import android.app.Dialog;
import android.view.View;

public final class DismissDialogListener implements View.OnClickListener{
    public DismissDialogListener(final Dialog dialog) {
        this.dialog = dialog;
    }

    public final Dialog dialog;

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }

}
