/*
 * Helpers that run the app's screens from the test thread: start Backend, idle Robolectric's main
 * looper until a condition holds, follow the Intent a screen started into a newly built Activity,
 * and swap a Backend route for the length of a check. Answers to the app's requests come back on
 * the main looper, so every wait idles it in a loop instead of only sleeping. next, waitForToast
 * and settle are built on waitFor, and refused restores the route it replaced even when the check
 * fails.
 */
package com.belvilix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import backend.Backend;

/** Test helper: starts the backend stand-in and walks the app's screens the way the app itself opens them. */
public final class Flow {
    private Flow() {
    }

    public static void startBackend() {
        try {
            Backend.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds (the stand-in's answers arrive on it). */
    public static void waitFor(BooleanSupplier condition) {
        // Each pass idles the looper, tests the condition, then sleeps 20 ms for replies still on
        // other threads; after 15 seconds the test fails with the latest toast text, which usually
        // names the refusal.
        long end = System.currentTimeMillis() + 15_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting; last toast: " + ShadowToast.getTextOfLatestToast());
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Runs the main looper for a second, so that answers still on their way arrive. */
    public static void settle() {
        // The condition only turns true with time, so the looper is idled repeatedly for about one
        // second and late answers get run.
        long end = System.currentTimeMillis() + 1_000;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Waits until the screen starts another one, then opens that one as the app would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        // getNextStartedActivity removes the Intent it returns, so the one-element array keeps the
        // Intent from the call that found it.
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        // An Intent without a component was not aimed at a screen class; the message shows which
        // Intent it was.
        assertNotNull("started " + started[0], started[0].getComponent());
        assertEquals(expected.getName(), started[0].getComponent().getClassName());
        // Android creates the manifest's content providers (FirebaseInitProvider) at process start; Robolectric
        // only when first asked for, so ask before a screen that uses Firebase opens.
        RuntimeEnvironment.getApplication().getContentResolver()
                .acquireContentProviderClient("com.belvilix.firebaseinitprovider").close();
        // Building from the started Intent passes its extras on, and setup runs the screen through
        // create, start and resume.
        return Robolectric.buildActivity(expected, started[0]).setup().get();
    }

    /**
     * Has the stand-in refuse a path with 401 (a session the server no longer takes) while the check runs, and
     * gives how often it was asked: a request that gives up on a refusal asks once.
     */
    public static int refused(String path, Runnable check) {
        AtomicInteger asked = new AtomicInteger();
        // on returns the handler it replaces; each request is counted and answered 401 with the
        // two-byte body "[]" its declared length promises.
        Backend.Handler previous = Backend.on(path, (params, exchange) -> {
            asked.incrementAndGet();
            exchange.sendResponseHeaders(401, 2);
            exchange.getResponseBody().write("[]".getBytes(StandardCharsets.UTF_8));
            return null;
        });
        try {
            check.run();
            return asked.get();
        } finally {
            // Put back in finally, so a failed check does not leave the path refusing for later
            // tests.
            Backend.on(path, previous);
        }
    }

    public static void waitForToast(String text) {
        // String.valueOf turns a missing toast into "null", so the comparison never throws and
        // simply keeps waiting.
        waitFor(() -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        // A null here means the id isn't in this screen's layout, which fails with an assertion
        // instead of a NullPointerException.
        assertNotNull(view);
        view.performClick();
    }

    /** A mobile number no other test has used. */
    public static String newMobile() {
        // Microseconds from nanoTime, modulo 999,999,999, lie from 0 to 999,999,998; adding
        // 9,000,000,000 gives ten digits starting with 9, so a remainder of 123,456,789 gives
        // "9123456789".
        return String.valueOf(9_000_000_000L + (System.nanoTime() / 1000) % 999_999_999L);
    }
}
