/*
 * Shows the stored user's profile from the local database. One cursor row is read into strings and
 * the cursor is closed before any view is filled; the header gets the name and the mobile number,
 * and role, created date and date of birth each appear only when they hold a real value.
 */
package com.evdelor.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.evdelor.R;
import com.evdelor.database.EvdeLorHelper;

public class Profile extends AppCompatActivity {
    EvdeLorHelper evdeLorHelper;
    Cursor profile;
    String firstName;
    String lastName;
    String mobile;
    String DOB;
    String createDate;
    String role;

    TextView textMobile;
    TextView textDOB;
    TextView textCDT;
    TextView textRole;

    TextView textUserProfileName;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        evdeLorHelper = EvdeLorHelper.getInstance(getApplicationContext());
        // Columns are read by index from the row the returned cursor is on: 1 first name, 2 last
        // name, 3 mobile, 4 date of birth, 5 created date, 6 role; column 0 is not read here.
        profile = evdeLorHelper.fetchUserId();

        firstName = profile.getString(1);
        lastName = profile.getString(2);
        mobile = profile.getString(3);
        DOB = profile.getString(4);
        createDate = profile.getString(5);
        role = profile.getString(6);
        // The cursor is closed as soon as the strings are copied out, so the views below depend
        // only on these fields.
        profile.close();

        textUserProfileName = findViewById(R.id.user_profile_name);
        // A null last name gives just the first name instead of a trailing "null".
        if(lastName !=null) {
            textUserProfileName.setText(firstName + " " + lastName);
        }else{
            textUserProfileName.setText(firstName);
        }
        textMobile = findViewById(R.id.user_profile_short_bio);
        // The "+91 " prefix is added only when a number exists; otherwise the layout's own text
        // stays.
        if(mobile !=null) {
            textMobile.setText("+91 "+mobile);
        }

        textDOB = findViewById(R.id.textDOB);
        textCDT = findViewById(R.id.textCDT);
        textRole = findViewById(R.id.textRole);

        // Empty, null, or the text "null" in any case (e.g. "NULL") hides the role row entirely.
        if(!"".equals(role) && role != null && !"null".equalsIgnoreCase(role)) {
            textRole.setVisibility(View.VISIBLE);
            // Only the value is wrapped in the font tag, so the "ROLE : " label keeps the default
            // color while Html.fromHtml colors the value.
            String html = "<font color='#2F4779'>"+role+"</font>";
            textRole.setText(Html.fromHtml("ROLE : " + html));

        }
        else {
            textRole.setVisibility(View.GONE);
        }

        // Same three-way test as for role: empty, null or "null" hides the created-date row.
        if(!"".equals(createDate) && createDate != null && !"null".equalsIgnoreCase(createDate)) {
            textCDT.setVisibility(View.VISIBLE);
            String html = "<font color='#2F4779'>"+createDate+"</font>";
            textCDT.setText(Html.fromHtml("CREATED DATE : " + html));
        } else {
            textCDT.setVisibility(View.GONE);
        }

        // Same rule again for the date of birth row, with the value colored and the label left
        // plain.
        if(!"".equals(DOB) && DOB != null && !"null".equalsIgnoreCase(DOB)) {
            textDOB.setVisibility(View.VISIBLE);

            String html = "<font color='#2F4779'>"+DOB+"</font>";
            textDOB.setText(Html.fromHtml("DATE OF BIRTH : " + html));
        } else {
            textDOB.setVisibility(View.GONE);
        }
    }
}
