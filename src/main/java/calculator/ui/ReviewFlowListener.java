package calculator.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.Window;

import com.example.calculator.MainActivity;
import com.google.android.play.core.common.PlayCoreDialogWrapperActivity;
import com.google.android.play.core.review.ReviewInfo;

public final class ReviewFlowListener implements j5.a_2{
    public ReviewFlowListener(g5.e_2 manager, MainActivity activity) {
        this.reviewManager = manager;
        this.activity = activity;
    }

    public final g5.e_2 reviewManager;

    public final MainActivity activity;

    @Override
    public final void b(j5.n task) {
        g5.e_2 manager;
        Activity hostActivity;
        manager = this.reviewManager;
        hostActivity = this.activity;
        // Only a successful request continues. A failed one ends here without any feedback.
        if (task.c()) {
            Object result = task.b();
            ReviewInfo reviewInfo = (ReviewInfo)result;
            j5.n launchTask;
            // When reviewInfo.c() is true, the launch task completes immediately with null and no
            // UI is shown.
            if (reviewInfo.c()) {
                launchTask = new j5.n();
                launchTask.e(null);

            } else {
                // The wrapper activity receives the confirmation intent, the current system UI
                // flags and a receiver that completes completionSource when the flow ends.
                Intent intent = new Intent(hostActivity, PlayCoreDialogWrapperActivity.class);
                intent.putExtra("confirmation_intent", reviewInfo.a());

                Window window = hostActivity.getWindow();
                intent.putExtra("window_flags", window.getDecorView().getWindowSystemUiVisibility());
                j5.k_2 completionSource = new j5.k_2();
                intent.putExtra("result_receiver", new g5.d_2(manager.b, completionSource));
                hostActivity.startActivity(intent);
                launchTask = completionSource.a;
            }

            // Nothing follows the launch, so completion only needs a no-op listener.
            launchTask.a(EmptyCompleteListener.INSTANCE);
        }
    }

}
