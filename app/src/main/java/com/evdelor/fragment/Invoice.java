/*
 * Shows the stored user's invoices as a paged, pull-to-refresh list loaded from the server. The
 * list is narrowed by filter flags saved in preferences, a saved date range and a shared search
 * text. Setup in onCreateView reads the user id and token, turns the saved flags into the
 * comma-separated pType and pStatus codes, and wires the list, scrolling, taps and the host
 * activity's filter button. The first load starts when the options menu is built. Each load goes
 * through refreshList (page 1) or the scroll listener (next page) into getData: a loading
 * placeholder row is appended first, and the response replaces it with rows and totals. The
 * loading flag and pageNumber are shared between the scroll listener and the response handler, so
 * a next page is asked for only after the previous answer has been parsed.
 */
package com.evdelor.fragment;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.evdelor.R;
import com.evdelor.activity.FilterInvoiceList;
import com.evdelor.activity.InvoiceDetail;
import com.evdelor.activity.MainActivity;
import com.evdelor.activity.ReAssignActivity;
import com.evdelor.adapter.InvoiceAdapter;
import com.evdelor.app.AppController;
import com.evdelor.database.EvdeLorHelper;
import com.evdelor.model.FilterModel;
import com.evdelor.model.Post;
import com.evdelor.utility.RecyclerItemClickListener;
import com.evdelor.utility.Utils;
import com.evdelor.utility.EvdeLorPreferences;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Listens to the toolbar search view itself; the query text is kept in Utils.INVOICE_QUERY_TEXT
 * rather than in a field, and getData reads it from there.
 */
public class Invoice extends Fragment implements SearchView.OnQueryTextListener {

