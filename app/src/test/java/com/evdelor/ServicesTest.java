/*
 * Exercises three IntentServices against the server, with the admin registered and the device set
 * up: the telecode sync into TelecodesTB, the report of a verified status from shared preferences,
 * and the upload of cheque images from external storage. Each test drives a service through
 * Robolectric, then reads the local database, the preferences or what the server recorded. setUp
 * must run before telecodes() and lastSync(), which query the database that register() returns.
 */
package com.evdelor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Environment;

import com.evdelor.database.EvdeLorHelper;
import com.evdelor.service.DocumentUpload;
import com.evdelor.service.GetTelecodes;
import com.evdelor.service.UpdateVerification;
import com.google.gson.JsonArray;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.Random;

/** The telecode sync, the verification report and the cheque upload. */
public class ServicesTest extends StandIn {
    EvdeLorHelper helper;
    Application app;

    @Before
    public void setUp() {
        // register() stores the admin's row in RegisterTB, which lastSync() reads. device() mounts
        // the external storage that cheque() writes to.
        helper = StandIn.register(server);
        StandIn.device();
        app = RuntimeEnvironment.getApplication();
    }

    String telecodes() {
        StringBuilder rows = new StringBuilder();
        // Joins the four columns of each row with spaces and ends each row with ';', in sr order,
        // so the whole table compares as one string. An empty table gives "".
        Cursor cursor = helper.getReadableDatabase().rawQuery("select TelecodeId,TelcodeName,dID,Rfor from TelecodesTB order by sr", null);
        while (cursor.moveToNext()) {
            rows.append(cursor.getString(0)).append(' ').append(cursor.getString(1)).append(' ')
                    .append(cursor.getString(2)).append(' ').append(cursor.getString(3)).append(';');
        }
        cursor.close();
        return rows.toString();
    }

    String lastSync() {
        Cursor cursor = helper.getReadableDatabase().rawQuery("select lastTelecodSync from RegisterTB", null);
        // Takes the first RegisterTB row without checking what moveToFirst() returns, relying on
        // the one row that register() inserted.
        cursor.moveToFirst();
        String sync = cursor.getString(0);
        cursor.close();
        return sync;
    }

    @Test
    public void telecodesAreStoredAndAnEmptyListKeepsThem() {
        Robolectric.buildIntentService(GetTelecodes.class).create().handleIntent();
        // These rows come from the server's seed telecodes. The second sync must leave exactly
        // these rows.
        String stored = "1 Call back later 1 Sales;2 Payment promised 2 Accounts;3 Not reachable 1 Sales;";
        assertEquals(stored, telecodes());
        String sync = lastSync();
        assertNotNull(sync);

        // Replaces the server's telecode list with an empty array, so the next sync receives no
        // rows at all.
        server.data.add("telecodes", new JsonArray());
        Robolectric.buildIntentService(GetTelecodes.class).create().handleIntent();
        assertEquals(stored, telecodes());
        // The stored sync time is also unchanged, so an empty reply is not recorded as a sync.
        assertEquals(sync, lastSync());
    }

    @Test
    public void verifiedStatusIsReportedOnce() {
        SharedPreferences prefs = app.getSharedPreferences("verificationsts", Context.MODE_PRIVATE);
        // commit() writes both keys before the service starts and reads them.
        prefs.edit().putString("S", "Verified").putString("T", "1").commit();
        Robolectric.buildIntentService(UpdateVerification.class).create().handleIntent();
        assertEquals("1", server.userById("101").get("MVerify").getAsString());
        // Both keys read "Done" once the server holds MVerify 1 for user 101.
        assertEquals("Done", prefs.getString("S", ""));
        assertEquals("Done", prefs.getString("T", ""));
    }

    byte[] cheque(String srNo, int size) throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "MDesksEvdeLor/Images");
        folder.mkdirs();
        byte[] image = new byte[size];
        // Seeding Random with the size makes the bytes repeatable. The two cheques below are
        // 20,557 and 9,216 bytes.
        new Random(size).nextBytes(image);
        // The file is named Cheque + srNo + .jpg, so srNo 1021 gives Cheque1021.jpg. This matches
        // the srNo extra that upload() sets.
        try (FileOutputStream out = new FileOutputStream(new File(folder, "Cheque" + srNo + ".jpg"))) {
            out.write(image);
        }
        return image;
    }

    Intent upload(String srNo) {
        // The server keys each cheque by transaction_id, so srNo 1021 is found under T-1021.
        return new Intent(app, DocumentUpload.class).putExtra("transaction_id", "T-" + srNo)
                .putExtra("srNo", srNo).putExtra("chequeFlag", "1");
    }

    @Test
    public void chequesAreUploadedInPartsAndJoined() throws Exception {
        byte[] first = cheque("1021", 20 * 1024 + 77), second = cheque("1022", 9 * 1024);
        // two uploads handed over back to back: each sends its own cheque
        DocumentUpload service = Robolectric.buildIntentService(DocumentUpload.class, upload("1021")).create().handleIntent().get();
        // onHandleIntent is protected, so it is called by reflection. This runs the second intent
        // on the same service instance, straight after the first.
        Method work = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        work.setAccessible(true);
        work.invoke(service, upload("1022"));
        // The uploads finish asynchronously, so the test waits until both cheques are assembled on
        // the server.
        StandIn.waitFor(() -> server.cheques.containsKey("T-1021") && server.cheques.containsKey("T-1022"));
        // The test expects seven UploadCheque requests across both files, and each joined payload
        // must match its file byte for byte.
        assertEquals(5 + 2, server.requests.get("UploadCheque").size());
        assertArrayEquals(first, server.cheques.get("T-1021"));
        assertArrayEquals(second, server.cheques.get("T-1022"));
    }
}
