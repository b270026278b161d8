/*
 * Checks AddBuyer as it is reached from the home menu: a mobile is typed and submitted, and the
 * server's CheckCustomerMobile answer either reveals the second form or shows a toast. The form is
 * then filled and sent, and the server's buyers array is read back. Every test starts through
 * checked(), and setUp registers the server before each test so its recorded requests belong to
 * that test alone.
 */
package com.evdelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.evdelor.activity.AddBuyer;
import com.evdelor.activity.HomeActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** A buyer is added once the server has checked the mobile. */
public class AddBuyerTest extends StandIn {

    @Before
    public void setUp() {
        StandIn.register(server);
    }

    /**
     * Builds AddBuyer from the intent that home started for its add-buyer menu item, so the screen
     * gets the same extras it gets in the app, then types the mobile and presses the first next
     * button.
     */
    AddBuyer checked(String mobile) throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(home).clickMenuItem(R.id.action_add_buyer);
        AddBuyer screen = Robolectric.buildActivity(AddBuyer.class, StandIn.next(home)).setup().get();
        ((EditText) screen.findViewById(R.id.cus_mobile)).setText(mobile);
        screen.findViewById(R.id.next_bottom).performClick();
        // Two outcomes can follow the check, a toast or cus_layout_2 becoming visible, so the wait
        // needs the recorded request and either one; callers then assert which outcome it was.
        StandIn.waitFor(() -> server.requests.containsKey("CheckCustomerMobile") && !screen.isFinishing()
                && (ShadowToast.getLatestToast() != null || screen.findViewById(R.id.cus_layout_2).getVisibility() == View.VISIBLE));
        return screen;
    }

    @Test
    public void newMobileOpensTheFormAndTheBuyerIsAdded() throws Exception {
        AddBuyer screen = checked("9822222222");
        ((EditText) screen.findViewById(R.id.cus_first_name)).setText("Dev");
        ((EditText) screen.findViewById(R.id.cus_last_name)).setText("Patel");
        ((RadioButton) screen.findViewById(R.id.cus_radioFemale)).setChecked(true);
        screen.findViewById(R.id.next_top_cus).performClick();
        StandIn.waitFor(screen::isFinishing);
        assertEquals("Buyer added successfully.", ShadowToast.getTextOfLatestToast());
        // Index 1 is the new buyer, because the known-mobile test shows that the array starts with
        // one buyer.
        JsonObject buyer = server.array("buyers").get(1).getAsJsonObject();
        assertEquals("9822222222", buyer.get("Mobile").getAsString());
        assertEquals("Dev", buyer.get("FirstName").getAsString());
        // Checking the female radio button is sent as Gender "0".
        assertEquals("0", buyer.get("Gender").getAsString());
    }

    @Test
    public void blankFirstNameShowsItsErrorAndSendsNothing() throws Exception {
        AddBuyer screen = checked("9822222222");
        screen.findViewById(R.id.next_top_cus).performClick();
        assertEquals("First Name can't be blank!", ((EditText) screen.findViewById(R.id.cus_first_name)).getError().toString());
        // With no AddCustomer key at all, the blank-name check stopped the screen before any add
        // request was made.
        assertNull(server.requests.get("AddCustomer"));
    }

    @Test
    public void knownMobileSaysTheBuyerExists() throws Exception {
        AddBuyer screen = checked("9811111111");
        assertEquals("This buyer already exists.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, screen.findViewById(R.id.cus_layout_2).getVisibility());
        assertTrue(server.array("buyers").size() == 1);
    }
}
