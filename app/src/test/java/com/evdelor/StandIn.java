package com.evdelor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.Manifest;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdelor.database.EvdeLorHelper;
import com.evdelor.stubs.CompanyServer;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Test helper: each test gets a fresh company server stand-in with the app's HTTP proxy pointed
 * at it; the helpers let a test wait for the app's background work and play the device's part.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StandIn {
    protected CompanyServer server;

    @Before
    public void startServer() throws Exception {
        server = start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** A fresh server on the seed data, with the proxy set, and the app's database singleton dropped. */
    public static CompanyServer start() throws Exception {
        CompanyServer server = new CompanyServer();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        Field instance = EvdeLorHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        return server;
    }

    /** Runs the main looper until the condition holds, for at most 15 seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Stores a verified registration of the seed admin, with a token the server knows. */
    public static EvdeLorHelper register(CompanyServer server) {
        JsonObject user = server.userById("101");
        user.addProperty("Token", "token-of-the-admin");
        user.addProperty("Otp", "4321");
        user.addProperty("CountryCode", "91");
        EvdeLorHelper helper = EvdeLorHelper.getInstance(RuntimeEnvironment.getApplication());
        helper.insertRegisterDB("101", "4321", user.get("Mobile").getAsString(), "Asha", "Rao", "", "token-of-the-admin", "3", "0");
        helper.updateuserStatus(1);
        return helper;
    }

    /** The message of the dialog shown last, or null while there is none. */
    public static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    /** The activity the given one started last. */
    public static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Lays the list out in a 480 pixel wide window of the given height. */
    public static void layout(RecyclerView list, int height) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, height);
    }

    /** A finger on the row at the position, held for the given time, then lifted. */
    public static void press(RecyclerView list, int position, long millis) {
        layout(list, 1600);
        View row = list.getLayoutManager().findViewByPosition(position);
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        list.dispatchTouchEvent(MotionEvent.obtain(time, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
    }

    public static void tap(RecyclerView list, int position) {
        press(list, position, 50);
    }

    public static void longPress(RecyclerView list, int position) {
        press(list, position, 1000);
    }

    /** The device's part: phone state readable with a device id, external storage mounted. */
    public static void device() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                .setDeviceId("356938035643809");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** The PHONE_STATE broadcast of an incoming call ringing from the number. */
    public static Intent ring(String number) {
        return new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
    }

    /** The SMS_RECEIVED broadcast of a text from an alphanumeric sender, as a GSM SMS-DELIVER PDU. */
    public static Intent sms(String from, String text) {
        byte[] sender = septets(from), body = septets(text);
        byte[] pdu = new byte[4 + sender.length + 10 + body.length];
        int i = 0;
        pdu[i++] = 0;                                // no service centre
        pdu[i++] = 0x04;                             // SMS-DELIVER
        pdu[i++] = (byte) ((from.length() * 7 + 3) / 4);
        pdu[i++] = (byte) 0xD0;                      // alphanumeric address
        System.arraycopy(sender, 0, pdu, i, sender.length);
        i += sender.length + 2;                      // protocol id and 7-bit coding: 0
        byte[] stamp = {0x62, 0x21, (byte) 0x81, 0x21, 0, 0, 0};
        System.arraycopy(stamp, 0, pdu, i, stamp.length);
        i += stamp.length;
        pdu[i++] = (byte) text.length();
        System.arraycopy(body, 0, pdu, i, body.length);
        return new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{pdu}).putExtra("format", "3gpp");
    }

    // GSM 7-bit packing; letters, digits, space and '.' keep their ASCII codes in that alphabet
    private static byte[] septets(String text) {
        byte[] packed = new byte[(text.length() * 7 + 7) / 8];
        for (int i = 0; i < text.length(); i++) {
            int c = text.charAt(i) & 0x7f, bit = i * 7;
            packed[bit / 8] |= (byte) (c << (bit % 8));
            if (bit % 8 > 1) {
                packed[bit / 8 + 1] |= (byte) (c >> (8 - bit % 8));
            }
        }
        return packed;
    }
}
