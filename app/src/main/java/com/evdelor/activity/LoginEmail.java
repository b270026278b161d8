/*
 * Collects an email address, checks its shape locally, and asks the server whether it belongs to a
 * user before opening the password step. Every text change re-runs isEmailValid to switch the Next
 * arrow and label between black and gray. Tapping Next either shows the local error or calls
 * Login, which URL-encodes the address into a GET query that makeStringReq sends through Volley.
 * The reply shows the inline web error for Userid "0", opens LoginPassword with the email and
 * Userid as extras, or raises an alert. The single ProgressDialog is shown before each request and
 * dismissed in both callbacks.
 */
package com.evdelor.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evdelor.R;
import com.evdelor.app.AppController;
import com.evdelor.utility.Utils;

import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class LoginEmail extends AppCompatActivity{
    EditText edit_email;
    LinearLayout ll_next;
    TextView txt_next,txt_error, txt_weberror;
    ImageView img_next;
    /**
     * One dialog is created in onCreate and reused for every lookup; hideProgressDialog relies on
     * it already existing.
     */
    ProgressDialog pg;
    private static final int PERMISSION_REQUEST_CODE = 100;
    /**
     * makeStringReq passes this same tag to cancelPendingRequests and to addToRequestQueue, so a
     * new lookup is tied to the earlier ones it cancels.
     */
    private String tag_string_req = "loginemail";
    /**
     * Holds the last result of the email watcher: 1 after a valid address, 0 otherwise.
     */
    int counter = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_email);
        Toolbar toolbar = findViewById(R.id.gmail_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Login");
        }
        pg = new ProgressDialog(LoginEmail.this);
        pg.setMessage("Please Wait...");
        // Returning true for every key means the dialog consumes all key events while shown; Back
        // dismisses it and also finishes this activity.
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
        // Only READ_PHONE_STATE is checked; when it is missing, requestPermissionAll may ask for
        // the whole list at once.
        if (!checkPermissionAll()) {
            requestPermissionAll();

        }
        ll_next = findViewById(R.id.ll_next);
        edit_email = findViewById(R.id.edit_email);
        txt_error = findViewById(R.id.txt_error);
        txt_weberror = findViewById(R.id.txt_weberror);
        txt_next = findViewById(R.id.txt_next);
        img_next = findViewById(R.id.img_next);

        edit_email.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (isEmailValid(edit_email.getText().toString())) {
                    img_next.setImageResource(R.mipmap.ic_keyboard_arrow_right_black_24dp);
                    txt_next.setTextColor(Color.parseColor("#000000"));
                    counter = 1;
                } else {
                    img_next.setImageResource(R.mipmap.ic_keyboard_arrow_right_gray_24dp);
                    txt_next.setTextColor(Color.parseColor("#8b8989"));
                    counter = 0;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        ll_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validity is checked again on tap because the row stays clickable even while the
                // arrow is gray.
                if (isEmailValid(edit_email.getText().toString())) {
                    txt_error.setVisibility(View.GONE);
                    txt_weberror.setVisibility(View.GONE);
                    Login();
                } else{
                    txt_error.setVisibility(View.VISIBLE);
                    txt_weberror.setVisibility(View.GONE);
                    // After a rejected tap, the next edit hides the local error message.
                    edit_email.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            txt_error.setVisibility(View.GONE);
                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });
                }

            }
        });
    }
    public static boolean isEmailValid(String email) {
        String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$";
        Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }
    void Login() {
        try {
            String email = URLEncoder.encode(edit_email.getText().toString(), "UTF-8");
            String strUrl = Utils.BASE_URL1 + "CheckEmailUserPayRoleWB?EmailId=" + email;
            Log.d("evdelor-",LoginEmail.class.getCanonicalName()+"LoginEmail: "+strUrl);
            makeStringReq(strUrl);
        } catch (Exception e) {
        }
    }
    private void makeStringReq( String strUrl) {
        // Any lookup still queued under the same tag is cancelled before the new one is queued.
        AppController.getInstance().cancelPendingRequests(tag_string_req);
        showProgressDialog();
        Log.d("errormsg", "errormsg1");
        StringRequest strReq = new StringRequest(Request.Method.GET,
                strUrl, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    String userid = "";
                    Log.d("errormsg", "errormsg="+response);


                    // The literal body "Error" is the server's failure answer; any other body is
                    // parsed as JSON, and non-JSON text or a missing "Userid" key throws into the
                    // catch below, which shows the same alert.
                    if (!response.equals("Error")) {
                        JSONObject jsonObject = new JSONObject(response);
                        userid = jsonObject.getString("Userid");
                        Log.d("userid", "userid=" + userid);
                        // A Userid of "0" is the server's negative answer, so the inline web error
                        // is shown and no screen is opened.
                        if(userid.equals("0")) {
                            txt_weberror.setVisibility(View.VISIBLE);
                            txt_error.setVisibility(View.GONE);
                        }
                        else {

                            Intent i = new Intent(LoginEmail.this, LoginPassword.class);
                            // The raw typed address is passed, not the URL-encoded one, under the
                            // keys "emailid" and "Userid" that LoginPassword reads.
                            i.putExtra("emailid", edit_email.getText().toString());
                            i.putExtra("Userid", userid);
                            startActivity(i);


                        }
                    } else {
                        ShowError("Request failed. Please try again.", 1);
                    }
                }catch (Exception e)
                {
                    ShowError("Request failed. Please try again.", 1);
                }

                // The dialog is dismissed after every outcome of the success callback, including
                // after an alert has been shown.
                hideProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley routes both transport failures and HTTP error statuses here.
                hideProgressDialog();
                ShowError("Check Your Internet Connection", 1);


            }
        });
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

    /**
     * Builds a fresh alert on each call; its OK button closes it and does nothing else.
     */
    public void ShowError(String msg, final int type) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(LoginEmail.this);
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
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // The result is only inspected for PERMISSION_REQUEST_CODE, and neither a grant nor a
        // denial changes what the screen does.
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    } else {

                    }
                }
                break;
        }
    }

    private boolean checkPermissionAll() {
        // This single permission decides whether the whole set is requested.
        int result = ContextCompat.checkSelfPermission(LoginEmail.this, Manifest.permission.READ_PHONE_STATE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    private void requestPermissionAll() {
        // When the system says a rationale should be shown, no request is made; the request is
        // sent only in the other case.
        if (ActivityCompat.shouldShowRequestPermissionRationale(LoginEmail.this, Manifest.permission.READ_PHONE_STATE)) {

        } else {
            // All permissions go out in one call under PERMISSION_REQUEST_CODE, so their results
            // arrive together in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(LoginEmail.this, new String[]{
                            Manifest.permission.SYSTEM_ALERT_WINDOW,
                            Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.READ_CONTACTS,
                            Manifest.permission.READ_CALL_LOG,
                            Manifest.permission.WRITE_CONTACTS,
                            Manifest.permission.READ_SYNC_SETTINGS,
                            Manifest.permission.WRITE_SYNC_SETTINGS,
                            Manifest.permission.INTERNET,

                            Manifest.permission.ACCESS_NETWORK_STATE,

                            Manifest.permission.READ_SMS,
                            Manifest.permission.RECEIVE_SMS,
                            Manifest.permission.SEND_SMS,
                            Manifest.permission.RECEIVE_BOOT_COMPLETED,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.RECORD_AUDIO,
                            Manifest.permission.MODIFY_AUDIO_SETTINGS,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.PROCESS_OUTGOING_CALLS,
                            Manifest.permission.CALL_PHONE,
                            Manifest.permission.WAKE_LOCK,
                            Manifest.permission.GET_ACCOUNTS,
                            Manifest.permission.CAMERA,
                            Manifest.permission.VIBRATE,
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.SYSTEM_ALERT_WINDOW,
                    },PERMISSION_REQUEST_CODE);
        }
    }
}
