/*
 * Drives the invoice and receipt pages of home against the recording server: paging on scroll,
 * pull to refresh, search, offline and late-failure handling, the two filter screens, the detail
 * screen a tap opens, and row reuse in two adapters. Every list fetch is recorded under
 * GetInvoiceListsbyUserIdToknprolFilter. listRequests() returns them in the order they were sent,
 * so tests pick a request by position and read its index, billtype, pStatus or paymnttype. setUp
 * also clears the two query texts in Utils.
 */
package com.evdelor;

import static com.evdelor.HomeTest.home;
import static com.evdelor.HomeTest.list;
import static com.evdelor.HomeTest.page;
import static com.evdelor.HomeTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evdelor.activity.FilterInvoiceList;
import com.evdelor.activity.FilterReceiptList;
import com.evdelor.activity.HomeActivity;
import com.evdelor.activity.InvoiceDetail;
import com.evdelor.adapter.ReceiptAdapter;
import com.evdelor.model.Post;
import com.evdelor.utility.EvdeLorPreferences;
import com.evdelor.utility.Utils;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The invoice and receipt lists, their filters, and a tap that opens the bill. */
public class ListsTest extends StandIn {

    @Before
    public void setUp() {
        StandIn.register(server);
        // These Utils fields are static and outlive each activity, so a search left by an earlier
        // test would otherwise filter this test's first page.
        Utils.INVOICE_QUERY_TEXT = "";
        Utils.RECEIPT_QUERY_TEXT = "";
    }

    List<Map<String, String>> listRequests() {
        return server.requests.get("GetInvoiceListsbyUserIdToknprolFilter");
    }

    /**
     * findViewByPosition only returns rows that have been laid out, so the list is laid out at
     * 1600 tall before the row is read. A row that does not fit would give null.
     */
    static String row(RecyclerView list, int position, int id) {
        StandIn.layout(list, 1600);
        return ((TextView) list.getLayoutManager().findViewByPosition(position).findViewById(id)).getText().toString();
    }

    @Test
    public void invoicesPageScrollRefreshAndSearch() throws Exception {
        HomeActivity home = home();
        RecyclerView list = list(home, 0);
        assertEquals("INV-1001", row(list, 0, R.id.textBillNumber));
        assertEquals("25", text(home, R.id.textInvoiceTotalRecord));
        // The expected total is written as 25 * 1000 + 250 * 300, that is 25000 + 75000 = 100000,
        // compared as the string "100000".
        assertEquals(String.valueOf(25 * 1000 + 250 * 300), text(home, R.id.textInvoiceTotalBillAmt));

        // the whole list on screen asks for the next page, up to the last one
        StandIn.layout(list, 200);
        // At 200 tall only a few rows show. Scrolling to row 9 and laying out again puts the last
        // loaded row on screen, which makes the list ask for page 2, checked here as index "2" in
        // the second request.
        list.scrollToPosition(9);
        StandIn.layout(list, 200);
        StandIn.waitFor(() -> list.getAdapter().getItemCount() == 20);
        assertEquals("2", listRequests().get(1).get("index"));

        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(
                home.findViewById(R.id.swipeRefreshLayout), "mListener")).onRefresh();
        // The refresh listener is read from the private mListener field and called directly, in
        // place of a swipe. The list falls back to the first ten rows, and the third request asks
        // for index "1" again.
        StandIn.waitFor(() -> list.getAdapter().getItemCount() == 10);
        assertEquals("1", listRequests().get(2).get("index"));

        SearchView search = (SearchView) ((Toolbar) home.findViewById(R.id.toolbar)).getMenu().findItem(R.id.search).getActionView();
        // Submitting "gupta" narrows the invoices to five, and the total record counter shows the
        // filtered count of 5, not the full 25.
        search.setQuery("gupta", true);
        StandIn.waitFor(() -> list.getAdapter().getItemCount() == 5);
        assertEquals("Neha Gupta", row(list, 4, R.id.textCustomerName));
        assertEquals("5", text(home, R.id.textInvoiceTotalRecord));
        // The empty query is set without submitting, yet the full first page comes back, so
        // clearing the text alone must reload the list.
        search.setQuery("", false);
        StandIn.waitFor(() -> list.getAdapter().getItemCount() == 10);

