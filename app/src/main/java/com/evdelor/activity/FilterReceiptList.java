/*
 * Restores saved receipt filters onto the checkboxes and date fields, mirrors each pay-mode and
 * receipt-type choice into an in-memory FilterModel as "1"/"0" strings, and saves every change at
 * once through EvdeLorPreferences. onCreate does all the wiring in a fixed order: bind views,
 * apply saved values, seed the model from the same keys, and only then attach change listeners, so
 * restoring state triggers no saves. The two date pickers share one Calendar and store the
 * formatted field text rather than a raw date. Tapping OK finishes with RESULT_OK and an empty
 * intent, while the toolbar back arrow finishes without setting a result.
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

/**
 * Screen for choosing receipt list filters: pay modes, receipt types and a from/to date range.
 * Every choice is written to EvdeLorPreferences as soon as it changes, and the same keys are
 * read back when the screen opens.
 */
public class FilterReceiptList extends AppCompatActivity {

    Toolbar toolbar;

    /**
     * Seven pay-mode boxes and two receipt-type boxes; in onCreate each maps one-to-one to a
     * preference key and a model setter.
     */
    CheckBox chkByCash,chkByCheque,chkByNEFT,chkByIMPS,chkByNetBanking,chkByUPI,chkByDebitCredit,chkReceipts,
            chkAdvanceReceipt;

    /**
     * Shared by both date pickers and never parsed from the saved text, so it starts at the
     * current date; after one date is picked, the other picker opens on that same day.
     */
    Calendar myCalendar = Calendar.getInstance();

    EditText editFromDate,editToDate;

    TextView textOK;

    EvdeLorPreferences evdeLorPreferences;

    FilterModel filterModel;
    FilterModel.Date date;
    FilterModel.PayMode payMode;
    FilterModel.ReceiptType receiptType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views can be looked up only after this call; findViewById before it would return null.
        setContentView(R.layout.activity_filter_receipt_list);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayShowTitleEnabled(true);

        toolbar.setNavigationIcon(R.mipmap.ic_back);
        // Finishing here sets no result, so the caller gets RESULT_CANCELED, yet any choices made
        // before leaving are kept because each listener has already saved them.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // A fresh model is built on every onCreate; its flags come only from the preference keys
        // below, not from saved instance state.
        filterModel = new FilterModel();
        // Date, PayMode and ReceiptType are non-static inner classes, so each needs this outer
        // filterModel instance, and the setters below attach them back to the same object.
        date = filterModel.new Date();
        payMode = filterModel.new PayMode();
        receiptType = filterModel.new ReceiptType();

        filterModel.setDate(date);
        filterModel.setReceiptType(receiptType);
        filterModel.setPayMode(payMode);


        chkByCash = findViewById(R.id.chkByCash);
        chkByCheque = findViewById(R.id.chkByCheque);
        chkByNEFT = findViewById(R.id.chkByNEFT);
        chkByIMPS = findViewById(R.id.chkByIMPS);
        chkByNetBanking = findViewById(R.id.chkByNetBanking);
        chkByUPI = findViewById(R.id.chkByUPI);
        chkByDebitCredit = findViewById(R.id.chkByDebitCredit);
        chkReceipts = findViewById(R.id.chkReceipts);
        chkAdvanceReceipt = findViewById(R.id.chkAdvanceReceipt);

        // Must be obtained before the restore steps below, which read every filter key from it.
        evdeLorPreferences = EvdeLorPreferences.getInstance(getApplicationContext());

