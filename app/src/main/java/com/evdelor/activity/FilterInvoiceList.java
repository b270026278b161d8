/*
 * Lets the user choose an invoice date range and invoice type and status filters, and saves each
 * choice in EvdeLorPreferences as soon as it changes. On create, the two date fields and six
 * checkboxes are restored from saved keys. A FilterModel's Type and Status get "1" or "0" to match
 * those saved booleans. Each checkbox listener then saves the new value and updates the model to
 * match. The date fields open a DatePickerDialog whose callback writes the date into the field
 * through Utils.updateLabel and saves the field's text; OK just finishes with RESULT_OK and an
 * empty intent.
 */
package com.evdelor.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.evdelor.R;
import com.evdelor.model.FilterModel;
import com.evdelor.utility.Utils;
import com.evdelor.utility.EvdeLorPreferences;

import java.util.Calendar;

public class FilterInvoiceList extends AppCompatActivity {
    Toolbar toolbar;
    EditText editFromDate, editToDate;
    CheckBox chkInvoice, chkProformaInvoice, chkRetailInvoice, chkDue, chkOverDue, chkPartlyPaid;
    TextView textOK;
    /**
     * Both pickers share one calendar, so each dialog opens at the last date picked in either
     * field, not at the date its own field shows; it starts at the current time.
     */
    Calendar myCalendar = Calendar.getInstance();
    EvdeLorPreferences evdeLorPreferences;
    /**
     * Built in onCreate with inner Type and Status instances, and holds the filter flags as "1" or
     * "0" strings.
     */
    FilterModel filterModel;
    FilterModel.Type type;
    FilterModel.Status status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_bills_list);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        toolbar.setNavigationIcon(R.mipmap.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow finishes without setting a result, but every checkbox and date
                // choice has already been saved when it was made.
                finish();
            }
        });
        evdeLorPreferences = EvdeLorPreferences.getInstance(getApplicationContext());


        filterModel = new FilterModel();
        // Type and Status are inner classes of FilterModel, so they are created through this
        // instance and then attached to it.
        type=filterModel.new Type();
        status=filterModel.new Status();
        filterModel.setType(type);
        filterModel.setStatus(status);

        editFromDate = findViewById(R.id.editFromDate);
        // Shows the saved from-date text as it was stored, with no parsing, so the shared calendar
        // does not pick up this value.
        editFromDate.setText(evdeLorPreferences.getData("KEY_INVOICE_FROM_DATE"));

        chkRetailInvoice = findViewById(R.id.chkRetailInvoice);

        editToDate = findViewById(R.id.editToDate);
        editToDate.setText(evdeLorPreferences.getData("KEY_INVOICE_TO_DATE"));

        final DatePickerDialog.OnDateSetListener fromDateListener = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Writes the picked day into the shared calendar before formatting it; monthOfYear
                // is zero-based, which matches Calendar.MONTH.
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                Utils.updateLabel(editFromDate,myCalendar);
                // Saves the text shown in the field, not the calendar, so the stored value is in
                // whatever format Utils.updateLabel produces.
                evdeLorPreferences.saveData("KEY_INVOICE_FROM_DATE", editFromDate.getText().toString().trim());
            }

        };

        editFromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens at the shared calendar's date; cancelling leaves both the field and the
                // saved value unchanged.
                new DatePickerDialog(FilterInvoiceList.this, fromDateListener, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        final DatePickerDialog.OnDateSetListener toDateListener = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // Same steps as the from-date callback but for the to-date field and key; after
                // this, the shared calendar holds this date as well.
                Utils.updateLabel(editToDate,myCalendar);
                evdeLorPreferences.saveData("KEY_INVOICE_TO_DATE",editToDate.getText().toString().trim());
            }

        };

        editToDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(FilterInvoiceList.this, toDateListener, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        chkInvoice = findViewById(R.id.chkInvoice);
        chkProformaInvoice = findViewById(R.id.chkProformaInvoice);
        chkDue = findViewById(R.id.chkDue);
        chkOverDue = findViewById(R.id.chkOverDue);
        chkPartlyPaid = findViewById(R.id.chkPartlyPaid);


        // These are restored before any listener is attached, so the setChecked calls fire no
        // callbacks and save nothing again.
        chkInvoice.setChecked(evdeLorPreferences.getBooleanData("key_invoice_filter"));
        chkProformaInvoice.setChecked(evdeLorPreferences.getBooleanData("key_proforma_invoice_filter"));
        chkRetailInvoice.setChecked(evdeLorPreferences.getBooleanData("key_retail_invoice_filter"));
        chkDue.setChecked(evdeLorPreferences.getBooleanData("key_due_filter"));
        chkOverDue.setChecked(evdeLorPreferences.getBooleanData("key_over_due_filter"));
        chkPartlyPaid.setChecked(evdeLorPreferences.getBooleanData("key_partly_paid_filter"));


        // The model flags come from the same preference keys, so the model and the checkboxes
        // agree from the start; for example, a saved true under key_due_filter gives status due
        // "1".
        if (evdeLorPreferences.getBooleanData("key_invoice_filter")) {
           type.setInvoice("1");
        } else {
            type.setInvoice("0");
        }

        if (evdeLorPreferences.getBooleanData("key_proforma_invoice_filter")) {
            type.setProformaInvoice("1");
        } else {
            type.setProformaInvoice("0");
        }

        if (evdeLorPreferences.getBooleanData("key_retail_invoice_filter")) {
            type.setRetailInvoice("1");
        } else {
            type.setRetailInvoice("0");
        }

        if (evdeLorPreferences.getBooleanData("key_due_filter")) {
            status.setDue("1");
        } else {
            status.setDue("0");
        }

        if (evdeLorPreferences.getBooleanData("key_over_due_filter")) {
            status.setOverDue("1");
        } else {
            status.setOverDue("0");
        }

        if (evdeLorPreferences.getBooleanData("key_partly_paid_filter")) {
            status.setPartlyPaid("1");
        } else {
            status.setPartlyPaid("0");
        }

        // Each listener saves its boolean under its own key and sets the matching model flag,
        // keeping preferences, checkbox and model in step; the six listeners differ only in key
        // and setter.
        chkInvoice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                evdeLorPreferences.saveBooleanData("key_invoice_filter", isChecked);
                if (isChecked) {
                   type.setInvoice("1");
                } else {
                    type.setInvoice("0");
                }
            }
        });

        chkProformaInvoice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                evdeLorPreferences.saveBooleanData("key_proforma_invoice_filter", isChecked);
                if (isChecked) {
                    type.setProformaInvoice("1");
                } else {
                    type.setProformaInvoice("0");
                }
            }
        });

        chkRetailInvoice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                evdeLorPreferences.saveBooleanData("key_retail_invoice_filter", isChecked);
                if (isChecked) {
                    type.setRetailInvoice("1");
                } else {
                    type.setRetailInvoice("0");
                }
            }
        });

        chkDue.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                evdeLorPreferences.saveBooleanData("key_due_filter", isChecked);
                if (isChecked) {
                    status.setDue("1");
                } else {
                    status.setDue("0");
                }
            }
        });

        chkOverDue.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                evdeLorPreferences.saveBooleanData("key_over_due_filter", isChecked);
                if (isChecked) {
                    status.setOverDue("1");
                } else {
                    status.setOverDue("0");
                }
            }
        });

        chkPartlyPaid.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                evdeLorPreferences.saveBooleanData("key_partly_paid_filter", isChecked);
                if (isChecked) {
                    status.setPartlyPaid("1");
                } else {
                    status.setPartlyPaid("0");
                }
            }
        });


        textOK = findViewById(R.id.textOK);
        textOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result has no extras and filterModel is not passed on; the selections are
                // stored only through the preference writes above.
                Intent returnIntent = new Intent();
                setResult(RESULT_OK, returnIntent);
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Slide-up transition when the screen appears.
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Slide-down transition when leaving; onPause also runs after finish from OK or from the
        // navigation icon.
        overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
    }
}
