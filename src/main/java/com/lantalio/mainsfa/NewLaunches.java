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
 * Grid of the products returned by getProductDetails(true). Tapping one opens ProductActivity
 * while this screen stays on the back stack.
 */
public class NewLaunches extends SActivity {

    private List<ProductModel> prod;
    private CustomGridAdapter adapter;
    private GridView grid;
    private TextView emptyGrid;
    private RetailerSFADatabase sfaDatabase;
    private Progressbardialog pd;

    /**
     * Method {@link NewLaunches#onCreate(Bundle)} belongs to NewLaunches activity and sets up
     * the new launches grid.
     * <p>
     * This method will be called by android system when an activity is created or
     * instantiate for the first time.
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_launches);

        init("New Launches", true);

        grid = findViewById(R.id.newlunch_grid);
        emptyGrid = findViewById(R.id.newlunch_empty_grid);
        sfaDatabase = new RetailerSFADatabase(this);
        prod = new ArrayList<ProductModel>();
        getDB();
        // The load runs only when products exist. Otherwise the grid keeps no adapter and shows
        // the empty view.
        if (sfaDatabase.isproductavailable()) {
            displayGridData();
        } else {
            grid.setEmptyView(emptyGrid);
        }

        grid.setOnItemClickListener((parent,view,position,id) -> {
            Intent intent=new Intent(NewLaunches.this, ProductActivity.class);
            // The adapter is attached to the grid only after this field is assigned, so clicked
            // items always have it.
            intent.putExtra("productId",adapter.getProductId(position));
            intent.putExtra("activitystate","newlaunches");
            intent.putExtra("img_pos",String.valueOf(position));
            intent.putExtra("MRP",adapter.getMRP(position));
            startActivity(intent);
            // There is no finish() here, so back from ProductActivity returns to this screen, and
            // onStart then runs again.
            overridePendingTransition(R.animator.activityin,R.animator.activityout);
        });

    }

    public void getDB() {
        sfaDatabase.openToWrite();
    }

    private void displayGridData() {
        AsyncFetchFromInternalDB asyncFetch = new AsyncFetchFromInternalDB();
        asyncFetch.execute();
    }

    @Override
    protected void onStart() {

        // On the first start the background load has not finished and adapter is still null. On
        // later starts the grid is redrawn from the adapter's current data.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        super.onStart();
    }

    private class AsyncFetchFromInternalDB extends AsyncTask<Void, Void, Boolean> {
        /**
         * Nothing sets loaded, so the task always returns false, and updateGrid ignores it.
         */
        boolean loaded = false;

        @Override
        protected Boolean doInBackground(Void... params) {
            return loadProducts(params);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            updateGrid(result);
        }

        protected Boolean loadProducts(Void... params) {

            // Runs off the UI thread. The new list and adapter reach the grid only in
            // onPostExecute.
            prod = sfaDatabase.getProductDetails(true);
            adapter = new CustomGridAdapter(NewLaunches.this, prod);
            return loaded;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new Progressbardialog(NewLaunches.this);
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
        }

        protected void updateGrid(Boolean result) {
            pd.dismiss();
            if (sfaDatabase.isproductavailable()) {
                grid.setAdapter(adapter);
            }
            // Set in both branches, so GridView switches to the empty view whenever the adapter
            // has no items.
            grid.setEmptyView(emptyGrid);

        }

    }

    /**
     * Method {@link NewLaunches#onCreateOptionsMenu(Menu)} belongs to the NewLaunches action bar
     * menu. This method inflates the options menu for the action bar.
     *
     * @param menu
     * @return
     */

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_frequently_ordered, menu);
        // The result comes from super rather than a fixed true.
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Method {@link NewLaunches#onOptionsItemSelected(MenuItem)} belongs
     * to NewLaunches activity and used to handle the clicks of the options item
     *
     * @param item
     * @return
     */

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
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
     * Method {@link NewLaunches#getToolbar()} belongs to Activity and used
     * to return the toolbar; this activity has none.
     *
     * @return
     */
    @Override
    public Toolbar getToolbar() {
        return null;
    }
}
