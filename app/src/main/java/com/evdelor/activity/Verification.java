/*
 * Confirms a 4-digit code sent by SMS against the code stored in the local database. On a match,
 * it posts this device's details to the server and stores the reply as the user's token key. A
 * Handler posts a countdown tick every second, starting from 30; at zero it swaps the timer
 * display for a resend button, which sets the count to 60 and starts ResendVerificationCode. A
 * broadcast receiver copies the stored code into the code field, and the TextWatcher then checks
 * it exactly as if the user had typed it. Verification runs in the Updateverficationsts AsyncTask,
 * whose onPostExecute opens MainActivity or shows a failure dialog. checkBackbtn is shared with
 * the countdown and stops it.
 */
package com.evdelor.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.evdelor.R;
import com.evdelor.database.EvdeLorHelper;
import com.evdelor.service.ResendVerificationCode;
import com.evdelor.utility.CommonMethods;
import com.evdelor.utility.Utils;

import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

public class Verification extends AppCompatActivity {
    Button btnregister, btndisplay;
    EvdeLorHelper evdeLorHelper;
    TextView txttime, txtwrongno, txtmsg;
    String Mobile;
    ProgressDialog pg;
    EditText txtOtp;
    /**
     * Created on the main thread, so every tick runs there and can update views. onDestroy removes
     * all its pending ticks.
     */
    private final Handler handler = new Handler();
    /**
     * Once true, the next tick does nothing and posts no further tick, which ends the countdown
     * chain. It is set on Back and on successful verification.
     */
    Boolean checkBackbtn = false;
    /**
     * Seconds left on the countdown. It starts at 30 and is reset to 60 by the resend button.
     */
    int tm = 30;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Login");
        }

        btndisplay = findViewById(R.id.btndisplay);
        btnregister = findViewById(R.id.btnregister);
        txttime = findViewById(R.id.txttime);
        txtmsg = findViewById(R.id.txtmsg);
        txtwrongno = findViewById(R.id.txtwrongno);
        txtOtp = findViewById(R.id.txtOtp);

        // Registered for the whole life of the activity. The receiver unregisters itself on its
        // first broadcast, so only the first code delivered is filled in.
        IntentFilter iff = new IntentFilter();
        iff.addAction("Verificationcallotpsent");
        // Not exported: only IncomingSms, in this app, sends this action.
        ContextCompat.registerReceiver(this, UpdateverificationReceiver, iff, ContextCompat.RECEIVER_NOT_EXPORTED);

        // The resend button stays hidden until the countdown first reaches zero.
        btnregister.setVisibility(View.GONE);
        evdeLorHelper = EvdeLorHelper.getInstance(getApplicationContext());
        Intent in = getIntent();
        Bundle b = in.getExtras();
        // Mobile is set only when extras exist, and is used only in the message text.
        if (b != null) {
            Mobile = b.getString("Mobile");
            txtmsg.setText("We've sent an SMS with an activation code to: " + Mobile);
        }

        txtOtp.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A check starts only when the field holds exactly 4 characters, whether typed or
                // set by the receiver. Typing a fifth character, which gives length 5, starts
                // nothing.
                if (s.length() == 4) {
                    // On a mismatch this dialog is dismissed just below; on a match it stays up
                    // until the AsyncTask's onPostExecute dismisses it.
                    pg = ProgressDialog.show(Verification.this, "", "Please Wait...");
                    String regcode = evdeLorHelper.getregistrationcode();
                    // The code is compared with the locally stored registration code; the server
                    // receives only the result, as status 2.
                    if (s.toString().equals(regcode)) {
                        new Updateverficationsts().execute("");
                    } else {
                        pg.dismiss();
                        AlertDialog.Builder builder = new AlertDialog.Builder(Verification.this);
                        builder.setMessage("The code you entered is incorrect. Please try again.");
                        // OK only closes the dialog; the wrong code stays in the field for the
                        // user to edit.
                        builder.setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                    }
                                });
                        builder.create();
                        builder.show();
                    }
                }
            }
        });

        txtwrongno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes this screen so the user can go back and enter a different number.
                supportFinishAfterTransition();
            }
        });

        btnregister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tick chain keeps running at zero, so setting 60 here is enough to restart
                // the visible countdown. The next tick shows 00:59.
                tm = 60;
                btndisplay.setVisibility(View.VISIBLE);
                btnregister.setVisibility(View.GONE);
                // Starts the resend service with an ACTION_SYNC intent and the extra reSend = "1".
                Verification.this.startService(new Intent(Intent.ACTION_SYNC, null, Verification.this, ResendVerificationCode.class).putExtra("reSend", "1"));
            }
        });
        // Schedules the first tick one second from now, so 30 becomes 00:29 after one second.
        counttime();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            supportFinishAfterTransition();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Each tick decrements tm once it is above zero, shows it as 00:ss, and posts the next tick
     * one second later. At zero it keeps posting ticks that show 00:00 and shows the resend
     * button. For example, 10 becomes 9 and shows "00:09".
     */
    public void counttime() {
        Runnable runnable1 = new Runnable() {
            @Override
            public void run() {
                try {
                    if (!checkBackbtn) {
                        if (tm > 0) {
                            tm = tm - 1;
                        }
                        // Pads single digits, so 9 shows as "00:09" rather than "00:9".
                        if (tm < 10) {
                            txttime.setText("00:0" + tm);
                        } else {
                            txttime.setText("00:" + tm);
                        }
                        if (tm > 0) {
                            counttime();
                        } else {
                            // Keeps the chain alive at zero, so a later resend, which sets tm to
                            // 60, counts down again without a new call.
                            counttime();
                            btndisplay.setVisibility(View.GONE);
                            btnregister.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception ex) {
                }
            }
        };
        handler.postDelayed(runnable1, 1000);
    }

    BroadcastReceiver UpdateverificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Unregisters first, so later broadcasts with the same action are ignored.
                unregisterReceiver(UpdateverificationReceiver);
                String vcode = evdeLorHelper.getregistrationcode();
                // Setting the text fires the TextWatcher, so a 4-digit stored code is checked
                // automatically.
                txtOtp.setText(vcode);
            } catch (Exception ex) {
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Removing pending ticks stops the handler from touching views after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
        try {
            // Wrapped in try because the receiver may already have unregistered itself in
            // onReceive.
            unregisterReceiver(UpdateverificationReceiver);
        } catch (Exception ex) {
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Stops the countdown chain at its next tick, since the activity is finishing.
        checkBackbtn = true;
    }

    /**
     * Posts a form-encoded body to setVerifyPayRoleWBill on a background thread and returns the
     * body text it read. onPostExecute decides success by the length of that text.
     */
    private class Updateverficationsts extends AsyncTask<String, Void, String> {

        /**
         * Lines are appended with no separators, so a multi-line reply becomes one string.
         */
        StringBuilder response = new StringBuilder();

        @Override
        protected String doInBackground(String... params) {
            try {
                String deviceId = CommonMethods.getDeviceId(Verification.this);
                CommonMethods commonMethods = new CommonMethods();
                // The package's numeric versionCode is what is sent as installedAppVersion.
                String appVersionName = String.valueOf(Verification.this.getPackageManager().getPackageInfo(Verification.this.getPackageName(), 0).versionCode);
                String deviceName = commonMethods.getDeviceName();
                String deviceOS = commonMethods.getAndroidVersion();
                URL url = new URL(Utils.BASE_URL1 + "setVerifyPayRoleWBill");
                StringBuilder sb = new StringBuilder();
                sb.append("userID=" + URLEncoder.encode(evdeLorHelper.getuserId(),
                        "UTF-8"));
                // Status is always "2", and the country fields are always India and 91.
                sb.append("&status=" + URLEncoder.encode("2", "UTF-8"));
                sb.append("&imei=" + URLEncoder.encode(deviceId, "UTF-8"));
                sb.append("&countryName=" + URLEncoder.encode("India", "UTF-8"));
                sb.append("&countryCode=" + URLEncoder.encode("91", "UTF-8"));
                sb.append("&deviceCountry=" + URLEncoder.encode("India", "UTF-8"));
                sb.append("&installedAppVersion=" + URLEncoder.encode(appVersionName, "UTF-8"));
                sb.append("&DeviceName=" + URLEncoder.encode(deviceName, "UTF-8"));
                sb.append("&DeviceOS=" + URLEncoder.encode(deviceOS, "UTF-8"));

                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                Log.d("evdelor-", Verification.class.getName() + Utils.BASE_URL1 + "setVerifyPayRoleWBill?" + sb.toString());

                urlConnection.setDoOutput(true);
                urlConnection.setRequestMethod("POST");
                // The body is made only of URL-encoded text, which is ASCII, so its byte count
                // equals its character count and matches the declared fixed length.
                urlConnection.setFixedLengthStreamingMode(sb.toString().getBytes().length);
                urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                PrintWriter out = new PrintWriter(urlConnection.getOutputStream());
                out.print(sb.toString());
                out.close();
                // getInputStream throws on an HTTP error status, which jumps to the catch block
                // with the response still empty.
                Scanner inStream = new Scanner(urlConnection.getInputStream());
                while (inStream.hasNextLine()) {
                    response.append(inStream.nextLine());
                }
                inStream.close();
                urlConnection.disconnect();
            } catch (Exception e) {
                // After any failure, whatever was read so far is returned, usually an empty
                // string, which onPostExecute treats as a failure.
                pg.dismiss();
            }
            return response.toString();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.d("evdelor-", "result:: " + result);
            // A reply longer than 10 characters is treated as a token: a 32-character reply
            // succeeds, while an empty reply or a short status word fails.
            if (result.length() > 10) {
                checkBackbtn = true;
                // The whole reply is stored as the token key and the user status is set to 1
                // before MainActivity is opened with both ids.
                evdeLorHelper.updatetokenKey(result);
                evdeLorHelper.updateuserStatus(1);
                Intent intent = new Intent(Verification.this, MainActivity.class);
                intent.putExtra("UserId", evdeLorHelper.getuserId());
                intent.putExtra("TokenId", evdeLorHelper.gettokenKey());
                // Clears the task so Back from MainActivity cannot return to verification.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                Verification.this.startActivity(intent);
                Verification.this.finish();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(Verification.this);
                builder.setMessage("White Bills Verification failed. Try Again.");
                builder.setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                            }
                        });
                builder.create();
                builder.show();
            }
            // Dismisses the wait dialog in both the success and the failure branch.
            pg.dismiss();
        }
    }
}
