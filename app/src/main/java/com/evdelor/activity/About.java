/*
 * Shows the installed version, the stored department and employee counts and the last sync date,
 * and offers two network actions. Tapping the version text sends a request through DownloadService
 * with a result receiver, and onReceiveResult compares the reply's VersionCode with the installed
 * code that getVersionCode stored at start. Tapping sync runs getDepartmentList, which replaces
 * the stored departments and clears the stored employees. It then walks the departments one
 * request at a time through getEmployeeList, with indexDepartment as the shared cursor. A
 * background task can also download an APK, compare its signing with this app's own and open the
 * installer.
 */
package com.evdelor.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.evdelor.R;
import com.evdelor.app.AppController;
import com.evdelor.database.EvdeLorHelper;
import com.evdelor.model.DepartmentModel;
import com.evdelor.model.EmployeeModel;
import com.evdelor.receiver.DownloadResultReceiver;
import com.evdelor.service.DownloadService;
import com.evdelor.utility.Utils;
import com.evdelor.utility.EvdeLorPreferences;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the receiver interface so that results from DownloadService come back through
 * onReceiveResult.
 */
public class About extends AppCompatActivity implements DownloadResultReceiver.Receiver {

    private int countValue;
    TextView textCheckUpdate,textTotalDepartments, textTotalEmployees, textLastSyncDate, company, account_status, update;
    String versionName;
    Toolbar toolbar;
    /**
     * versionCode is set by getVersionCode during onCreate and holds the installed int code
     * widened to float. If the package lookup fails it stays 0, so any server code above 0 then
     * offers an update.
     */
    float versionCode, j;
    /**
     * Read once in onCreate from the helper and URL-encoded into every request this screen sends.
     */
    String userId, tokenKey;
    ContentValues profile, userInfo;
    String downloadurl = "http://api-server.example/api/download";
    String userType, AdminId;
    /**
     * Horizontal download dialog that onCreateDialog builds and UpdateApplication.onProgressUpdate
     * advances.
     */
    private ProgressDialog pDialog;
    LinearLayout linearLayout;
    TextView textVersionName, usertypee, admin;
    Button buttonSyncNow;
    EvdeLorPreferences evdeLorPreferences;
    /**
     * Departments read back from the database after a department sync. indexDepartment is the
     * position of the next department to fetch employees for. getDepartmentList resets it to 0,
     * and getEmployeeList advances it before each request.
     */
    ArrayList<DepartmentModel> listDepartment = new ArrayList<>();
    int indexDepartment = 0;
    private DownloadResultReceiver mReceiver;
    /**
     * Spinner shown while the version check runs. Every branch of onReceiveResult except
     * STATUS_RUNNING dismisses it.
     */
    private ProgressDialog mProgressDialog;
    ProgressBar m_progressbar;
    // Progress Dialog type(0)
    public static final int progress_bar_type = 0;
    EvdeLorHelper evdeLorHelper;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        toolbar.setNavigationIcon(R.mipmap.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        evdeLorPreferences = EvdeLorPreferences.getInstance(getApplicationContext());
        evdeLorHelper = EvdeLorHelper.getInstance(getApplicationContext());
        // The user id and token read here are reused by every request the screen builds later.
        userInfo = evdeLorHelper.getRegisterUserType_SubRole_tokenKey();
        userId = userInfo.getAsString("userId");
        tokenKey = userInfo.getAsString("tokenKey");
        buttonSyncNow = findViewById(R.id.buttonSyncNow);
        m_progressbar = findViewById(R.id.m_progressbar);
        textTotalDepartments = findViewById(R.id.textTotalDepartments);
        textTotalEmployees = findViewById(R.id.textTotalEmployees);
        textLastSyncDate = findViewById(R.id.textLastSyncDate);
        // These labels show the stored state at open and are refreshed only when a sync chain
        // reaches its end.
        textTotalDepartments.setText(evdeLorHelper.getDepartmentCount()+"");
        textTotalEmployees.setText(evdeLorHelper.getEmployeeCount()+"");
        textLastSyncDate.setText(evdeLorPreferences.getData("KEY_LAST_SYNC_DATE"));
        buttonSyncNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the button so a second sync cannot be started while the chain runs. The
                // branches that end the chain show it again and hide the bar.
                m_progressbar.setVisibility(View.VISIBLE);
                buttonSyncNow.setVisibility(View.GONE);
                getDepartmentList();
            }
        });
        textVersionName = findViewById(R.id.textVersionName);
        textCheckUpdate = findViewById(R.id.textCheckUpdate);
        textCheckUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getlatestVersion();
            }
        });

        // Must run during creation so versionCode is filled in before any version reply is
        // compared against it.
        getVersionCode();
    }

    /**
     * When the network is up, shows a spinner, builds the version URL from the encoded user id and
     * token, and starts DownloadService with a receiver bound to this activity. The receiver is
     * built on a main-thread Handler, so results reach onReceiveResult on the UI thread. When
     * offline, shows a dialog whose try-again view dismisses it and calls this method again, so
     * the check repeats until it goes through or the user cancels the dialog.
     */
    public void getlatestVersion() {
        if (Utils.isNetworkAvailable(getApplicationContext())) {
            try {
                mProgressDialog = new ProgressDialog(About.this);
                mProgressDialog.setIndeterminate(false);
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                mProgressDialog.setMessage("Please wait !!!");
                mProgressDialog.show();
                String url = "http://update-server.example/webApi/GetLatestApkVersionPayRollWB?UserID=" + URLEncoder.encode(userId, "UTF-8");
                // Logged before the token is appended, so the log holds only the user-id part of
                // the URL.
                Log.d("URL:", url);
                url = url + "&tokenKeyPayrollWBill=" + URLEncoder.encode(tokenKey, "UTF-8");
                // A fresh receiver is made on each check and pointed at this activity.
                mReceiver = new DownloadResultReceiver(new Handler());
                mReceiver.setReceiver(About.this);
                Intent intent = new Intent(Intent.ACTION_SYNC, null, About.this, DownloadService.class);
                intent.putExtra("url", url);
                intent.putExtra("receiver", mReceiver);
                intent.putExtra("requestId", 101);
                startService(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            final Dialog dialog = new Dialog(About.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.internet_dialog);
            dialog.setCancelable(true);
            TextView textView = dialog.findViewById(R.id.tryagain);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    getlatestVersion();
                }
            });
            dialog.show();
        }
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        switch (resultCode) {
            case DownloadService.STATUS_RUNNING:
                setProgressBarIndeterminateVisibility(true);
                break;
            case DownloadService.STATUS_FINISHED:
/* Hide progress & extract result from bundle */
                setProgressBarIndeterminateVisibility(false);
                String result = resultData.getString("result");
                try {
                    final JSONObject json = new JSONObject(result);
                    int VersionCode = json.getInt("VersionCode");
                    String VersionName = json.getString("VersionName");
                    // The value is not kept, but getString throws when the key is absent, so a
                    // reply without it ends in the catch below.
                    json.getString("WBPayRollAppPath");
                    final String DownloadType = json.getString("DownloadType");
                    // Only a strictly greater server code offers an update. With an installed code
                    // of 5, a reply of 6 opens the update dialog, while a reply of 5 or 4 shows
                    // the up-to-date message.
                    if (VersionCode > versionCode) {
                        mProgressDialog.dismiss();
                        final Dialog dialog = new Dialog(About.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.updatelayout);
                        TextView version_number = dialog.findViewById(R.id.version_numbaer);
                        TextView cancel = dialog.findViewById(R.id.camcel);
                        TextView upddate = dialog.findViewById(R.id.upddate);
                        version_number.setText("Version No: " + VersionName);
                        // A DownloadType of "1" shows a cancel control. Any other value also makes
                        // the dialog non-cancelable, so the update control is the only way to
                        // close it.
                        if (DownloadType.equalsIgnoreCase("1")) {
                            cancel.setVisibility(View.VISIBLE);
                        } else {
                            dialog.setCancelable(false);
                            cancel.setVisibility(View.GONE);
                        }
                        cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });

                        upddate.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                final String appPackageName = getPackageName();
                                Intent intent;
                                // Tries the store app's market: link first. If no activity handles
                                // it, ActivityNotFoundException falls through to the web store
                                // page for the same package.
                                try {
                                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
                                    startActivity(intent);
                                } catch (ActivityNotFoundException anfe) {
                                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
                                    startActivity(intent);

                                }
                                dialog.dismiss();
                            }
                        });

                        dialog.show();
                    } else {
                        mProgressDialog.dismiss();
                        new AlertDialog.Builder(About.this)
                                .setTitle("EvdeLor")
                                .setMessage("EvdeLor is up-to-date. Your Current App Version is " + VersionName)
                                .setPositiveButton("OKAY", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .setIcon(R.drawable.ic_launcher)
                                .show();
                    }

                } catch (Exception e) {
                    // Any parse failure only dismisses the spinner, and no message is shown.
                    e.printStackTrace();
                    mProgressDialog.dismiss();
                }
                break;
            case DownloadService.STATUS_ERROR:
                mProgressDialog.dismiss();
                // The service's error text is read from the EXTRA_TEXT key of the result bundle.
                Toast.makeText(About.this, resultData.getString(Intent.EXTRA_TEXT), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Looks up the package info twice, once for the name shown in the label and once for the
     * numeric code kept in versionCode. On NameNotFoundException both keep their earlier values,
     * and the method still returns versionCode.
     */
    public float getVersionCode() {
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            textVersionName.setText(versionName + "");
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            Log.d("version", versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * onPreExecute shows the managed progress dialog through showDialog, which calls
     * onCreateDialog. doInBackground streams the APK into the external download folder, publishing
     * a percentage as it goes, and returns the file path only when the signing check passes.
     * onPostExecute closes the dialog and starts the installer when the path is not null.
     */
    private class UpdateApplication extends AsyncTask<String, String, String> {
        private String resp;

        @Override
        protected void onPreExecute() {
            showDialog(progress_bar_type);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                URL url = new URL("http://update-server.example/app/BillingApp.apk");
                URLConnection conection = url.openConnection();
                conection.connect();
                // this will be useful so that you can show a tipical 0-100% progress bar
                int lenghtOfFile = conection.getContentLength();
                Log.d("Length of file", "" + lenghtOfFile);
                // download the file
                File directory = new File(Environment.getExternalStorageDirectory() + "/download/");
                directory.mkdirs();
                File apkFile = new File(directory, "EvdeLor.apk");
                FileOutputStream output = new FileOutputStream(apkFile);
                InputStream input = conection.getInputStream();

                byte data[] = new byte[1024];
                // total is a long so that total * 100 cannot overflow int on large files.
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // Percentage of bytes read so far. For a 2,048,000-byte file, the first
                    // 1024-byte chunk gives 102400 / 2048000 = 0, and 1,024,000 bytes gives 50.
                    int j = (int) (total * 100 / lenghtOfFile);
                    publishProgress("" + j);
                    output.write(data, 0, count);
                }

                output.close();
                input.close();

                // A signing mismatch deletes the downloaded file and returns null, so
                // onPostExecute skips the installer.
                if (!isSignedLikeThisApp(apkFile)) {
                    apkFile.delete();
                    return null;
                }
                return apkFile.getPath();

            } catch (IOException e) {
                e.printStackTrace();
            }
            // An IOException anywhere in the download also yields null.
            return null;

        }

        @Override
        protected void onProgressUpdate(String... values) {
            Log.d("progress", Arrays.toString(values));
            // The percentage string is turned back into an int for the bar, whose maximum is 100.
            pDialog.setProgress(Integer.parseInt(values[0]));
        }

        @Override
        protected void onPostExecute(String result) {
            // removeDialog dismisses the managed dialog and discards it, so the next showDialog
            // builds a new one through onCreateDialog.
            removeDialog(progress_bar_type);
            if (result == null) {
                return;
            }
            Intent promptInstall = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(new File(result)), "application/vnd.android.package-archive");
            // The installer is started in its own task.
            promptInstall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(promptInstall);

        }

    }

    /**
     * Returns true only when all of these hold: the archive parses, its package name equals this
     * app's, it carries at least one signature, and its signature array equals the installed app's
     * element by element, in order. A missing installed package gives false.
     */
    private boolean isSignedLikeThisApp(File apk) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return archive != null && getPackageName().equals(archive.packageName)
                    && archive.signatures != null && archive.signatures.length > 0
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Showing Dialog
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        // Only progress_bar_type builds a dialog, and any other id returns null.
        switch (id) {
            case progress_bar_type: // we set this to 0
                pDialog = new ProgressDialog(About.this);
                pDialog.setMessage("Downloading file. Please wait...");
                pDialog.setIndeterminate(false);
                // The maximum of 100 matches the percentage that doInBackground publishes.
                pDialog.setMax(100);
                pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                // The dialog cannot be dismissed by the user, so only removeDialog in
                // onPostExecute closes it.
                pDialog.setCancelable(false);
                pDialog.show();
                return pDialog;
            default:
                return null;
        }
    }

    /**
     * Starts a sync by clearing the in-memory list and the cursor, then posts the department
     * request through the shared Volley queue in AppController. Volley calls the listeners below
     * on the main thread, so they update views directly. When offline, only a toast is shown.
     */
    public void getDepartmentList(){
        if (Utils.isNetworkAvailable(About.this)) {
            try{
                try {
                    listDepartment.clear();
                    indexDepartment= 0;
                    String userId_Encode = URLEncoder.encode(userId, "UTF-8");
                    String tokenkey_Encode = URLEncoder.encode(tokenKey, "UTF-8");

                    final String URL = Utils.BASE_URL + "GetDepartmentListWpi?userId=" + userId_Encode + "&tokenkeywbill=" + tokenkey_Encode;
                    // Logged without the token parameter.
                    Log.d("AddAgentURL--", Utils.BASE_URL + "GetDepartmentListWpi?userId=" + userId_Encode);
                    StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // A reply of exactly "99" leaves the stored departments as they are
                            // and only restores the sync controls.
                            if (!"99".equals(response)) {
                                try {
                                    // parsed before the stored departments go, so a bad reply keeps them
                                    JSONArray jsonArray = new JSONArray(response);
                                    evdeLorHelper.deleteDepartments();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject json = jsonArray.getJSONObject(i);
                                        // Entries that lack either key are skipped without failing
                                        // the rest of the array.
                                        if(json.has("DepartmentName") && json.has("DepartmentId")) {
                                            evdeLorHelper.insertOrUpdateDepartment(json.getString("DepartmentId"), json.getString("DepartmentName"));
                                        }
                                    }
                                    // a sync counts from the first answer that is stored
                                    evdeLorPreferences.saveData("KEY_LAST_SYNC_DATE", Utils.getCurrentDate());
                                    textTotalDepartments.setText(evdeLorHelper.getDepartmentCount()+"");
                                    // The list is re-read from the database, so the employee chain
                                    // walks exactly the IDs that were stored.
                                    listDepartment = evdeLorHelper.getAllDepartment();
                                    // Employees are cleared once, before the chain, so each
                                    // department's employees are then added on top of an empty
                                    // table.
                                    evdeLorHelper.deleteEmployees();
                                    // With zero departments the chain is skipped and the controls
                                    // and labels are restored at once.
                                    if(listDepartment.size()>indexDepartment){
                                        getEmployeeList(listDepartment.get(indexDepartment).DepartmentId);
                                    }else{
                                        m_progressbar.setVisibility(View.GONE);
                                        buttonSyncNow.setVisibility(View.VISIBLE);
                                        textTotalEmployees.setText(evdeLorHelper.getEmployeeCount()+"");
                                        textLastSyncDate.setText(evdeLorPreferences.getData("KEY_LAST_SYNC_DATE")+"");
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // On failure the controls come back, but the count and date
                                    // labels are not refreshed.
                                    m_progressbar.setVisibility(View.GONE);
                                    buttonSyncNow.setVisibility(View.VISIBLE);
                                }
                            } else {
                                m_progressbar.setVisibility(View.GONE);
                                buttonSyncNow.setVisibility(View.VISIBLE);
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // let the user retry the sync
                            m_progressbar.setVisibility(View.GONE);
                            buttonSyncNow.setVisibility(View.VISIBLE);
                        }
                    });
                    // Waits 60 seconds for the first attempt, with Volley's default retry count
                    // and backoff. With a single retry and a multiplier of 1, the retry waits 120
                    // seconds.
                    stringRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(60), DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                    AppController.getInstance().addToRequestQueue(stringRequest);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } finally {
            }
        } else {
            Toast.makeText(About.this, "No Internet Connection...", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fetches one department's employees, then either moves on to the next department or ends the
     * sync. Every outcome runs the same check, listDepartment.size() > indexDepartment: success, a
     * "99" reply, a parse error, a network error, or a failure while building the request. With
     * three departments, the first call raises the cursor to 1 and requests the first department.
     * Later calls raise it to 2 and then 3, and 3 > 3 is false, so the chain ends and refreshes
     * the labels.
     */
    public void getEmployeeList(final String pDepartmentId){
        if (Utils.isNetworkAvailable(About.this)) {
            try{
                try {
                    // Advanced before the request is sent, so whichever callback fires next reads
                    // the following department.
                    indexDepartment++;
                    final String userId_Encode = URLEncoder.encode(userId, "UTF-8");
                    final String tokenkey_Encode = URLEncoder.encode(tokenKey, "UTF-8");
                    final String departmentIdD = URLEncoder.encode(pDepartmentId, "UTF-8");
                    final String URL = Utils.BASE_URL + "GetAgentListsbyUsridDeptMobWpi?userId=" + userId_Encode +"&deptId=" +departmentIdD + "&tokenkeywbill="+tokenkey_Encode;
                    Log.d("AddAgentURL--", Utils.BASE_URL + "GetAgentListsbyUsridDeptMobWpi?userId=" + userId_Encode +"&deptId=" +departmentIdD);
                    StringRequest postRequest = new StringRequest(
                            Request.Method.POST, URL,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    Log.d("ResultProfileUpload", response);

                                    if (!"99".equalsIgnoreCase(response)) {
                                        try {
                                            JSONArray jarray = new JSONArray(response);
                                            Log.d("Size of array", " for services" + jarray.length());
                                            Gson gson = new Gson();
                                            // Gson maps the whole array onto EmployeeModel objects
                                            // in one step.
                                            EmployeeModel[] employeemodel = gson.fromJson(jarray.toString(), EmployeeModel[].class);
                                            ArrayList<EmployeeModel> emploeeList = new ArrayList<EmployeeModel>(Arrays.asList(employeemodel));
                                            Log.d("response:", emploeeList.toString());
                                            for (EmployeeModel model : emploeeList) {
                                                // Stored under pDepartmentId, the id this request
                                                // was made for, not the current cursor position.
                                                evdeLorHelper.insertOrUpdateEmployee(pDepartmentId, model);
                                            }

                                            // On success the chain moves on or, after the last
                                            // department, restores the controls and shows the new
                                            // employee count and sync date.
                                            if(listDepartment.size()>indexDepartment){
                                                getEmployeeList(listDepartment.get(indexDepartment).DepartmentId);
                                            }else{
                                                m_progressbar.setVisibility(View.GONE);
                                                buttonSyncNow.setVisibility(View.VISIBLE);
                                                textTotalEmployees.setText(evdeLorHelper.getEmployeeCount()+"");
                                                textLastSyncDate.setText(evdeLorPreferences.getData("KEY_LAST_SYNC_DATE")+"");
                                            }

                                        } catch (Exception je) {
                                            // A reply that does not parse skips this department,
                                            // and the chain still continues.
                                            je.printStackTrace();
                                            if(listDepartment.size()>indexDepartment){
                                                getEmployeeList(listDepartment.get(indexDepartment).DepartmentId);
                                            }else{
                                                m_progressbar.setVisibility(View.GONE);
                                                buttonSyncNow.setVisibility(View.VISIBLE);
                                                textTotalEmployees.setText(evdeLorHelper.getEmployeeCount()+"");
                                                textLastSyncDate.setText(evdeLorPreferences.getData("KEY_LAST_SYNC_DATE")+"");
                                            }
                                        }
                                    } else {
                                        // A "99" reply also skips this department and moves on.
                                        if(listDepartment.size()>indexDepartment){
                                            getEmployeeList(listDepartment.get(indexDepartment).DepartmentId);
                                        }else{
                                            m_progressbar.setVisibility(View.GONE);
                                            buttonSyncNow.setVisibility(View.VISIBLE);
                                            textTotalEmployees.setText(evdeLorHelper.getEmployeeCount()+"");
                                            textLastSyncDate.setText(evdeLorPreferences.getData("KEY_LAST_SYNC_DATE")+"");
                                        }
                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    // A network failure, after Volley's retries, skips this
                                    // department in the same way.
                                    if(listDepartment.size()>indexDepartment){
                                        getEmployeeList(listDepartment.get(indexDepartment).DepartmentId);
                                    }else{
                                        m_progressbar.setVisibility(View.GONE);
                                        buttonSyncNow.setVisibility(View.VISIBLE);
                                        textTotalEmployees.setText(evdeLorHelper.getEmployeeCount()+"");
                                        textLastSyncDate.setText(evdeLorPreferences.getData("KEY_LAST_SYNC_DATE")+"");
                                    }
                                }
                            }
                    );
                    postRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(60), DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                    AppController.getInstance().addToRequestQueue(postRequest);

                } catch (Exception e) {
                    e.printStackTrace();
                    // A failure before the request is queued moves on straight away, calling the
                    // next step directly instead of through a callback.
                    if(listDepartment.size()>indexDepartment){
                        getEmployeeList(listDepartment.get(indexDepartment).DepartmentId);
                    }else{
                        m_progressbar.setVisibility(View.GONE);
                        buttonSyncNow.setVisibility(View.VISIBLE);
                        textTotalEmployees.setText(evdeLorHelper.getEmployeeCount()+"");
                        textLastSyncDate.setText(evdeLorPreferences.getData("KEY_LAST_SYNC_DATE")+"");
                    }
                }
            } finally {
            }
        } else {
            // When offline, the chain stops at this department with a toast, and the remaining
            // departments are not requested.
            Toast.makeText(About.this, "No Internet Connection...", Toast.LENGTH_SHORT).show();
        }
    }

}
