/*
 * Bundles an integer scale-and-offset helper, a message appender, and a Task continuation that
 * always yields HTTP 403.
 */
package co.valvotia;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

import javax.net.ssl.HttpsURLConnection;

public final class TaskFallbackHelper implements Continuation {
    public static int scaleAndOffset(int base, int factor, int divisor, int offset) {
        // Multiplies before dividing, truncating toward zero: 7*3/2+1 = 10+1 = 11; divisor 0
        // throws ArithmeticException.
        return ((base * factor) / divisor) + offset;
    }

    public static String appendMessage(Exception exception, StringBuilder stringBuilder) {
        stringBuilder.append(exception.getMessage());
        // Returns the builder's whole contents, not only the appended message.
        return stringBuilder.toString();
    }

    @Override
    public Object then(Task task) {
        return HttpsURLConnection.HTTP_FORBIDDEN;
    }
}
