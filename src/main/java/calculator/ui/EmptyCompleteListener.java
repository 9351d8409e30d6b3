package calculator.ui;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Shared no-op completion listener. The single stateless instance serves every task.
 */
public final class EmptyCompleteListener implements OnCompleteListener{
    public static final EmptyCompleteListener INSTANCE = new EmptyCompleteListener();

    @Override
    public final void onComplete(Task task) {
        // Nothing to do once the review flow has finished.
    }
}
