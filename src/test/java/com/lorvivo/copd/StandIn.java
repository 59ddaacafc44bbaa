/*
 * Test helpers around the in-process StandInServer: requests reach it because the JVM HTTP proxy
 * points at its port, reset and sign-in put the server and the stored user into a known state, and
 * await and settle run Robolectric's main looper, where replies are delivered, until a condition
 * holds or no request is in flight.
 */
package com.lorvivo.copd;

import android.os.Looper;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.lorvivo.copd.data.Result;
import com.lorvivo.copd.data.User;
import com.lorvivo.copd.net.BaseVolley;
import com.lorvivo.copd.net.UserApi;
import com.lorvivo.copd.utils.Preferences;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Set;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Tests against the server stand-in (stubs/standin), run in-process with its seed data:
 *   @Before public void setUp() { StandIn.reset(); StandIn.signIn(); }  // seed data, the seed doctor signed in
 *   then open the screen or make the call, and
 *   StandIn.await(() -> list.getCount() > 0);  // runs the main looper until it holds (fails after ~10 s)
 *   StandIn.server() is the StandInServer (e.g. smsCode(mobile)); without signIn() calls answer 401.
 *   @After public void tearDown() { StandIn.settle(); }  // no reply left to come in while the next test is set up
 */
public class StandIn {
    /**
     * Credentials of the seed doctor that signIn() uses by default.
     */
    public static final String DOCTOR = "doctor";
    public static final String PASSWORD = "123456";

    /** The in-process stand-in, with the JVM proxy pointing at it. */
    public static StandInServer server() {
        try {
            // The port is read back with getPort(), so no fixed port is assumed.
            StandInServer server = StandInServer.start(0);
            // These properties cover plain HTTP requests only; every such request, whatever its
            // host, goes to this server.
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
            return server;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Seed data again, nobody signed in. */
    public static void reset() {
        try {
            server().reset();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // Clears the stored user, so no sign-in from an earlier test carries over.
        Preferences.setUserInfo(null);
    }

    /** Signs the seed doctor in through UserApi's login and stores the User as the app does. */
    public static User signIn() {
        return signIn(DOCTOR, PASSWORD);
    }

    /** Signs another seed doctor in, as signIn() does. */
    public static User signIn(String username, String password) {
        // One-element array: the anonymous listener can only capture a final local, yet it must
        // hand the user back.
        final User[] user = new User[1];
        new UserApi().login(username, password, new UserApi.ResponseListener<User>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // fail throws on the thread running the looper, which inside await is the test
                // thread, so the test fails here.
                fail("sign-in failed: " + error);
            }

            @Override
            public void onResponse(Result<User> result) {
                assertTrue(result.msg, result.isSuccess());
                Preferences.setUserInfo(result.data);
                user[0] = result.data;
            }
        });
        // The reply is delivered through the main looper, so waiting must keep running it.
        await(() -> user[0] != null);
        return user[0];
    }

    /** Runs the main looper until the condition holds; fails after about 10 seconds. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // Checked after the condition, so a condition met on the last pass still succeeds.
            if (System.currentTimeMillis() > end) {
                fail("condition not met within 10 s");
            }
            try {
                // Gives the network threads time to answer before the next pass.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Runs the main looper until every request sent has been answered. A reply that came in while
     * Robolectric sets up the next test would run before that test's application exists.
     */
    public static void settle() {
        try {
            // Reads Volley's set of requests still tracked by the static queue; a renamed field
            // ends in an IllegalStateException.
            Field queue = BaseVolley.class.getDeclaredField("requestQueue");
            queue.setAccessible(true);
            Field current = RequestQueue.class.getDeclaredField("mCurrentRequests");
            current.setAccessible(true);
            Set<?> requests = (Set<?>) current.get(queue.get(null));
            // The method reference re-reads the live set on every pass.
            await(requests::isEmpty);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
