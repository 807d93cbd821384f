package app.feed;

import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewException;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.bribezo.MainActivity;

/**
 * Handles the result of the review info request by launching the review flow, which the Play Core
 * library shows through its dialog wrapper.
 */
public final class ReviewCompleteListener implements OnCompleteListener<ReviewInfo> {
    public final MainActivity activity;
    public final ReviewManager reviewManager;

    public ReviewCompleteListener(MainActivity activity, ReviewManager reviewManager) {
        this.activity = activity;
        this.reviewManager = reviewManager;
    }

    @Override
    public void onComplete(Task<ReviewInfo> task) {
        if (task.isSuccessful()) {
            ReviewInfo reviewInfo = task.getResult();
            // For a no-op review info the library returns a completed task and shows no dialog;
            // otherwise its task completes once the review dialog returns its result.
            Task<Void> flow = reviewManager.launchReviewFlow(this.activity, reviewInfo);
            flow.addOnCompleteListener(new ReviewFlowListener());
        } else {
            // When the request fails, the failure is only logged and no review is shown.
            Exception exception = task.getException();
            if (exception instanceof ReviewException) {
                Log.e("PBLOGS", "Error Code -> " + ((ReviewException) exception).getErrorCode());
            } else {
                Log.e("PBLOGS", "Error -> " + exception);
            }
        }
    }
}
