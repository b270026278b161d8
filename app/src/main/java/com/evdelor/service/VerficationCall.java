/*
 * Requests a verification call for the stored user by posting the user id to the VoipCallPayRoleWB
 * endpoint, then broadcasts 'VerificationcallNew' with verifysts set to "0". That broadcast is the
 * same whether the device was offline, the request failed or it went through, so a receiver cannot
 * tell these cases apart from it.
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

public class VerficationCall extends IntentService {
    NetworkInfo activeNetwork;
    ConnectivityManager cm;
    int fcount = 0;

    public VerficationCall() {
        super(VerficationCall.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        final EvdeLorHelper evdeLorHelper = EvdeLorHelper.getInstance(getApplicationContext());
        // Read outside the try, so an exception here ends onHandleIntent without the broadcast in
        // the finally block.
        final String userId = evdeLorHelper.getuserId();
        try {
            cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            activeNetwork = cm.getActiveNetworkInfo();
            boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();

            // Without an active or connecting network no request is made, but the broadcast still
            // follows.
            if (isConnected) {
                URL url = new URL(Utils.BASE_URL1 + "VoipCallPayRoleWB");
                String data = "";
                data += "userID=" + URLEncoder.encode(userId, "UTF-8");
                Log.d("evdelor-",VerficationCall.class.getName()+": http://service-b.example/MobileApi/VoipCallPayRoleWB?"+data );
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setFixedLengthStreamingMode(data.getBytes().length);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                PrintWriter writer = new PrintWriter(conn.getOutputStream());
                writer.print(data);
                writer.close();
                // Reading the status completes the request; the status and the body are ignored.
                conn.getResponseCode();
                conn.disconnect();
            }
        }catch(Exception e){
        } finally {
            Log.d("checkcallverification", "checkcallverification");
            Intent in = new Intent();
            in.putExtra("verifysts","0");
            in.setAction("VerificationcallNew");
            sendBroadcast(in);
            stopSelf();
        }
    }
}
