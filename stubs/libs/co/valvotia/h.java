/*
 * Stand-in for the PushAlert push SDK's event tracker (package co.valvotia, class h as the app
 * calls it): records each (category, action) event the app reports.
 */
package co.valvotia;

import java.util.ArrayList;
import java.util.List;

public final class h {

    private static final List<String> events = new ArrayList<>();

    private h() {
    }

    public static synchronized void a(String category, String action) {
        events.add(category + "/" + action);
    }
}