        // A query that matches nothing hides the list itself and shows the page's layoutNoRecord
        // view.
        search.setQuery("no such buyer", true);
        StandIn.waitFor(() -> page(home, 0).getView().findViewById(R.id.layoutNoRecord).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void receiptsPageScrollRefreshAndSearch() throws Exception {
        HomeActivity home = home();
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(1).select();
        RecyclerView list = list(home, 1);
        // There are 14 receipts, so the first page holds 10, the second page adds only 4, and the
        // wait below stops at 14.
        StandIn.waitFor(() -> list.getAdapter().getItemCount() == 10);
        assertEquals("14", text(home, R.id.textReceiptTotalRecord));

        StandIn.layout(list, 200);
        list.scrollToPosition(9);
        StandIn.layout(list, 200);
        StandIn.waitFor(() -> list.getAdapter().getItemCount() == 14);
        // The requests so far are invoice page 1, receipt page 1 and receipt page 2, so the
        // receipt's second page is request 2.
        assertEquals("2", listRequests().get(2).get("index"));

        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(
                page(home, 1).getView().findViewById(R.id.swipeRefreshLayout), "mListener")).onRefresh();
        // Before the refresh the list held 14 rows. The wait also checks for a fourth recorded
        // request, so its index is not read before that request exists.
        StandIn.waitFor(() -> listRequests().size() == 4 && list.getAdapter().getItemCount() == 10);
        assertEquals("1", listRequests().get(3).get("index"));

        SearchView search = (SearchView) ((Toolbar) home.findViewById(R.id.toolbar)).getMenu().findItem(R.id.search).getActionView();
        search.setQuery("gupta", true);
        // The receipt search for "gupta" gives three rows, and the last of them shows the company
        // name.
        StandIn.waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("Gupta Foods", row(list, 2, R.id.textKeyCompany));
        search.setQuery("", false);
        StandIn.waitFor(() -> list.getAdapter().getItemCount() == 10);
    }

