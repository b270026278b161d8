/*
 * Shows a payment confirmation built only from intent extras: transaction id, buyer and seller
 * companies, bill, paid, TDS and balance amounts, and payment mode, each displayed as given. The
 * snapshot button plays a camera sound, saves the screen as a JPEG to external storage and to the
 * gallery, and then leaves. Every way out (snapshot, back-home button, toolbar arrow, system back)
 * sets Utils.LOAD_PICKUP_LIST and starts HomeActivity with NEW_TASK and CLEAR_TOP before the
 * screen closes. The click sound's MediaPlayer lives from onCreate to onDestroy.
 */
package com.evdelor.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.evdelor.R;
import com.evdelor.database.EvdeLorHelper;
import com.evdelor.service.GPSTracker;
import com.evdelor.utility.Utils;

import java.io.File;
import java.io.FileOutputStream;

public class Confirm extends AppCompatActivity implements GPSTracker.LocationGetter {

    GPSTracker gps;
    EvdeLorHelper evdeLorHelper;
    LinearLayout snapshot;
    ContentValues userProfile;
    LinearLayout backHome;
    Toolbar toolbar;
    TextView textTransactionId;
    TextView testBuyerCompany;

    TextView textSellerCompany;
    TextView textTotalBillAmount;
    TextView textTotalPaidAmount;
    TextView textTDSAmount;
    TextView textBalanceAmount;
    TextView textPaymentMode;

    String userId,tokenKey;
    MediaPlayer mp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm);

        View rootView = findViewById(R.id.linearLayoutRoot);
        evdeLorHelper = EvdeLorHelper.getInstance(getApplicationContext());
        userProfile = evdeLorHelper.getRegisterUserType_SubRole_tokenKey();
        userId = userProfile.getAsString("userId");
        tokenKey = userProfile.getAsString("tokenKey");

        textTransactionId = findViewById(R.id.textTransactionId);
        testBuyerCompany = findViewById(R.id.testBuyerCompany);
        textSellerCompany = findViewById(R.id.textSellerCompany);
        textTotalBillAmount = findViewById(R.id.textTotalBillAmount);
        textTotalPaidAmount = findViewById(R.id.textTotalPaidAmount);
        textTDSAmount = findViewById(R.id.textTDSAmount);
        textBalanceAmount = findViewById(R.id.textBalanceAmount);
        textPaymentMode = findViewById(R.id.textPaymentMode);


        Intent i = getIntent();
        // Receiving the Data
        String transactionId = i.getStringExtra("sr");
        String totalBillAmount = i.getStringExtra("billAmount");
        String totalPaidAmount = i.getStringExtra("paidAmount");

        String TDSAmount = i.getStringExtra("tdsAmount");
        String balanceAmount = i.getStringExtra("balanceAmount");
        String paymentMode = i.getStringExtra("paymentMethod");
        String buyerCompany = i.getStringExtra("buyerCompany");

        String sellerCompany = i.getStringExtra("sellerCompany");


        textTransactionId.setText(transactionId);
        testBuyerCompany.setText(buyerCompany);
        textSellerCompany.setText(sellerCompany);



        textTotalBillAmount.setText(totalBillAmount);
        textTotalPaidAmount.setText(totalPaidAmount);
        textTDSAmount.setText(TDSAmount);
        textBalanceAmount.setText(balanceAmount);
        textPaymentMode.setText(paymentMode);


        // Created once and replayed on every snapshot tap; released in onDestroy.
        mp = MediaPlayer.create(Confirm.this, R.raw.camera_click);
        snapshot = findViewById(R.id.snapshot);
        snapshot.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                mp.start();

                View v1 = v.getRootView();
                // Captures the whole window through the root view's drawing cache, not only the
                // tapped snapshot view.
                v1.setDrawingCacheEnabled(true);
                Bitmap bm = v1.getDrawingCache();
                String imageSava = Environment.getExternalStorageDirectory().toString();
                // The file name comes from a string resource and never changes, so each snapshot
                // overwrites the file from the one before.
                File file = new File(imageSava, Confirm.this.getString(R.string.free_tiket) + ".jpg");
                try {
                    FileOutputStream fos = new FileOutputStream(file);
                    // Quality 100 is the highest JPEG setting the compressor accepts.
                    bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                    fos.close();
                    // The image is also inserted into MediaStore so it appears in the gallery.
                    MediaStore.Images.Media.insertImage(getContentResolver(), bm, "Screen", "screen");
                    Toast.makeText(Confirm.this, "Snapshot saved in gallery.", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(Confirm.this, "Snapshot could not be saved.", Toast.LENGTH_SHORT).show();
                }

                // Runs whether or not saving succeeded, so a failed save still returns home after
                // its toast.
                Utils.LOAD_PICKUP_LIST = true;
                Intent inHome = new Intent(Confirm.this, HomeActivity.class);
                // CLEAR_TOP reuses an existing HomeActivity in the task and removes the activities
                // above it.
                inHome.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(inHome);
                // Called right after startActivity, so the scale animations apply to this
                // transition.
                overridePendingTransition(R.anim.scale_from_center, R.anim.scale_to_center);
                finish();
            }
        });
        backHome = findViewById(R.id.backhome);
        backHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Utils.LOAD_PICKUP_LIST = true;
                Intent inHome = new Intent(Confirm.this, HomeActivity.class);
                inHome.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(inHome);
                overridePendingTransition(R.anim.scale_from_center, R.anim.scale_to_center);
                finish();
            }
        });
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        toolbar.setNavigationIcon(R.mipmap.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Utils.LOAD_PICKUP_LIST = true;
                Intent inHome = new Intent(Confirm.this, HomeActivity.class);
                inHome.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(inHome);
                overridePendingTransition(R.anim.scale_from_center, R.anim.scale_to_center);
                finish();
            }
        });


    }


    @Override
    public void onLocationReceive() {
    }

    @Override
    protected void onDestroy() {
        // MediaPlayer.create returns null when it cannot create a player, hence the check before
        // release.
        if (mp != null) {
            mp.release();
        }
        super.onDestroy();
    }

    public void onBackPressed() {


        Utils.LOAD_PICKUP_LIST = true;
        Intent inHome = new Intent(Confirm.this, HomeActivity.class);
        inHome.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(inHome);

        overridePendingTransition(R.anim.scale_from_center, R.anim.scale_to_center);
        // super finishes this activity after HomeActivity has been started.
        super.onBackPressed();
    }
}
