/*
 * Registers a new buyer in two steps, both guarded by the logged-in user's role, id and token,
 * which onCreate loads into userInfo before bind and setListener run. The first button sends the
 * mobile number to CheckCustomerMobile, and a "0" reply calls showForm, which locks the number and
 * reveals the name, email and gender fields. The second button runs submit, which validates those
 * fields and posts them to AddCustomer. Both requests go through send and share one progress
 * dialog, which is shown before a request and dismissed on its reply or its error. A number can
 * also arrive from the contact picker, or as the customer_mobile extra, which skips the lookup
 * step.
 */
package com.evdelor.activity;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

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

import java.net.URLEncoder;
import java.util.Calendar;

import org.json.JSONObject;

public class AddBuyer extends AppCompatActivity  {


    Toolbar toolbar;
    Calendar myCalendar = Calendar.getInstance();
    RadioButton male, female;
    String Mobile_Number = "";
    /**
     * Sent as the Gender parameter: submit sets "1" for a button labelled "Male" and "0" for
     * "Female", and any other label leaves the previous value, which starts as "1".
     */
    String customerGender = "1";
    private ProgressDialog pDialog;

    RadioGroup radioGroup;
    LinearLayout next_top, form;
    TextView next_bottom;
    EditText mobileNo, firstName, lastName, email;
    /**
     * isFromAddNewPickUp is overwritten from the intent only when customer_mobile is present, and
     * getStringExtra gives null if that second extra is missing.
     */
    String mobile, fname, lname, cusMail, url1, url2, isFromAddNewPickUp = "0";

    ImageView contacts;
    EvdeLorHelper evdeLorHelper;
    /**
     * Holds the keys read here: role, userId and tokenKey.
     */
    ContentValues userInfo;


