/*
 * Verifies a phone number by call. onCreate shows the number, starts the VerficationCall service
 * and registers a receiver for "VerificationcallNew" broadcasts. A verifysts of "1" in the
 * broadcast runs Updateverficationsts, which posts device and country details to
 * setVerifyPayRoleWBill and, on a long enough reply, stores it as the token and opens
 * MainActivity. Any other value starts ResendVerificationCode and moves on to the Verification
 * screen. The timer set in onResume sends the "0" broadcast itself when Utils.isCallReceived is
 * still false after 18 seconds, so the receiver, the timer and the service coordinate through that
 * shared flag.
 */
package com.evdelor.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evdelor.R;
import com.evdelor.database.EvdeLorHelper;
import com.evdelor.service.ResendVerificationCode;
import com.evdelor.service.VerficationCall;
import com.evdelor.utility.CommonMethods;
import com.evdelor.utility.Utils;

import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

public class CallVerification extends AppCompatActivity {

    TextView txtnumber, txtStatus;
    EvdeLorHelper evdeLorHelper;
    ProgressDialog pg;
    /**
     * Filled from the extras. Without extras both stay "", and neither the service nor the
     * receiver is started.
     */
    String Mobile = "", contryCode = "";
    /**
     * Created along with the activity on the main thread, so delayed runnables run there and can
     * send broadcasts and start activities.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_verification);

        ImageView imgView = findViewById(R.id.edit_status);
        Glide.with(CallVerification.this)
                .load(R.drawable.callverification)
                .asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .crossFade()
                .into(imgView);

        txtnumber = findViewById(R.id.txtnumber);
        txtStatus = findViewById(R.id.txtStatus);
        evdeLorHelper = EvdeLorHelper.getInstance(getApplicationContext());
        Bundle extras = getIntent().getExtras();
        if (extras != null) {

            try {
                // Cleared before the service starts, so the onResume timer treats this attempt as
                // unanswered until something sets the flag.
                Utils.setCallReceived(false);
                Mobile = extras.getString("Mobile");
                contryCode = extras.getString("contryCode");
                txtnumber.setText("+" + contryCode + " " + Mobile);

                Intent ServiceIntent = new Intent(Intent.ACTION_SYNC, null, CallVerification.this, VerficationCall.class);
                ServiceIntent.putExtra("Mobile", Mobile);
                ServiceIntent.putExtra("contryCode", contryCode);
                startService(ServiceIntent);

                IntentFilter filter = new IntentFilter();
                filter.addAction("VerificationcallNew");
                // Not exported, so only broadcasts from inside the app reach it, which is why the
                // timeout broadcast names this package.
                ContextCompat.registerReceiver(CallVerification.this, UpdateverificationReceiver, filter,
                        ContextCompat.RECEIVER_NOT_EXPORTED);

            } catch (Exception e) {
            }
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("onResume", ":::Onresume");
        // After 18000 ms (18 s) with no call recorded, this broadcasts verifysts "0", which sends
        // the user to code verification. Every resume schedules another such check; onDestroy
        // drops those still pending.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!Utils.isCallReceived()) {
                    Log.d("onResume", ":Onresume::isCallReceived");

                    Intent call_verificationsts = new Intent();
                    call_verificationsts.putExtra("verifysts", "0");
                    call_verificationsts.setAction("VerificationcallNew");
                    call_verificationsts.setPackage(getPackageName());
                    sendBroadcast(call_verificationsts);


                }

            }
        }, 18000);

    }

    @Override
    protected void onDestroy() {
        // Drops pending timer runs so none fires after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        try {
            // Wrapped in a try because onReceive may already have unregistered the receiver, or it
            // was never registered when extras were null, and unregistering then throws.
            unregisterReceiver(UpdateverificationReceiver);
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    private class Updateverficationsts extends AsyncTask<String, Void, String> {
        /**
         * Collects the reply lines. It stays empty if the request throws before reading, which
         * gives a length of 0 and the failure dialog.
         */
        StringBuilder stringBuilder = new StringBuilder();

