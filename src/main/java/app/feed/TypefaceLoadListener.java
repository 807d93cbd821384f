package app.feed;

import android.graphics.Typeface;

import com.bribezo.MainActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Completion callback whose only effect is reading the shared light typeface; the finished task's
 * outcome plays no part.
 */
public final class TypefaceLoadListener implements OnCompleteListener<Void> {
  @Override
  public final void onComplete(Task<Void> task) {
    // The task result is ignored; only the static typeface is read.
    Typeface typeface = MainActivity.lightTypeface;
  }
}
