/*
 * Checks five screens, with the recording server registered and StandIn.device() run before each
 * test. About syncs departments and agents and checks for updates through DownloadService. A long
 * press on a home invoice leads to ReAssignActivity, whose spinners list the synced departments
 * and agents. Profile shows the stored registration. Confirm shows its extras, saves a snapshot of
 * its window, and goes home after a snapshot, a back press or the toolbar's up button. ZoomImage
 * shows a picture passed as bytes and scales it on a two-finger pinch.
 */
package com.evdelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.evdelor.activity.About;
import com.evdelor.activity.Confirm;
import com.evdelor.activity.HomeActivity;
import com.evdelor.activity.Profile;
import com.evdelor.activity.ReAssignActivity;
import com.evdelor.activity.ZoomImage;
import com.evdelor.service.DownloadService;
import com.evdelor.utility.Utils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;

/** Re-assign, About, Profile, Confirm and ZoomImage. */
public class ScreensTest extends StandIn {

    @Before
    public void setUp() {
        StandIn.register(server);
        StandIn.device();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Before the sync, About shows version 1.0 and zero departments. After Sync Now the wait ends
     * once the sync button is visible, and callers then read the synced counts.
     */
    About syncedAbout() throws Exception {
        About about = Robolectric.buildActivity(About.class).setup().get();
        assertEquals("1.0", text(about, R.id.textVersionName));
        assertEquals("0", text(about, R.id.textTotalDepartments));
        about.findViewById(R.id.buttonSyncNow).performClick();
        StandIn.waitFor(() -> about.findViewById(R.id.buttonSyncNow).getVisibility() == View.VISIBLE);
        return about;
    }

    @Test
    public void aboutSyncsDepartmentsAndEmployees() throws Exception {
        About about = syncedAbout();
        assertEquals("2", text(about, R.id.textTotalDepartments));
        assertEquals("4", text(about, R.id.textTotalEmployees));
        assertEquals(Utils.getCurrentDate(), text(about, R.id.textLastSyncDate));
        // Agents are requested once for each department, and the second request is for department
        // "2". The two departments give four employees in all.
        assertEquals("2", server.requests.get("GetAgentListsbyUsridDeptMobWpi").get(1).get("deptId"));
    }

    /**
     * Robolectric does not run a started service by itself, so the intent is checked and then
     * handled directly through buildIntentService. The trivial wait then lets posted results reach
     * the screen.
     */
    void checkForUpdate(About about) throws Exception {
        about.findViewById(R.id.textCheckUpdate).performClick();
        Intent service = shadowOf(about).getNextStartedService();
        assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildIntentService(DownloadService.class, service).create().handleIntent();
        StandIn.waitFor(() -> true);
    }

    @Test
    public void checkForUpdateOffersANewerVersion() throws Exception {
        About about = Robolectric.buildActivity(About.class).setup().get();
        checkForUpdate(about);
        assertEquals("Version No: 1.1", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.version_numbaer)).getText().toString());

