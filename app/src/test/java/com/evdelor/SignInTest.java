/*
 * Drives the two sign-in screens through their views: it types into the field, clicks ll_next,
 * then waits for either a started activity or a visible txt_weberror. Input that fails the local
 * checks shows txt_error at once and sends nothing, which the tests confirm through the server's
 * recorded requests. No registration is stored, and only READ_PHONE_STATE is granted.
 */
package com.evdelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.evdelor.activity.LoginEmail;
import com.evdelor.activity.LoginPassword;
import com.evdelor.activity.Registration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Email, then password, checked by the server. */
public class SignInTest extends StandIn {

    @Before
    public void setUp() {
        // Granted in setUp so the permission is in place before either screen is created.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    LoginEmail email(String text) {
        // setup() takes the activity through create, start and resume, so its views exist before
        // the text is set.
        LoginEmail screen = Robolectric.buildActivity(LoginEmail.class).setup().get();
        ((EditText) screen.findViewById(R.id.edit_email)).setText(text);
        // Callers wait for the outcome of the click, or assert at once when the input is refused
        // locally.
        screen.findViewById(R.id.ll_next).performClick();
        return screen;
    }

    LoginPassword password(String text) {
        // These are the extras LoginEmail passes on, here with the seed admin's id 101.
        Intent intent = new Intent().putExtra("emailid", "admin@evdelor.test").putExtra("Userid", "101");
        LoginPassword screen = Robolectric.buildActivity(LoginPassword.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.edit_password)).setText(text);
        screen.findViewById(R.id.ll_next).performClick();
        return screen;
    }

    @Test
    public void knownEmailOpensPassword() throws Exception {
        LoginEmail screen = email("admin@evdelor.test");
        // The server's reply is handled asynchronously, so the main looper is idled until an
        // activity has been started.
        StandIn.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent next = StandIn.next(screen);
        // The email, and the Userid 101 returned by the server, travel on to the password screen.
        assertEquals(LoginPassword.class.getName(), next.getComponent().getClassName());
        assertEquals("admin@evdelor.test", next.getStringExtra("emailid"));
        assertEquals("101", next.getStringExtra("Userid"));
    }

    @Test
    public void unknownEmailShowsTheServerError() throws Exception {
        // a top-level domain of over four letters is valid too, so the server is asked
        LoginEmail screen = email("nobody@evdelor.example");
        // Once the error is visible, next() still gives null, because no activity was started.
        StandIn.waitFor(() -> screen.findViewById(R.id.txt_weberror).getVisibility() == View.VISIBLE);
        assertNull(StandIn.next(screen));
    }

    @Test
    public void badEmailIsRefusedBeforeAnyRequest() {
        LoginEmail screen = email("admin@");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.txt_error).getVisibility());
        // A missing map entry means no CheckEmailUserPayRoleWB request reached the server.
        assertNull(server.requests.get("CheckEmailUserPayRoleWB"));
    }

    @Test
    public void rightPasswordOpensRegistration() throws Exception {
        LoginPassword screen = password("admin123");
        StandIn.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent next = StandIn.next(screen);
        assertEquals(Registration.class.getName(), next.getComponent().getClassName());
        // Mobile comes from the server's record of user 101 and is handed on to Registration.
        assertEquals("9876543210", next.getStringExtra("Mobile"));
        assertEquals("101", next.getStringExtra("Userid"));
        // the password goes in the request body, never in a URL
        assertFalse(server.urls.toString().contains("admin123"));
    }

    @Test
    public void wrongPasswordShowsTheServerError() throws Exception {
        LoginPassword screen = password("admin124");
        StandIn.waitFor(() -> screen.findViewById(R.id.txt_weberror).getVisibility() == View.VISIBLE);
        assertNull(StandIn.next(screen));
    }

    @Test
    public void emptyPasswordIsRefusedBeforeAnyRequest() {
        LoginPassword screen = password("");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.txt_error).getVisibility());
        // The same check for CheckLoginPayRoleWB: the empty password never reached the server.
        assertNull(server.requests.get("CheckLoginPayRoleWB"));
    }
}
