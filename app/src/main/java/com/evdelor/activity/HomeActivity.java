package com.evdelor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.evdelor.R;
import com.evdelor.fragment.Invoice;
import com.evdelor.fragment.Receipt;
import com.evdelor.service.GetTelecodes;
import com.evdelor.service.UpdateVerification;
import com.evdelor.utility.EvdeLorPreferences;

/**
 * The home screen: the invoice and receipt lists in two tabs, with their totals and filter buttons,
 * which the fragments find in this activity. It opens on the tab saved under "last_tab".
 */
public class HomeActivity extends AppCompatActivity {
    Toolbar toolbar;
    TabLayout tabLayout;
    ViewPager viewPager;
    FloatingActionButton floatingFilterLeft, floatingFilterLeft1;
    EvdeLorPreferences evdeLorPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        evdeLorPreferences = EvdeLorPreferences.getInstance(getApplicationContext());
        floatingFilterLeft = findViewById(R.id.floatingFilterLeft);
        floatingFilterLeft1 = findViewById(R.id.floatingFilterLeft1);

        viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? new Invoice() : new Receipt();
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return position == 0 ? "Invoices" : "Receipts";
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                evdeLorPreferences.saveIntData("last_tab", position);
                showFilter(position);
            }
        });
        tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        int lastTab = evdeLorPreferences.getIntData("last_tab");
        viewPager.setCurrentItem(lastTab);
        showFilter(lastTab);

        startService(new Intent(HomeActivity.this, GetTelecodes.class));
        startService(new Intent(HomeActivity.this, UpdateVerification.class));
    }

    // Each tab shows only its own filter button.
    void showFilter(int position) {
        floatingFilterLeft.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        floatingFilterLeft1.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_profile) {
            startActivity(new Intent(HomeActivity.this, Profile.class));
            return true;
        } else if (id == R.id.action_about) {
            startActivity(new Intent(HomeActivity.this, About.class));
            return true;
        } else if (id == R.id.action_add_buyer) {
            startActivity(new Intent(HomeActivity.this, AddBuyer.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
