package app.feed;

import android.graphics.Typeface;

import com.bribezo.MainActivity;

import d4.Task;

/**
 * Completion callback whose only effect is reading the shared light typeface; the finished task's
 * outcome plays no part.
 */
public final class TypefaceLoadListener implements d4.d_2 {
  @Override
  public final void onComplete(Task task) {
    // The task result is ignored; only the static typeface is read.
    Typeface typeface = MainActivity.lightTypeface;
  }
}
