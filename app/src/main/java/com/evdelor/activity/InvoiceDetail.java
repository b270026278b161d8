package com.evdelor.activity;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.evdelor.R;
import com.evdelor.adapter.InvoiceAdapter;
import com.evdelor.adapter.InvoiceProductAdapter;
import com.evdelor.adapter.ReceiptAdapter;
import com.evdelor.adapter.TaxAdapter;
import com.evdelor.app.AppController;
import com.evdelor.database.EvdeLorHelper;
import com.evdelor.model.Address;
import com.evdelor.model.Post;
import com.evdelor.model.Product;
import com.evdelor.model.Tax;
import com.evdelor.utility.Utils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.json.JSONObject;

/**
 * One invoice or receipt: the tapped Post shown as its list row, with its paid and TDS amounts,
 * then the products, taxes and addresses that GetInvoiceDetailsbyBillSr returns for it.
 */
public class InvoiceDetail extends AppCompatActivity {
    Toolbar toolbar;
    Post post;
    EvdeLorHelper evdeLorHelper;
    ContentValues userInfo;
    RecyclerView recyclerPost, recyclerProducts, recyclerTaxes;
    TextView textPaidAmount, textTDSAmount, textAddress;
    private String tag_string_req = "invoice_detail";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_detail);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        evdeLorHelper = EvdeLorHelper.getInstance(getApplicationContext());
        userInfo = evdeLorHelper.getRegisterUserType_SubRole_tokenKey();
        post = (Post) getIntent().getSerializableExtra("PaymentModel");
        boolean isInvoice = "1".equals(getIntent().getStringExtra("isInvoice"));
        getSupportActionBar().setTitle(isInvoice ? "Invoice" : "Receipt");

        recyclerPost = findViewById(R.id.recyclerPost);
        recyclerProducts = findViewById(R.id.recyclerProducts);
        recyclerTaxes = findViewById(R.id.recyclerTaxes);
        textPaidAmount = findViewById(R.id.textPaidAmount);
        textTDSAmount = findViewById(R.id.textTDSAmount);
        textAddress = findViewById(R.id.textAddress);
        recyclerPost.setLayoutManager(new LinearLayoutManager(this));
        recyclerProducts.setLayoutManager(new LinearLayoutManager(this));
        recyclerTaxes.setLayoutManager(new LinearLayoutManager(this));

        // The list's own row shows the number, type, customer, company, dates, amounts and status.
        if (isInvoice) {
            recyclerPost.setAdapter(new InvoiceAdapter(this, Collections.singletonList(post)));
        } else {
            recyclerPost.setAdapter(new ReceiptAdapter(this, Collections.singletonList(post)));
        }
        textPaidAmount.setText(post.paidAmt);
        textTDSAmount.setText(post.tdsAmt);
        getDetails();
    }

    void getDetails() {
        try {
            String url = Utils.BASE_URL + "GetInvoiceDetailsbyBillSr?BillSr=" + URLEncoder.encode(post.sr, "UTF-8")
                    + "&userId=" + URLEncoder.encode(userInfo.getAsString("userId"), "UTF-8")
                    + "&tokenkeywbill=" + URLEncoder.encode(userInfo.getAsString("tokenKey"), "UTF-8");
            StringRequest strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        if (!response.equals("99")) {
                            JSONObject json = new JSONObject(response);
                            Gson gson = new Gson();
                            Product[] products = gson.fromJson(json.getJSONArray("objProductLst").toString(), Product[].class);
                            Tax[] taxes = gson.fromJson(json.getJSONArray("objTaxLst").toString(), Tax[].class);
                            Address[] addresses = gson.fromJson(json.getJSONArray("objAddressLst").toString(), Address[].class);
                            recyclerProducts.setAdapter(new InvoiceProductAdapter(InvoiceDetail.this, new ArrayList<>(Arrays.asList(products))));
                            recyclerTaxes.setAdapter(new TaxAdapter(InvoiceDetail.this, new ArrayList<>(Arrays.asList(taxes))));
                            StringBuilder text = new StringBuilder();
                            for (Address address : addresses) {
                                text.append(address.adrsType).append(": ").append(address.name).append(", ")
                                        .append(address.address1).append(", ").append(address.city).append(", ")
                                        .append(address.state).append(" ").append(address.pinCode).append("\n");
                            }
                            textAddress.setText(text.toString().trim());
                        } else {
                            ShowError("Transaction failed. Please try again.");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    ShowError("Check Your Internet Connection");
                }
            });
            AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void ShowError(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(InvoiceDetail.this);
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }
}