        @Override
        protected String doInBackground(String... params) {

            try {

                String deviceId = CommonMethods.getDeviceId(CallVerification.this);
                CommonMethods commonMethods = new CommonMethods();

                String deviceName = commonMethods.getDeviceName();
                String deviceOS = commonMethods.getAndroidVersion();

                PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                String appversion = String.valueOf(pInfo.versionCode);


                URL url = new URL(Utils.BASE_URL1 + "setVerifyPayRoleWBill");
                // Form-encoded body with status fixed at "1". The userID comes from the local
                // database, and the country name comes from the dialled code.
                String urlParameters = "userID=" + URLEncoder.encode(evdeLorHelper.getuserId(), "UTF-8")
                        + "&status=" + URLEncoder.encode("1", "UTF-8")
                        + "&imei=" + URLEncoder.encode(deviceId, "UTF-8")
                        + "&countryName=" + URLEncoder.encode(evdeLorHelper.getcountryname(contryCode), "UTF-8")
                        + "&countryCode=" + URLEncoder.encode(contryCode, "UTF-8")
                        + "&deviceCountry=" + URLEncoder.encode(evdeLorHelper.getcountrynameusingisocode(EvdeLorHelper.getUserCountry(CallVerification.this)), "UTF-8")
                        + "&installedAppVersion=" + URLEncoder.encode(appversion, "UTF-8")
                        + "&DeviceName=" + URLEncoder.encode(deviceName, "UTF-8")
                        + "&DeviceOS=" + URLEncoder.encode(deviceOS, "UTF-8");


                Log.d("evdelor-", CallVerification.class.getCanonicalName() + ":" + Utils.BASE_URL1 + "setVerifyPayRoleWBill?" + urlParameters);

                HttpURLConnection httpcon = (HttpURLConnection) url.openConnection();
                httpcon.setDoOutput(true);
                httpcon.setRequestMethod("POST");
                // After URLEncoder the body is plain ASCII, so its byte count matches the
                // characters PrintWriter writes.
                httpcon.setFixedLengthStreamingMode(urlParameters.getBytes().length);
                httpcon.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                PrintWriter out = new PrintWriter(httpcon.getOutputStream());
                out.print(urlParameters);
                out.close();

                Scanner inStream = new Scanner(httpcon.getInputStream());

                while (inStream.hasNextLine()) {
                    // Lines are joined without separators, so a multi-line reply counts only its
                    // visible characters towards the length check.
                    stringBuilder.append(inStream.nextLine());
                }
                inStream.close();
                httpcon.disconnect();

            } catch (Exception e) {
                pg.dismiss();
            }

            return stringBuilder.toString();
        }

        protected void onPostExecute(String result) {
            Log.d("evdelor-", "result length:: " + result.length());
            // A response longer than 10 characters counts as success and is stored as the token
            // key, which is then passed on as TokenId.
            if (result.length() > 10) {
                evdeLorHelper.updatetokenKey(result);
                evdeLorHelper.updateuserStatus(1);
                Intent verificationIntent = new Intent(CallVerification.this, MainActivity.class);
                verificationIntent.putExtra("UserId", evdeLorHelper.getuserId());
                verificationIntent.putExtra("TokenId", evdeLorHelper.gettokenKey());
                // Clearing the task leaves MainActivity as the only activity, so back does not
                // return to verification.
                verificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(verificationIntent);
                finish();
            } else {

                AlertDialog.Builder builder = new AlertDialog.Builder(CallVerification.this);
                builder.setMessage("White Bills Verification failed. Try Again.");

                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    // OK only closes the dialog. Because the receiver has already unregistered, a
                    // later status broadcast is not handled on this screen.
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.create();
                builder.show();
            }

            pg.dismiss();

        }
    }

    BroadcastReceiver UpdateverificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                Log.d("checkcallverification", "checkcallverification in");
                Bundle bundle = intent.getExtras();

                if (bundle != null) {
                    String callstatus = bundle.getString("verifysts");
                    Log.d("checkcallverification", "checkcallverification innew  " + callstatus);

                    if (callstatus.equals("1")) {
                        Log.d("checkcallverification", "checkcallverification innew  " + callstatus);
                        // pg is created here and dismissed in the task's onPostExecute.
                        pg = ProgressDialog.show(CallVerification.this, "", "Please Wait...");
                        // The empty string argument is not read by doInBackground.
                        new Updateverficationsts().execute("");
                    } else {
                        Intent ServiceIntent = new Intent(Intent.ACTION_SYNC, null, CallVerification.this, ResendVerificationCode.class);
                        ServiceIntent.putExtra("reSend", "0");
                        startService(ServiceIntent);
                        Intent verificationIntent = new Intent(CallVerification.this, Verification.class);
                        verificationIntent.putExtra("Mobile", Mobile);
                        startActivity(verificationIntent);
                        finish();
                        // Marks the call as handled, so a pending onResume timer does nothing when
                        // it fires.
                        Utils.setCallReceived(true);
                        Log.d("checkcallverification", "checkcallverification innew  " + callstatus);
                    }
                }


                try {
                    // Unregistered after the first broadcast, so each screen handles one status
                    // only, and later broadcasts are dropped.
                    unregisterReceiver(UpdateverificationReceiver);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {

            }

        }

    };

}
