/*
 * Hosts the app's main screen: a toolbar with a custom title view and a left slide-out drawer
 * whose eight entries come from a title array and an icon array. Tapping an entry calls
 * displayView, which maps the position to a fragment and swaps it into frame_container with slide
 * animations. It also checks that row, sets the toolbar title and closes the drawer; the last
 * entry finishes the activity instead. On a fresh start position 0 is shown, while on recreation
 * the fragment manager restores what was showing. When the drawer closes, the toggle's hamburger
 * shows only if the fragment back stack is empty; otherwise the home button pops that stack.
 */
package com.lantalio.mainsfa;

import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.annotation.StyleableRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lantalio.adapters.NavDrawerListAdapter;
import com.lantalio.models.KYCModel;
import com.lantalio.models.NavDrawerItem;
import com.lantalio.retailersfadb.RetailerSFADatabase;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Dashboard extends AppCompatActivity {

    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    ActionBarDrawerToggle drawerToggle;
    Toolbar toolbar;
    TextView toolbarTitleView, systemTitleView;
    Menu optionsMenu;

    // nav drawer title
    private CharSequence mTitle;

    // slide menu item titles
    private String[] navMenuTitles;

    // slide menu icons
    TypedArray navMenuIcons;

    ArrayList<NavDrawerItem> navDrawerItems;
    NavDrawerListAdapter navDrawerAdapter;

    /**
     * Positions in nav_drawer_icons for drawer entries 1 through 7; entry 0 passes 0 directly. The
     * annotation lets these plain ints be passed to TypedArray getters without a resource-type
     * lint error.
     */
    @StyleableRes
    int index0 = 1;
    @StyleableRes
    int index1 = 2;
    @StyleableRes
    int index2 = 3;
    @StyleableRes
    int index3 = 4;
    @StyleableRes
    int index4 = 5;
    @StyleableRes
    int index5 = 6;
    @StyleableRes
    int index6 = 6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.dashboard);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, android.R.color.white));
        // Looks up an id named tool_bar_title in the android package by name; getIdentifier
        // returns 0 when no such id exists.
        systemTitleView = findViewById(getResources().getIdentifier("tool_bar_title", "id", "android"));
        // This TextView carries every title shown; the setTitle override writes to it.
        toolbarTitleView = toolbar.findViewById(R.id.toolbar_title);
        toolbarTitleView.setText("Dashboard");
        setSupportActionBar(toolbar);
        // Hides the built-in ActionBar title so only the custom toolbar_title text shows.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        mTitle = getTitle();
        // load slide menu items
        navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items);

        // nav drawer icons from resources
        navMenuIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons);

        mDrawerLayout = findViewById(R.id.drawer_layout);
        mDrawerLayout.setDrawerShadow(R.drawable.sidebar_shadow, Gravity.LEFT);
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

        mDrawerList = findViewById(R.id.list_slidermenu);

        // Entry order must match displayView's switch: the item at position n opens case n there,
        // and navMenuTitles[n] becomes the toolbar title.
        navDrawerItems = new ArrayList<>();

        // adding nav drawer items to array
        navDrawerItems.add(new NavDrawerItem(
                navMenuTitles[0], navMenuIcons.getResourceId(0, -1)));

        navDrawerItems.add(new NavDrawerItem(
                navMenuTitles[1], navMenuIcons.getResourceId(index0, -1)));

        navDrawerItems.add(new NavDrawerItem(
                navMenuTitles[2], navMenuIcons.getResourceId(index1, -1)));

        navDrawerItems.add(new NavDrawerItem(
                navMenuTitles[3], navMenuIcons.getResourceId(index2, -1)));

        navDrawerItems.add(new NavDrawerItem(
                navMenuTitles[4], navMenuIcons.getResourceId(index3, -1)));

        navDrawerItems.add(new NavDrawerItem(
                navMenuTitles[5], navMenuIcons.getResourceId(index4, -1)));

        navDrawerItems.add(new NavDrawerItem(
                navMenuTitles[6], navMenuIcons.getResourceId(index5, -1)));

        navDrawerItems.add(new NavDrawerItem(
                navMenuTitles[7], navMenuIcons.getResourceId(index6, -1)));

        // Recycle the typed array
        navMenuIcons.recycle();

        mDrawerList.setOnItemClickListener(new SlideMenuClickListener());

        // setting the nav drawer list adapter
        navDrawerAdapter = new NavDrawerListAdapter(getApplicationContext(), navDrawerItems);
        mDrawerList.setAdapter(navDrawerAdapter);

        // Ties the toolbar's hamburger icon to the drawer; the overridden callbacks keep the icon
        // in step with the fragment back stack.
        drawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar,
                R.string.app_name, // nav drawer open - description for accessibility
                R.string.app_name) {// nav drawer close - description for accessibility
            @Override
            public void onDrawerClosed(View drawerView) {
                // After closing, the hamburger returns only when the back stack is empty;
                // otherwise the home button acts as up.
                setActionBarArrowDependingOnFragmentsBackStack();
                invalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // While the drawer is open the hamburger always shows, so home closes the drawer.
                drawerToggle.setDrawerIndicatorEnabled(true);
                invalidateOptionsMenu();
            }
        };
        mDrawerLayout.addDrawerListener(drawerToggle);

        // On recreation the fragment manager restores the previous fragment, so it is not replaced
        // with a fresh home fragment.
        if (savedInstanceState == null) {
            // on first time display view for first nav item
            displayView(0);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        optionsMenu = menu;
        getMenuInflater().inflate(R.menu.menu_dashboard, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // While the hamburger shows, the toggle handles home by opening or closing the drawer.
        // Otherwise home pops one back-stack entry, and if nothing was popped the superclass
        // handles the item.
        if (drawerToggle.isDrawerIndicatorEnabled() && drawerToggle.onOptionsItemSelected(item)) {
            return true;
        } else {
            int id = item.getItemId();
            if (id == android.R.id.home) {
                if (getSupportFragmentManager().popBackStackImmediate()) {
                    return true;
                }
            }
            return super.onOptionsItemSelected(item);
        }
    }

    private class SlideMenuClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // display view for selected nav drawer item
            displayView(position);
        }
    }

    private void displayView(int position) {

        // update the main content by replacing fragments
        Fragment fragment = null;
        // Position 7 finishes the activity and leaves fragment null, so the else branch below logs
        // an error. Position 6 opens KYC only when the database has KYC rows, and otherwise shows
        // a toast.
        switch (position) {
            case 0:
                fragment = new HomeActivity();
                break;
            case 1:
                fragment = new CatalogActivity();
                break;
            case 2:
                fragment = new MyCartActivity();
                break;
            case 3:
                fragment = new UserProfile();
                break;
            case 4:
                fragment = new CommentsActivity();
                break;
            case 5:
                fragment = new AboutUsActivity();
                break;
            case 6:
                List<KYCModel> kycDetailsList = new ArrayList<>();
                RetailerSFADatabase database = new RetailerSFADatabase(getApplicationContext());
                // Reads KYC rows on the main thread; an empty list keeps fragment null, so the
                // screen stays as it is.
                kycDetailsList = database.getRetailerKycDetails();
                if (kycDetailsList.size() > 0) {
                    fragment = new RetailerKYCActivity();
                } else {
                    Toast.makeText(getApplicationContext(), "Retailer KYC Not available", Toast.LENGTH_LONG).show();
                }
                break;
            case 7:
                finish();
                break;
        }

        if (fragment != null) {
            FragmentManager xFragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = xFragmentManager.beginTransaction();
            // Enter and exit animations for this replace, then pop-enter and pop-exit; this
            // transaction is not added to the back stack.
            fragmentTransaction.setCustomAnimations(R.animator.slide_in, R.animator.slide_out, R.animator.slide_left_out, R.animator.slide_right_in);
            fragmentTransaction.replace(R.id.frame_container, fragment);
            fragmentTransaction.commit();
            // update selected item and title, then close the drawer
            mDrawerList.setItemChecked(position, true);
            mDrawerList.setSelection(position);
            // Goes through the override below, which writes to the custom toolbar TextView.
            setTitle(navMenuTitles[position]);
            mDrawerLayout.closeDrawer(mDrawerList);
        } else {
            // error in creating fragment
            Log.e("Dashboard Activity", "Error in creating fragment");
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        mTitle = title;
        toolbarTitleView.setText(mTitle);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggle
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops Universal Image Loader display tasks once the activity is no longer visible.
        ImageLoader.getInstance().stop();
    }

    private void setActionBarArrowDependingOnFragmentsBackStack() {
        // Zero entries shows the hamburger; any entry switches the toggle to the up arrow.
        int backStackEntryCount = getSupportFragmentManager().getBackStackEntryCount();
        drawerToggle.setDrawerIndicatorEnabled(backStackEntryCount == 0);
    }

    @Override
    public void onBackPressed() {
        // Back with the drawer open only closes the drawer.
        if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
            mDrawerLayout.closeDrawer(Gravity.LEFT);
        }
    }
}