    /**
     * Set from the runtime class name when the view is created; null until then.
     */
    private static String TAG;
    EvdeLorHelper evdeLorHelper;
    ContentValues userInfo;
    String userId, tokenKey;
    SwipeRefreshLayout swipeRefreshLayout;
    EvdeLorPreferences evdeLorPreferences;
    LinearLayoutManager mLayoutManager;
    FloatingActionButton floatingFilterLeft;
    RecyclerView mRecyclerView;
    List<Post> paymentList;
    InvoiceAdapter adapter;
    SearchView searchView;
    final String TYPE_INVOICE = "invoice", TYPE_PROFORMA = "proforma_invoice" , TYPE_DUE="due", TYPE_OVER_DUE="over_due", TYPE_PARTLY_PAID="partly_paid";
    /**
     * True until the options menu is first built; that first build clears it and starts the
     * initial load, so a rebuilt menu does not reload.
     */
    boolean canLoad;
    boolean canRun = true;
    /**
     * Volley tag shared by every request from this list, so one cancelPendingRequests call drops
     * whichever page request is still in flight.
     */
    String tag_string_req = "tag_string_req_invoices";
    TextView up, textInvoiceTotalBillAmt, textInvoiceTotalBalanceAmt, textInvoiceTotalRecord,
            textReceiptTotalBillAmt, textReceiptTotalBalanceAmt, textReceiptTotalRecord;
    private int x = 1;
    int visibleItemCount, totalItemCount;
    int pastVisiblesItems;
    private int pickupListStartIndex = 0;
    private int listCounter = 0;
    private boolean loadMoreFlag = true;
    LinearLayout layoutWiFi;
    RelativeLayout layoutNoRecord;
    FilterModel filterModel;
    FilterModel.Type type;
    FilterModel.Status status;
    /**
     * Next page index to request, starting at 1; reset to 1 on refresh and increased only when a
     * page comes back with at least one row.
     */
    int pageNumber = 1;
    /**
     * Gate for loading more. It is set true after a page answer is parsed and set false when the
     * scroll listener starts the next request, so a fast scroll cannot ask twice. After a failed
     * answer it stays false, and only a refresh loads again.
     */
    boolean loading = false;
    /**
     * pType and pStatus hold the comma-joined filter codes sent as billtype and pStatus; they are
     * empty when no matching flag is set, and are then sent as empty parameters. fromDateStr and
     * toDateStr hold the saved date range.
     */
    String INVOICE_TYPE = "invoice", pType = "", pStatus="", queryText="", fromDateStr="", toDateStr="";
    Handler handler = new Handler();

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag, container, false);

        // Every setup step runs inside one try: an exception at any point skips all later steps,
        // and the inflated view is still returned.
        try {
            TAG = getClass().getSimpleName();

            evdeLorHelper = EvdeLorHelper.getInstance(getActivity());
            // This record supplies the userId and tokenKey that getData URL-encodes into every
            // request.
            userInfo    = evdeLorHelper.getRegisterUserType_SubRole_tokenKey();

            userId      = userInfo.getAsString("userId");
            tokenKey    = userInfo.getAsString("tokenKey");

            canLoad = true;

            up = getActivity().findViewById(R.id.totalUpcoming);

            layoutWiFi = rootView.findViewById(R.id.layoutWiFi);
            layoutNoRecord = rootView.findViewById(R.id.layoutNoRecord);

            // The totals views and the filter button are looked up in the host activity, not in
            // this fragment's layout, so the host layout must hold them. If the button is absent,
            // the listener call below throws and ends setup.
            textReceiptTotalRecord = getActivity().findViewById(R.id.textReceiptTotalRecord);
            textInvoiceTotalRecord = getActivity().findViewById(R.id.textInvoiceTotalRecord);
            textReceiptTotalBillAmt = getActivity().findViewById(R.id.textReceiptTotalBillAmt);
            textReceiptTotalBalanceAmt = getActivity().findViewById(R.id.textReceiptTotalBalanceAmt);
            textInvoiceTotalBalanceAmt = getActivity().findViewById(R.id.textInvoiceTotalBalanceAmt);
            textInvoiceTotalBillAmt = getActivity().findViewById(R.id.textInvoiceTotalBillAmt);

            evdeLorPreferences = EvdeLorPreferences.getInstance(getActivity().getApplicationContext());

            // ------------------------- Filter Model Create and Set Data --------------
            pType = "";
            pStatus = "";
            filterModel = new FilterModel();
            type        = filterModel.new Type();
            status        = filterModel.new Status();
            filterModel.setType(type);
            filterModel.setStatus(status);

            // Each saved flag both marks the FilterModel and appends a code, adding a comma only
            // when a code is already present. For example, the invoice and retail flags on with
            // proforma off give pType "15,17", and due plus partly paid give pStatus "1,3". The
            // order of the checks fixes the order of the codes.
            if(evdeLorPreferences.getBooleanData("key_invoice_filter")){
                type.setInvoice("1");
                if(!"".equals(pType)){
                    pType = pType+",15";
                }else{
                    pType = pType+"15";
                }
            }else{
                type.setInvoice("0");
            }
            if(evdeLorPreferences.getBooleanData("key_proforma_invoice_filter")){
                type.setProformaInvoice("1");
                if(!"".equals(pType)){
                    pType = pType+",16";
                }else{
                    pType = pType+"16";
                }
            }else{
                type.setProformaInvoice("0");
            }
            if(evdeLorPreferences.getBooleanData("key_retail_invoice_filter")){
                type.setRetailInvoice("1");
                if(!"".equals(pType)){
                    pType = pType+",17";
                }else{
                    pType = pType+"17";
                }
            }else{
                type.setRetailInvoice("0");
            }
            if(evdeLorPreferences.getBooleanData("key_due_filter")){
                status.setDue("1");
                if(!"".equals(pStatus)){
                    pStatus = pStatus+",1";
                }else{
                    pStatus = pStatus+"1";
                }
            }else{
                status.setDue("0");
            }
            if(evdeLorPreferences.getBooleanData("key_over_due_filter")){
                status.setOverDue("1");
                if(!"".equals(pStatus)){
                    pStatus = pStatus+",4";
                }else{
                    pStatus = pStatus+"4";
                }
            }else{
                status.setOverDue("0");
            }
            if(evdeLorPreferences.getBooleanData("key_partly_paid_filter")){
                status.setPartlyPaid("1");
                if(!"".equals(pStatus)){
                    pStatus = pStatus+",3";
                }else{
                    pStatus = pStatus+"3";
                }
            }else{
                status.setPartlyPaid("0");
            }

            // The dates are read as stored and sent unchanged apart from URL encoding.
            fromDateStr = evdeLorPreferences.getData("KEY_INVOICE_FROM_DATE");
            toDateStr = evdeLorPreferences.getData("KEY_INVOICE_TO_DATE");

            Log.d("PType: ", pType+"pStatus "+pStatus);

            // ------------------------- Filter Model END --------------

            swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);

            floatingFilterLeft = getActivity().findViewById(R.id.floatingFilterLeft);

            // Request code 1 ties this launch to the branch in onActivityResult that rebuilds the
            // filters and reloads.
            floatingFilterLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {

                        Intent i = new Intent(getActivity(), FilterInvoiceList.class);
                        // Starting from the fragment rather than the activity routes the result
                        // back to this fragment's onActivityResult.
                        startActivityForResult(i, 1);

                    } catch (Exception e) {

                    }
                }
            });
            mRecyclerView = rootView.findViewById(R.id.recycler_view);
            mLayoutManager = new LinearLayoutManager(getActivity());
            mRecyclerView.setLayoutManager(mLayoutManager);

            // The adapter is given paymentList, and each change to the list below is followed by a
            // matching notify call so the rows update.
            paymentList = new ArrayList<>();
            adapter = new InvoiceAdapter(getActivity(), paymentList);
            mRecyclerView.setAdapter(adapter);

            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Refresh mirrors refreshList without re-setting the adapter: it clears the
                    // list, adds one loading placeholder Post at the end, goes back to page 1 and
                    // requests it. getData's answer then removes the placeholder.
                    paymentList.clear();
                    adapter.notifyDataSetChanged();

                    loading = false;

                    Post post = new Post();
                    post.setLoading(true);
                    paymentList.add(post);

                    pageNumber = 1;
                    adapter.notifyItemInserted(paymentList.size() - 1);
                    getData("" + pageNumber);
                }
            });

            // implement setOnScrollListener allow user to load more data on recycler view // also show loading effect
            mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // The next page is triggered once the last row is on screen: e.g. 8 rows
                    // visible from position 22 in a 30-row list give 22 + 8 = 30 >= 30. The
                    // placeholder goes in before the request, so a loading row shows at the
                    // bottom.
                    visibleItemCount = mLayoutManager.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();
                    pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();
                    if (loading) {
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            // Cleared before the request, so further scroll events, which fire
                            // many times per swipe, start no second request until the answer sets
                            // it again.
                            loading = false;

                            Post post = new Post();
                            post.setLoading(true);
                            paymentList.add(post);
                            adapter.notifyItemInserted(paymentList.size() - 1);

                            // loading data api
                            getData(String.valueOf(pageNumber));
                        }
                    }
                }
            });

            mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), mRecyclerView, new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(final View view, final int position) {

                    try {
                        // The placeholder row is a Post with loading set, so taps on it are
                        // ignored. Only real rows open the detail screen, which gets the whole
                        // Post and an isInvoice flag of "1".
                        if(paymentList != null  && paymentList.size() != 0){
                            if(!paymentList.get(position).isLoading()){

                                Intent i = new Intent(getActivity(), InvoiceDetail.class);
                                i.putExtra("PaymentModel",paymentList.get(position));
                                i.putExtra("isInvoice", "1");
                                getActivity().startActivity(i);

                            }
                        }
                    } catch (Exception ex) {
                    }
                }
                @Override
                public void onLongClick(View view, final int position) {
                    try {
                        if(paymentList != null && paymentList.size() != 0){
                            if(!paymentList.get(position).isLoading()){

                                // The dialog has a single option, so the chosen index is not
                                // checked; picking it opens the reassign screen with the pressed
                                // row's Post.
                                CharSequence[] options = {"Re-Assign"};
                                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
                                builder.setTitle(null);
                                builder.setItems(options, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        Intent intent = new Intent(getActivity(), ReAssignActivity.class);
                                        intent.putExtra("Post", paymentList.get(position));
                                        getActivity().startActivity(intent);

                                    }
                                });
                                builder.show();
                            }
                        }
                    }catch (Exception ex){

                    }
                }
            }));
            setHasOptionsMenu(true);
        } catch (Exception e) {

        }

        return rootView;
    }

    /**
     * Starts over from page 1 with the current filters and search text: it empties the list,
     * re-attaches the adapter, adds the loading placeholder and requests the first page. It runs
     * on the first menu build, after the filter screen returns and on search.
     */
    public void refreshList() {

        paymentList.clear();
        adapter.notifyDataSetChanged();
        mRecyclerView.setAdapter(adapter);

        loading = false;

        Post post = new Post();
        post.setLoading(true);
        paymentList.add(post);

        pageNumber = 1;
        adapter.notifyItemInserted(paymentList.size() - 1);
        Log.d("PType: ", pType+"pStatus --"+pStatus);

        getData("" + pageNumber);
    }
    /**
     * Builds the list request from the current filters, date range, search text and the given page
     * index, cancels any earlier request with the same tag and queues a POST. The caller must
     * append the placeholder first, because the answer removes the last row without checking what
     * it is.
     */
    private void getData(String pageNumberTxt) {

        // Hides both notice layouts, so a retry after an error or an empty result shows the list
        // again.
        layoutWiFi.setVisibility(View.GONE);
        layoutNoRecord.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);

        try{

            Log.d("newText:", "getData::" + Utils.INVOICE_QUERY_TEXT);

            // Each value is URL-encoded as UTF-8 because all of them travel in the query string,
            // including free search text with spaces or ampersands. A null value makes encode
            // throw, and the outer catch then ends the call with no request and no message.
            String encodedUserId 	 		= URLEncoder.encode(userId, "UTF-8");
            String encodedTokenKey 			= URLEncoder.encode(tokenKey, "UTF-8");
            String encodedPageNumber    	= URLEncoder.encode(pageNumberTxt, "UTF-8");
            String billTypeEncoded          = URLEncoder.encode(pType, "UTF-8");
            String pStatusEncoded           = URLEncoder.encode(pStatus, "UTF-8");
            String queryTextEncoded         = URLEncoder.encode(Utils.INVOICE_QUERY_TEXT, "UTF-8");
            String fromDate                 = URLEncoder.encode(fromDateStr, "UTF-8");
            String toDate                   = URLEncoder.encode(toDateStr, "UTF-8");

            // index carries the page number and pgSize the fixed page length from Utils. All
            // parameters are in the URL, and no body parameters are added to the POST.
            String url = Utils.BASE_URL + "GetInvoiceListsbyUserIdToknprolFilter?userid=" + encodedUserId
                    + "&tokenKeyPayroll=" + encodedTokenKey + "&pStatus=" + pStatusEncoded + "&invoiceType=invoices&billtype="+billTypeEncoded
                    + "&fromdate=" + fromDate + "&todate=" + toDate + "&paymnttype=&index=" + encodedPageNumber + "&pgSize="+Utils.PICK_UP_LIST_SIZE+"&searchTxt="+queryTextEncoded;

            // Dropping the earlier request keeps an old page answer from landing after a refresh
            // has cleared the list.
            AppController.getInstance().cancelPendingRequests(tag_string_req);

            StringRequest strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    try {

                        stopSwipeRefresh();

                        // A body of exactly "99" is treated as a failure; anything else must be a
                        // JSON object with an "objBillLst" array, or the outer catch shows the
                        // failure; the placeholder row has already been removed by then.
                        if (!response.equals("99")) {

                            // The last row is the placeholder the caller added. When it is the
                            // only row, as on a first page, the list is simply cleared; otherwise
                            // only that row goes, e.g. 20 rows plus the placeholder means removing
                            // index 20.
                            int currentSize = paymentList.size();
                            if (currentSize == 1) {
                                paymentList.clear();
                                adapter.notifyDataSetChanged();

                            } else {
                                paymentList.remove(currentSize - 1);
                                adapter.notifyItemRemoved(currentSize - 1);
                            }

                            JSONObject rootObject = new JSONObject(response);
                            JSONArray jOrderArray = rootObject.getJSONArray("objBillLst");

                            // --- fetch amount
                            try {

                                // Totals are optional in the answer and parsed in their own try,
                                // so a missing or non-numeric amount leaves the earlier text and
                                // still lets the rows load. Each value that is present is rounded
                                // and printed with no decimals.
                                String TotalBillAmt="0", PendingAmt="0", TotalRecord="0", PaidBal="0";

                                if(rootObject.has("TotalGrossAmt")){
                                    TotalBillAmt    = rootObject.getString("TotalGrossAmt");
                                    textInvoiceTotalBillAmt.setText(""+String.format("%.0f", Utils.round(Double.parseDouble(TotalBillAmt),0) ));
                                }
                                if(rootObject.has("Paid")){
                                    PaidBal   = rootObject.getString("Paid");
                                }
                                if(rootObject.has("Pending")){
                                    PendingAmt   = rootObject.getString("Pending");
                                    textInvoiceTotalBalanceAmt.setText(""+String.format("%.0f", Utils.round(Double.parseDouble(PendingAmt),0) ));
                                }

                                if(rootObject.has("totalRecords")){
                                    TotalRecord   = rootObject.getString("totalRecords");
                                    textInvoiceTotalRecord.setText(""+String.format("%.0f", Utils.round(Double.parseDouble(TotalRecord),0) ));
                                }
                            }catch (Exception ex){
                                ex.printStackTrace();
                            }

                            Log.d("response:", jOrderArray.toString());
                            // Set before the emptiness check, so an empty page also re-opens
                            // scrolling. pageNumber does not advance then, so the next bottom
                            // scroll asks for the same page again.
                            loading = true;
                            if (jOrderArray.length() > 0) {
                                Log.d("response:", "11:" + jOrderArray.toString());

                                pageNumber++;

                                // Gson maps each JSON object in objBillLst onto a Post by field
                                // name.
                                Post[] itemsArr = new Gson().fromJson(jOrderArray.toString(), Post[].class);
                                List<Post> items = new ArrayList<>(Arrays.asList(itemsArr));
                                Log.d("response:", "" + items.toString());

                                paymentList.addAll(items);
                                // Every new row is announced, from where the page starts.
                                adapter.notifyItemRangeInserted(paymentList.size() - items.size(), items.size());
                                Log.d("checkurl", "checkurl: " + paymentList.size());
                            }

                            // The no-record layout shows only when nothing is left after the
                            // placeholder is removed and the page is added; an empty later page
                            // keeps the earlier rows on screen.
                            if (paymentList.size() < 1) {
                                adapter.notifyDataSetChanged();
                                layoutWiFi.setVisibility(View.GONE);
                                layoutNoRecord.setVisibility(View.VISIBLE);
                                mRecyclerView.setVisibility(View.GONE);
                            }

                        } else {
                            ShowError("Transaction failed. Please try again.", 0);
                        }


                    } catch (Exception ex) {
                        ShowError("Transaction failed. Please try again.", 0);

                    }

                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {

                    // Network or server errors replace the list with the connection notice. The
                    // placeholder row stays in the hidden list until the next refresh clears it.
                    ShowError("Check Your Internet Connection", 0);
                    stopSwipeRefresh();

                    layoutWiFi.setVisibility(View.VISIBLE);
                    layoutNoRecord.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.GONE);
                }
            });

            // set timeout
            int socketTimeout = 60000; // 60 seconds
            // Each attempt waits up to 60 seconds, and Volley's default retry count and backoff
            // multiplier decide the retries. A dead connection can therefore take longer than one
            // timeout before the error listener runs.
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

            strReq.setRetryPolicy(policy);

            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(strReq, tag_string_req);

        } catch (Exception ex) {
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu to run at all, and that call is what starts the first
        // load.
        setHasOptionsMenu(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows a message with an OK button. With chk 1, pressing OK opens MainActivity and closes the
     * host activity; with any other value it only dismisses. Every call here passes 0.
     */
    public void ShowError(String message, final int chk) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(message);

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (chk == 1) {
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                }
            }
        });
        builder.create();
        builder.show();
    }

    @Override
    public void onDestroy() {
        // No answer may reach this fragment once it has left its activity.
        AppController.getInstance().cancelPendingRequests(tag_string_req);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops a refresh spinner that would otherwise keep turning while the fragment is hidden,
        // and hides the keyboard.
        stopSwipeRefresh();
        Utils.setKeyboardVisibility(false, getActivity());
    }

    public void stopSwipeRefresh() {
        // The null check lets this run from onPause or a response even when setup ended before the
        // swipe layout was found.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
            swipeRefreshLayout.destroyDrawingCache();
            swipeRefreshLayout.clearAnimation();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        try {
            inflater.inflate(R.menu.search, menu);
            MenuItem searchItem = menu.findItem(R.id.search);
            searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
            searchView.setOnQueryTextListener(this);

            Utils.setKeyboardVisibility(false, getActivity());

            // canLoad makes this the one-time start of the list; later menu rebuilds only
            // re-attach the search view.
            if (canLoad) {
                canLoad = false;
                refreshList();
            }

            // Both handlers return true, so the search view may open and close. The stored query
            // text is not reset on close.
            MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
                    return true;
                }

                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    return true;
                }
            });

        } catch (Exception ex) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request code 1 with RESULT_OK comes back from the filter screen; any other result keeps
        // the current list. The filters are rebuilt from the saved flags by the same rules as in
        // onCreateView, starting from empty strings so codes are not appended twice.
        if(requestCode == 1){
            if(resultCode == Activity.RESULT_OK){
                pType = "";
                pStatus ="";

                fromDateStr = "";
                toDateStr = "";

                // The totals show placeholder dashes until the new first page sends fresh amounts.
                textInvoiceTotalBillAmt.setText("_ _._ _");
                textInvoiceTotalBalanceAmt.setText("_ _._ _");
                textInvoiceTotalRecord.setText("_ _");
                // ------------------------- Filter Model Create and Set Data --------------
                if(evdeLorPreferences.getBooleanData("key_invoice_filter")){
                    type.setInvoice("1");
                    if(!"".equals(pType)){
                        pType = pType+",15";
                    }else{
                        pType = pType+"15";
                    }
                }else{
                    type.setInvoice("0");
                }
                if(evdeLorPreferences.getBooleanData("key_proforma_invoice_filter")){
                    type.setProformaInvoice("1");
                    if(!"".equals(pType)){
                        pType = pType+",16";
                    }else{
                        pType = pType+"16";
                    }
                }else{
                    type.setProformaInvoice("0");
                }
                if(evdeLorPreferences.getBooleanData("key_retail_invoice_filter")){
                    type.setRetailInvoice("1");
                    if(!"".equals(pType)){
                        pType = pType+",17";
                    }else{
                        pType = pType+"17";
                    }
                }else{
                    type.setRetailInvoice("0");
                }
                if(evdeLorPreferences.getBooleanData("key_due_filter")){
                    status.setDue("1");
                    if(!"".equals(pStatus)){
                        pStatus = pStatus+",1";
                    }else{
                        pStatus = pStatus+"1";
                    }
                }else{
                    status.setDue("0");
                }
                if(evdeLorPreferences.getBooleanData("key_over_due_filter")){
                    status.setOverDue("1");
                    if(!"".equals(pStatus)){
                        pStatus = pStatus+",4";
                    }else{
                        pStatus = pStatus+"4";
                    }
                }else{
                    status.setOverDue("0");
                }
                if(evdeLorPreferences.getBooleanData("key_partly_paid_filter")){
                    status.setPartlyPaid("1");
                    if(!"".equals(pStatus)){
                        pStatus = pStatus+",3";
                    }else{
                        pStatus = pStatus+"3";
                    }
                }else{
                    status.setPartlyPaid("0");
                }

                Log.d("PType: ", pType+"pStatus "+pStatus);

                fromDateStr = evdeLorPreferences.getData("KEY_INVOICE_FROM_DATE");
                toDateStr = evdeLorPreferences.getData("KEY_INVOICE_TO_DATE");

                refreshList();
                // ------------------------- Filter Model END --------------

            }
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {

        // Submitting reloads with the text already stored by onQueryTextChange. Returning false
        // lets the search view keep its default submit handling.
        handleSearch();
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Every keystroke updates the shared query text, but only clearing the box reloads at
        // once; other edits wait for a submit. Because it is a static field in Utils, the text
        // outlives this fragment and is sent by the next getData.
        Utils.INVOICE_QUERY_TEXT = newText;
        if("".equalsIgnoreCase(Utils.INVOICE_QUERY_TEXT)){
            handleSearch();
        }
        return false;
    }

    /**
     * Reloads page 1 with the current search text; any exception from the reload is only printed.
     */
    public void handleSearch(){

        try {

            Log.d("newText:", Utils.INVOICE_QUERY_TEXT);
            refreshList();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
