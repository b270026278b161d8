package com.evdelor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.evdelor.database.EvdeLorHelper;
import com.evdelor.stubs.CompanyServer;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * Test helper: starts the company server stand-in with the app's HTTP proxy pointed at it, and
 * lets a test wait for the app's background work.
 */
public class StandIn {

    /** A fresh server on the seed data, with the proxy set, and the app's database singleton dropped. */
    public static CompanyServer start() throws Exception {
        CompanyServer server = new CompanyServer();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        Field instance = EvdeLorHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        return server;
    }

    /** Runs the main looper until the condition holds, for at most 15 seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Stores a verified registration of the seed admin, with a token the server knows. */
    public static EvdeLorHelper register(CompanyServer server) {
        JsonObject user = server.userById("101");
        user.addProperty("Token", "token-of-the-admin");
        EvdeLorHelper helper = EvdeLorHelper.getInstance(RuntimeEnvironment.getApplication());
        helper.insertRegisterDB("101", "4321", user.get("Mobile").getAsString(), "Asha", "Rao", "", "token-of-the-admin", "3", "0");
        helper.updateuserStatus(1);
        return helper;
    }

    /** The activity the given one started last. */
    public static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
