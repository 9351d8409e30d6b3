/*
 * Routes a click by kind. Kind 0 casts target to a Dialog and dismisses it, and any other kind
 * casts target to q_2 and calls its v method. The target must therefore match the kind, or the
 * cast throws ClassCastException.
 */
package calculator.ui;

import android.app.Dialog;
import android.view.View;

import x4.q_2;

public final class ClickDispatcher implements View.OnClickListener{
    public ClickDispatcher(final Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    public final int kind;

    public final Object target;

    @Override
    public final void onClick(View view) {
        // Kind 0 dismisses a dialog; any other kind forwards to the wrapped control.
        switch(kind){
            case 0:
                dialogDismissCallback((Dialog)target, view);
                break;
            default:{
                q_2 control = (q_2)target;
                control.v();
                break;
            }
        }
    }

    private static void dialogDismissCallback(Dialog dialog, View view) {
        dialog.dismiss();
    }

}
