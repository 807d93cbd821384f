package app.feed;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Completion callback of the launched review flow; the finished task's outcome plays no part.
 */
public final class ReviewFlowListener implements OnCompleteListener<Void> {
  /**
   * Called whether the flow succeeded or failed, and nothing follows either way.
   */
  @Override
  public final void onComplete(Task<Void> task) {
    // The task result is ignored.
  }
}
