/*
 * Drives an expandable list of filter groups whose children are brand names with check boxes.
 * childtems holds one ArrayList of brand names per group, cast on each read. Check states live in
 * memory in mChildCheckStates, one boolean array per group, created the first time a child of that
 * group is bound. Each user toggle also inserts or deletes the brand in RetailerSFADatabase.
 * setInflater must be called before any group is drawn, because getGroupView uses that field.
 */
package com.lantalio.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.lantalio.mainsfa.R;
import com.lantalio.retailersfadb.RetailerSFADatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/*
 *  Expandable list adapter showing brand check boxes for the filter
 */
public class FilterExpListAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<String> parentItems;
    private LayoutInflater inflater;
    /**
     * Shared by all rows and overwritten by each getChildView call; it holds only the most
     * recently bound holder.
     */
    ChildViewHolder childHolder;
    RetailerSFADatabase database;
    /**
     * Group position to per-child checked flags. Each array's length is the group's child count
     * when the array was created.
     */
    private HashMap<Integer, boolean[]> mChildCheckStates;
    /**
     * Each element must be an ArrayList of String, or getChildrenCount and getChildView throw
     * ClassCastException.
     */
    private List<Object> childtems;

    public final class ChildViewHolder {
        TextView brandNameText;
        CheckBox brandCheckBox;
    }

    public FilterExpListAdapter(Context context, List<String> groups, List<Object> childs) {
        this.context = context;
        this.parentItems = groups;
        this.childtems = childs;
        mChildCheckStates = new HashMap<Integer, boolean[]>();
        database = new RetailerSFADatabase(context);
    }

    public void setInflater(LayoutInflater inflater) {
        this.inflater = inflater;

    }


    @Override
    public int getChildrenCount(int i) {
        return ((ArrayList<String>) childtems.get(i)).size();
    }


    @Override
    public Object getGroup(int i) {
        return null;
    }

    @Override
    public int getGroupCount() {
        return parentItems.size();
    }

    @Override
    public long getGroupId(int i) {
        return i;
    }

    @Override
    public Object getChild(int i, int i1) {
        return i;
    }

    @Override
    public long getChildId(int i, int i1) {
        return i1;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup) {
        if (view == null) {
            // Inflated with no parent. The layout's root must be a CheckedTextView because of the
            // cast below.
            view = inflater.inflate(R.layout.filter_header_view, null);
        }
        CheckedTextView tv = (CheckedTextView) view;
        tv.setText(parentItems.get(i));
        // Padding is in raw pixels, not dp.
        tv.setPadding(60, 20, 20, 20);
        // b is the expanded flag, so the check mark shows whether the group is open.
        tv.setChecked(b);

        return view;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        final List<String> childNames = (ArrayList) childtems.get(groupPosition);
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.filter_child_view, null);
            childHolder = new ChildViewHolder();
            childHolder.brandNameText = convertView.findViewById(R.id.filter_txt_brandName);
            childHolder.brandCheckBox = convertView.findViewById(R.id.filter_checkbox_brand);

            // The holder is tagged under the layout's resource id as key, and read back with the
            // same key.
            convertView.setTag(R.layout.filter_child_view, childHolder);
        } else {
            childHolder = (ChildViewHolder) convertView
                    .getTag(R.layout.filter_child_view);
        }
        childHolder.brandNameText.setText(childNames.get(childPosition));
        // The old listener is removed before restoring the state. Otherwise setChecked on a
        // recycled box would fire the previous child's listener and change the database for the
        // wrong brand.
        childHolder.brandCheckBox.setOnCheckedChangeListener(null);

        if (mChildCheckStates.containsKey(groupPosition)) {
            boolean checkStates[] = mChildCheckStates.get(groupPosition);
            childHolder.brandCheckBox.setChecked(checkStates[childPosition]);
        } else {
            // First bind in a group creates its all-false array; a group of 3 brands gets {false,
            // false, false}.
            boolean checkStates[] = new boolean[getChildrenCount(groupPosition)];
            mChildCheckStates.put(groupPosition, checkStates);
            childHolder.brandCheckBox.setChecked(false);
        }

        // The listener captures this bind's group, child and name list, so it writes to the
        // correct slot and brand.
        childHolder.brandCheckBox
                .setOnCheckedChangeListener((v, isChecked) -> {
                    if (isChecked) {
                        boolean checkStates[] = mChildCheckStates.get(groupPosition);
                        checkStates[childPosition] = isChecked;
                        mChildCheckStates.put(groupPosition, checkStates);
                        Log.d("brand name insert", childNames.get(childPosition));
                        // Checking inserts the brand without first testing whether it is already
                        // stored.
                        database.insertBrandCheckedStatus(childNames.get(childPosition));
                    } else {
                        boolean checkStates[] = mChildCheckStates.get(groupPosition);
                        checkStates[childPosition] = isChecked;
                        mChildCheckStates.put(groupPosition, checkStates);
                        // Unchecking deletes the brand only if the database reports it as checked.
                        if (database.isBrandCkeck(childNames.get(childPosition))) {
                            database.deleteBrandCheckedStatus(childNames.get(childPosition));
                            Log.d("brand name delete", childNames.get(childPosition));
                        }
                    }

                });

        return convertView;
    }

    @Override

    public boolean isChildSelectable(int i, int i1) {
        // No child counts as selectable, so the list never treats a child row as selected.
        return false;
    }

}