        //check or uncheck saved filters
        chkByCash.setChecked(evdeLorPreferences.getBooleanData("KEY_BY_CASH_FILTER"));
        chkByCheque.setChecked(evdeLorPreferences.getBooleanData("KEY_BY_CHEQUE_FILTER"));
        chkByNEFT.setChecked(evdeLorPreferences.getBooleanData("KEY_BY_NEFT_FILTER"));
        chkByIMPS.setChecked(evdeLorPreferences.getBooleanData("KEY_BY_IMPS_FILTER"));
        chkByNetBanking.setChecked(evdeLorPreferences.getBooleanData("KEY_BY_NET_BANKING_FILTER"));
        chkByUPI.setChecked(evdeLorPreferences.getBooleanData("KEY_BY_UPI_FILTER"));
        chkByDebitCredit.setChecked(evdeLorPreferences.getBooleanData("KEY_BY_DEBIT_CREDIT_FILTER"));
        chkReceipts.setChecked(evdeLorPreferences.getBooleanData("KEY_RECEIPT_FILTER"));
        chkAdvanceReceipt.setChecked(evdeLorPreferences.getBooleanData("KEY_AD_RECEIPT_FILTER"));

        editFromDate = findViewById(R.id.editFromDate);
        // The date fields show the text last saved under these keys; myCalendar is not set from
        // it, so the pickers still open on the calendar's own date.
        editFromDate.setText(evdeLorPreferences.getData("KEY_RECEPT_FROM_DATE"));
        editToDate = findViewById(R.id.editToDate);
        editToDate.setText(evdeLorPreferences.getData("KEY_RECEPT_TO_DATE"));

        //send initial pay mode and receipt type values to the model so they are set even if the user changes nothing
        if (evdeLorPreferences.getBooleanData("KEY_BY_CASH_FILTER")) {
            // The checkbox listeners are not attached yet, so the restored choices must be
            // copied into the model by hand. Flags are the strings "1" and "0", not booleans.
            payMode.setByCash("1");
        }
        else {
            payMode.setByCash("0");
        }

        if (evdeLorPreferences.getBooleanData("KEY_BY_CHEQUE_FILTER")) {
            payMode.setByCheque("1");
        }
        else{
            payMode.setByCheque("0");
        }

        if (evdeLorPreferences.getBooleanData("KEY_BY_DEBIT_CREDIT_FILTER")) {
            payMode.setByDebitCreditCard("1");
        }
        else{
            payMode.setByDebitCreditCard("0");
        }

        if (evdeLorPreferences.getBooleanData("KEY_BY_NET_BANKING_FILTER")) {
            payMode.setByNetBanking("1");
        }
        else{
            payMode.setByNetBanking("0");
        }

        if (evdeLorPreferences.getBooleanData("KEY_BY_NEFT_FILTER")) {
            payMode.setByNEFT("1");
        }
        else{
            payMode.setByNEFT("0");
        }

        if (evdeLorPreferences.getBooleanData("KEY_BY_UPI_FILTER")) {
            payMode.setByUPI("1");
        }
        else{
            payMode.setByUPI("0");
        }

        if (evdeLorPreferences.getBooleanData("KEY_BY_IMPS_FILTER")) {
            payMode.setByIMPS("1");
        }
        else{
            payMode.setByIMPS("0");
        }

        // Same "1"/"0" mapping as the if/else blocks above, written as a ternary for the two
        // receipt types.
        receiptType.setReceipt(evdeLorPreferences.getBooleanData("KEY_RECEIPT_FILTER") ? "1" : "0");
        receiptType.setAdvanceReceipt(evdeLorPreferences.getBooleanData("KEY_AD_RECEIPT_FILTER") ? "1" : "0");


