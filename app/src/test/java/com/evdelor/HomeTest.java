/*
 * Checks HomeActivity: the invoice tab loads first and two services are started, and selecting the
 * receipt tab loads receipts and saves the tab under last_tab, so a new home opens on that tab.
 * Three menu items open their screens. The static helpers home, page, list and text are shared
 * with ListsTest and ScreensTest. Page and list index the fragment manager's fragments, with 0 as
 * the invoice page and 1 as the receipt page.
 */
package com.evdelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evdelor.activity.About;
import com.evdelor.activity.AddBuyer;
import com.evdelor.activity.HomeActivity;
import com.evdelor.activity.MainActivity;
import com.evdelor.activity.Profile;
import com.evdelor.service.GetTelecodes;
import com.evdelor.service.UpdateVerification;
import com.evdelor.utility.EvdeLorPreferences;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Home holds the invoice and receipt lists, remembers its tab and opens the other screens. */
public class HomeTest extends StandIn {

    @Before
    public void setUp() {
        StandIn.register(server);
    }

    /** The home screen as the start opens it, with its first list loaded. */
    static HomeActivity home() throws Exception {
        // Home is built from the intent that MainActivity started, as the app's start does. It is
        // returned only once the invoice page holds its first ten rows, so callers can read rows
        // straight away.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, StandIn.next(main)).setup().get();
        StandIn.waitFor(() -> list(home, 0).getAdapter().getItemCount() == 10);
        return home;
    }

    static Fragment page(HomeActivity home, int index) {
        return home.getSupportFragmentManager().getFragments().get(index);
    }

    static RecyclerView list(HomeActivity home, int index) {
        // Each page fragment has its own recycler_view, so the list is looked up inside that
        // page's view and not in the activity, where the id would match the first page only.
        return page(home, index).getView().findViewById(R.id.recycler_view);
    }

    static String text(HomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    @Test
    public void opensOnInvoicesAndSwitchesToReceipts() throws Exception {
        HomeActivity home = home();
        assertEquals("25", text(home, R.id.textInvoiceTotalRecord));
        // getNextStartedService removes each intent it returns, so the two services are checked in
        // the order they were started; swapping these lines would fail.
        assertEquals(GetTelecodes.class.getName(), shadowOf(home).getNextStartedService().getComponent().getClassName());
        assertEquals(UpdateVerification.class.getName(), shadowOf(home).getNextStartedService().getComponent().getClassName());

        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(1).select();
        StandIn.waitFor(() -> list(home, 1).getAdapter().getItemCount() == 10);
        assertEquals("14", text(home, R.id.textReceiptTotalRecord));
        // Request 0 is the first invoice page and request 1 is the receipt page, which is told
        // apart by its invoiceType.
        assertEquals("receipts", server.requests.get("GetInvoiceListsbyUserIdToknprolFilter").get(1).get("invoiceType"));
        assertEquals(1, EvdeLorPreferences.getInstance(RuntimeEnvironment.getApplication()).getIntData("last_tab"));

        // A home built with no intent takes its starting tab from the saved last_tab value.
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(1, ((TabLayout) again.findViewById(R.id.tabs)).getSelectedTabPosition());
    }

    @Test
    public void menuOpensProfileAboutAndAddBuyer() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        int[] items = {R.id.action_profile, R.id.action_about, R.id.action_add_buyer};
        Class<?>[] screens = {Profile.class, About.class, AddBuyer.class};
        for (int i = 0; i < items.length; i++) {
            // clickMenuItem returns true when the item was handled, and the intent it started is
            // taken before the next click, so each screen is matched to its own item.
            assertTrue(shadowOf(home).clickMenuItem(items[i]));
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }
    }
}
