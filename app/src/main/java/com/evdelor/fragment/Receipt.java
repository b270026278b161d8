/*
 * Shows the user's receipts as a paged, pull-to-refresh list fetched from the server, filtered by
 * pay modes, receipt types, a date range and a search text. Filter choices are read from
 * EvdeLorPreferences into comma-separated code strings, both when the view is built and when
 * the filter screen returns, while the search text lives in the shared Utils.RECEIPT_QUERY_TEXT.
 * Every load goes through getData, which queues one Volley request; the reply removes the trailing
 * loading row, appends the parsed Post objects and writes totals into views of the host activity.
 * The first page is requested from onCreateOptionsMenu, not onCreateView, so the list and views
 * must already exist when the menu is built; later pages come from the scroll listener, and
 * refreshList restarts from page 1.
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
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.evdelor.R;
import com.evdelor.activity.FilterReceiptList;
import com.evdelor.activity.InvoiceDetail;
import com.evdelor.activity.MainActivity;
import com.evdelor.adapter.ReceiptAdapter;
import com.evdelor.app.AppController;
import com.evdelor.database.EvdeLorHelper;
import com.evdelor.model.FilterModel;
import com.evdelor.model.Post;
import com.evdelor.utility.EndlessRecyclerViewScrollListener;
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
 * Acts as its own SearchView listener, so the search callbacks below share the list state and the
 * paging fields with the scroll and refresh handlers.
 */
public class Receipt extends Fragment implements SearchView.OnQueryTextListener {

    /**
     * Volley tag used for every list request; getData hands it to cancelPendingRequests just
     * before queuing a new request with the same tag.
     */
    String tag_string_req = "tag_string_req_receipt";
    private static String TAG;
    SearchView searchView;
    private int x = 1;
    private int pickupListStartIndex = 0;
    private int listCounter = 0;
    private boolean loadMoreFlag = true;

    ContentValues userInfo;
    SwipeRefreshLayout swipeRefreshLayout;

    private EndlessRecyclerViewScrollListener scrollListener;
    /**
     * Server page index of the next page to request; it starts at 1, every refresh resets it to 1,
     * and it advances only when a reply carries a non-empty objBillLst.
     */
    int pageNumber = 1;
    // We need to calculate visible, total and past and synchronize with Adapter.
    int visibleItemCount, totalItemCount, pastVisiblesItems;
    /**
     * True once a page reply has been handled and the next page may be fetched; a scroll fetch
     * sets it false before requesting and refreshes set it false too, so further scroll events
     * can't send the same page again while one is pending.
     */
    boolean loading = false;
    /**
     * Backing list of the adapter; while a request is in flight its last element is a Post with
     * isLoading() true, which the response handler removes before adding results.
     */
    List<Post> paymentList;
    RecyclerView mRecyclerView;
    ReceiptAdapter adapter;
    LinearLayoutManager mLayoutManager;
    LinearLayout layoutWiFi;
    FilterModel filterModel;
    FilterModel.PayMode payMode;
    FilterModel.ReceiptType receiptType;
    FilterModel.Date date;
    //Filter conditions select values..
    String queryText = "";
    /**
     * Comma-separated pay mode codes in the order the preferences are checked, for example cash
     * plus UPI gives "1,5"; an empty string sends no pay mode filter.
     */
    String fromDateStr = "";
    String toDateStr = "";
    String payModeStr = "";
    /**
     * Comma-separated receipt type codes: 2 when KEY_RECEIPT_FILTER is set and 7 when
     * KEY_AD_RECEIPT_FILTER is set, so both give "2,7".
     */
    String receiptTypeStr = "";
    RelativeLayout layoutNoRecord;
    TextView up;
    String userId;
    String tokenKey;
    EvdeLorPreferences evdeLorPreferences;
    EvdeLorHelper evdeLorHelper;

    /**
     * These total views are looked up in the host activity's layout, not in this fragment's view;
     * only the receipt ones are written by this class.
     */
    TextView textInvoiceTotalRecord, textReceiptTotalRecord, textReceiptTotalBillAmt,
            textReceiptTotalBalanceAmt, textInvoiceTotalBalanceAmt, textInvoiceTotalBillAmt;

