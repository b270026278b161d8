/*
 * Launch screen that runs full-screen, resets stored tab and date-filter preferences, then routes
 * by the stored registration status. A status of "1" opens HomeActivity; any other status clears
 * the register table and opens LoginEmail, and either way this screen finishes so Back does not
 * return to it.
 */
package com.evdelor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.evdelor.database.EvdeLorHelper;
import com.evdelor.utility.EvdeLorPreferences;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class MainActivity extends AppCompatActivity {
    EvdeLorHelper evdeLorHelper;
    EvdeLorPreferences evdeLorPreferences;
    Intent intent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        evdeLorHelper = EvdeLorHelper.getInstance(getApplicationContext());
        evdeLorPreferences = EvdeLorPreferences.getInstance(getApplicationContext());

         // Each launch resets the remembered tab to the first one.
         evdeLorPreferences.saveIntData("last_tab",0);

        // Both "to" dates are set to today in yyyy-MM-dd form while the "from" dates are cleared,
        // so each launch starts the receipt and invoice filters with an open start and today as
        // the end.
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c1 = Calendar.getInstance();
        String strDate1 = sdf1.format(c1.getTime());
        evdeLorPreferences.saveData("KEY_RECEPT_TO_DATE",strDate1);
        evdeLorPreferences.saveData("KEY_INVOICE_TO_DATE",strDate1);

        evdeLorPreferences.saveData("KEY_RECEPT_FROM_DATE","");
        evdeLorPreferences.saveData("KEY_INVOICE_FROM_DATE","");
        load();
    }

    public void load(){
        try {
            String status = evdeLorHelper.getRegisterStatusUpdate();
            evdeLorHelper.getRegisterTokenKey();
            Log.d("status:",status);

            // Only the exact string "1" counts as registered.
            if(status.equals("1"))
            {
                    intent = new Intent(MainActivity.this, HomeActivity.class);

                startActivity(intent);
                finish();
            }
            else
            {
                // Any other status wipes the stored registration rows before the login flow
                // starts.
                evdeLorHelper.deleteRegisterTableData();
                intent = new Intent(MainActivity.this, LoginEmail.class);

                startActivity(intent);
                finish();
            }


        } catch (Exception ex) {

        }
    }
}
