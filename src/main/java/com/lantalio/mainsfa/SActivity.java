/*
 * Gives subclasses one init call that finds the layout's toolbar, installs it as the support
 * action bar and writes the title into the toolbar's own child text view instead of the action
 * bar's title. When asked, it also tints the back arrow white and removes the bar's shadow.
 */
package com.lantalio.mainsfa;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

/**
 * Base activity that sets up the shared toolbar with a title and an optional back arrow.
 */
public abstract class SActivity extends AppCompatActivity
{
    Toolbar toolbar;
    public    abstract Toolbar getToolbar();
    /**
     * Must run after the subclass has set its content view, because both the toolbar and its title
     * view are looked up by id.
     */
    public void init(String title, boolean setBack)
    {
        toolbar = findViewById(R.id.toolbar);
        TextView title_toolbar = toolbar.findViewById(R.id.toolbar_title);
        toolbar.setTitleTextColor(ContextCompat.getColor(this,android.R.color.white));
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            title_toolbar.setText(title);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // The built-in title is turned off so that only the custom toolbar_title text is
            // shown.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        if (setBack){
            final Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_material);

            upArrow.setColorFilter(ContextCompat.getColor(this,R.color.white), PorterDuff.Mode.SRC_ATOP);
            getSupportActionBar().setHomeAsUpIndicator(upArrow);
            getSupportActionBar().setElevation(0);
        }
    }
}
