/*
 * Second login step: takes the password for the address and Userid handed over by the email
 * screen, posts them to the server, and opens Registration when the reply carries a mobile number.
 * A watcher tints Next black once the field is non-empty; tapping with an empty field shows the
 * local error, otherwise Login builds a form-style body that makeStringReq sends as a POST by
 * overriding getBody. A literal "Error" reply or unparsable JSON raises an alert, an empty or
 * "null" Mobile shows the inline web error, and any other value is forwarded with the email and
 * Userid. The progress dialog is shown before the request and dismissed in both callbacks.
 */
package com.evdelor.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.evdelor.utility.Utils;

import java.net.URLEncoder;

import org.json.JSONObject;

public class LoginPassword extends AppCompatActivity {
    EditText  edit_password;
    LinearLayout ll_next;
    TextView txt_next, txt_error, txt_weberror;
    ImageView img_next;
    ProgressDialog pg;
    /**
     * The empty defaults remain only when the intent has no extras; if extras exist but lack a
     * key, getString leaves the field null.
     */
    String Userid="", EmailId="";
    private String tag_string_req = "loginpwd";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_password);
        Toolbar toolbar = findViewById(R.id.gmail_toolbar);
        setSupportActionBar(toolbar);

        // The up arrow shown here is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Login");
        }
        Bundle bundle = getIntent().getExtras();

        if(bundle!=null)
        {
            EmailId = bundle.getString("emailid");
            Userid =  bundle.getString("Userid");
        }

        pg = new ProgressDialog(LoginPassword.this);
        pg.setMessage("Please Wait...");
        // Back while the dialog is up dismisses it and finishes this screen; every other key is
        // consumed.
        pg.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (pg != null) {
                        pg.dismiss();
                        finish();
                    }
                }
                return true;
            }
        });
        txt_error = findViewById(R.id.txt_error);
        ll_next = findViewById(R.id.ll_next);
        edit_password = findViewById(R.id.edit_password);
        txt_weberror = findViewById(R.id.txt_weberror);
        txt_next = findViewById(R.id.txt_next);
        img_next = findViewById(R.id.img_next);


        edit_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only emptiness is checked, so even a single space counts as an entered password.
                if (!edit_password.getText().toString().equals("")) {
                    img_next.setImageResource(R.mipmap.ic_keyboard_arrow_right_black_24dp);
                    txt_next.setTextColor(Color.parseColor("#000000"));
                } else {
                    img_next.setImageResource(R.mipmap.ic_keyboard_arrow_right_gray_24dp);
                    txt_next.setTextColor(Color.parseColor("#8b8989"));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        ll_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(!edit_password.getText().toString().equals(""))
                {
                    txt_error.setVisibility(View.GONE);
                    txt_weberror.setVisibility(View.GONE);
                    Login();
                }else{
                    txt_error.setVisibility(View.VISIBLE);
                    txt_weberror.setVisibility(View.GONE);
                    // After a rejected tap, the next edit hides both the local and web error
                    // messages.
                    edit_password.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            txt_error.setVisibility(View.GONE);
                            txt_weberror.setVisibility(View.GONE);
                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });
                }
            }
        });

    }
    void Login(){
        try {
            // If the "emailid" extra was absent, EmailId is null and encode throws; the catch
            // below then ends Login without a request or message.
            String email = URLEncoder.encode(EmailId, "UTF-8");

            String password = URLEncoder.encode(edit_password.getText().toString(), "UTF-8");

            String strUrl = Utils.BASE_URL1 + "CheckLoginPayRoleWB";
            // the email and password go in the POST body, so no URL carries the password
            Log.d("evdelor-",LoginPassword.class.getCanonicalName()+ "Registration:"+Utils.BASE_URL1 + "CheckLoginPayRoleWB?EmailId=" + email);
            makeStringReq(strUrl, "EmailId=" + email + "&Password=" + password);
        } catch (Exception e) {
        }

    }
    private void makeStringReq( String strUrl, final String body) {
        // A still pending login under the same tag is cancelled before this one is queued.
        AppController.getInstance().cancelPendingRequests(tag_string_req);
        showProgressDialog();

        StringRequest strReq = new StringRequest(Request.Method.POST,
                strUrl, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d("errormsg", "errormsg3="+response);

                try {
                    JSONObject jsonObject = null;
                    String Mobile = "";
                    // The literal body "Error" is the server's failure answer and gets the alert
                    // instead of JSON parsing.
                    if (!response.equals("Error")) {
                        Log.d("errormsg", "errormsg4="+response);
                        jsonObject = new JSONObject(response);
                        // getString throws when "Mobile" is missing, landing in the catch; a JSON
                        // null comes back as the text "null", which is why that string is tested
                        // below.
                        Mobile = jsonObject.getString("Mobile");

                        Log.d("errormsg", "mob="+Mobile);

                        // An empty or "null" Mobile counts as a rejected login, so the inline web
                        // error is shown and no screen is opened.
                        if(!Mobile.equals("") && !Mobile.equals("null") && Mobile != null) {

                            Intent in = new Intent(LoginPassword.this, Registration.class);
                            in.putExtra("emailid", EmailId);
                            in.putExtra("Userid", Userid);
                            in.putExtra("Mobile", Mobile);
                            startActivity(in);
                        }
                        else{
                            txt_weberror.setVisibility(View.VISIBLE);
                            txt_error.setVisibility(View.GONE);
                        }
                    }
                    else
                    {
                        ShowError("Request failed. Please try again.", 1);
                    }
                } catch (Exception e) {
                    ShowError("Request failed. Please try again.", 1);
                }
                // The dialog is dismissed after every outcome of the success callback, including
                // after an alert.
                hideProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();
                ShowError("Check Your Internet Connection", 1);


            }
        }) {
            @Override
            public byte[] getBody() {
                // After URL encoding the body is plain ASCII, so the byte conversion gives the
                // same bytes under any default charset.
                return body.getBytes();
            }
        };
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    private void showProgressDialog() {
        if (pg != null) {
            pg.show();
        }
    }

    private void hideProgressDialog() {
        if (pg.isShowing()) {
            pg.dismiss();
        }
    }
    public void ShowError(String msg, final int type) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(LoginPassword.this);
        dialog.setMessage(msg);
        dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if(type==1)
                {
                }
            }
        });
        dialog.create();
        dialog.show();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // The up arrow finishes this screen, returning to whatever screen started it.
            supportFinishAfterTransition();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
