/*
 * Prints the first screen the app shows. It starts the server with the proxy set, creates
 * MainActivity, then builds whichever activity MainActivity started and walks its view tree into
 * text. StartApp does not extend StandIn, so it starts and stops the server itself, in a finally
 * block so the server is stopped even when a step throws.
 */
package com.evdelor;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evdelor.activity.MainActivity;
import com.evdelor.stubs.CompanyServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the company server stand-in, points the app's HTTP proxy at it, launches
 * MainActivity under Robolectric and prints the screen the app goes on to show.
 * Run it with the command in the README.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        CompanyServer server = StandIn.start();
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // The class of the started activity is read from its intent and loaded by name,
            // because which screen it is depends on the stored registration.
            Activity screen = Robolectric.buildActivity(
                    Class.forName(shadowOf(main).getNextStartedActivity().getComponent().getClassName()).asSubclass(Activity.class)).setup().get();
            // A condition that already holds still idles the main looper once, so posted work has
            // run before the views are read.
            StandIn.waitFor(() -> true);
            StringBuilder text = new StringBuilder();
            describe(screen.getWindow().getDecorView(), text);
            System.out.println("EvdeLor shows " + screen.getClass().getSimpleName() + ":" + text);
        } finally {
            server.stop();
        }
    }

    private static void describe(View view, StringBuilder text) {
        // A view that is not VISIBLE drops its whole subtree from the output.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // EditText is tested first because it is also a TextView. It prints as [hint: text], and
        // empty fields are included.
        if (view instanceof EditText) {
            text.append("\n  [").append(((EditText) view).getHint()).append(": ").append(((EditText) view).getText()).append("]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