    /**
     * Set in onCreateView and cleared by the first onCreateOptionsMenu, so the initial refreshList
     * runs once per created view even if the menu is built again.
     */
    boolean canLoad;
    boolean canRun = true;
    Handler handler = new Handler();


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag, container, false);
        try {
            TAG = this.getClass().getSimpleName();
            evdeLorHelper = EvdeLorHelper.getInstance(getActivity());
            // userId and tokenKey are URL-encoded into every request, so both must be non-null;
            // URLEncoder throws on null and getData then sends nothing.
            userInfo = evdeLorHelper.getRegisterUserType_SubRole_tokenKey();
            evdeLorPreferences = EvdeLorPreferences.getInstance(getActivity());
            userId = userInfo.getAsString("userId");
            tokenKey = userInfo.getAsString("tokenKey");
            canLoad = true;
            // Build the filter from the saved preferences
            payModeStr = "";
            receiptTypeStr = "";
            filterModel = new FilterModel();
            // Date, PayMode and ReceiptType are inner classes of FilterModel, so they are created
            // through the filterModel instance and then attached to it.
            date = filterModel.new Date();
            payMode = filterModel.new PayMode();
            receiptType = filterModel.new ReceiptType();
            filterModel.setDate(date);
            filterModel.setReceiptType(receiptType);
            filterModel.setPayMode(payMode);
            // Each enabled preference sets its flag to "1" and appends its code, adding a comma
            // only when payModeStr already holds a code; checks run cash, cheque, debit/credit,
            // net banking, NEFT, UPI, IMPS, so all seven give "1,2,6,7,3,5,4".
            if (evdeLorPreferences.getBooleanData("KEY_BY_CASH_FILTER")) {
                payMode.setByCash("1");
                if (!"".equals(payModeStr)) {
                    payModeStr += ",1";
                } else {
                    payModeStr += "1";
                }
            } else {
                payMode.setByCash("0");
            }
            if (evdeLorPreferences.getBooleanData("KEY_BY_CHEQUE_FILTER")) {
                payMode.setByCheque("1");
                if (!"".equals(payModeStr)) {

                    payModeStr += ",2";
                } else {
                    payModeStr += "2";
                }
            } else {
                payMode.setByCheque("0");
            }

            if (evdeLorPreferences.getBooleanData("KEY_BY_DEBIT_CREDIT_FILTER")) {
                payMode.setByDebitCreditCard("1");
                if (!"".equals(payModeStr)) {
                    payModeStr += ",6";
                } else {
                    payModeStr += "6";
                }
            } else {
                payMode.setByDebitCreditCard("0");
            }

            if (evdeLorPreferences.getBooleanData("KEY_BY_NET_BANKING_FILTER")) {
                payMode.setByNetBanking("1");

                if (!"".equals(payModeStr)) {
                    payModeStr += ",7";
                } else {
                    payModeStr += "7";
                }

            } else {
                payMode.setByNetBanking("0");
            }
            if (evdeLorPreferences.getBooleanData("KEY_BY_NEFT_FILTER")) {
                payMode.setByNEFT("1");

                if (!"".equals(payModeStr)) {
                    payModeStr += ",3";
                } else {
                    payModeStr += "3";
                }

            } else {
                payMode.setByNEFT("0");
            }
            if (evdeLorPreferences.getBooleanData("KEY_BY_UPI_FILTER")) {
                payMode.setByUPI("1");

                if (!"".equals(payModeStr)) {
                    payModeStr += ",5";
                } else {
                    payModeStr += "5";
                }
            } else {
                payMode.setByUPI("0");
            }

            if (evdeLorPreferences.getBooleanData("KEY_BY_IMPS_FILTER")) {
                payMode.setByIMPS("1");
                if (!"".equals(payModeStr)) {
                    payModeStr += ",4";
                } else {
                    payModeStr += "4";
                }
            } else {
                payMode.setByIMPS("0");
            }

            if (evdeLorPreferences.getBooleanData("KEY_RECEIPT_FILTER")) {
                receiptType.setReceipt("1");
                if (!"".equals(receiptTypeStr)) {
                    receiptTypeStr += ",2";
                } else {
                    receiptTypeStr += "2";
                }
            } else {
                receiptType.setReceipt("0");
            }
            if (evdeLorPreferences.getBooleanData("KEY_AD_RECEIPT_FILTER")) {
                receiptType.setAdvanceReceipt("1");
                if (!"".equals(receiptTypeStr)) {
                    receiptTypeStr += ",7";
                } else {
                    receiptTypeStr += "7";
                }
            } else {
                receiptType.setAdvanceReceipt("0");
            }
            // The dates are sent exactly as stored, apart from URL encoding in getData.
            fromDateStr = evdeLorPreferences.getData("KEY_RECEPT_FROM_DATE");
            toDateStr = evdeLorPreferences.getData("KEY_RECEPT_TO_DATE");

            layoutWiFi = view.findViewById(R.id.layoutWiFi);
            layoutNoRecord = view.findViewById(R.id.layoutNoRecord);
            //Fetch total record
            textReceiptTotalRecord = getActivity().findViewById(R.id.textReceiptTotalRecord);
            textInvoiceTotalRecord = getActivity().findViewById(R.id.textInvoiceTotalRecord);
            textReceiptTotalBillAmt = getActivity().findViewById(R.id.textReceiptTotalBillAmt);
            textReceiptTotalBalanceAmt = getActivity().findViewById(R.id.textReceiptTotalBalanceAmt);
            textInvoiceTotalBalanceAmt = getActivity().findViewById(R.id.textInvoiceTotalBalanceAmt);
            textInvoiceTotalBillAmt = getActivity().findViewById(R.id.textInvoiceTotalBillAmt);

            swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
            up = getActivity().findViewById(R.id.totalReceived);

            mRecyclerView = view.findViewById(R.id.recycler_view);
            mLayoutManager = new LinearLayoutManager(getActivity());
            mRecyclerView.setLayoutManager(mLayoutManager);
            paymentList = new ArrayList<>();
            adapter = new ReceiptAdapter(getActivity(), paymentList);
            mRecyclerView.setAdapter(adapter);
            // Pull-to-refresh restarts at page 1 with a single loading row, which the response
            // handler recognises by the list size of 1 and clears.
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    paymentList.clear();
                    adapter.notifyDataSetChanged();
                    loading = false;
                    Post post = new Post();
                    post.setLoading(true);
                    paymentList.add(post);
                    pageNumber = 1;
                    getData(String.valueOf(pageNumber));
                }
            });

            // Requests the next page once the last row is on screen: with 6 rows visible starting
            // at position 4 of 10, 6 + 4 >= 10 fires. Clearing loading and appending the loading
            // row before the request keeps later scroll events from firing again until the reply
            // arrives.
            mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    visibleItemCount = mLayoutManager.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();
                    pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();
                    if (loading) {
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            loading = false;
                            int k = paymentList.size();
                            Post post = new Post();
                            post.setLoading(true);
                            paymentList.add(post);
                            adapter.notifyItemInserted(paymentList.size() - 1);
                            getData(String.valueOf(pageNumber));
                        }
                    }
                }
            });

            // Opens InvoiceDetail for a tapped receipt, passing the Post under "PaymentModel" and
            // isInvoice "0"; taps on the loading row are ignored.
            mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), mRecyclerView, new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    try {
                        if (paymentList != null && paymentList.size() != 0) {
                            if (!paymentList.get(position).isLoading()) {
                                Intent i = new Intent(getActivity(), InvoiceDetail.class);
                                i.putExtra("PaymentModel", paymentList.get(position));
                                i.putExtra("isInvoice", "0");
                                getActivity().startActivity(i);
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }

                @Override
                public void onLongClick(View view, int position) {

                }
            }));
            setHasOptionsMenu(true);
            //Filter floating button
            FloatingActionButton fab = getActivity().findViewById(R.id.floatingFilterLeft1);
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Intent intent = new Intent(getActivity(), FilterReceiptList.class);
                        // Started from the fragment rather than the activity so the result reaches
                        // this fragment's onActivityResult.
                        Receipt.this.startActivityForResult(intent, 1);
                    } catch (Exception ignored) {
                    }
                }
            });
        } catch (Exception ignored) {
        }


        return view;
    }

    /**
     * Builds the request for one page and queues it; the filter strings, the shared search text
     * and the credentials are read at call time. The caller must already have appended the loading
     * row, because the reply handler removes the last element, or clears a one-element list,
     * before adding results.
     */
    private void getData(String pageIndex) {
        layoutWiFi.setVisibility(View.GONE);                    //Set visibility nowifi layout
        // Hiding the empty and offline views up front lets a reload after an error or an empty
        // result show the list again.
        layoutNoRecord.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
        try {
            Log.d("newText:", "getData::" + Utils.RECEIPT_QUERY_TEXT);
            String encodeduserId = URLEncoder.encode(userId, "UTF-8");
            String encodedtokenKey = URLEncoder.encode(tokenKey, "UTF-8");
            String encodedPageIndex = URLEncoder.encode(pageIndex, "UTF-8");
            String encodedQuery = URLEncoder.encode(Utils.RECEIPT_QUERY_TEXT, "UTF-8");
            String encodedFromDate = URLEncoder.encode(fromDateStr, "UTF-8");
            String encodedToDate = URLEncoder.encode(toDateStr, "UTF-8");
          /*  Cash=1,cheque=2,neft=3,imps=4, upi=5, debitcredit=6 , net banking=7*/
            // If all pay modes are selected, send no pay mode filter
            if (payModeStr.contains("1") && payModeStr.contains("2") && payModeStr.contains("3") && payModeStr.contains("4") && payModeStr.contains("5") && payModeStr.contains("6") && payModeStr.contains("7")) {
                // The empty value is stored back in the field, so later pages and refreshes also
                // send no pay mode filter until onActivityResult rebuilds the string.
                payModeStr = "";
            }
            String encodedPayMode = URLEncoder.encode(payModeStr, "UTF-8");
            String encodedReceiptType = URLEncoder.encode(receiptTypeStr, "UTF-8");

            // All parameters go in the query string although the request is POST; pStatus is fixed
            // at 0, invoiceType at receipts, and pgSize comes from Utils.PICK_UP_LIST_SIZE.
            String resUrl = Utils.BASE_URL + "GetInvoiceListsbyUserIdToknprolFilter" +
                    "?userid=" + encodeduserId +
                    "&tokenKeyPayroll=" + encodedtokenKey +
                    "&pStatus=0" +
                    "&invoiceType=receipts&billtype="
                    + encodedReceiptType + "&paymnttype=" + encodedPayMode + "&searchTxt=" + encodedQuery + "&fromdate=" + encodedFromDate +
                    "&todate=" + encodedToDate + "&index=" + encodedPageIndex + "&pgSize=" + Utils.PICK_UP_LIST_SIZE;

            AppController.getInstance().cancelPendingRequests(tag_string_req);
            StringRequest request = new StringRequest(Request.Method.POST, resUrl,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                // stop refreshing:
                                if (swipeRefreshLayout != null) {
                                    swipeRefreshLayout.setRefreshing(false);
                                    swipeRefreshLayout.destroyDrawingCache();
                                    swipeRefreshLayout.clearAnimation();
                                }
                                // Any body other than the string "99" is treated as a list result;
                                // "99" shows the failure dialog and leaves the list untouched.
                                if (!response.equals("99")) {
                                    //API CALL SUCCESS:
                                    int listSize = paymentList.size();
                                    // Drops the loading row: a one-element list is the fresh-start
                                    // case and is cleared outright, otherwise the last element
                                    // goes. With 10 receipts loaded, a scroll fetch makes 11
                                    // elements and index 10 is removed here.
                                    if (listSize == 1) {
                                        paymentList.clear();
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        paymentList.remove(listSize - 1);
                                        adapter.notifyItemRemoved(listSize - 1);
                                    }
                                    // A body that isn't a JSON object or lacks objBillLst throws
                                    // here, after the loading row is already gone, and ends in the
                                    // outer catch, which shows the failure, with no rows added.
                                    JSONObject rootObject = new JSONObject(response);
                                    //JSONArray Root name
                                    JSONArray jsonArray = rootObject.getJSONArray("objBillLst");
                                    Log.d("response:", jsonArray.toString());
                                    // Totals are parsed in their own try, so a missing or
                                    // non-numeric total can't stop the page from being added; each
                                    // is shown with no decimal places.
                                    try {
                                        if (rootObject.has("TDS")) {
                                            String TDS = rootObject.getString("TDS");
                                            // TDS fills the receipt bill amount view and Paid
                                            // fills the receipt balance view.
                                            textReceiptTotalBillAmt.setText("" + String.format("%.0f", Utils.round(Double.parseDouble(TDS), 0)));
                                        }
                                        if (rootObject.has("Paid")) {
                                            String Paid = rootObject.getString("Paid");
                                            textReceiptTotalBalanceAmt.setText("" + String.format("%.0f", Utils.round(Double.parseDouble(Paid), 0)));
                                        }
                                        if (rootObject.has("Pending")) {
                                            String Paid = rootObject.getString("Pending");
                                        }

                                        if (rootObject.has("totalRecords")) {
                                            String totalRecords = rootObject.getString("totalRecords");
                                            textReceiptTotalRecord.setText("" + String.format("%.0f", Utils.round(Double.parseDouble(totalRecords), 0)));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    // Re-enables scroll paging after every successful reply,
                                    // including an empty page; an empty objBillLst leaves
                                    // pageNumber unchanged, so the next bottom-of-list scroll asks
                                    // for the same index again.
                                    loading = true;
                                    if (!"[]".equals(jsonArray.toString())) {
                                        pageNumber++;
                                        Gson gson = new Gson();
                                        // Gson maps each array element onto Post by field name,
                                        // and the page is appended after any rows already shown.
                                        Post[] posts = gson.fromJson(jsonArray.toString(), Post[].class);
                                        ArrayList<Post> list1 = new ArrayList<Post>(Arrays.asList(posts));
                                        Log.d("response:", list1.toString());
                                        paymentList.addAll(list1);
                                        adapter.notifyItemRangeInserted(paymentList.size() - list1.size(), list1.size());
                                    }
                                    // With the loading row already removed, an empty list here
                                    // means the first page came back empty, so the no-record view
                                    // replaces the list.
                                    if (paymentList.size() < 1) {
                                        adapter.notifyDataSetChanged();
                                        layoutWiFi.setVisibility(View.GONE);                    //Set visibility nowifi layout
                                        layoutNoRecord.setVisibility(View.VISIBLE);
                                        mRecyclerView.setVisibility(View.GONE);
                                    }

                                } else {
                                    String message = "Transaction failed. Please try again.";
                                    int val = 0;
                                    ShowError(message, val);
                                }
                            } catch (Exception e) {
                                ShowError("Transaction failed. Please try again.", 0);
                            }
                        }
                    }, new Response.ErrorListener() {
                // Network or HTTP failure: shows the dialog, stops the spinner and swaps the list
                // for the offline view; loading stays false, so only a refresh, a search or a
                // filter change sends a new request.
                @Override
                public void onErrorResponse(VolleyError error) {
                    String message = "Check Your Internet Connection";
                    int val = 0;
                    ShowError(message, val);
                    stopSwipeRefresh();
                    layoutWiFi.setVisibility(View.VISIBLE);                 //Set visibility nowifi layout
                    layoutNoRecord.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.GONE);
                }
            });
            //Begin volley time limit:
            int socketTimeout = 60000; // 60 seconds
            // The per-attempt timeout is raised while the retry count and backoff multiplier stay
            // at Volley's defaults.
            DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            request.setRetryPolicy(policy);
            //End volley time limit
            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(request, tag_string_req);
        } catch (Exception ignored) {
        }
    }

    /**
     * Hides the pull-to-refresh spinner; the null check covers a call before onCreateView has
     * found the layout.
     */
    public void stopSwipeRefresh() {
        if (swipeRefreshLayout != null) {                               //Stop the swipe refreshing.
            swipeRefreshLayout.setRefreshing(false);
            swipeRefreshLayout.destroyDrawingCache();
            swipeRefreshLayout.clearAnimation();
        }
    }

    /**
     * Shows a modal message with an OK button; val 1 makes OK open MainActivity and finish the
     * host activity, but every call here passes 0, so OK only closes the dialog.
     */
    public void ShowError(String message, final int val) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (val == 1) {
                    Intent in = new Intent(getActivity(), MainActivity.class);
                    startActivity(in);
                    getActivity().finish();
                }
            }
        });
        AlertDialog alert = builder.create();
        builder.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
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
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
            swipeRefreshLayout.destroyDrawingCache();
            swipeRefreshLayout.clearAnimation();
        }
        Utils.setKeyboardVisibility(false, getActivity());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        try {
            inflater.inflate(R.menu.search, menu);
            MenuItem searchItem = menu.findItem(R.id.search);
            searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
            searchView.setOnQueryTextListener(this);
            Utils.setKeyboardVisibility(false, getActivity());

            if (canLoad) {
                canLoad = false;
                refreshList();
            }
            // Both callbacks return true, so the search action expands and collapses normally
            // without reloading the list.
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
        } catch (Exception ignored) {
        }

    }

    @Override
    public boolean onQueryTextChange(String newText) {
        Utils.RECEIPT_QUERY_TEXT = newText;
        if ("".equalsIgnoreCase(Utils.RECEIPT_QUERY_TEXT)) {
            handleSearch();
        }
        return false;
    }

    /**
     * Restarts the list at page 1: empties it, reattaches the adapter, appends the loading row the
     * reply handler expects to remove and requests page 1. The first load, searches and filter
     * changes all go through here.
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
        getData("" + pageNumber);
    }

    /**
     * Reloads from page 1 so the current Utils.RECEIPT_QUERY_TEXT is sent; exceptions from
     * refreshList are logged instead of reaching the SearchView.
     */
    public void handleSearch() {
        try {
            loadMoreFlag = false;
            refreshList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        handleSearch();
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // Rebuild the filter from the saved preferences
            payModeStr = "";
            // All four strings are emptied first because the code below appends to them; otherwise
            // a selected cash filter would turn "1" into "1,1".
            receiptTypeStr = "";
            fromDateStr = "";
            toDateStr = "";
            //Clear total values after selection filter
            textReceiptTotalBalanceAmt.setText("_ _._ _");
            textReceiptTotalRecord.setText("_ _");
            textReceiptTotalBillAmt.setText("_ _._ _");
            // Same order and codes as in onCreateView, so the rebuilt strings match what a freshly
            // created view would produce.
            if (evdeLorPreferences.getBooleanData("KEY_BY_CASH_FILTER")) {
                payMode.setByCash("1");
                if (!"".equals(payModeStr)) {
                    payModeStr += ",1";
                } else {
                    payModeStr += "1";
                }
            } else {
                payMode.setByCash("0");
            }
            if (evdeLorPreferences.getBooleanData("KEY_BY_CHEQUE_FILTER")) {
                payMode.setByCheque("1");
                if (!"".equals(payModeStr)) {
                    payModeStr += ",2";
                } else {
                    payModeStr += "2";
                }
            } else {
                payMode.setByCheque("0");
            }
            if (evdeLorPreferences.getBooleanData("KEY_BY_DEBIT_CREDIT_FILTER")) {
                payMode.setByDebitCreditCard("1");
                if (!"".equals(payModeStr)) {
                    payModeStr += ",6";
                } else {
                    payModeStr += "6";
                }
            } else {
                payMode.setByDebitCreditCard("0");
            }
            if (evdeLorPreferences.getBooleanData("KEY_BY_NET_BANKING_FILTER")) {
                payMode.setByNetBanking("1");
                if (!"".equals(payModeStr)) {
                    payModeStr += ",7";
                } else {
                    payModeStr += "7";
                }
            } else {
                payMode.setByNetBanking("0");
            }
            if (evdeLorPreferences.getBooleanData("KEY_BY_NEFT_FILTER")) {
                payMode.setByNEFT("1");
                if (!"".equals(payModeStr)) {
                    payModeStr += ",3";
                } else {
                    payModeStr += "3";
                }
            } else {
                payMode.setByNEFT("0");
            }
            if (evdeLorPreferences.getBooleanData("KEY_BY_UPI_FILTER")) {
                payMode.setByUPI("1");
                if (!"".equals(payModeStr)) {
                    payModeStr += ",5";
                } else {
                    payModeStr += "5";
                }
            } else {
                payMode.setByUPI("0");
            }
            if (evdeLorPreferences.getBooleanData("KEY_BY_IMPS_FILTER")) {
                payMode.setByIMPS("1");
                if (!"".equals(payModeStr)) {
                    payModeStr += ",4";
                } else {
                    payModeStr += "4";
                }
            } else {
                payMode.setByIMPS("0");
            }
            if (evdeLorPreferences.getBooleanData("KEY_RECEIPT_FILTER")) {
                receiptType.setReceipt("1");
                if (!"".equals(receiptTypeStr)) {
                    receiptTypeStr += ",2";
                } else {
                    receiptTypeStr += "2";
                }
            } else {
                receiptType.setReceipt("0");
            }
            if (evdeLorPreferences.getBooleanData("KEY_AD_RECEIPT_FILTER")) {
                receiptType.setAdvanceReceipt("1");
                if (!"".equals(receiptTypeStr)) {
                    receiptTypeStr += ",7";
                } else {
                    receiptTypeStr += "7";
                }
            } else {
                receiptType.setAdvanceReceipt("0");
            }
            fromDateStr = evdeLorPreferences.getData("KEY_RECEPT_FROM_DATE");
            toDateStr = evdeLorPreferences.getData("KEY_RECEPT_TO_DATE");
            Log.d("pModeStr: ", payModeStr + " ,receiptTypeStr:" + receiptTypeStr + ",froDate:" + fromDateStr + ",toDate:" + toDateStr);
            // refreshList discards the earlier rows and resets pageNumber, so the new filter
            // applies from the first page.
            refreshList();
        }
    }
}
