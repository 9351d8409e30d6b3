/*
 * Second step of the review flow. When the review-info request succeeds, it launches the review
 * flow on the activity with that info and attaches a listener that does nothing. A failed request
 * ends here, with nothing shown and nothing reported.
 */
package calculator.ui;

import com.example.calculator.MainActivity;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;

public final class ReviewFlowListener implements OnCompleteListener<ReviewInfo>{
    public ReviewFlowListener(ReviewManager manager, MainActivity activity) {
        this.reviewManager = manager;
        this.activity = activity;
    }

    public final ReviewManager reviewManager;

    public final MainActivity activity;

    @Override
    public final void onComplete(Task<ReviewInfo> task) {
        if (task.isSuccessful()) {
            ReviewInfo reviewInfo = task.getResult();
            Task<Void> launchTask = reviewManager.launchReviewFlow(activity, reviewInfo);

            launchTask.addOnCompleteListener(EmptyCompleteListener.INSTANCE);
        }
    }

}
