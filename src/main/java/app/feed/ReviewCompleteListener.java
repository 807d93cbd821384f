package app.feed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.Log;

import com.google.android.play.core.common.PlayCoreDialogWrapperActivity;
import com.bribezo.MainActivity;

import d4.Task;

/**
 * Handles the result of the review info request by launching the review flow through the Play Core
 * dialog wrapper.
 */
public final class ReviewCompleteListener implements d4.d_2 {
    public final MainActivity activity;
    public final w4.f_2 reviewManager;

    public ReviewCompleteListener(MainActivity activity, w4.f_2 reviewManager) {
        this.activity = activity;
        this.reviewManager = reviewManager;
    }

    @Override
    public void onComplete(Task task) {
        Typeface lightTypeface = MainActivity.lightTypeface;
        if (task.n()) {
            w4.b_2 reviewInfo = (w4.b_2) task.j();
            w4.f_2 reviewManager = this.reviewManager;
            d4.w_2 flow;
            // When this flag is set, a completed task is used and no dialog is shown.
            if (reviewInfo.b()) {
                flow = d4.k_2.e(null);
                flow.b(new TypefaceLoadListener());
            } else {
                Activity activity = this.activity;
                Intent intent = new Intent(activity, PlayCoreDialogWrapperActivity.class);
                intent.putExtra("confirmation_intent", reviewInfo.a());
                // Passes the current system UI flags so the wrapper activity matches the host
                // window.
                intent.putExtra("window_flags", activity.getWindow().getDecorView().getWindowSystemUiVisibility());
                d4.i_2 completer = new d4.i_2<>();
                w4.e_2 receiver = new w4.e_2(reviewManager.b, completer);
                // The receiver completes the task once the review dialog returns its result.
                intent.putExtra("result_receiver", receiver);
                activity.startActivity(intent);
                flow = completer.a;
                flow.b(new TypefaceLoadListener());
            }
        } else {
            // When the request fails, the failure is only logged and no review is shown.
            Log.e("PBLOGS", "Error Code -> " + ((w4.a_2) task.i()).p.q);
        }
    }
}