        //chk change listener
        chkByCash.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The preference is written on every toggle, so the choice survives even if the
                // user leaves by the back arrow instead of OK; the other pay-mode listeners repeat
                // this pattern, each with its own key and setter.
                evdeLorPreferences.saveBooleanData("KEY_BY_CASH_FILTER",isChecked);
                if (isChecked) {
                    payMode.setByCash("1");
                }
                else
                    payMode.setByCash("0");
            }
        });

        chkByCheque.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                evdeLorPreferences.saveBooleanData("KEY_BY_CHEQUE_FILTER",isChecked);
                if (isChecked) {
                    payMode.setByCheque("1");
                }
                else
                    payMode.setByCheque("0");

            }
        });

        chkByNEFT.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                evdeLorPreferences.saveBooleanData("KEY_BY_NEFT_FILTER",isChecked);
                if (isChecked) {
                    payMode.setByNEFT("1");
                }
                else
                    payMode.setByNEFT("0");
            }
        });

        chkByIMPS.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                evdeLorPreferences.saveBooleanData("KEY_BY_IMPS_FILTER",isChecked);
                if (isChecked) {
                    payMode.setByIMPS("1");
                }
                else
                    payMode.setByIMPS("0");
            }
        });

        chkByNetBanking.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                evdeLorPreferences.saveBooleanData("KEY_BY_NET_BANKING_FILTER",isChecked);
                if (isChecked) {
                    payMode.setByNetBanking("1");
                }
                else
                    payMode.setByNetBanking("0");
            }
        });

        chkByUPI.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                evdeLorPreferences.saveBooleanData("KEY_BY_UPI_FILTER",isChecked);
                if (isChecked) {
                    payMode.setByUPI("1");
                }
                else
                    payMode.setByUPI("0");
            }
        });

        chkByDebitCredit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                evdeLorPreferences.saveBooleanData("KEY_BY_DEBIT_CREDIT_FILTER",isChecked);
                if (isChecked) {
                    payMode.setByDebitCreditCard("1");
                }
                else
                    payMode.setByDebitCreditCard("0");
            }
        });

        //receipt type chk box listener
        chkReceipts.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Receipt types follow the same save-then-flag pattern, but update receiptType
                // rather than payMode.
                evdeLorPreferences.saveBooleanData("KEY_RECEIPT_FILTER",isChecked);
                if (isChecked) {
                    receiptType.setReceipt("1");
                }
                else
                    receiptType.setReceipt("0");
            }
        });

        chkAdvanceReceipt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                evdeLorPreferences.saveBooleanData("KEY_AD_RECEIPT_FILTER",isChecked);
                if (isChecked) {
                    receiptType.setAdvanceReceipt("1");
                }
                else
                    receiptType.setAdvanceReceipt("0");
            }
        });

        //date picker listener for the fromDate edittext
        final DatePickerDialog.OnDateSetListener fromDateListener = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // DatePicker months are zero-based like Calendar.MONTH, so picking March gives
                // monthOfYear 2, which sets Calendar.MONTH to 2 (MARCH) with no adjustment.
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                // Utils.updateLabel writes the formatted date into the field, and that text is
                // read back and saved, so the stored value has whatever format that helper
                // produces.
                Utils.updateLabel(editFromDate,myCalendar);
                evdeLorPreferences.saveData("KEY_RECEPT_FROM_DATE",editFromDate.getText().toString().trim());
            }

        };

        editFromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens on the shared calendar's date: today on first use, otherwise
                // the last date chosen in either picker.
                new DatePickerDialog(FilterReceiptList.this, fromDateListener, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        //date picker listener for the toDate edittext
        final DatePickerDialog.OnDateSetListener toDateListener = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // Writes into the same calendar as the from-date picker and overwrites the date it
                // held; only the two saved strings keep the from and to dates apart.
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                Utils.updateLabel(editToDate,myCalendar);
                // Trimmed text is saved under the to-date key, which onCreate reads back into
                // editToDate the next time the screen opens.
                evdeLorPreferences.saveData("KEY_RECEPT_TO_DATE",editToDate.getText().toString().trim());
            }

        };

        editToDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(FilterReceiptList.this, toDateListener, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });


        //set result and get back to calling activity
        textOK = findViewById(R.id.textOK);
        textOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent carries no extras, so the caller receives only RESULT_OK; the choices
                // are already stored under the preference keys written by the listeners.
                Intent intent = new Intent();

                setResult(RESULT_OK,intent);
                finish();
            }
        });

    }

    @Override
    protected void onResume() {
        // overridePendingTransition affects the transition about to run, so calling it here
        // animates the screen coming in, and calling it in onPause animates it leaving.
        super.onResume();
        //Animation when activity is shown
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //Animation when activity ends
        overridePendingTransition(R.anim.slide_in_down,R.anim.slide_out_down);
    }
}
