package com.evdelor.receiver;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;

import com.evdelor.database.EvdeLorHelper;

/**
 * Watches incoming SMS and broadcasts to this app alone when the expected verification text
 * arrives.
 */
public class IncomingSms extends BroadcastReceiver {

    @SuppressLint("NewApi")
    final SmsManager sms = SmsManager.getDefault();

    @SuppressLint("NewApi")
    @Override
    public void onReceive(Context context, Intent intent) {
        // Retrieves a map of extended data from the intent.
        final Bundle bundle = intent.getExtras();

        try {

            if (bundle == null) {
                return;
            }
            // If "pdus" is missing, pdusObj is null and its length throws; the outer catch
            // swallows that.
            final Object[] pdusObj = (Object[]) bundle.get("pdus");  // PDUs - Protocol Data Units

            for (int i = 0; i < pdusObj.length; i++) {

                // Each PDU is tried on its own, so one bad part does not stop the rest.
                try {
                    SmsMessage currentMessage = SmsMessage.createFromPdu((byte[]) pdusObj[i]);  // get a message with all details.
                    String phoneNumber = currentMessage.getDisplayOriginatingAddress(); // sender address of the message.
                    String message = currentMessage.getDisplayMessageBody();    //get message.
                    EvdeLorHelper evdeLorHelper = EvdeLorHelper.getInstance(context.getApplicationContext());

                    // Rereads the stored registration code for every PDU.
                    String registrationCode = evdeLorHelper.getregistrationcode();

                    // notify the app when the expected verification SMS arrives
                    if (phoneNumber.contains("MDESKS") && message.equals(registrationCode + " is your Verification Code of Mobile CRM.")) {

                        // setPackage limits delivery to this app's own receivers.
                        Intent appIntent = new Intent();
                            appIntent.setAction("Verificationcallotpsent");
                            appIntent.setPackage(context.getPackageName());
                            context.sendBroadcast(appIntent);
                    }

                } catch (Exception ex) {
                }

            } // end of the loop.

        } catch (Exception ex) {

        }
    }
}
