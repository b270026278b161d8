/*
 * Covers both ways the phone gets verified. Either the server calls the registered number and a
 * ringing broadcast confirms it, or the server texts a code and an SMS broadcast fills it in. The
 * services that the screens start are taken from Robolectric's started-service queue and run on
 * their own thread through run(), while the test idles the main looper. landsHome() judges
 * success: status 1, the server's token stored, ANDROID_ID sent as imei, and MainActivity routing
 * on to HomeActivity.
 */
package com.evdelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.TextView;

import com.evdelor.activity.CallVerification;
import com.evdelor.activity.HomeActivity;
import com.evdelor.activity.MainActivity;
import com.evdelor.activity.Verification;
import com.evdelor.database.EvdeLorHelper;
import com.evdelor.service.ResendVerificationCode;
import com.evdelor.service.VerficationCall;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The phone is verified by the server's call, or else by the texted code. */
public class VerificationTest extends StandIn {
    EvdeLorHelper helper;
    Application app;

    @Before
    public void setUp() {
        StandIn.device();
        app = RuntimeEnvironment.getApplication();
        // register() runs first so the row exists; status 0 then marks the user as not yet
        // verified.
        helper = StandIn.register(server);
        helper.updateuserStatus(0);
        // as on current Android, which keeps the IMEI from ordinary apps: reading it throws
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c0e21b4d768");
    }

    ActivityController<CallVerification> callVerification() {
        // Mobile and contryCode make up the dialled number: 91 and 9876543210 give +919876543210.
        Intent intent = new Intent().putExtra("Mobile", "9876543210").putExtra("contryCode", "91");
        return Robolectric.buildActivity(CallVerification.class, intent).setup();
    }

    // Runs the started service's work as Android would, off the main thread.
    static Thread run(Class<? extends IntentService> type, Intent intent) throws Exception {
        // Only create() is called here, so onHandleIntent runs on the new thread and not the test
        // thread.
        IntentService service = Robolectric.buildIntentService(type, intent).create().get();
        Method work = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        work.setAccessible(true);
        Thread thread = new Thread(() -> {
            try {
                // onHandleIntent is protected, hence the reflection. Checked exceptions are
                // wrapped because a Runnable cannot throw them.
                work.invoke(service, intent);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        thread.start();
        return thread;
    }

    void landsHome(android.app.Activity from) throws Exception {
        StandIn.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent main = StandIn.next(from);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("1", helper.getRegisterStatusUpdate());
        // The stored token must equal the server's token and be longer than 10 characters.
        assertEquals(server.userById("101").get("Token").getAsString(), helper.getRegisterTokenKey());
        assertTrue(helper.getRegisterTokenKey().length() > 10);
        // The imei parameter of the first verification request must carry the ANDROID_ID.
        assertEquals("5f3a9c0e21b4d768", server.requests.get("setVerifyPayRoleWBill").get(0).get("imei"));
        // Handing MainActivity the intent it was started with checks that the saved state now
        // routes home.
        MainActivity start = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        assertEquals(HomeActivity.class.getName(), StandIn.next(start).getComponent().getClassName());
    }

    @Test
    public void ringFromTheRegisteredNumberVerifies() throws Exception {
        CallVerification screen = callVerification().get();
        CountDownLatch rung = new CountDownLatch(1);
        // When the server places the call, the hook broadcasts a ring from the dialled number. It
        // then blocks for up to 15 seconds, keeping the call open until the test counts down.
        server.phone = number -> {
            app.sendBroadcast(StandIn.ring(number));
            try {
                rung.await(15, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        };
        // CallVerification's setup queued VerficationCall. The test takes it from the queue and
        // runs it by hand.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(VerficationCall.class.getName(), started.getComponent().getClassName());
        Thread service = run(VerficationCall.class, started);
        // The progress dialog shows the ring was noticed while the call was still open. Only then
        // is the hook released.
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        rung.countDown();
        landsHome(screen);
        // join() ensures the service has finished before server.calls is read.
        service.join();
        assertEquals("+919876543210", server.calls.get(0));
    }

    @Test
    public void noRingMovesToCodeVerification() throws Exception {
        CallVerification screen = callVerification().get();
        // No phone hook is set, so nothing rings. join() waits for the service to end.
        run(VerficationCall.class, shadowOf(app).getNextStartedService()).join();
        StandIn.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent next = StandIn.next(screen);
        assertEquals(Verification.class.getName(), next.getComponent().getClassName());
        assertEquals("9876543210", next.getStringExtra("Mobile"));
        Intent resend = shadowOf(app).getNextStartedService();
        assertEquals(ResendVerificationCode.class.getName(), resend.getComponent().getClassName());
        // reSend is "0" here, the same value the SMS test passes.
        assertEquals("0", resend.getStringExtra("reSend"));
        // The call screen finishes itself once it hands over to code verification.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void textedCodeFillsItselfAndVerifies() throws Exception {
        Verification screen = Robolectric.buildActivity(Verification.class, new Intent().putExtra("Mobile", "9876543210"))
                .setup().get();
        // The service asks the server for a code, and server.sms records the text the server
        // sends.
        run(ResendVerificationCode.class, new Intent().putExtra("reSend", "0")).join();
        Map<String, String> text = server.sms.get(0);
        assertEquals("9876543210", text.get("to"));
        // The recorded sender and text come back in as a 3gpp SMS PDU built by StandIn.sms.
        app.sendBroadcast(StandIn.sms(text.get("from"), text.get("text")));
        StandIn.waitFor(() -> ((EditText) screen.findViewById(R.id.txtOtp)).getText().length() == 4);
        // 4321 is the Otp that register() gave user 101 on the server.
        assertEquals("4321", ((EditText) screen.findViewById(R.id.txtOtp)).getText().toString());
        landsHome(screen);
    }

    @Test
    public void leavingEitherScreenStopsItsTimer() {
        ActivityController<CallVerification> call = callVerification();
        // The call screen goes through pause, stop and destroy right after setup.
        call.pause().stop().destroy();
        ActivityController<Verification> code = Robolectric.buildActivity(Verification.class,
                new Intent().putExtra("Mobile", "9876543210")).setup();
        TextView time = code.get().findViewById(R.id.txttime);
        String shown = time.getText().toString();
        code.pause().stop().destroy();
        // Twenty seconds of looper time pass after both screens are gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        // no fallback to code verification from the screen that was left, and no countdown
        assertNull(StandIn.next(call.get()));
        // The queue holds only the VerficationCall started at setup, with no
        // ResendVerificationCode after it.
        assertEquals(VerficationCall.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(shown, time.getText().toString());
    }

    @Test
    public void wrongTypedCodeShowsTheErrorAndStays() {
        Verification screen = Robolectric.buildActivity(Verification.class, new Intent().putExtra("Mobile", "9876543210"))
                .setup().get();
        ((EditText) screen.findViewById(R.id.txtOtp)).setText("1234");
        assertEquals("The code you entered is incorrect. Please try again.", StandIn.dialogMessage());
        assertNull(StandIn.next(screen));
        // The status stays "0", so nothing was marked verified.
        assertEquals("0", helper.getRegisterStatusUpdate());
    }
}
