/*
 * Shows a searchable list of countries read from EvdeLorHelper and returns the one the user
 * taps to the caller. filldata runs a query for a key, refills two parallel lists of names and
 * codes, and sets a new adapter. The search field's text watcher calls filldata on every edit with
 * the current text. A tap reads the same position from both lists and finishes with RESULT_OK plus
 * "Country" and "Code" extras. The toolbar search item opens and closes the search field through
 * handleMenuSearch, and back handling also checks whether search is open.
 */
package com.evdelor.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evdelor.R;
import com.evdelor.adapter.CountryCodeAdapter;
import com.evdelor.database.EvdeLorHelper;
import com.evdelor.utility.RecyclerItemClickListener;

import java.util.ArrayList;
import java.util.Random;

@SuppressWarnings("deprecation")
public class CountryCode extends AppCompatActivity {

    /**
     * Obtained through getInstance in onCreate; filldata needs it to be set before it runs its
     * query.
     */
    EvdeLorHelper evdeLorHelper;
    RecyclerView recyclerView;
    CountryCodeAdapter adapter;

    private EditText edtSeach;
    private boolean isSearchOpened = false;
    private MenuItem mSearchAction;

    /**
     * These are parallel lists: index i in Countryname and in Countrycodes comes from the same
     * cursor row, and the click handler relies on that when it reads both at one adapter position.
     */
    final ArrayList<String> Countryname = new ArrayList<>();
    final ArrayList<String> Countrycodes = new ArrayList<>();

    Random random = new Random();
    /**
     * This is the alphabet for getRandomString, 36 characters long; RANDOM_STR_LENGTH characters
     * are drawn from it for each string.
     */
    private static final String _CHAR = "ABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";
    private static final int RANDOM_STR_LENGTH = 10;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country_code);

        recyclerView = findViewById(R.id.lstsearch);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        evdeLorHelper = EvdeLorHelper.getInstance(getApplicationContext());

        Toolbar toolbar = findViewById(R.id.gmail_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        edtSeach = findViewById(R.id.edtSeach);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
            actionBar.setTitle("Select Country");

        // Initial load with an empty key, which is the same call the search field makes when its
        // text is cleared.
        filldata("");

        //-----------search------------
        edtSeach.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after every edit, including the setText("") in handleMenuSearch, so both
                // opening and closing the search reload the list for an empty key.
                filldata(editable.toString());
            }
        });


        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(), recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent localIntent = new Intent();
                // position is the adapter row, and it matches the list indexes because filldata
                // builds the adapter from these same two lists.
                localIntent.putExtra("Country", Countryname.get(position));
                localIntent.putExtra("Code", Countrycodes.get(position));
                Log.d("Code:", Countrycodes.get(position).toString());
                CountryCode.this.setResult(RESULT_OK, localIntent);
                CountryCode.this.finish();
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

    }


    //------------fill data------------
    public void filldata(String Key) {
        try {
            // Cleared before the query so that a new search replaces the old results instead of
            // adding to them; the lists are final, so they are emptied in place.
            Countryname.clear();
            Countrycodes.clear();

            Cursor cur = evdeLorHelper.selectCountry(Key);
            // Column 0 is read as the name and column 1 as the code; an empty cursor skips the
            // loop, leaves both lists empty and shows an empty list.
            if (cur.moveToFirst()) {
                do {
                    Countryname.add(cur.getString(0));
                    Countrycodes.add(cur.getString(1));
                } while (cur.moveToNext());
            }
            cur.close();

            // Each call sets a new adapter instead of notifying the old one.
            adapter = new CountryCodeAdapter(CountryCode.this, Countryname, Countrycodes);
            recyclerView.setAdapter(adapter);

        } catch (Exception e) {

        }
    }


    //-------------------search---------------

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Keeps the search item so handleMenuSearch can swap its icon; handleMenuSearch depends on
        // this having run first.
        mSearchAction = menu.findItem(R.id.action_search);
        return super.onPrepareOptionsMenu(menu);
    }


    /**
     * Returns an index into _CHAR: nextInt gives 0..35, and any value above 0 is moved down by
     * one, so results fall in 0..34; for example, 0 and 1 both give 0, and 35 gives 34.
     */
    private int getRandomNumber() {
        int randomInt = random.nextInt(_CHAR.length());
        if (randomInt - 1 == -1) {
            return randomInt;
        } else {
            return randomInt - 1;
        }
    }

    /**
     * Builds a string of RANDOM_STR_LENGTH characters, taking each one from _CHAR at the index
     * getRandomNumber returns.
     */
    public String getRandomString() {
        StringBuffer randStr = new StringBuffer();
        for (int i = 0; i < RANDOM_STR_LENGTH; i++) {
            int number = getRandomNumber();
            char ch = _CHAR.charAt(number);
            randStr.append(ch);
        }
        return randStr.toString();
    }

    protected void handleMenuSearch() {
        try {
            // Clearing the text first fires the text watcher, so the list goes back to the
            // empty-key result whether search is opening or closing.
            edtSeach.setText("");

            ActionBar action = getSupportActionBar(); //get the actionbar

            // Closing search: the title comes back, the field and keyboard are hidden, and the
            // item shows the search icon again.
            if (isSearchOpened) { //test if the search is open

                action.setDisplayShowCustomEnabled(false); //disable a custom view inside the actionbar
                action.setDisplayShowTitleEnabled(true); //show the title in the action bar
                edtSeach.setVisibility(View.GONE);

                //hides the keyboard
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edtSeach.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                //add the search icon in the action bar
                mSearchAction.setIcon(getResources().getDrawable(R.mipmap.ic_action_search));

                isSearchOpened = false;
            } else { //open the search entry

                // Opening search: the field is shown and focused, the keyboard is requested for
                // it, and the item switches to the close icon.
                action.setDisplayShowCustomEnabled(true); //enable a custom view inside the actionbar

                action.setDisplayShowTitleEnabled(false); //hide the title

                edtSeach.setVisibility(View.VISIBLE);
                edtSeach.requestFocus();

                //open the keyboard focused in the edtSearch
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(edtSeach, InputMethodManager.SHOW_IMPLICIT);

                //add the close icon
                mSearchAction.setIcon(getResources().getDrawable(R.mipmap.ic_action));

                isSearchOpened = true;
            }
        } catch (Exception ex) {

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The addparticipaint menu provides the action_search item that handleMenuSearch uses.
        getMenuInflater().inflate(R.menu.addparticipaint, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // Up navigation finishes without setting a result.
            finish();
            return true;
        }
        if (id == R.id.action_search) {
            handleMenuSearch();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // If search is open, back closes it and the screen stays; a second back press then leaves
        // the screen.
        if (isSearchOpened) {
            handleMenuSearch();
            return;
        }
        super.onBackPressed();
    }
}
