package com.evdelor.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evdelor.R;
import com.evdelor.app.AppController;
import com.evdelor.database.EvdeLorHelper;
import com.evdelor.utility.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Registers the signed-in user's mobile with the server, stores the registration and starts the
 * call verification. The country row picks the dialling code through CountryCode.
 */
public class Registration extends AppCompatActivity {
    TextView textCountry, textCode, textMobile;
    LinearLayout layoutCountry, ll_next;
    ProgressDialog pg;
    String EmailId = "", Userid = "", Mobile = "", Country = "India", Code = "91";
    EvdeLorHelper evdeLorHelper;
    private String tag_string_req = "registration";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        Toolbar toolbar = findViewById(R.id.gmail_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Register");
        }
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            EmailId = bundle.getString("emailid");
            Userid = bundle.getString("Userid");
            Mobile = bundle.getString("Mobile");
        }
        evdeLorHelper = EvdeLorHelper.getInstance(getApplicationContext());
        pg = new ProgressDialog(Registration.this);
        pg.setMessage("Please Wait...");

        textCountry = findViewById(R.id.textCountry);
        textCode = findViewById(R.id.textCode);
        textMobile = findViewById(R.id.textMobile);
        layoutCountry = findViewById(R.id.layoutCountry);
        ll_next = findViewById(R.id.ll_next);
        textMobile.setText(Mobile);
        showCountry();

        layoutCountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(Registration.this, CountryCode.class), 1);
            }
        });
        ll_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                register();
            }
        });
    }

    void showCountry() {
        textCountry.setText(Country);
        textCode.setText("+" + Code);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            Country = data.getStringExtra("Country");
            Code = data.getStringExtra("Code");
            showCountry();
        }
    }

    void register() {
        pg.show();
        StringRequest strReq = new StringRequest(Request.Method.POST, Utils.BASE_URL1 + "RegisterMobilePayRoleWB",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        pg.dismiss();
                        Log.d("evdelor-", "Registration: " + response);
                        try {
                            if (!response.equals("Error")) {
                                JSONObject json = new JSONObject(response);
                                evdeLorHelper.insertRegisterDB(json.getString("msg"), json.getString("otp"),
                                        json.getString("EmployeeId"), json.getString("StoreId"),
                                        json.getString("StoreName"), json.getString("StoreLocation"),
                                        json.getString("registerId"), json.getString("role"),
                                        json.getString("responseCode"));
                                Intent intent = new Intent(Registration.this, CallVerification.class);
                                intent.putExtra("Mobile", Mobile);
                                intent.putExtra("contryCode", Code);
                                startActivity(intent);
                            } else {
                                ShowError("Registration failed. Please try again.");
                            }
                        } catch (Exception e) {
                            ShowError("Registration failed. Please try again.");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pg.dismiss();
                ShowError("Check Your Internet Connection");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("userID", Userid);
                params.put("EmailId", EmailId);
                params.put("Mobile", Mobile);
                params.put("countryCode", Code);
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    public void ShowError(String msg) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(Registration.this);
        dialog.setMessage(msg);
        dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dialog.show();
    }
}
