/*
 * Lets the user re-assign the invoice in the Post received through the intent to another employee,
 * then asks the server to record that change. onCreate reads the Post and the stored user id and
 * token. It fills the department spinner from the local database, and each department choice
 * rebuilds the employee spinner from the same database. The Next button is shown only while both
 * spinners are past their placeholder rows. Clicking it calls updateAssignTo, which sends a Volley
 * POST and, on success, returns to HomeActivity with the back stack cleared.
 */
package com.evdelor.activity;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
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
import com.evdelor.R;
import com.evdelor.app.AppController;
import com.evdelor.database.EvdeLorHelper;
import com.evdelor.model.DepartmentModel;
import com.evdelor.model.EmployeeModel;
import com.evdelor.model.Post;
import com.evdelor.utility.Utils;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ReAssignActivity extends AppCompatActivity {
    Toolbar toolbar;
    String tokenKey, userId;
    /**
     * This default instance is replaced in onCreate by the Serializable extra "Post", so all later
     * reads of sr and invoiceNumber use the caller's object.
     */
    Post post = new Post();
    EvdeLorHelper evdeLorHelper;
    ContentValues userInfo;
    Spinner spinnerDepartment, spinnerAssignTo;
    /**
     * Index 0 always holds a placeholder with id "-1", so list positions line up with spinner
     * positions and position 0 means nothing is chosen.
     */
    ArrayList<DepartmentModel> listDepartment = new ArrayList<>();
    /**
     * Rebuilt on each department choice. updateAssignTo indexes it by the assign-to spinner's
     * position, so it must be the same list that backs that spinner's current adapter.
     */
    ArrayList<EmployeeModel> listEmployee = new ArrayList<>();
    LinearLayout next, layoutAssignTo;
    ProgressBar progressDepartment, progressAssignTo;
    TextView textSyncDepartment;
    ImageView imageSyncDepartment;
    ProgressDialog progressDialog;
    EditText editInvoiceNumber;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_re_assign);
        Intent intent = getIntent();
        progressDialog = new ProgressDialog(ReAssignActivity.this);
        progressDialog.setMessage("Please wait...");
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(R.string.title1);
        toolbar.setNavigationIcon(R.mipmap.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReAssignActivity.this.finish();
            }
        });

        // The extra must be present and invoiceNumber must be non-null, because both are
        // dereferenced right away.
        post = (Post) intent.getSerializableExtra("Post");
        Log.d("Post_Data :", post.assignTo + " ," + post.invoiceNumber);
        editInvoiceNumber = findViewById(R.id.editInvoiceNumber);
        // Only a non-empty invoice number is prefilled; otherwise the field keeps its layout
        // default.
        if (!post.invoiceNumber.equalsIgnoreCase("")) {
            editInvoiceNumber.setText("" + post.invoiceNumber);
        }
        evdeLorHelper = EvdeLorHelper.getInstance(getApplicationContext());
        // The user id and token key come from the locally stored registration record; both are
        // URL-encoded into the re-assign request.
        userInfo = evdeLorHelper.getRegisterUserType_SubRole_tokenKey();
        userId = userInfo.getAsString("userId");
        tokenKey = userInfo.getAsString("tokenKey");

        spinnerAssignTo = findViewById(R.id.spinnerAssignTo);
        spinnerDepartment = findViewById(R.id.spinnerDepartment);
        progressDepartment = findViewById(R.id.progressDepartment);
        progressAssignTo = findViewById(R.id.progressAssignTo);
        layoutAssignTo = findViewById(R.id.layoutAssignTo);
        textSyncDepartment = findViewById(R.id.textSyncDepartment);
        next = findViewById(R.id.next);
        imageSyncDepartment = findViewById(R.id.imageSyncDepartment);

        // A fresh list is built so the placeholder is inserted exactly once before the stored
        // departments. For example, with two stored departments, position 2 maps to the second
        // one.
        listDepartment = new ArrayList<>();
        DepartmentModel dm = new DepartmentModel();
        dm.DepartmentName = "Select department";
        dm.DepartmentId = "-1";
        listDepartment.add(dm);
        listDepartment.addAll(evdeLorHelper.getAllDepartment());
        // Loading spinner data into Spinner
        ArrayAdapter<DepartmentModel> adapter = new ArrayAdapter<DepartmentModel>(this, android.R.layout.simple_spinner_dropdown_item, listDepartment);
        spinnerDepartment.setAdapter(adapter);
        spinnerDepartment.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                // On selecting a spinner item
                if (position != 0) {
                    // The selected position equals the callback's position, so this is the
                    // department just chosen.
                    DepartmentModel dtm = listDepartment.get(spinnerDepartment.getSelectedItemPosition());
                    // A new list, with its own placeholder, replaces the old one, and a new
                    // adapter is set. The employee spinner therefore restarts at its placeholder
                    // and shows only this department's employees.
                    listEmployee = new ArrayList<>();
                    EmployeeModel employeeModel = new EmployeeModel();
                    employeeModel.AgentName = "Select employee";
                    employeeModel.AgentId = "-1";
                    listEmployee.add(employeeModel);
                    listEmployee.addAll(evdeLorHelper.getEmployeesByDepartmentId(dtm.DepartmentId));
                    ArrayAdapter<EmployeeModel> adapter = new ArrayAdapter<EmployeeModel>(ReAssignActivity.this, android.R.layout.simple_spinner_dropdown_item, listEmployee);
                    spinnerAssignTo.setAdapter(adapter);
                } else {
                    // Choosing the department placeholder empties the employee list, so no
                    // employee can be picked until a real department is chosen.
                    listEmployee.clear();
                    ArrayAdapter<EmployeeModel> adapter = new ArrayAdapter<EmployeeModel>(ReAssignActivity.this, android.R.layout.simple_spinner_dropdown_item, listEmployee);
                    spinnerAssignTo.setAdapter(adapter);
                }
                // Next is shown only when both spinners are past position 0. The assign-to
                // listener repeats this check when an employee is later picked.
                if (spinnerDepartment.getSelectedItemPosition() != 0 && spinnerAssignTo.getSelectedItemPosition() != 0) {
                    next.setVisibility(View.VISIBLE);
                } else {
                    next.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        spinnerAssignTo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                // Same visibility rule as the department listener, so Next appears as soon as a
                // real employee is selected under a real department.
                if (spinnerDepartment.getSelectedItemPosition() != 0 && spinnerAssignTo.getSelectedItemPosition() != 0) {
                    next.setVisibility(View.VISIBLE);
                } else {
                    next.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The checks run again on click and tell the user which choice is still
                    // missing before any request is sent.
                    if (spinnerDepartment.getSelectedItemPosition() == 0) {
                        Toast.makeText(getApplicationContext(), "Select department.", Toast.LENGTH_SHORT).show();
                    } else if (spinnerAssignTo.getSelectedItemPosition() == 0) {
                        Toast.makeText(getApplicationContext(), "Select assign to.", Toast.LENGTH_SHORT).show();
                    } else {
                        updateAssignTo();
                    }

                } catch (Exception e) {
                    // Any exception from validation or from starting the request is printed and
                    // swallowed, so the screen stays open.
                    e.printStackTrace();
                }
            }
        });
    }


    public void updateAssignTo() {
        try {
            // The dialog is shown before the request is built and cannot be cancelled, which keeps
            // the user on this screen. Both the success and error listeners dismiss it.
            progressDialog.show();
            progressDialog.setCancelable(false);
            // Every value is UTF-8 URL-encoded because it is placed in the query string, not in a
            // request body.
            String encodedUserId = URLEncoder.encode(userId, "UTF-8");
            String encodedTokenKey = URLEncoder.encode(tokenKey, "UTF-8");

            String encodedBillSr = URLEncoder.encode(post.sr, "UTF-8");

            // The agent id comes from listEmployee at the assign-to spinner's position. Position 0
            // is excluded by the click guard, so the placeholder "-1" is never sent from that
            // path.
            String encodedAgentId = URLEncoder.encode(listEmployee.get(spinnerAssignTo.getSelectedItemPosition()).AgentId, "UTF-8");

            // The device's local IP address is sent as IPaddrs along with the other fields.
            String ipAddress = Utils.getLocalIpAddress();
            Log.d("ipAddress", ipAddress);
            String encodedIpAddress = URLEncoder.encode(ipAddress, "UTF-8");
            // All fields travel in the URL of a POST that has no body, for example
            // ...ReAssignInvoiceToAgentUpdate?BillSr=<sr>&userId=<id>&assignto=<agent>&IPaddrs=<ip>&tokenkeywbill=<token>.
            String url = Utils.BASE_URL + "ReAssignInvoiceToAgentUpdate?BillSr=" + encodedBillSr + "&userId=" + encodedUserId + "&assignto=" + encodedAgentId + "&IPaddrs=" + encodedIpAddress + "&tokenkeywbill=" + encodedTokenKey;
            StringRequest jsonRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            progressDialog.dismiss();
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // "Status" must exist. If it is missing, or the body is not JSON,
                                // the JSONException path shows the raw response in a toast.
                                String status = jsonObject.getString("Status");
                                Log.d("response:", response);
                                String ReAssignedBillNo = "";
                                if (jsonObject.has("Id")) {
                                    ReAssignedBillNo = jsonObject.getString("Id");
                                }
                                Log.d("status", response);

                                // Only an exact, case-sensitive "success" counts as success. Any
                                // other status shows the whole raw response in a closable error
                                // dialog.
                                if ("success".equals(status)) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(ReAssignActivity.this);
                                    builder.setMessage("Re-Assign successfully.");
                                    // Not cancellable, so Ok is the only way out, and it always
                                    // leads to HomeActivity.
                                    builder.setCancelable(false);
                                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            Intent intent = new Intent(ReAssignActivity.this, HomeActivity.class);
                                            // NEW_TASK together with CLEAR_TASK removes every
                                            // existing activity, so HomeActivity becomes the root
                                            // and Back cannot return to this screen.
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            ReAssignActivity.this.overridePendingTransition(R.anim.scale_from_center, R.anim.scale_to_center);
                                            finish();
                                            startActivity(intent);
                                            dialog.cancel();
                                        }
                                    });
                                    AlertDialog alert11 = builder.create();
                                    alert11.show();
                                } else {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(ReAssignActivity.this);
                                    builder.setMessage("Error :" + response);
                                    builder.setCancelable(true);
                                    builder.setPositiveButton("Close", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    });
                                    AlertDialog alert11 = builder.create();
                                    alert11.show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(), "Error :" + response, Toast.LENGTH_SHORT).show();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Volley reports timeouts, HTTP error statuses and network failures
                            // alike through this listener, and all of them get the same
                            // connectivity message.
                            progressDialog.dismiss();
                            Toast.makeText(getApplicationContext(), "Check Your Internet Connection", Toast.LENGTH_SHORT).show();
                        }
                    });
            // The timeout is 120000 ms, with one retry and Volley's default backoff multiplier of
            // 1. The first attempt waits 120 s, and the retry waits 120000 + 120000 × 1 = 240000
            // ms.
            jsonRequest.setRetryPolicy(new DefaultRetryPolicy(
                    120000,
                    1,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Queuing returns at once; the dialog stays up until one of the listeners above runs.
            AppController.getInstance().addToRequestQueue(jsonRequest, "load_agentlist");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
