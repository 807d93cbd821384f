/*
 * One test method does the whole run in order. It resolves the activity class and extras from
 * system properties, builds the activity, and pumps the main looper until background tasks report
 * idle or the tries run out. It then optionally delivers a push through MessagingServiceTest, lays
 * the window out at a fixed pixel size, prints it and draws it to a file. printTexts walks the
 * view tree depth-first and prints the visible texts in child order.
 */
package com.bribezo;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.annotation.GraphicsMode.Mode.NATIVE;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The app's start under Robolectric (README): launches an activity (MainActivity unless
 * -Dstart.activity names another, with -Dstart.extras=key=value,... as its extras, numbers as
 * ints), lets its tasks run against the stand-in server, hands it the push -Dstart.push=key=value,...
 * if one is given, prints the texts on the screen and the notifications posted, and writes a screenshot to -Dstart.png
 * (target/start.png).
 */
@GraphicsMode(NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTestSupport {

    @Test
    public void start() throws Exception {
        String name = System.getProperty("start.activity", "com.bribezo.MainActivity");
        Class<? extends Activity> activityClass =
                Class.forName(name.contains(".") ? name : "com.bribezo." + name).asSubclass(Activity.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), activityClass);
        // With the property unset, split gives one empty string, which has no '=' and adds
        // nothing. phone_id=2500 becomes an int extra and name=Nova a string extra.
        for (String pair : System.getProperty("start.extras", "").split(",")) {
            int eq = pair.indexOf('=');
            // eq > 0 skips entries with no '=' and entries with an empty key such as "=5".
            if (eq > 0) {
                String key = pair.substring(0, eq);
                String value = pair.substring(eq + 1);
                // Only whole decimals with an optional minus sign become ints; a matching value
                // too large for an int makes Integer.parseInt throw NumberFormatException.
                if (value.matches("-?\\d+")) {
                    intent.putExtra(key, Integer.parseInt(value));
                } else {
                    intent.putExtra(key, value);
                }
            }
        }
        Activity activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        // Lets the tasks and the image loads finish; a screen that waits for the home lists keeps
        // waiting, so this gives up after a while instead of failing.
        for (int i = 0; i < 15 && !AsyncTaskIdle.idle(); i++) {
            // Each round runs the main looper and then sleeps 200 ms, for at most 15 rounds or
            // about 3 seconds, and stops early once AsyncTaskIdle.idle() returns true.
            shadowOf(Looper.getMainLooper()).idle();
            sleep(200);
        }
        // Four more rounds, each a 300 ms sleep and then 500 ms of looper time, let delayed posts
        // run even when the loop above stopped early.
        for (int i = 0; i < 4; i++) {
            sleep(300);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        String push = System.getProperty("start.push", "");
        if (!push.isEmpty()) {
            // Both '=' and ',' become separators, so title=Hi,message=Yo gives the flat array
            // [title, Hi, message, Yo]; a value that holds either character is split too.
            MessagingServiceTest.push(push.replace('=', ',').split(","));
        }
        View root = activity.getWindow().getDecorView();
        // Exact specs match the configured w360dp-h640dp at xhdpi (2x): 360 dp is 720 px and 640
        // dp is 1280 px, so the printout and the picture do not depend on the host.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + activity.getTitle());
        printTexts(root);
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Lists only notifications posted up to this point, including any from the push above.
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            System.out.println("== notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + " | " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        // The bitmap matches the 720x1280 layout, so the whole decor view fits. The NATIVE
        // graphics mode on the class is what makes draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String png = System.getProperty("start.png", "target/start.png");
        // The path is relative to the working directory, and a folder that does not exist makes
        // FileOutputStream throw.
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + png);
    }

    private static void printTexts(View view) {
        // A view that is not visible is pruned together with its whole subtree, so text inside a
        // GONE or INVISIBLE container is never printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                System.out.println(text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
