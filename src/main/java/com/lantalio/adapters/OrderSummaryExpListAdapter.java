/*
 * Binds order lines to a two-level expandable list: each group is a header string from
 * parentItems, and its children are the OrderModel list stored under that same string in
 * childItemsByGroup. Both the child count and the child rows find a group by looking its header up
 * in the map, so every header needs a map entry. Group rows are inflated with the inflater handed
 * to setInflater, which must be called before the list is shown, while child rows fetch their own
 * inflater from the context. Child rows keep a holder in the row's tag so that recycled rows skip
 * the view lookups.
 */
package com.lantalio.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;
import android.widget.Toast;

import com.lantalio.mainsfa.R;
import com.lantalio.models.OrderModel;
import com.lantalio.retailersfadb.RetailerSFADatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OrderSummaryExpListAdapter extends BaseExpandableListAdapter {
    private List<String> parentItems;
    /**
     * Keyed by the exact header strings held in parentItems; a header with no entry makes
     * getChildrenCount and getChildView throw a NullPointerException.
     */
    Map<String, ArrayList<OrderModel>> childItemsByGroup;
    private LayoutInflater inflater;
    private Context context;
    RetailerSFADatabase database;
    /**
     * Holds only the holder of the row bound most recently; each getChildView call overwrites it.
     */
    ChildViewHolder childHolder;

    public OrderSummaryExpListAdapter(Context context, List<String> parentItems, Map<String, ArrayList<OrderModel>> childItemsByGroup) {
        super();

        this.context = context;
        this.parentItems = parentItems;
        this.childItemsByGroup = childItemsByGroup;
        database = new RetailerSFADatabase(context);
    }

    public void setInflater(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    @Override
    public int getGroupCount() {
        return parentItems.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // For example, with parentItems ["A", "B"], group 1 resolves to the size of the list
        // stored under "B".
        return childItemsByGroup.get(parentItems.get(groupPosition)).size();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groupPosition;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        View row = convertView;

        if (convertView == null) {
            // Uses the field set by setInflater; if that was never called, this line throws a
            // NullPointerException.
            row = inflater.inflate(R.layout.order_summary_date_header, null);
        }

        CheckedTextView header_date_txt = row.findViewById(R.id.header_date_txt);
        TextView order_status = row.findViewById(R.id.order_status);

        // Padding of 60 on the left and 20 above and below is applied on every bind, recycled rows
        // included.
        header_date_txt.setPadding(60, 20, 0, 20);
        header_date_txt.setText(parentItems.get(groupPosition));
        order_status.setText("Status: P");

        return row;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        View row = convertView;
        // Declared final so the click listener below can read this group's list after the method
        // returns.
        final ArrayList<OrderModel> orders = childItemsByGroup.get(parentItems.get(groupPosition));

        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.order_summary_list_item, null);

            childHolder = new ChildViewHolder();

            childHolder.productName = row.findViewById(R.id.ordsum_pro_name);

            childHolder.qtyText = row.findViewById(R.id.ordsum_qty_txt);

            childHolder.sellRateText = row.findViewById(R.id.ordsum_sellRate);

            childHolder.uomText = row.findViewById(R.id.ordsum_uom_txt);

            childHolder.statusText = row.findViewById(R.id.ordsum_status_txt);

            // A keyed tag needs a resource id, so the layout id serves as the key, and the same
            // key reads the holder back in the else branch.
            row.setTag(R.layout.order_summary_list_item, childHolder);
        } else {
            childHolder = (ChildViewHolder) row.getTag(R.layout.order_summary_list_item);
        }

        childHolder.productName.setText(orders.get(childPosition).getOrderproName());
        childHolder.qtyText.setText(orders.get(childPosition).getOrderproQty());
        // The price string is parsed and then printed with two decimals in the default locale
        // after the currency symbol, e.g. "12.5" becomes "12.50"; text that is not a number throws
        // NumberFormatException.
        Double total = Double.valueOf(orders.get(childPosition).getOrderproRs());
        childHolder.sellRateText.setText(context.getString(R.string.rubeessymbol) + String.format("%.2f", total));
        childHolder.uomText.setText(orders.get(childPosition).getOrderuom());

        // A null console status is shown as "P", the same letter the group header always shows.
        if (orders.get(childPosition).getConsoleorderstatus() != null) {
            childHolder.statusText.setText(orders.get(childPosition).getConsoleorderstatus());
        } else {
            childHolder.statusText.setText("P");
        }

        // The listener is replaced on every bind, so a recycled row toasts the name of the item
        // now bound to it and not the one it first showed.
        childHolder.productName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(context, orders.get(childPosition).getOrderproName(), Toast.LENGTH_SHORT).show();
            }
        });

        return row;
    }

    public final class ChildViewHolder {
        TextView productName, qtyText, sellRateText, uomText, statusText;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }
}
