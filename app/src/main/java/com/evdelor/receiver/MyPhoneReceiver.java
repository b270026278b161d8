/*
 * Handles phone-state broadcasts. When the call is ringing from the number stored in
 * EvdeLorHelper, it ends the call and broadcasts VerificationcallNew with verifysts set to 1 to
 * this app's own package. When the broadcast carries no state, it instead calls
 * AppController.getisdialogshow(), but only if the number it holds has no # in it. Exceptions
 * raised inside the storage-gated block are logged and dropped.
 */
package com.evdelor.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.evdelor.app.AppController;
import com.evdelor.database.EvdeLorHelper;
import com.evdelor.utility.CommonMethods;

/**
 * Reacts to phone state changes; the check only runs when
 * commonMethods.updateExternalStorageState() returns 0.
 */
public class MyPhoneReceiver extends BroadcastReceiver{
        CommonMethods commonMethods = new CommonMethods();
/**
 * This field is reassigned at the start of every onReceive, so in practice no number carries over
 * from one broadcast to the next.
 */
private String phoneNumber;
@Override
    public void onReceive(Context context, Intent intent) {

            phoneNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
            String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);//call receiver data

        if(commonMethods.updateExternalStorageState() == 0){//sd card
                try{

        context.getSharedPreferences("ListenEnabled", Context.MODE_PRIVATE);

        if (state != null) {
        // OFFHOOK and IDLE are matched only to keep them out of the ringing branch; nothing is
        // done for them.
        if(state.equals( TelephonyManager.EXTRA_STATE_OFFHOOK) || state.equals( TelephonyManager.EXTRA_STATE_IDLE)){
        }
        else if(state.equals( TelephonyManager.EXTRA_STATE_RINGING)){
        // If the broadcast carried no EXTRA_PHONE_NUMBER, the code falls back to the
        // incoming-number extra of the ringing call.
        if (phoneNumber == null){
        phoneNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
        }
        if (phoneNumber != null){



        EvdeLorHelper evdeLorHelper = EvdeLorHelper.getInstance(context.getApplicationContext());
        // If no number is stored, the contains call below throws, which falls into the catch block
        // and is only logged.
        String registeredNumber = evdeLorHelper.getsenderNumber();

        // a ringing call from the verification number is rejected and reported as verified
        if(phoneNumber.contains(registeredNumber) && registeredNumber.length() > 5){

        // Stored numbers of five characters or fewer are skipped by the condition above. Because
        // contains is used, a caller number with an added country prefix still matches. The call
        // is ended before the result is broadcast.
        commonMethods.killCall(context);
        Intent appIntent = new Intent();
        appIntent.putExtra("verifysts", "1");
        appIntent.setAction("VerificationcallNew");
        // Setting the package limits delivery to receivers inside this app.
        appIntent.setPackage(context.getPackageName());
        context.sendBroadcast(appIntent);

        }

        }
        }

        }else{
        // This branch is reached only when the broadcast had no EXTRA_STATE. A number containing #
        // skips the call below.
        if (phoneNumber != null)
        {
        if (phoneNumber!=null){

        if(!phoneNumber.contains("#")){
            ((AppController) context.getApplicationContext()).getisdialogshow();
        }

        }
        }
        }
}catch (Exception e) {
        // Every failure inside the storage-gated block ends here, so the receiver returns normally
        // and nothing is broadcast.
        Log.e("Call recorder: ","Exception");
        e.printStackTrace();
        }}

        }

}
