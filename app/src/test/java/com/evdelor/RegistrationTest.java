/*
 * Checks Registration, which is opened with email, user id and mobile extras. Pressing next sends
 * RegisterMobilePayRoleWB, and for a known user the screen stores user id, role, token,
 * registration code and sender number in EvdeLorHelper, then starts CallVerification with the
 * mobile and country code. The country starts as +91 and can be replaced through CountryCode's
 * result. For an unknown user id a dialog is shown, and the stored user id stays "0".
 */
package com.evdelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdelor.activity.CallVerification;
import com.evdelor.activity.CountryCode;
import com.evdelor.activity.Registration;
import com.evdelor.database.EvdeLorHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The phone is registered, with the country picked in CountryCode. */
public class RegistrationTest extends StandIn {

    /**
     * Only the user id varies between tests: the server knows "101" and does not know "999".
     */
    Registration registration(String userId) {
        Intent intent = new Intent().putExtra("emailid", "admin@evdelor.test").putExtra("Userid", userId)
                .putExtra("Mobile", "9876543210");
        return Robolectric.buildActivity(Registration.class, intent).setup().get();
    }

    @Test
    public void nextStoresTheRegistrationAndStartsCallVerification() throws Exception {
        Registration screen = registration("101");
        // The code is shown with a plus, "+91", but is passed on without it, as "91".
        assertEquals("+91", ((TextView) screen.findViewById(R.id.textCode)).getText().toString());
        screen.findViewById(R.id.ll_next).performClick();
        // The wait ends once some activity has been started, and StandIn.next then reads that
        // intent.
        StandIn.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);

        Intent next = StandIn.next(screen);
        assertEquals(CallVerification.class.getName(), next.getComponent().getClassName());
        assertEquals("9876543210", next.getStringExtra("Mobile"));
        // The extra is read under the key "contryCode", spelled as the screen writes it.
        assertEquals("91", next.getStringExtra("contryCode"));
        EvdeLorHelper helper = EvdeLorHelper.getInstance(RuntimeEnvironment.getApplication());
        ContentValues stored = helper.getRegisterUserType_SubRole_tokenKey();
        assertEquals("101", stored.getAsString("userId"));
        assertEquals("Admin", stored.getAsString("role"));
        // The stored token and registration code must equal the Token and Otp of the server's
        // record for user 101.
        assertEquals(server.userById("101").get("Token").getAsString(), stored.getAsString("tokenKey"));
        assertEquals(server.userById("101").get("Otp").getAsString(), helper.getregistrationcode());
        assertEquals("9876543210", helper.getsenderNumber());
    }

    @Test
    public void countryPickedInCountryCodeIsTheOneSent() throws Exception {
        Registration screen = registration("101");
        screen.findViewById(R.id.layoutCountry).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(CountryCode.class.getName(), pick.getComponent().getClassName());

        CountryCode countries = Robolectric.buildActivity(CountryCode.class, pick).setup().get();
        ((EditText) countries.findViewById(R.id.edtSeach)).setText("Nepal");
        RecyclerView list = countries.findViewById(R.id.lstsearch);
        assertEquals(1, list.getAdapter().getItemCount());
        StandIn.tap(list, 0);
        // Tapping the entry finishes CountryCode with RESULT_OK and returns Country and Code
        // extras, the code without a plus.
        assertEquals(Activity.RESULT_OK, shadowOf(countries).getResultCode());
        Intent result = shadowOf(countries).getResultIntent();
        assertEquals("Nepal", result.getStringExtra("Country"));
        assertEquals("977", result.getStringExtra("Code"));

        // Delivering that result to the screen changes textCode to "+977".
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, result);
        assertEquals("+977", ((TextView) screen.findViewById(R.id.textCode)).getText().toString());
        screen.findViewById(R.id.ll_next).performClick();
        // CountryCode's intent stays the last one started until CallVerification's comes
        StandIn.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != pick);
        // The first recorded register request must carry "977", so the picked country, not the
        // default, is what gets sent.
        assertEquals("977", server.requests.get("RegisterMobilePayRoleWB").get(0).get("countryCode"));
        assertEquals("977", StandIn.next(screen).getStringExtra("contryCode"));
    }

    @Test
    public void unknownUserShowsAnErrorAndStoresNothing() throws Exception {
        Registration screen = registration("999");
        screen.findViewById(R.id.ll_next).performClick();
        StandIn.waitFor(() -> "Registration failed. Please try again.".equals(StandIn.dialogMessage()));
        // No activity was started, and the stored user id stays "0", so nothing from the failed
        // attempt was saved.
        assertNull(StandIn.next(screen));
        assertEquals("0", EvdeLorHelper.getInstance(RuntimeEnvironment.getApplication()).getuserId());
    }
}