    @Test
    public void unreachableServerShowsTheOfflineView() throws Exception {
        HomeActivity home = home();
        // With the server stopped, the refresh fails to connect. The page then shows layoutWiFi,
        // and the dialog carries the connection message.
        server.stop();
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(
                home.findViewById(R.id.swipeRefreshLayout), "mListener")).onRefresh();
        StandIn.waitFor(() -> page(home, 0).getView().findViewById(R.id.layoutWiFi).getVisibility() == View.VISIBLE);
        assertEquals("Check Your Internet Connection", StandIn.dialogMessage());
    }

    @Test
    public void aFailureThatComesAfterHomeClosedIsDropped() throws Exception {
        try (ServerSocket silent = new ServerSocket(0)) { // takes the list request and answers nothing
            // Home goes through pause, stop and destroy while the socket is still open, so its
            // list request is still pending when the screen is gone.
            System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
            Robolectric.buildActivity(HomeActivity.class).setup().pause().stop().destroy();
        } // closing it fails that request once home is gone
        // The sleep and the trivial wait let the failed request return and any posted callback run
        // before the test checks that no dialog was shown.
        Thread.sleep(500);
        StandIn.waitFor(() -> true);
        assertNull(StandIn.dialogMessage());
    }

    @Test
    public void invoiceFilterSendsItsCodesAndListsWhatTheySelect() throws Exception {
        HomeActivity home = home();
        home.findViewById(R.id.floatingFilterLeft).performClick();
        // peekNextStartedActivityForResult leaves the intent in place, and the same intent is
        // needed later to deliver the filter's result back to home.
        Intent open = shadowOf(home).peekNextStartedActivityForResult().intent;
        assertEquals(FilterInvoiceList.class.getName(), open.getComponent().getClassName());
        FilterInvoiceList filter = Robolectric.buildActivity(FilterInvoiceList.class, open).setup().get();
        ((CheckBox) filter.findViewById(R.id.chkInvoice)).setChecked(true);
        ((CheckBox) filter.findViewById(R.id.chkRetailInvoice)).setChecked(true);
        ((CheckBox) filter.findViewById(R.id.chkPartlyPaid)).setChecked(true);
        filter.findViewById(R.id.textOK).performClick();
        // Pressing OK sets RESULT_OK and saves each checked box as a boolean preference, two of
        // which are checked here.
        assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());
        EvdeLorPreferences saved = EvdeLorPreferences.getInstance(RuntimeEnvironment.getApplication());
        assertTrue(saved.getBooleanData("key_retail_invoice_filter"));
        assertTrue(saved.getBooleanData("key_partly_paid_filter"));

        // Delivering the result to home starts a second list request that carries the filter. It
        // returns three invoices, and the record counter shows 3.
        shadowOf(home).receiveResult(open, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        StandIn.waitFor(() -> listRequests().size() == 2 && list(home, 0).getAdapter().getItemCount() == 3);
        // With Invoice and Retail Invoice checked, billtype is sent as "15,17", and with Partly
        // Paid checked, pStatus is "3".
        assertEquals("15,17", listRequests().get(1).get("billtype"));
        assertEquals("3", listRequests().get(1).get("pStatus"));
        assertEquals("3", text(home, R.id.textInvoiceTotalRecord));
        // All three rows must show Partly-paid, so no row of another status slipped past the
        // filter.
        for (int i = 0; i < 3; i++) {
            assertEquals("Partly-paid", row(list(home, 0), i, R.id.textPayStatus));
        }
    }

    @Test
    public void receiptFilterSendsItsCodesAndListsWhatTheySelect() throws Exception {
        HomeActivity home = home();
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(1).select();
        StandIn.waitFor(() -> list(home, 1).getAdapter().getItemCount() == 10);
        home.findViewById(R.id.floatingFilterLeft1).performClick();
        Intent open = shadowOf(home).peekNextStartedActivityForResult().intent;
        FilterReceiptList filter = Robolectric.buildActivity(FilterReceiptList.class, open).setup().get();
        ((CheckBox) filter.findViewById(R.id.chkByCash)).setChecked(true);
        ((CheckBox) filter.findViewById(R.id.chkByUPI)).setChecked(true);
        filter.findViewById(R.id.textOK).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());
        assertTrue(EvdeLorPreferences.getInstance(RuntimeEnvironment.getApplication()).getBooleanData("KEY_BY_UPI_FILTER"));

        shadowOf(home).receiveResult(open, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        // Requests so far are invoice page 1, receipt page 1 and this filtered receipt request, so
        // it is request 2. Cash and UPI are sent as paymnttype "1,5" and return five receipts.
        StandIn.waitFor(() -> listRequests().size() == 3 && list(home, 1).getAdapter().getItemCount() == 5);
        assertEquals("1,5", listRequests().get(2).get("paymnttype"));
        assertEquals("5", text(home, R.id.textReceiptTotalRecord));

        // advance receipts were never paid by NEFT
        home.findViewById(R.id.floatingFilterLeft1).performClick();
        // The filter is opened again and Cash and UPI are unchecked explicitly, so only NEFT and
        // Advance Receipt are set. The fourth request then carries paymnttype "3" and billtype
        // "7", and the page shows layoutNoRecord.
        Intent again = shadowOf(home).peekNextStartedActivityForResult().intent;
        FilterReceiptList second = Robolectric.buildActivity(FilterReceiptList.class, again).setup().get();
        ((CheckBox) second.findViewById(R.id.chkByCash)).setChecked(false);
        ((CheckBox) second.findViewById(R.id.chkByUPI)).setChecked(false);
        ((CheckBox) second.findViewById(R.id.chkByNEFT)).setChecked(true);
        ((CheckBox) second.findViewById(R.id.chkAdvanceReceipt)).setChecked(true);
        second.findViewById(R.id.textOK).performClick();
        shadowOf(home).receiveResult(again, Activity.RESULT_OK, shadowOf(second).getResultIntent());
        StandIn.waitFor(() -> page(home, 1).getView().findViewById(R.id.layoutNoRecord).getVisibility() == View.VISIBLE);
        assertEquals("3", listRequests().get(3).get("paymnttype"));
        assertEquals("7", listRequests().get(3).get("billtype"));
    }

    @Test
    public void tapOpensTheBillWithItsProductsAndTaxes() throws Exception {
        // The second product's netAmt is changed before home is built, so the detail screen's
        // product fetch returns the new value.
        server.array("products").get(1).getAsJsonObject().addProperty("netAmt", "2999.50");
        HomeActivity home = home();
        // A tap on the first invoice row starts InvoiceDetail with isInvoice "1", which marks it
        // as an invoice and not a receipt.
        StandIn.tap(list(home, 0), 0);
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(InvoiceDetail.class.getName(), open.getComponent().getClassName());
        assertEquals("1", open.getStringExtra("isInvoice"));

        InvoiceDetail detail = Robolectric.buildActivity(InvoiceDetail.class, open).setup().get();
        RecyclerView products = detail.findViewById(R.id.recyclerProducts);
        // Products arrive after the screen is set up, so the test waits for the product adapter
        // before reading any of the three lists.
        StandIn.waitFor(() -> products.getAdapter() != null);
        assertEquals("INV-1001", row(detail.findViewById(R.id.recyclerPost), 0, R.id.textBillNumber));
        assertEquals("1000", row(detail.findViewById(R.id.recyclerPost), 0, R.id.textTotalBillAmount));
        assertEquals("Printer paper", row(products, 0, R.id.productName));
        // 2999.50 less 300, in whole units
        assertEquals("2700", row(products, 1, R.id.amount));
        RecyclerView taxes = detail.findViewById(R.id.recyclerTaxes);
        // The bill has two tax rows, and the first is named Cgst.
        assertEquals(2, taxes.getAdapter().getItemCount());
        assertEquals("Cgst", row(taxes, 0, R.id.company_name));
        assertTrue(((TextView) detail.findViewById(R.id.textAddress)).getText().toString().contains("12 MG Road"));

        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(1).select();
        StandIn.waitFor(() -> list(home, 1).getAdapter().getItemCount() == 10);
        StandIn.tap(list(home, 1), 0);
        Intent receipt = shadowOf(home).getNextStartedActivity();
        // A tap from the receipt tab sends isInvoice "0", and the detail screen then labels its
        // bill type "Receipt:".
        assertEquals("0", receipt.getStringExtra("isInvoice"));
        InvoiceDetail receiptDetail = Robolectric.buildActivity(InvoiceDetail.class, receipt).setup().get();
        assertEquals("Receipt:", row(receiptDetail.findViewById(R.id.recyclerPost), 0, R.id.textBillType));
    }

    @Test
    public void aRecycledRowShowsOnlyItsOwnValues() throws Exception {
        // Removing taxAmt from the second tax gives a row with no amount, which is bound after a
        // row that has one.
        server.array("taxes").get(1).getAsJsonObject().remove("taxAmt");
        Post bill = new Gson().fromJson(server.array("bills").get(0), Post.class);
        InvoiceDetail detail = Robolectric.buildActivity(InvoiceDetail.class,
                new Intent().putExtra("PaymentModel", bill).putExtra("isInvoice", "1")).setup().get();
        RecyclerView taxes = detail.findViewById(R.id.recyclerTaxes);
        // The wait needs both tax rows loaded, because rebound binds positions 0 and 1.
        StandIn.waitFor(() -> taxes.getAdapter() != null && taxes.getAdapter().getItemCount() == 2);
        // a tax with no amount, after one with an amount
        assertEquals("", rebound(taxes.getAdapter(), taxes, R.id.tax_amount));

        // a receipt with an empty paid amount, after another receipt
        List<Post> receipts = Arrays.asList(new Gson().fromJson(server.array("bills").get(25), Post.class),
                new Gson().fromJson(server.array("bills").get(26), Post.class));
        // The second receipt's paid amount is emptied. The bound view must show that receipt's own
        // bill number, RCP-1027, and not the first one's.
        receipts.get(1).paidAmt = "";
        // The tax list serves only as the parent for inflating the receipt row.
        assertEquals("RCP-1027", rebound(new ReceiptAdapter(detail, receipts), taxes, R.id.textBillNumber));
    }

    // Binds row 0, then row 1, to one holder, as a list does when it reuses a row.
    static <H extends RecyclerView.ViewHolder> String rebound(RecyclerView.Adapter<H> adapter, RecyclerView parent, int id) {
        // The holder is created once with view type 0, then row 0 and row 1 are bound to it in
        // turn. Any value row 1 does not overwrite would still show row 0's text when the view is
        // read.
        H holder = adapter.createViewHolder(parent, 0);
        adapter.bindViewHolder(holder, 0);
        adapter.bindViewHolder(holder, 1);
        return ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }
}
