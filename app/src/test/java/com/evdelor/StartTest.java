/*
 * Checks where MainActivity routes at start, based on the stored registration. With status 1 it
 * opens HomeActivity; with status 0 it clears the registration and opens LoginEmail. Each test
 * reads the first activity that MainActivity started.
 */
package com.evdelor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.evdelor.activity.HomeActivity;
import com.evdelor.activity.LoginEmail;
import com.evdelor.activity.MainActivity;
import com.evdelor.database.EvdeLorHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The start sends a registered user home and anyone else to sign in. */
public class StartTest extends StandIn {

    @Test
    public void registeredUserGoesHome() {
        // register() stores the admin's row with status 1.
        StandIn.register(server);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(HomeActivity.class.getName(), StandIn.next(main).getComponent().getClassName());
    }

    @Test
    public void unverifiedRegistrationIsClearedAndSignInOpens() {
        EvdeLorHelper helper = StandIn.register(server);
        // Status 0 marks the stored registration as unverified.
        helper.updateuserStatus(0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = StandIn.next(main);
        assertEquals(LoginEmail.class.getName(), next.getComponent().getClassName());
        // A user id of "0" after start shows that the registration row was cleared.
        assertEquals("0", EvdeLorHelper.getInstance(RuntimeEnvironment.getApplication()).getuserId());
    }
}
