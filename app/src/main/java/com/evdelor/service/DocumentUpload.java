package com.evdelor.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import com.evdelor.database.EvdeLorHelper;
import com.evdelor.utility.Utils;
import com.evdelor.utility.conbase;

import java.io.File;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

/**
 * Handles one upload request per intent. The actual upload runs in an AsyncTask that is started
 * from this service's worker thread.
 */
public class DocumentUpload extends IntentService {
    private static final String TAG = "DownloadService";
    String data;
    String transaction_id;
    String chequeFlag;
    String UserId;
    private static final String MY_PREFS_NAME = "MyPrefs";
    String srNo;
    int c,valueofi;
    int startId;

    public DocumentUpload() {
        super(DocumentUpload.class.getName());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Read once per service instance, so every intent handled by this instance sends the same
        // user id.
        UserId = EvdeLorHelper.getInstance(getApplicationContext()).getRegisterUserType_SubRole_tokenKey().getAsString("userId");
        Log.d("userId", UserId);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each upload carries its own start id, so its end stops the service only when no later
        // upload has been started.
        return super.onStartCommand(intent.putExtra("startId", startId), flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // The task is made here and copies these fields, so a later intent can't change the
        // values that this upload sends.
        transaction_id = intent.getStringExtra("transaction_id");
        srNo = intent.getStringExtra("srNo");
        startId = intent.getIntExtra("startId", -1);

        chequeFlag = intent.getStringExtra("chequeFlag");
        Log.d("satrtuploading", "satrtuploading sin onHandleIntent");
        final UploadChequeNDocImages upload = new UploadChequeNDocImages();

        // The post queues the start of the task and onHandleIntent returns straight away. The
        // upload therefore runs beside later intents, not after them.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // Uploads go one at a time: every part carries only the user's callid, so parts of
                // two cheques sent together would mix on the server.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    upload.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                } else {
                    upload.execute();
                }
            }
        });

        Log.d("satrtuploading", "satrtuploading s " + UserId + " " + transaction_id + ",chequeFlag:" + chequeFlag);
    }

    private class UploadChequeNDocImages extends AsyncTask<String, Void, String> {
        StringBuilder stringBuilder = new StringBuilder();
        final String transaction_id = DocumentUpload.this.transaction_id, srNo = DocumentUpload.this.srNo;
        final int startId = DocumentUpload.this.startId;

        @Override
        protected String doInBackground(String[] params) {
            try {
                // Only the cheque image for srNo is sent. If the file is absent, nothing is
                // uploaded and the task just stops the service.
                File imageWithPath = new File(Environment.getExternalStorageDirectory(), "/MDesksEvdeLor/Images/Cheque"
                        + srNo + ".jpg");
                try {
                    if (imageWithPath.exists()) {
                        // get the IP address
                        final String ipAddress = Utils.getLocalIpAddress();
                        Log.d("satrtuploading", "satrtuploading sin try");
                        ConnectivityManager connectionManager = ((ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE));
                        NetworkInfo networkInfo = connectionManager.getActiveNetworkInfo();
                        boolean isConnected = networkInfo != null && networkInfo.isConnectedOrConnecting();
                        if (isConnected) {
                            Log.d("satrtuploading", "satrtuploading sis connected");
                            String url = Utils.BASE_URL + "UploadCheque?";
                            String image = conbase.encodeFromFile(imageWithPath.toString());
                            long fileSizeIn = imageWithPath.length();
                            // Integer division gives whole KB, so a 4095-byte file counts as 3 KB.
                            fileSizeIn = fileSizeIn / 1024;
                            // the encoded image is sent in one part per 4 KB of file size
                            int partCount = 1;
                            // Example: 20 KB gives 5 parts. Anything up to 4 KB is sent as a
                            // single part.
                            if (fileSizeIn > 4) {
                                partCount = (int) (fileSizeIn / 4);
                            }
                            int imageLength = image.length();
                            // With 1000 encoded chars in 3 parts, count is 333. The last part
                            // takes the remainder up to imageLength, so it is 334 chars and no
                            // trailing characters are lost.
                            int count = imageLength / partCount;
                            for (int i = 0; i < partCount; i++) {
                                Log.d("satrtuploading", "satrtuploading sinside for");
                                String part = "";
                                if (i == partCount - 1)
                                    part = image.substring(i * count, imageLength);
                                else
                                    part = image.substring(i * count, (i + 1) * count);

                                URL uploadUrl = new URL(url);
                                String data = "callid=" + URLEncoder.encode(UserId, "UTF-8");
                                data += "&CH=" + URLEncoder.encode(part, "UTF-8");
                                // Only the final part carries TransactionID and IP, so the request
                                // that contains them ends the upload.
                                if (i == partCount - 1) {
                                    data += "&TransactionID=" + URLEncoder.encode(transaction_id, "UTF-8");
                                    data += "&IP=" + URLEncoder.encode(ipAddress, "UTF-8");
                                }
                                // N is the zero-based part index.
                                data += "&N=" + URLEncoder.encode(i + "", "UTF-8");

                                Log.d("lskdjfl", "callid=" + UserId);
                                Log.d("lskdjfl", "&TransactionID=" + transaction_id + "");
                                Log.d("lskdjfl", "&CH=" + URLEncoder.encode(part, "UTF-8"));
                                Log.d("lskdjfl", "&N=" + i);
                                Log.d("lskdjfl", "Url: " + url + data);
                                Log.d("satrtuploading", "satrtuploading s" + url + data);

                                HttpURLConnection conn = (HttpURLConnection) uploadUrl.openConnection();
                                conn.setDoOutput(true);
                                conn.setRequestMethod("POST");
                                // The fixed length is the number of bytes in the default charset.
                                // Because data is URL-encoded ASCII, this matches what the
                                // PrintWriter writes.
                                conn.setFixedLengthStreamingMode(data.getBytes().length);
                                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

                                PrintWriter writer = new PrintWriter(conn.getOutputStream());
                                writer.print(data);
                                writer.close();
                                //start listening to the stream
                                Scanner inStream = new Scanner(conn.getInputStream());
                                //process the stream and store it in a StringBuilder
                                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                                    Log.d("Connection1", "ChequeUpload" + conn.getResponseCode() + "," + uploadUrl);

                                    StringBuilder builder = new StringBuilder();
                                    while (inStream.hasNextLine())
                                        builder.append(inStream.nextLine());

                                    inStream.close();
                                    conn.disconnect();
                                    // "0" means the part was accepted; anything else stops the upload
                                    if (!builder.toString().equals("0"))
                                        break;
                                } else {
                                    Log.d("Connection1break", conn.getResponseCode() + "");
                                    break;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                // Reached if the outer block throws. getMessage() may be null, and Log.d would
                // then throw as well.
                Log.d("An unexpected", e.getMessage());
            } finally {
                // Runs whether or not anything was uploaded. It stops the service only if this
                // upload's intent was the last one started.
                stopSelf(startId);
            }
            // stringBuilder is never appended to, so the result is always empty.
            return stringBuilder.toString();
        }

        @Override
        protected void onPostExecute(String s) {
            Log.d("StartUploading", "StartUploading4" + s);

        }
    }


}
