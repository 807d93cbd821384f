package com.bribezo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.billingclient.api.BillingClient;
import com.squareup.picasso.Picasso;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import app.feed.GenericCacheDatabase;
import stubserver.StubServer;

/**
 * Runs a test against the stand-in server, and clears what the app keeps in statics, which outlive
 * a test in Robolectric's sandbox (Picasso's singleton, the database helpers, the home lists, the
 * billing stand-in's answer).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

    @Before
    public void startServer() throws Exception {
        StubServer.ensureStarted();
        // AsyncTasks go through the counting executor so idle() can tell when they have all
        // finished.
        ShadowPausedAsyncTask.overrideExecutor(AsyncTaskIdle.EXECUTOR);
    }

    @After
    public void resetStatics() throws Exception {
        // Tasks are waited for first, since one still running could write a static after it has
        // been cleared.
        AsyncTaskIdle.await();
        clear(Picasso.class, "singleton");
        GenericCacheDatabase.instance = null;
        clear(AskUsDBHandler.class, "helper");
        // Screens a test left open stay registered with the shared local broadcasts.
        clear(LocalBroadcastManager.class, "mInstance");
        BillingClient.setPaidForTest(false);
        MainActivity.recentNews.clear();
        MainActivity.trendingNews.clear();
        MainActivity.newPhones.clear();
        MainActivity.trendingVideosList.clear();
    }

    static void clear(Class<?> owner, String field) throws Exception {
        Field f = owner.getDeclaredField(field);
        f.setAccessible(true);
        // Passing null as the instance only works for static fields; the named field must be
        // static.
        f.set(null, null);
    }

    /** Runs the main looper and waits for background tasks until the condition holds (10 s at most). */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // The main looper runs on every round so results that tasks post back are delivered
            // before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            sleep(20);
        }
        fail("condition not met in 10 s");
    }

    /** Runs the main looper until no AsyncTask is running or queued, nor started by what it ran. */
    public static void idle() {
        // Work run on the main looper may start new tasks, so the loop ends only when nothing is
        // pending after the looper drains.
        do {
            waitUntil(AsyncTaskIdle::idle);
            shadowOf(Looper.getMainLooper()).idle();
        } while (!AsyncTaskIdle.idle());
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that catching the exception cleared.
            Thread.currentThread().interrupt();
        }
    }

    /** Runs the app's AsyncTasks on its own threads and counts those not yet finished. */
    static final class AsyncTaskIdle {
        static final AtomicInteger PENDING = new AtomicInteger();
        static final ExecutorService THREADS = Executors.newCachedThreadPool();
        static final Executor EXECUTOR = command -> {
            // Counted before submission, so idle() cannot see zero between handing a task over and
            // its start.
            PENDING.incrementAndGet();
            THREADS.execute(() -> {
                try {
                    command.run();
                } finally {
                    // Decremented in finally so a task that throws still counts as finished;
                    // otherwise idle() would never be reached.
                    PENDING.decrementAndGet();
                }
            });
        };

        static boolean idle() {
            return PENDING.get() == 0;
        }

        /**
         * Unlike waitUntil, this gives up after 10 s without failing the test.
         */
        static void await() {
            long end = System.currentTimeMillis() + 10000;
            while (!idle() && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                sleep(20);
            }
        }
    }
}
