/*
 * Checks that the notification handler opens the url extra of its starting intent with a view
 * intent and finishes, and does the same for an intent delivered later to the same instance.
 */
package co.valvotia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.bribezo.AppTestSupport;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class NotificationHandlerActivityTest extends AppTestSupport {

    @Test
    public void opensTheUrlOfEachIntentItGets() {
        ActivityController<NotificationHandlerActivity> controller = Robolectric.buildActivity(
                NotificationHandlerActivity.class, new Intent().putExtra("url", "https://shop.example/a")).setup();
        NotificationHandlerActivity activity = controller.get();
        assertTrue(activity.isFinishing());
        assertEquals("https://shop.example/a", shadowOf(activity).getNextStartedActivity().getDataString());

        // newIntent hands the second intent to the running activity instead of building a new one.
        controller.newIntent(new Intent().putExtra("url", "https://shop.example/b"));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://shop.example/b", opened.getDataString());
    }
}
