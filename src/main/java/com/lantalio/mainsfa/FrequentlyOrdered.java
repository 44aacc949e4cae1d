/*
 * Shows the retailer's products from the local database in a searchable list, with a slide-in
 * filter panel for brands, schemes or all products, each narrowed by an optional MRP radio choice.
 * onCreate finds the views, wires the listeners and posts a delayed AsyncTask that loads the
 * products and builds a Fradapter. Later filter actions replace prod and adapter on the main
 * thread. The search box filters whichever adapter is current, and each adapter calls back through
 * updateGridAdapter to redraw. The action-bar counter is created in onCreateOptionsMenu and
 * rewritten when the background load finishes.
 */
package com.lantalio.mainsfa;

import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lantalio.adapters.FilterExpListAdapter;
import com.lantalio.adapters.Fradapter;
import com.lantalio.backcallable.Backcallable;
import com.lantalio.dialog.Progressbardialog;
import com.lantalio.models.ProductModel;
import com.lantalio.retailersfadb.RetailerSFADatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FrequentlyOrdered extends SActivity implements
        Backcallable {

    private EditText searchEdt;
    private TextView emptyGrid;

    private LinearLayout searchbar;
    private ListView grid;
    private Progressbardialog pd;
    private RetailerSFADatabase db;
    private Fradapter adapter;
    /**
     * Products behind the current adapter; the background load and each filter button replace it,
     * and its size drives the action-bar counter.
     */
    private List<ProductModel> prod;
    private LinearLayout filterScreenInner, filterScreen;
    /**
     * This activity as the Backcallable handed to every Fradapter, so the adapter can reach
     * updateGridAdapter.
     */
    private Backcallable backcallable;
    private Button filterSubmitBtn;
    /**
     * Counter badge in the action bar, found in onCreateOptionsMenu; showProducts writes the
     * loaded count into it after the menu has set it up.
     */
    private TextView uiHot;
    private ExpandableListView filterList;
    /**
     * Group titles and, for each group, the list of child names for the filter's expandable list;
     * both are rebuilt each time the filter panel opens.
     */
    ArrayList<String> parentHeaders = new ArrayList<String>();
    private ArrayList<Object> brandChildItems = new ArrayList<>();
    private Button filterAllBtn, schemeBtn;
    private ImageView filterBtn, cancelFilterScreen;
    private RadioGroup radioMRPGroup;
    /**
     * Checked MRP button, looked up just before getCheckedMRP reads its label.
     */
    private RadioButton radioMRPButton;

    @Override
    protected void onStart() {
        // On the first start the adapter is still null because the product load is posted to run
        // later; on later starts the list redraws from its current data.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        super.onStart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frequence_order);
        db = new RetailerSFADatabase(this);
        prod = new ArrayList<ProductModel>();
        backcallable = FrequentlyOrdered.this;
        init("Frequently Ordered", true);
        initialize();
        // ----------------------------------------------------------------------------------------> FilterBtn

        filterBtn.setOnClickListener(v -> {
            // The brand list is rebuilt from the database each time the panel opens, and any MRP
            // choice left from the last use is cleared.
            setexpandableListViewParents();
            seFilterInAnimation();
            radioMRPGroup.clearCheck();
        });

        // ----------------------------------------------------------------------------------------> when close button is clicked, set animation to slide out
        cancelFilterScreen.setOnClickListener(v -> setFilterOutAnimation());


        grid.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScroll(AbsListView v, int arg1, int arg2, int arg3) {
                Log.d("", "");
            }

            @Override
            public void onScrollStateChanged(AbsListView arg0, int scrollState) {
                // Start and end Y offsets are equal, so the animation moves nothing between them;
                // the visible change comes from setVisibility.
                TranslateAnimation ta = new TranslateAnimation(0, 0, 500, 500);
                // While the user drags or flings the list the search bar is hidden; any other
                // state, such as idle, brings it back.
                switch (scrollState) {
                    case OnScrollListener.SCROLL_STATE_FLING:
                    case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        searchbar.startAnimation(ta);
                        searchbar.setVisibility(View.GONE);
                        break;

                    default:
                        searchbar.startAnimation(ta);
                        searchbar.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });

        searchEdt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                Log.d("", "");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                Log.d("", "");
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The query is upper-cased with the device locale before it reaches the adapter.
                // Empty text restores the full list. Before the delayed load has built the adapter
                // there is nothing to filter.
                String text = searchEdt.getText().toString().toUpperCase(
                        Locale.getDefault());
                if (adapter != null) {
                    adapter.filter(text);
                }

            }
        });

        // Loads products half a second after creation; until then adapter stays null, and the
        // search watcher and onStart skip it.
        new Handler().postDelayed(() -> {
            try {
                displayGridData();
            } catch (Exception e) {
                Log.d("update products", e.getMessage());
            }
        }, 500);

        // ----------------------------------------------------------------------------------------> when filter screen is open, call this
        filterSubmitBtn.setOnClickListener(v -> {
            // Clearing the box fires afterTextChanged with empty text, which restores the full
            // list.
            searchEdt.setText("");
            // At least one brand must be ticked in the database-backed check list before
            // filtering; otherwise only a toast is shown and the current list stays.
            if (db.isBrandCkeckAvailable()) {
                // Must run before getCheckedMRP, which reads this button's label when a choice
                // exists.
                radioMRPButton = findViewById(radioMRPGroup.getCheckedRadioButtonId());
                prod = db.getFilterProductDetails(getCheckedMRP());
                adapter = new Fradapter(FrequentlyOrdered.this, prod, backcallable);
                grid.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                // After 200 ms the stored brand ticks are removed and the panel slides away.
                timerDelaytoClosrView(200);
                radioMRPGroup.clearCheck();
            } else {
                Toast.makeText(FrequentlyOrdered.this,
                        "Select one/more catagory", Toast.LENGTH_SHORT).show();
            }

        });

        // Loads every product, narrowed only by the MRP choice, and needs no brand tick.
        filterAllBtn.setOnClickListener(v -> {
            searchEdt.setText("");
            radioMRPButton = findViewById(radioMRPGroup.getCheckedRadioButtonId());
            prod = db.getAllProdcutDetails(getCheckedMRP());
            adapter = new Fradapter(FrequentlyOrdered.this, prod, backcallable);
            grid.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            timerDelaytoClosrView(200);
            radioMRPGroup.clearCheck();
        });

        // ----------------------------------------------------------------------------------------> Scheme filter
        schemeBtn.setOnClickListener(v -> {
            searchEdt.setText("");
            // The list changes only when the database reports schemes; the MRP choice is cleared
            // in both cases.
            if (db.isSchemeAvailable()) {
                radioMRPButton = findViewById(radioMRPGroup.getCheckedRadioButtonId());
                prod = db.getProductDetailByScheme(getCheckedMRP());
                adapter = new Fradapter(FrequentlyOrdered.this, prod, backcallable);
                grid.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                timerDelaytoClosrView(200);
            } else {
                Toast.makeText(FrequentlyOrdered.this, "Schemes not available", Toast.LENGTH_SHORT).show();
            }
            radioMRPGroup.clearCheck();
        });

    }

    /**
     * Gives the text that the database queries take as the MRP filter: with no radio button
     * checked (id -1) it returns the string false; otherwise it returns the label of
     * radioMRPButton, which the caller must assign first.
     */
    private String getCheckedMRP() {
        int id = radioMRPGroup.getCheckedRadioButtonId();
        if (id == -1) {
            return String.valueOf(false).toLowerCase();
        } else {
            return radioMRPButton.getText().toString();
        }
    }

    /**
     * Acts only when the panel is visible, so repeated taps on close do nothing.
     */
    private void setFilterOutAnimation() {
        if (filterScreen.getVisibility() == View.VISIBLE) {
            filterScreen.setVisibility(View.GONE);
            slideOutLayout(filterScreen);
        }
    }

    /**
     * Shows the panel and animates its inner layout in; tapping the filter button while the panel
     * is already open does nothing.
     */
    private void seFilterInAnimation() {
        if (filterScreen.getVisibility() != View.VISIBLE) {
            filterScreen.setVisibility(View.VISIBLE);
            slideInLayout(filterScreenInner);
        }
    }

    /**
     * After time ms on the main thread, removes stored brand selections through deleteAllBrand
     * when any exist and hides the filter panel if it is open. Any failure is logged rather than
     * thrown.
     */
    private void timerDelaytoClosrView(int time) {
        new Handler().postDelayed(() -> {
            try {
                if (db.isBrandCkeckAvailable()) {
                    db.deleteAllBrand();
                }
                if (filterScreen.getVisibility() == View.VISIBLE) {
                    filterScreen.setVisibility(View.GONE);
                    slideOutLayout(filterScreen);
                }
            } catch (Exception e) {
                Log.d("update", e.getMessage());
            }
        }, time);
    }

    private void initialize() {

        searchEdt = findViewById(R.id.frq_search_edt);
        emptyGrid = findViewById(R.id.frq_empty_grid);
        filterSubmitBtn = findViewById(R.id.frq_filter_submit_btn);
        filterAllBtn = findViewById(R.id.frq_filter_all_btn);
        filterList = findViewById(R.id.frq_filter_listview);
        grid = findViewById(R.id.frq_order_grid);
        searchbar = findViewById(R.id.frq_search_bar);
        filterBtn = findViewById(R.id.frq_filterbtn);
        schemeBtn = findViewById(R.id.frq_filter_scheme_btn);
        cancelFilterScreen = findViewById(R.id.frq_cancel_filter_screen);
        filterScreen = findViewById(R.id.frq_filter_screen);
        filterScreenInner = findViewById(R.id.frq_filter_screen_inner);
        radioMRPGroup = findViewById(R.id.fradioGroup);
        // Setting even a null listener makes the panel clickable, so taps on its background are
        // consumed instead of reaching the list underneath.
        filterScreen.setOnClickListener(null);
    }

    /**
     * Fill-after keeps the layout at the animation's end position once the 300 ms run is over.
     */
    protected void slideInLayout(LinearLayout ll) {
        Animation slide = AnimationUtils.loadAnimation(FrequentlyOrdered.this,
                R.anim.slide_center);
        slide.setInterpolator(new EaseInInterpolator());
        slide.setDuration(300);
        slide.setFillAfter(true);
        ll.startAnimation(slide);
    }

    /**
     * Visibility is set to GONE right after the 300 ms slide-down starts, not when it ends.
     */
    protected void slideOutLayout(LinearLayout ll) {
        Animation mAnimation = AnimationUtils.loadAnimation(
                FrequentlyOrdered.this, R.anim.slide_down);
        mAnimation.setInterpolator(new EaseInInterpolator());
        mAnimation.setDuration(300);
        ll.startAnimation(mAnimation);
        ll.setVisibility(View.GONE);
    }

    /**
     * Opens the database for writing; setexpandableListViewParents calls this before reading
     * brands and closes the database afterwards.
     */
    public void getDB() {
        db.openToWrite();
    }

    private void displayGridData() {
        AsyncFetchFromInternalDB task = new AsyncFetchFromInternalDB();
        task.execute();
    }

    /**
     * Builds one group, Product Catagories, whose children are the PrdBrandName value of each row
     * from fetchCustombrand. An empty cursor gives an empty child list. A null cursor adds no
     * child list, and the cursor and database are then not closed here.
     */
    private void setexpandableListViewParents() {
        getDB();
        parentHeaders = new ArrayList<String>();
        parentHeaders.add("Product Catagories");
        brandChildItems = new ArrayList<>();
        Cursor cur = db.fetchCustombrand();
        ArrayList<String> categoriesItems = new ArrayList<>();
        if (cur != null) {
            if (cur.getCount() > 0) {
                if (cur.moveToFirst()) {
                    do {
                        categoriesItems.add(cur.getString(cur.getColumnIndex("PrdBrandName")));
                    }
                    while (cur.moveToNext());
                }
            }
            brandChildItems.add(categoriesItems);
            cur.close();
            db.close();
        }
        FilterExpListAdapter adapter = new FilterExpListAdapter(this,
                parentHeaders, brandChildItems);
        final LayoutInflater inflater = (LayoutInflater) this.getSystemService(this.LAYOUT_INFLATER_SERVICE);
        adapter.setInflater(inflater);
        filterList.setAdapter(adapter);
        // Every group starts expanded, and the group-click listener below returns true so taps
        // cannot collapse it.
        for (int i = 0; i < adapter.getGroupCount(); i++)
            filterList.expandGroup(i);

        // to stop expand-able group collpse on click
        filterList.setOnGroupClickListener((parent, v, groupPosition, id) -> true);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the box on pause fires the text watcher, so the list is unfiltered when the
        // user returns.
        searchEdt.setText("");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Empties the shared product list that the adapter was built from.
        prod.clear();
    }

    /**
     * Runs the first product load: a progress dialog in onPreExecute, the query and adapter
     * construction on a worker thread, then showing the list on the main thread.
     */
    private class AsyncFetchFromInternalDB extends AsyncTask<Void, Void, Boolean> {

        boolean fetchResult = false;

        @Override
        protected Boolean doInBackground(Void... args) {

            // getProductDetails(false) supplies the unfiltered list; prod and adapter are written
            // here off the main thread and read later in showProducts.
            prod = db.getProductDetails(false);
            adapter = new Fradapter(FrequentlyOrdered.this, prod, backcallable);// frequent order activity

            return fetchResult;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new Progressbardialog(FrequentlyOrdered.this);
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            showProducts(result);
        }

        /**
         * Attaches the adapter and writes the count only when the database reports products; the
         * empty view is set in every case, so a blank result shows frq_empty_grid.
         */
        protected void showProducts(Boolean result) {
            pd.dismiss();

            if (db.isproductavailable()) {
                grid.setAdapter(adapter);
                // Pads one-digit counts to two digits: 7 products show 07, 0 shows 00, and 12
                // stays 12.
                String count = String.valueOf(prod.size());
                if(count.length() == 1) {
                    uiHot.setText("0" + count);
                } else {
                    uiHot.setText(count);
                }
            }
            grid.setEmptyView(emptyGrid);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Clearing first keeps the menu from holding duplicate items when it is rebuilt.
        menu.clear();
        getMenuInflater().inflate(R.menu.menu_my_cart, menu);
        MenuItem counter = menu.findItem(R.id.menu_hotlist);
        // The counter item uses a custom action view so that its TextView can be written directly.
        counter.setActionView(R.layout.action_bar_notifitcation_icon);
        View actionView = counter.getActionView();
        uiHot = actionView.findViewById(R.id.hotlist_hot);
        // When the menu is created prod may still be empty, which shows 00; showProducts rewrites
        // the count after loading.
        String count = String.valueOf(prod.size());
        if (count.length() == 1) {
            uiHot.setText("0" + count);
        } else {
            uiHot.setText(count);
        }
        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.left_in, R.anim.right_out);
        }
        // The soft keyboard is hidden for every menu item, not only for Up.
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(searchEdt.getWindowToken(), 0);
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, finish and the left-in/right-out transition give the
        // same exit animation as Up.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    protected class EaseInInterpolator implements Interpolator {
        @Override
        public float getInterpolation(float x) {
            // The curve (x-1)^5+1 maps 0 to 0, 0.5 to 0.96875 and 1 to 1, so most of the movement
            // happens early and the motion slows to a stop.
            return (float) Math.pow(x - 1, 5) + 1;
        }
    }

    @Override
    public void updateGridAdapter() {
        // Only Fradapter instances hold this callback, so adapter has already been assigned
        // whenever this runs.
        adapter.notifyDataSetChanged();
    }

    @Override
    public Toolbar getToolbar() {
        // This screen supplies no Toolbar through this method.
        return null;
    }

}
