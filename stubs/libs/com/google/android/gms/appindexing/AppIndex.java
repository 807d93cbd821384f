/*
 * Stand-in for Google App Indexing (play-services-appindexing, not served here), which is not
 * rebuilt: start and end record the action on a connected client that carries the API.
 */
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.List;

public final class AppIndex {

    public static final Api API = new Api("AppIndex.API");
    public static final AppIndexApi AppIndexApi = new AppIndexApi();

    private AppIndex() {
    }

    public static final class AppIndexApi {
        private final List<Action> started = new ArrayList<>();

        /**
         * Returns nothing here; the Play services method gives a PendingResult<Status>.
         */
        public synchronized void start(GoogleApiClient client, Action action) {
            check(client);
            started.add(action);
        }

        public synchronized void end(GoogleApiClient client, Action action) {
            check(client);
            started.removeIf(a -> a.object != null && action.object != null
                    && String.valueOf(a.object.url).equals(String.valueOf(action.object.url)));
        }

        /** The actions started and not yet ended. */
        public synchronized List<Action> started() {
            return new ArrayList<>(started);
        }

        private static void check(GoogleApiClient client) {
            if (!client.isConnected() || !client.hasApi(API)) {
                throw new IllegalStateException("GoogleApiClient is not connected with AppIndex.API");
            }
        }
    }
}
