/*
 * Fetches the telecode reminder list for the stored user and token with a form-encoded POST. When
 * the reply is a usable JSON array, it replaces the stored telecodes with the array's entries and
 * records the sync time through EvdeLorHelper. Whatever happens, a 'SynchCrmform' broadcast with
 * Type 'Telecodes' follows, so a screen waiting on the sync can refresh.
 */
package com.evdelor.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evdelor.database.EvdeLorHelper;
import com.evdelor.utility.Utils;

import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetTelecodes extends IntentService {
    NetworkInfo activeNetwork;
    ConnectivityManager cm;

    public GetTelecodes() {
        super(GetTelecodes.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        EvdeLorHelper evdeLorHelper = EvdeLorHelper.getInstance(getApplicationContext());
        String userId = evdeLorHelper.GetuserId();
        String tokenKey = evdeLorHelper.gettokenKey();
        // userId and tokenKey are read before the try, so a null from either reaches
        // URLEncoder.encode inside it; encode throws, no request is made, and the broadcast in the
        // finally block still runs.
        try{
            cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            activeNetwork = cm.getActiveNetworkInfo();
            boolean isConnected = activeNetwork != null
                    && activeNetwork.isConnectedOrConnecting();
            if (isConnected) {
                String strURL = Utils.BASE_URL1 + "getTeleCodeReminder";
                URL url = new URL(strURL);

                String data = "";
                data += "UserID=" + URLEncoder.encode(userId, "UTF-8");
                data += "&tokenkey=" + URLEncoder.encode(tokenKey, "UTF-8");

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setFixedLengthStreamingMode(data.getBytes().length);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

                PrintWriter writer = new PrintWriter(conn.getOutputStream());
                writer.print(data);
                writer.close();

                // Any status other than 200 leaves the stored telecodes as they were; the
                // connection is still closed below.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    StringBuilder stringBuilder = new StringBuilder();
                    Scanner inStream = new Scanner(conn.getInputStream());

                    while (inStream.hasNextLine())
                        stringBuilder.append(inStream.nextLine());
                    inStream.close();
                    // Replies of 10 characters or fewer, such as an empty array "[]" or a short
                    // status, are treated as no data and are not parsed.
                    if (stringBuilder.toString().length() > 10) {
                        JSONArray jsonarray = new JSONArray(stringBuilder.toString());
                        String TeleCodeName = "",OrderBy="",DeptId="",For="";
                        // The clear call runs only when at least one entry will be inserted, so a
                        // parsed but empty array keeps the existing rows.
                        if (jsonarray.length() > 0) {
                            evdeLorHelper.Removetelecodes();
                        }
                        for (int i = 0; i < jsonarray.length(); i++) {
                            JSONObject jsonobject = jsonarray.getJSONObject(i);
                            TeleCodeName = jsonobject.getString("TeleCodeName");
                            OrderBy = jsonobject.getString("OrderBy");
                            DeptId= jsonobject.getString("DeptId");
                            For= jsonobject.getString("For");
                            // If an entry lacks any of the four keys, getString throws a
                            // JSONException: entries already inserted stay, and the sync time
                            // below is not written. The argument order puts OrderBy before the
                            // name.
                            evdeLorHelper.Inserttelecodes(OrderBy,TeleCodeName,DeptId,For);
                        }
                        // Stamped in the device's default time zone on a 24-hour clock, and only
                        // after every entry was inserted.
                        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        String currentDate = simpleDate.format(new Date());
                        evdeLorHelper.Updatesynctelecodes(currentDate);
                    }
                }
                conn.disconnect();
            }
        }catch(Exception e){
        } finally {
            Intent in = new Intent();
            in.setAction("SynchCrmform");
            in.putExtra("Type","Telecodes");
            sendBroadcast(in);
            stopSelf();
        }
    }
}