        // Setting the server's version to code 1 and name "1.0", the same as the app's, makes the
        // second check report up-to-date.
        server.data.getAsJsonObject("appVersion").addProperty("VersionCode", 1);
        server.data.getAsJsonObject("appVersion").addProperty("VersionName", "1.0");
        checkForUpdate(about);
        assertEquals("EvdeLor is up-to-date. Your Current App Version is 1.0", StandIn.dialogMessage());
    }

    @Test
    public void longPressReAssignsTheInvoice() throws Exception {
        // About is synced first so the re-assign spinners have departments and agents to list.
        syncedAbout();
        HomeActivity home = HomeTest.home();
        StandIn.longPress(HomeTest.list(home, 0), 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        Intent open = shadowOf(home).getNextStartedActivity();
        ReAssignActivity screen = Robolectric.buildActivity(ReAssignActivity.class, open).setup().get();
        assertEquals("INV-1001", text(screen, R.id.editInvoiceNumber));

        screen.findViewById(R.id.next).performClick();
        // Pressing next with no department chosen only shows this toast, and no request is sent.
        assertEquals("Select department.", ShadowToast.getTextOfLatestToast());
        select(screen.findViewById(R.id.spinnerDepartment), 1);
        // Department 1 and assignee 2 are chosen, which the server then records on the first bill
        // as Arjun Das.
        select(screen.findViewById(R.id.spinnerAssignTo), 2);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.next).getVisibility());
        screen.findViewById(R.id.next).performClick();
        StandIn.waitFor(() -> "Re-Assign successfully.".equals(StandIn.dialogMessage()));
        assertEquals("Arjun Das", server.array("bills").get(0).getAsJsonObject().get("assignToName").getAsString());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Pressing the dialog's positive button returns to HomeActivity.
        StandIn.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), StandIn.next(screen).getComponent().getClassName());
    }

    static void select(Spinner spinner, int position) {
        // setSelection does not call the listener during this call, so the listener is called
        // directly with the same position, also used as the row id.
        spinner.setSelection(position);
        spinner.getOnItemSelectedListener().onItemSelected(spinner, null, position, position);
    }

    @Test
    public void profileShowsTheRegistration() {
        Profile profile = Robolectric.buildActivity(Profile.class).setup().get();
        assertEquals("Asha Rao", text(profile, R.id.user_profile_name));
        // The bio line joins the country code and mobile with a space, and the role line has a
        // "ROLE : " prefix.
        assertEquals("+91 9876543210", text(profile, R.id.user_profile_short_bio));
        assertEquals("ROLE : Admin", text(profile, R.id.textRole));
        assertEquals(View.GONE, profile.findViewById(R.id.textDOB).getVisibility());
        assertEquals(View.GONE, profile.findViewById(R.id.textCDT).getVisibility());
    }

    Confirm confirm() {
        // Each exit path finishes the screen, so every path is tested on a freshly built Confirm
        // with the same extras.
        Intent intent = new Intent().putExtra("sr", "1001").putExtra("billAmount", "1000").putExtra("paidAmount", "600")
                .putExtra("tdsAmount", "20").putExtra("balanceAmount", "380").putExtra("paymentMethod", "UPI")
                .putExtra("buyerCompany", "Shah Textiles").putExtra("sellerCompany", "EvdeLor Traders");
        return Robolectric.buildActivity(Confirm.class, intent).setup().get();
    }

    static void snapshot(Confirm screen) {
        // The window is measured and laid out at 480 by 800 before the click, so the snapshot has
        // a view with a real size to draw.
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        screen.findViewById(R.id.snapshot).performClick();
    }

    static void goesHome(Activity screen) {
        Intent home = StandIn.next(screen);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void confirmShowsItsExtrasAndEveryExitGoesHome() {
        // Any media source gets a MediaInfo of 200 ms duration and no preparation delay, so a
        // MediaPlayer created by the screen can prepare under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        Confirm screen = confirm();
        assertEquals("1001", text(screen, R.id.textTransactionId));
        assertEquals("Shah Textiles", text(screen, R.id.testBuyerCompany));
        assertEquals("380", text(screen, R.id.textBalanceAmount));
        assertEquals("UPI", text(screen, R.id.textPaymentMode));
        snapshot(screen);
        // A good snapshot is a non-empty EvdeLorSnapshot.jpg in external storage, followed by the
        // saved toast.
        File shot = new File(Environment.getExternalStorageDirectory(), "EvdeLorSnapshot.jpg");
        assertTrue(shot.length() > 0);
        assertEquals("Snapshot saved in gallery.", ShadowToast.getTextOfLatestToast());
        goesHome(screen);

        // a snapshot that can't be written, here for a folder in its place, says so
        shot.delete();
        shot.mkdir();
        Confirm failed = confirm();
        snapshot(failed);
        assertEquals("Snapshot could not be saved.", ShadowToast.getTextOfLatestToast());
        goesHome(failed);

        Confirm back = confirm();
        back.onBackPressed();
        goesHome(back);

        Confirm up = confirm();
        // The up button is an ImageButton child of the toolbar, so clicking every ImageButton
        // child presses it.
        Toolbar toolbar = up.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        goesHome(up);
    }

    @Test
    public void zoomImageShowsThePictureAndPinchScalesIt() {
        // A 40 by 30 bitmap is sent as PNG bytes under "image". The decoded width of 40 shows the
        // bytes reached the ImageView unchanged.
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        ZoomImage screen = Robolectric.buildActivity(ZoomImage.class, new Intent().putExtra("image", bytes.toByteArray()))
                .setup().get();
        ImageView image = screen.findViewById(R.id.imgview);
        assertEquals(40, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

        long down = SystemClock.uptimeMillis();
        // One finger goes down, then a second under pointer index 1, encoded in the action bits.
        // Ten moves then widen the span from 220 to 400 in steps of 20, doubling the starting 200,
        // and only a scale above 1.5 that is equal on both axes is required.
        screen.onTouchEvent(pinch(down, MotionEvent.ACTION_DOWN, 1, 200));
        screen.onTouchEvent(pinch(down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, 200));
        for (int span = 220; span <= 400; span += 20) {
            screen.onTouchEvent(pinch(down, MotionEvent.ACTION_MOVE, 2, span));
        }
        assertTrue(image.getScaleX() > 1.5f);
        assertEquals(image.getScaleX(), image.getScaleY(), 0.001f);
    }

    // Fingers at 240 - span / 2 and 240 + span / 2 on one line.
    static MotionEvent pinch(long down, int action, int fingers, int span) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[fingers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[fingers];
        for (int i = 0; i < fingers; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            // For span 200 the two fingers are at x 140 and 340. With one finger only, the first
            // one at 240 minus half the span is placed.
            coords[i].x = 240 + (i == 0 ? -span : span) / 2f;
            coords[i].y = 400;
        }
        // After the coordinates come meta state 0, button state 0, x and y precision 1, device id
        // 0, edge flags 0, source 0 and flags 0.
        return MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, fingers, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