    /**
     * Attached to the first-name and last-name fields only.
     */
    private InputFilter filter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence charSequence, int i, int i1, Spanned spanned, int i2, int i3) {
            // Blocked characters are dropped from whatever is typed or pasted: "#" gives "" and
            // pasting "a#" gives "a".
            String typed = charSequence == null ? "" : charSequence.subSequence(i, i1).toString();
            // The typed text is rejected only when stripping the blocked characters would change
            // it, and the stripped text is then returned in its place.
            if (!typed.equals(typed.replaceAll("[~#^|$%&*'!]", ""))) {
                return typed.replaceAll("[~#^|$%&*'!]", "");
            }

            // Returning null tells the framework to accept the typed text unchanged.
            return null;
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_buyer);
        evdeLorHelper = EvdeLorHelper.getInstance(getApplicationContext());
        // Must be loaded before setListener, because addCustomer and submit read role, userId and
        // tokenKey from it.
        userInfo = evdeLorHelper.getRegisterUserType_SubRole_tokenKey();
        bind();

        setListener();
    }

    public void bind() {


        // One dialog serves both the lookup and the add request, so its message stays "Adding new
        // buyer" for both.
        pDialog = new ProgressDialog(this);
        pDialog.setIndeterminate(false);
        pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        pDialog.setMessage("Adding new buyer");
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(R.string.title6);
        toolbar.setNavigationIcon(R.mipmap.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        mobileNo = findViewById(R.id.cus_mobile);
        contacts = findViewById(R.id.cus_contacts);
        firstName = findViewById(R.id.cus_first_name);
        lastName = findViewById(R.id.cus_last_name);
        firstName.setFilters(new InputFilter[]{filter});
        lastName.setFilters(new InputFilter[]{filter});

        email = findViewById(R.id.cus_email);

        next_top = findViewById(R.id.next_top_cus);
        next_bottom = findViewById(R.id.next_bottom);
        radioGroup = findViewById(R.id.cus_radioGroup1);

        male = findViewById(R.id.cus_radioMale);
        female = findViewById(R.id.cus_radioFemale);

        form = findViewById(R.id.cus_layout_2);
        // With a customer_mobile extra the lookup is skipped: the form opens at once with that
        // number filled in and locked.
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.getStringExtra("customer_mobile") != null) {
                showForm();
                mobileNo.setText(intent.getStringExtra("customer_mobile").toString());
                isFromAddNewPickUp = intent.getStringExtra("isFromAddNewPickUp");
            }
        }
    }

    /**
     * Shows the rest of the form for the number in the mobile field, which can no longer change.
     */
    void showForm() {
        form.setVisibility(View.VISIBLE);
        // Removing the key listener stops the user from typing, while setText still works, as the
        // intent path and the contact picker rely on.
        mobileNo.setKeyListener(null);
        mobileNo.setCursorVisible(false);
        // Swaps the buttons: next_bottom, the lookup step, is hidden and next_top, the submit
        // step, is shown.
        next_bottom.setVisibility(View.GONE);
        next_top.setVisibility(View.VISIBLE);
    }

    public void setListener() {

        contacts.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.cus_contacts:
                        Intent contactIntent = new Intent(Intent.ACTION_PICK);
                        contactIntent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                        // Request code 1 is the only one that onActivityResult handles.
                        startActivityForResult(contactIntent, 1);
                        break;
                }
            }
        });
        next_bottom.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                addCustomer();
            }
        });
        next_top.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                submit();
            }
        });
        // Utils gets the field, the error message and a length of 10.
        Utils.addTextChangedListener(mobileNo, "Mobile no should be of 10 digits.", 10);
    }

    public void addCustomer() {
        // When Utils.isMobile rejects the field, no request is made and the dialog is not shown.
        if (Utils.isMobile(mobileNo)) {
            mobile = mobileNo.getText().toString().trim();

            String userType = userInfo.getAsString("role");
            Log.d("BasicuserInfo", "user_type=" + userType);
            // For any role other than Admin or Agent, the method ends without a request or a
            // message.
            if (userType.equals("Admin") || userType.equals("Agent")) {
                String userId = userInfo.getAsString("userId");
                String tokenKey = userInfo.getAsString("tokenKey");

                try {
                    pDialog.show();
                    String encodedTokenKey = URLEncoder.encode(tokenKey, "UTF-8");
                    String encodedMobile = URLEncoder.encode(mobile, "UTF-8");
                    String encodedUserId = URLEncoder.encode(userId, "UTF-8");

                    if (userType.equals("Admin")) {
                        // Both roles build the same query: UserID, Mobile and TokenKey, each
                        // URL-encoded.
                        url1 = Utils.BASE_URL + "CheckCustomerMobile?UserID=" + encodedUserId
                                + "&Mobile=" + encodedMobile
                                + "&TokenKey=" + encodedTokenKey;
                        // The logged URL leaves out the TokenKey parameter.
                        Log.d("AddAgentURL", Utils.BASE_URL + "CheckCustomerMobile?UserID=" + encodedUserId
                                + "&Mobile=" + encodedMobile);
                    } else if (userType.equals("Agent")) {
                        url1 = Utils.BASE_URL + "CheckCustomerMobile?UserID=" + encodedUserId
                                + "&Mobile=" + encodedMobile
                                + "&TokenKey=" + encodedTokenKey;
                        Log.d("AddAgentURL", Utils.BASE_URL + "CheckCustomerMobile?UserID=" + encodedUserId
                                + "&Mobile=" + encodedMobile);
                    }
                    // "0": not yet a buyer, so the rest of the form opens; "1": already one
                    send(url1, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            pDialog.dismiss();
                            if ("0".equals(response)) {
                                showForm();
                            } else if ("1".equals(response)) {
                                Toast.makeText(AddBuyer.this, "This buyer already exists.", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(AddBuyer.this, "Request failed. Please try again.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Checks run in order (mobile, first name, optional email, gender), and each failing check
     * returns before the dialog is shown or a request is sent.
     */
    public void submit() {
        String mailStr = email.getText().toString().trim();
        Utils.setKeyboardVisibility(false, this);

        // A true result from Utils.validation ends submit here.
        if (Utils.validation(mobileNo))
            return;
        if (Utils.nameValidation(firstName, "First Name can't be blank!"))
            return;
        // Email is optional: it is checked only when non-blank, and a blank value is sent as an
        // empty Email parameter.
        if (mailStr.length() >= 1) {
            if (!Utils.isValidEmaillId(email.getText().toString().trim())) {
                email.setError("Invalid Email Address");
                return;
            } else {
                email.setError(null);
            }
        }

        if (radioGroup.getCheckedRadioButtonId() == View.NO_ID) {
            Toast.makeText(AddBuyer.this, "Please Select Gender !!", Toast.LENGTH_SHORT).show();
            return;
        } else {
            int selectedId = radioGroup.getCheckedRadioButtonId();

            // find the radiobutton by returned id
            male = findViewById(selectedId);
            String checkedText = male.getText().toString();
            if (checkedText.equals("Male")) {
                customerGender = "1";
            } else if (checkedText.equals("Female")) {
                customerGender = "0";

            }

        }


        String userId = userInfo.getAsString("userId");
        String tokenKey = userInfo.getAsString("tokenKey");

        fname = firstName.getText().toString().trim();
        lname = lastName.getText().toString().trim();

        mobile = mobileNo.getText().toString().trim();
        cusMail = email.getText().toString().trim();

        try {
            pDialog.show();
            // Every value is URL-encoded into the query string, so "Ann Marie" is sent as
            // "Ann+Marie", and the POST carries no body of its own.
            url2 = Utils.BASE_URL + "AddCustomer?UserID=" + URLEncoder.encode(userId, "UTF-8")
                    + "&TokenKey=" + URLEncoder.encode(tokenKey, "UTF-8")
                    + "&Mobile=" + URLEncoder.encode(mobile, "UTF-8")
                    + "&FirstName=" + URLEncoder.encode(fname, "UTF-8")
                    + "&LastName=" + URLEncoder.encode(lname, "UTF-8")
                    + "&Email=" + URLEncoder.encode(cusMail, "UTF-8")
                    + "&Gender=" + URLEncoder.encode(customerGender, "UTF-8");
            send(url2, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    pDialog.dismiss();
                    try {
                        // The reply must be JSON. A Status of "success" closes the screen, any
                        // other Status is shown as an existing buyer, and text that is not JSON or
                        // has no Status throws into the catch below.
                        if ("success".equals(new JSONObject(response).getString("Status"))) {
                            Toast.makeText(AddBuyer.this, "Buyer added successfully.", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(AddBuyer.this, "This buyer already exists.", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        Toast.makeText(AddBuyer.this, "Request failed. Please try again.", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the request through AppController; a failure closes the dialog and says so.
     */
    void send(String url, Response.Listener<String> listener) {
        // The URL carries the parameters, and every request from this screen is queued under the
        // tag "add_buyer". The error listener dismisses the shared dialog, so neither caller needs
        // its own error path.
        AppController.getInstance().addToRequestQueue(new StringRequest(Request.Method.POST, url, listener,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pDialog.dismiss();
                        Toast.makeText(AddBuyer.this, "Check Your Internet Connection", Toast.LENGTH_SHORT).show();
                    }
                }), "add_buyer");
    }


    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case (1):
                if (resultCode == RESULT_OK) {
                    // Reads the first row of the picked phone entry through the returned content
                    // URI.
                    Cursor c = managedQuery(data.getData(), null, null, null, null);
                    c.moveToFirst();

                    String cusnumber = c.getString(c.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    // Removes all whitespace, so "+12 34567 89012" becomes "+123456789012".
                    cusnumber = cusnumber.trim().replaceAll("\\s+", "");

                    int j = cusnumber.length();

                    // keep only the last 10 digits
                    if (j >= 10) {
                        // Continuing that example, the length is 13, so substring(3) keeps
                        // "3456789012". A number shorter than 10 characters is kept whole.
                        cusnumber = cusnumber.substring(j - 10);
                    }

                    // The number is only filled in: the user still taps the lookup button to check
                    // it.
                    mobileNo.setText(cusnumber);
                }
                break;
        }
    }


}
