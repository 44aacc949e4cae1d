/*
 * Adapts the drawer item list for the drawer's list view. Each position inflates or reuses
 * drawer_list_item and sets that item's icon resource and title. Count and items read the list
 * directly, and the id is the position.
 */
package com.lantalio.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantalio.mainsfa.R;
import com.lantalio.models.NavDrawerItem;

import java.util.ArrayList;

/**
 * Drawer list adapter: one row per NavDrawerItem, showing its icon and title.
 */
public class NavDrawerListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<NavDrawerItem> navDrawerItems;

    public NavDrawerListAdapter(Context context, ArrayList<NavDrawerItem> navDrawerItems) {
        this.context = context;
        this.navDrawerItems = navDrawerItems;
    }

    @Override
    public int getCount() {
        return navDrawerItems.size();
    }

    @Override
    public Object getItem(int position) {
        return navDrawerItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused; its icon and title are always both set below, so no earlier
        // item shows through.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.drawer_list_item, parent, false);
        }

        ImageView iconImage = convertView.findViewById(R.id.drawer_icon);
        TextView titleText = convertView.findViewById(R.id.drawer_title);

        // getIcon must be a drawable resource id, since it goes straight to setImageResource.
        iconImage.setImageResource(navDrawerItems.get(position).getIcon());
        titleText.setText(navDrawerItems.get(position).getTitle());

        return convertView;
    }
}
