/*
 * Reports the user's verification result to the server once. When the 'verificationsts'
 * preferences hold S = 'Verified', it posts the user id with the value stored under T, and on a
 * reply of "0" it marks both keys 'Done'. That change means later runs find S no longer 'Verified'
 * and send nothing, while any failure leaves S unchanged so the next intent tries again.
 */
package com.evdelor.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.evdelor.database.EvdeLorHelper;

import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

public class UpdateVerification extends IntentService {

    public UpdateVerification() {
        super(UpdateVerification.class.getName());
    }
    @Override
    protected void onHandleIntent(Intent intent) {
        EvdeLorHelper evdeLorHelper = EvdeLorHelper.getInstance(getApplicationContext());
        try{
            SharedPreferences prefs=getSharedPreferences("verificationsts", MODE_PRIVATE);
            // A missing S reads as an empty string, so the equals check below is false and no
            // request is made.
            String status=prefs.getString("S","");
            String status1=prefs.getString("T","");

            if(status.equals("Verified")) {
                final String userId = evdeLorHelper.GetuserId();
                ConnectivityManager connectionManager = ((ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE));
                NetworkInfo networkInfo = connectionManager.getActiveNetworkInfo();
                boolean isConnected = networkInfo != null && networkInfo.isConnectedOrConnecting();
                if (isConnected) {

                    // The address is fixed here rather than built from Utils, so changing the base
                    // URLs does not move this call.
                    URL url = new URL("http://service-a.example/IVRMob/UpUserVerify");
                    String data = "";
                    data += "userID=" + URLEncoder.encode(userId, "UTF-8");
                    data += "&m_verify=" + URLEncoder.encode(status1, "UTF-8");
                    Log.d("evdelor-", UpdateVerification.class.getName() + ": http://service-a.example/IVRMob/UpUserVerify?" + data);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setDoOutput(true);
                    conn.setRequestMethod("POST");
                    conn.setFixedLengthStreamingMode(data.getBytes().length);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    PrintWriter writer = new PrintWriter(conn.getOutputStream());
                    writer.print(data);
                    writer.close();
                    int stcode = conn.getResponseCode();
                    // A non-200 status, or a reply other than exactly "0" once its lines are
                    // joined, leaves the preferences as they were.
                    if (stcode == HttpURLConnection.HTTP_OK) {
                        StringBuilder stringBuilder = new StringBuilder();
                        Scanner inStream = new Scanner(conn.getInputStream());
                        while (inStream.hasNextLine())
                            stringBuilder.append(inStream.nextLine());
                        inStream.close();
                        String resp = stringBuilder.toString();
                        if (resp.equals("0")) {
                            SharedPreferences prefs1 = getSharedPreferences("verificationsts", MODE_PRIVATE);
                            SharedPreferences.Editor prefedit = prefs1.edit();
                            prefedit.putString("S", "Done");
                            prefedit.putString("T", "Done");
                            // commit writes synchronously on this worker thread, so the change is
                            // stored before stopSelf runs.
                            prefedit.commit();
                        }
                    }
                    conn.disconnect();
                }
            }
        }catch(Exception e){
        } finally {
            stopSelf();
        }
    }
}
