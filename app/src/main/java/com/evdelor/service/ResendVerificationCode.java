/*
 * Posts the stored user id and the intent's reSend extra to the sendOTPPayRoleWB endpoint when a
 * network is up. Afterwards it always broadcasts 'Verificationcallotp' with no extras, so
 * receivers learn that the attempt ended but not how it went.
 */
package com.evdelor.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.evdelor.database.EvdeLorHelper;
import com.evdelor.utility.Utils;

import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class ResendVerificationCode extends IntentService {
    NetworkInfo activeNetwork;
    ConnectivityManager cm;
    int fcount = 0;

    public ResendVerificationCode() {
        super(ResendVerificationCode.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        EvdeLorHelper evdeLorHelper = EvdeLorHelper.getInstance(getApplicationContext());
        try{
            String value = intent.getStringExtra("reSend");
            cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            activeNetwork = cm.getActiveNetworkInfo();
            boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
            if (isConnected) {
                URL url = new URL(Utils.BASE_URL1 + "sendOTPPayRoleWB");
                String data = "";
                data += "userID=" + URLEncoder.encode(evdeLorHelper.getuserId(), "UTF-8");
                // A missing reSend extra gives null, which URLEncoder.encode rejects with an
                // exception, so no request is made; the broadcast still goes out.
                data += "&reSend=" + URLEncoder.encode(value, "UTF-8");

                Log.d("evdelor-", "ResendVerificationService:" + Utils.BASE_URL1 + "sendOTPPayRoleWB?" + data);

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setFixedLengthStreamingMode(data.getBytes().length);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                PrintWriter writer = new PrintWriter(conn.getOutputStream());
                writer.print(data);
                writer.close();

                // Reading the status code is what completes the request and waits for the reply;
                // neither the code nor any body is checked.
                conn.getResponseCode();
            }
        }catch(Exception e){
        } finally {
            // Runs alike when offline, on failure and on success.
            Intent in = new Intent();
            in.setAction("Verificationcallotp");
            sendBroadcast(in);
            stopSelf();
        }
    }
}
