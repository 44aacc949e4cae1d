/*
 * Activity that shows stored bulletin messages in a vertical RecyclerView, reading them once in
 * onCreate; the Up button closes the screen with a slide animation.
 */
package com.lantalio.mainsfa;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.lantalio.adapters.BulletinBoadAdapter;
import com.lantalio.retailersfadb.RetailerSFADatabase;

/**
 * Bulletin board screen: lists each stored message's subject and text.
 */
public class BulletinBoardMessage extends SActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bulletin_board);

        init("Bulletin Board", true);

        RecyclerView messageList = findViewById(R.id.bulletin_recycler);
        messageList.setLayoutManager(new LinearLayoutManager(this));
        // Reads the messages only once, here, so messages stored later show only when the screen
        // is opened again.
        messageList.setAdapter(new BulletinBoadAdapter(this, new RetailerSFADatabase(this).getBulletMessage()));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button finishes the screen and plays left_in and right_out; other items go to
        // the parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.left_in, R.anim.right_out);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns the toolbar field from SActivity.
     */
    @Override
    public Toolbar getToolbar() {
        return toolbar;
    }
}
