package com.lantalio.mainsfa;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.GridView;
import android.widget.TextView;

import com.lantalio.adapters.CustomGridAdapter;
import com.lantalio.dialog.Progressbardialog;
import com.lantalio.models.ProductModel;
import com.lantalio.retailersfadb.RetailerSFADatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the stored favourite products in a grid. Tapping one opens ProductActivity and closes this
 * screen.
 */
public class MyFavourites extends SActivity {

    private RetailerSFADatabase db = null;
    private GridView grid;
    private TextView emptyGrid;
    private Progressbardialog pd;

    private List<ProductModel> prod;
    private CustomGridAdapter adapter;

    /**
     * Method {@link MyFavourites#onCreate(Bundle)} belongs to MyFavourites
     * activity and sets up the favourites grid.
     * <p>
     * This method will be called by android system when an activity is created or
     * instantiate for the first time.
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_favourites);
        init("My Favourites", true);
        grid = findViewById(R.id.myfav_grid);
        emptyGrid = findViewById(R.id.myfav_empty_grid);
        db = new RetailerSFADatabase(this);
        prod = new ArrayList<>();
        // The database is opened before isMyFavoriteAvailable and the background load read from
        // it.
        getDB();
        // The load runs only when favourites exist. Otherwise the grid gets no adapter and shows
        // only the empty view.
        if (db.isMyFavoriteAvailable()) {
            displayGridData();
        } else {
            grid.setEmptyView(emptyGrid);
        }

        grid.setOnItemClickListener((parent,view,position,id) -> {
            Intent intent=new Intent(MyFavourites.this, ProductActivity.class);
            // Clicks can only arrive once the grid has items, and the grid gets its adapter only
            // after this field is assigned.
            intent.putExtra("productId",adapter.getProductId(position));
            intent.putExtra("activitystate","myfavourites");
            intent.putExtra("MRP",adapter.getMRP(position));
            intent.putExtra("img_pos",String.valueOf(position));
            startActivity(intent);
            // This screen is finished on opening a product, so backing out of ProductActivity does
            // not return here.
            finish();
            overridePendingTransition(R.animator.activityin,R.animator.activityout);

        });

    }

    public void getDB() {
        db.openToWrite();
    }

    private void displayGridData() {
        AsyncFetchFromInternalDB asyncFetch = new AsyncFetchFromInternalDB();
        asyncFetch.execute();
    }

    public class AsyncFetchFromInternalDB extends AsyncTask<Void, Void, Boolean> {
        /**
         * Nothing sets loaded, so the task always returns false, and updateGrid does not act on
         * the result.
         */
        boolean loaded = false;

        @Override
        protected Boolean doInBackground(Void... params) {
            return loadFavourites(params);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            updateGrid(result);
        }

        protected Boolean loadFavourites(Void... params) {

            // Runs off the UI thread. Both fields are replaced here and reach the grid only in
            // onPostExecute.
            prod = db.getMyFavourites();
            adapter = new CustomGridAdapter(MyFavourites.this, prod);

            return loaded;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new Progressbardialog(MyFavourites.this);
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
        }

        protected void updateGrid(Boolean result) {
            pd.dismiss();
            // Availability is checked again on the UI thread. The empty view is set either way, so
            // GridView shows it whenever the adapter has no items.
            if (db.isMyFavoriteAvailable()) {
                grid.setAdapter(adapter);
            }
            grid.setEmptyView(emptyGrid);

        }

    }

    /**
     * Method {@link MyFavourites#onCreateOptionsMenu(Menu)} belongs to the MyFavourites action bar menu.
     * <p>
     * This method inflates the options menu for the action bar.
     *
     * @param menu
     * @return
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_my_favourites, menu);
        return true;
    }

    /**
     * Method {@link MyFavourites#onOptionsItemSelected(MenuItem)} belongs to MyFavourites activity and used to handle the clicks of the
     * options item
     *
     * @param item
     * @return
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Up closes the screen with the reverse slide animation, and the item is still
                // passed to super.
                finish();
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    /**
     * Method {@link MyFavourites#getToolbar()} belongs to Activity and used
     * to return the toolbar.
     *
     * @return
     */
    @Override
    public Toolbar getToolbar() {
        return toolbar;
    }

}
