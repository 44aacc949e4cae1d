/*
 * Shows the product catalogue as a grid read from the local database, with a search box, a brand
 * filter overlay, an MRP choice and a schemes button. Half a second after the view is created, an
 * AsyncTask loads the products behind a modal progress dialog and attaches the grid adapter. Each
 * later filter replaces the shared prod list and adapter, which the search box, grid clicks and
 * cart badge all read. A filter action reloads the products, then a delayed task clears the stored
 * brands and slides the overlay away. Tapping a product opens ProductActivity.
 */
package com.lantalio.mainsfa;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lantalio.adapters.CustomGridAdapter;
import com.lantalio.adapters.FilterExpListAdapter;
import com.lantalio.dialog.Progressbardialog;
import com.lantalio.models.ProductModel;
import com.lantalio.retailersfadb.RetailerSFADatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CatalogActivity extends Fragment {
    private RetailerSFADatabase sfaDatabase;
    private CustomGridAdapter adapter;
    private LinearLayout searchBar, filterScreen;
    private ExpandableListView filterList;
    private GridView grid;
    ImageView filterButton, cancelFilterButton;
    ArrayList<String> groupTitles = new ArrayList<>();
    private ArrayList<Object> brandchildItems = new ArrayList<Object>();
    /**
     * Products behind the current grid. The initial load and each filter reassign it, and the cart
     * badge counts its size.
     */
    private List<ProductModel> prod;
    LinearLayout filterScreenInner;
    Button filterSubmitButton, filterAllButton,
            gridSchemeButton;
    private EditText searchEdt;
    private Progressbardialog progressbardialog;
    private TextView emptyGrid, uiHot;
    RadioGroup radioGroup;
    private RadioButton radioMRPButton;

    @Override
    public void onStart() {
        super.onStart();

        // Redraws the grid from its current data each time the fragment starts; before the first
        // load has built an adapter, this does nothing.
        updateGridAdapter();
    }

    public void updateGridAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.activity_catalog,
                container, false);
        sfaDatabase = new RetailerSFADatabase(getActivity());
        prod = new ArrayList<ProductModel>();
        radioGroup = view.findViewById(R.id.radioGroup);
        searchEdt = view.findViewById(R.id.search_edt);
        emptyGrid = view.findViewById(R.id.empty_grid);
        filterSubmitButton = view.findViewById(R.id.filter_submit_btn);
        filterAllButton = view.findViewById(R.id.filter_all_btn);
        gridSchemeButton = view.findViewById(R.id.grid_scheme_btn);
        filterList = view
                .findViewById(R.id.filter_listview);
        grid = view.findViewById(R.id.comp_grid);
        searchBar = view.findViewById(R.id.search_bar);
        filterButton = view.findViewById(R.id.filterbtn);
        cancelFilterButton = view
                .findViewById(R.id.cancel_filter_screen);
        filterScreen = view.findViewById(R.id.filter_screen);
        filterScreenInner = view
                .findViewById(R.id.filter_screen_inner);

        // Setting even a null click listener makes the overlay clickable, so taps on it are
        // consumed instead of reaching the grid beneath.
        filterScreen.setOnClickListener(null);

        filterButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setexpandableListViewParents();
            }
        });

        cancelFilterButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cancelfilterScreen();

            }
        });

        grid.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView arg0, int scrollState) {

                // The search bar hides while the user drags or flings the grid and comes back once
                // scrolling stops.
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        setSearchVisible(View.GONE);
                        break;

                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        setSearchVisible(View.VISIBLE);
                        break;

                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        setSearchVisible(View.GONE);
                        break;

                    default:
                        setSearchVisible(View.VISIBLE);
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                Log.d("", "");
            }

            // Plays a translate animation on the bar, then applies the requested visibility.
            private void setSearchVisible(int visibility) {

                TranslateAnimation anim = new TranslateAnimation(0, 0, 500, 500);
                searchBar.startAnimation(anim);
                searchBar.setVisibility(visibility);

            }
        });

        searchEdt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
                Log.d("", "");
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
                Log.d("", "");
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // Search text is upper-cased in the device locale before it reaches the adapter
                // filter. Before the delayed load has built the adapter there is nothing to filter.
                String text = searchEdt.getText().toString()
                        .toUpperCase(Locale.getDefault());
                if (adapter != null) {
                    adapter.catelogfilter(text);
                }

            }
        });

        // The load is deferred 500 ms through a handler on the main thread; any exception thrown
        // while starting it is only logged.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                try {
                    displayGridData();
                } catch (Exception e) {

                    Log.d("update products", e.getMessage());

                }
            }
        }, 500);

        filterSubmitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                filterSubmit(view);
            }
        });

        filterAllButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing the search first fires afterTextChanged, which resets the old adapter's
                // filter before that adapter is replaced.
                searchEdt.setText("");
                radioMRPButton = view.findViewById(radioGroup
                        .getCheckedRadioButtonId());
                String checkedMRP;
                int selectedId = radioGroup.getCheckedRadioButtonId();

                // An id of -1 means no MRP option is checked, so the string "false" is sent
                // instead of a button label; otherwise the checked button's text goes to the
                // query.
                if (selectedId == -1) {
                    checkedMRP = "false";

                } else {
                    checkedMRP = radioMRPButton.getText().toString();
                }
                prod = sfaDatabase
                        .getAllProdcutDetails(checkedMRP);
                // The new adapter replaces the old one, so from now on search and item clicks work
                // on this result.
                adapter = new CustomGridAdapter(getActivity(), prod);
                grid.setAdapter(adapter);
                // After 200 ms the stored brand choices are cleared and the overlay closes;
                // clearing the radio group makes the next filter start with no MRP choice.
                timerDelaytoClosrViewCatalog(200);
                radioGroup.clearCheck();
            }
        });

        gridSchemeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                searchEdt.setText("");
                // Scheme products load only when the database reports a scheme; otherwise a toast
                // is shown and the grid keeps its data. The radio group is cleared in both cases.
                if (sfaDatabase.isSchemeAvailable()) {
                    radioMRPButton = view
                            .findViewById(radioGroup
                                    .getCheckedRadioButtonId());
                    String checkedMRP;
                    int selectedId = radioGroup.getCheckedRadioButtonId();

                    if (selectedId == -1) {
                        checkedMRP = "false";

                    } else {
                        checkedMRP = radioMRPButton.getText().toString();
                    }

                    prod = sfaDatabase
                            .getProductDetailByScheme(checkedMRP);
                    adapter = new CustomGridAdapter(getActivity(), prod);
                    grid.setAdapter(adapter);
                    timerDelaytoClosrViewCatalog(200);
                } else {
                    Toast.makeText(getActivity(), "Schemes not available",
                            Toast.LENGTH_SHORT).show();
                }

                radioGroup.clearCheck();
            }
        });

        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int position,
                                    long arg3) {

                // Lookups use whichever adapter was last attached by a filter or by the initial load.
                Intent intent = new Intent(getActivity(), ProductActivity.class);
                // The grid position is resolved by the adapter to a product id and an MRP, and
                // both are sent as extras along with "catalog" under activitystate.
                intent.putExtra("productId", adapter.getProductId(position));
                intent.putExtra("activitystate", "catalog");
                intent.putExtra("MRP", adapter.getMRP(position));
                startActivity(intent);
                getActivity().overridePendingTransition(R.animator.activityin,
                        R.animator.activityout);
            }
        });

        return view;

    }

    /**
     * Reloads the grid with products of the brands checked in the overlay, but only when the
     * database holds at least one brand check; otherwise it only shows a toast and leaves the
     * overlay open. v is the fragment's root view and is used to find the checked radio button.
     */
    private void filterSubmit(View v) {

        searchEdt.setText("");
        if (sfaDatabase.isBrandCkeckAvailable()) {

            radioMRPButton = v.findViewById(radioGroup
                    .getCheckedRadioButtonId());

            String checkedMRP;
            int selectedId = radioGroup.getCheckedRadioButtonId();

            if (selectedId == -1) {
                // String.valueOf(false).toLowerCase() yields "false", the same value the other
                // buttons send when nothing is checked.
                checkedMRP = String.valueOf(false).toLowerCase();

            } else {
                checkedMRP = radioMRPButton.getText().toString();
            }
            prod = sfaDatabase.getFilterProductDetails(checkedMRP);
            adapter = new CustomGridAdapter(getActivity(), prod);
            grid.setAdapter(adapter);
            timerDelaytoClosrViewCatalog(200);
            radioGroup.clearCheck();
        } else {
            Toast.makeText(getActivity(), "Select one/more catagory",
                    Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Hides the overlay with the slide-out animation only if it is showing, and clears the MRP
     * choice in every case.
     */
    private void cancelfilterScreen() {
        if (filterScreen.getVisibility() == View.VISIBLE) {
            filterScreen.setVisibility(View.GONE);
            slideOutLayout(filterScreen);

        }
        radioGroup.clearCheck();

    }

    /**
     * After delayMillis, clears the stored brand selection so the next filter starts empty, then hides
     * the overlay. Failures are only logged.
     */
    private void timerDelaytoClosrViewCatalog(int delayMillis) {

        // The Handler is created on the calling thread, which is the main thread here, so the
        // posted task may touch views.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                try {

                    if (sfaDatabase.isBrandCkeckAvailable()) {
                        sfaDatabase.deleteAllBrand();
                    }
                    if (filterScreen.getVisibility() == View.VISIBLE) {
                        filterScreen.setVisibility(View.GONE);
                        slideOutLayout(filterScreen);
                    }

                } catch (Exception e) {
                    Log.d("updates", e.getMessage());
                }

            }
        }, delayMillis);
    }

    protected void slideInLayout(LinearLayout filterScreenInner) {
        Animation slideUpAnimation = AnimationUtils.loadAnimation(
                getActivity(), R.anim.slide_center);
        // Both slides use EaseInInterpolator; fillAfter keeps the panel at the animation's final
        // position once the 300 ms are over.
        slideUpAnimation.setInterpolator(new CatalogActivity.EaseInInterpolator());
        slideUpAnimation.setDuration(300);
        slideUpAnimation.setFillAfter(true);
        filterScreenInner.startAnimation(slideUpAnimation);
    }

    protected void slideOutLayout(LinearLayout filterScreen) {
        Animation slideDownAnimation = AnimationUtils.loadAnimation(
                getActivity(), R.anim.slide_down);
        slideDownAnimation.setInterpolator(new CatalogActivity.EaseInInterpolator());
        slideDownAnimation.setDuration(300);
        filterScreen.startAnimation(slideDownAnimation);
        filterScreen.setVisibility(View.GONE);
    }

    public void getDB() {
        // Opens the database for writing. setexpandableListViewParents calls this before its
        // cursor query and closes the database afterwards, but only when the cursor is not null.
        sfaDatabase.openToWrite();
    }

    private void displayGridData() {
        AsyncFetchFromInternalDB asyncFetchFromInternalDB = new AsyncFetchFromInternalDB();
        asyncFetchFromInternalDB.execute();
    }

    /**
     * Builds the filter overlay's list: one group titled "Product Catagories" whose single child
     * entry is the list of all brand names in the database. It then expands the group and slides
     * the overlay in if the overlay is hidden. Each call rebuilds both lists and creates a new
     * adapter.
     */
    private void setexpandableListViewParents() {

        getDB();
        groupTitles = new ArrayList<String>();
        groupTitles.add("Product Catagories");
        brandchildItems = new ArrayList<Object>();
        Cursor brandCursor = sfaDatabase.fetchCustombrand();
        List<String> subItems = new ArrayList<String>();
        if (brandCursor != null) {
            if (brandCursor.getCount() > 0) {
                if (brandCursor.moveToFirst()) {
                    do {
                        // Brand names come from the PrdBrandName column, one per row, in cursor
                        // order.
                        subItems.add(brandCursor.getString(brandCursor
                                .getColumnIndex("PrdBrandName")));
                    } while (brandCursor.moveToNext());
                }
            }
            // The whole name list is added as one element to match the single group title; when
            // the cursor is null, nothing is added and the group has no child data.
            brandchildItems.add(subItems);

            brandCursor.close();
            sfaDatabase.close();
        }

        FilterExpListAdapter adapter = new FilterExpListAdapter(getActivity(),
                groupTitles, brandchildItems);

        adapter.setInflater(
                (LayoutInflater) getActivity().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE));

        filterList.setAdapter(adapter);

        for (int i = 0; i < adapter.getGroupCount(); i++)
            filterList.expandGroup(i);
        filterList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView arg0, View arg1,
                                        int arg2, long arg3) {
                // group headers stay expanded
                return true;
            }
        });

        // The overlay opens only when it is hidden, so a second tap on the filter button refreshes
        // the list without replaying the slide-in.
        if (filterScreen.getVisibility() != View.VISIBLE) {
            filterScreen.setVisibility(View.VISIBLE);
            slideInLayout(filterScreenInner);
        }

    }

    public class AsyncFetchFromInternalDB extends
            AsyncTask<Void, Void, Boolean> {
        boolean failed = false;

        @Override
        protected Boolean doInBackground(Void... params) {

            // Runs on a worker thread: both the product query and the adapter construction happen
            // here, and the prod and adapter fields they set are read on the main thread in
            // onPostExecute.
            prod = sfaDatabase.getProductDetails(false);

            // The grid's own context, since getActivity is null once the user has left the screen.
            adapter = new CustomGridAdapter((Activity) grid.getContext(), prod);

            return failed;
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            // The dialog is created from getActivity and shown on the main thread before the query
            // starts; showGrid dismisses it.
            progressbardialog = new Progressbardialog(getActivity());
            progressbardialog.setCancelable(false);
            progressbardialog.setCanceledOnTouchOutside(false);
            progressbardialog.show();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            showGrid(result);

        }

        protected void showGrid(Boolean failed) {

            progressbardialog.dismiss();
            // The adapter is attached only when the database reports products; the empty view is
            // set in either case, so the emptyGrid label shows when the grid has nothing to
            // display.
            if (sfaDatabase.isproductavailable()) {
                grid.setAdapter(adapter);
                String count = String.valueOf(prod.size());
                // Single-digit counts get a leading zero: 7 products show as "07" and 12 as "12".
                if (count.length() == 1) {
                    uiHot.setText("0" + count);
                } else {
                    uiHot.setText(count);
                }
            }
            grid.setEmptyView(emptyGrid);
        }
    }

    @Override
    public void onPause() {

        super.onPause();
        // Clearing the search text on pause fires afterTextChanged, which resets the adapter
        // filter to an empty query.
        searchEdt.setText("");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu below would not be called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        prod.clear();

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        super.onCreateOptionsMenu(menu, inflater);
        // Items from the host are removed before the cart menu is inflated, so only this
        // fragment's menu shows.
        menu.clear();
        inflater.inflate(R.menu.menu_my_cart, menu);

        MenuItem itemHotList = menu.findItem(R.id.menu_hotlist);
        // The badge view is kept in uiHot so that showGrid can update it later; here it shows the
        // current product count with the same zero padding, e.g. "00" before any load.
        itemHotList.setActionView(R.layout.action_bar_notifitcation_icon);
        uiHot = itemHotList.getActionView().findViewById(
                R.id.hotlist_hot);
        String count = String.valueOf(prod.size());
        if (count.length() == 1) {
            uiHot.setText("0" + count);
        } else {
            uiHot.setText(count);
        }
    }

    /**
     * Maps animation progress t to (t − 1)^5 + 1, so 0 gives 0, 0.5 gives 0.96875 and 1 gives 1:
     * most of the movement happens early and the end is slow.
     */
    protected class EaseInInterpolator implements Interpolator {
        @Override
        public float getInterpolation(float input) {
            return (float) Math.pow(input - 1, 5) + 1;
        }
    }
}
