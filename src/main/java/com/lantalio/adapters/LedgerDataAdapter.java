/*
 * Feeds the ledger model list to a list view: count, item and id are read straight from the list,
 * and getView fills the four texts of ledger_list_item for a position. The list is held by
 * reference, so changes made to it by the caller show on the next redraw.
 */
package com.lantalio.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lantalio.mainsfa.R;
import com.lantalio.models.RetailerLedgerDataModel;

import java.util.List;

/**
 * Ledger transactions list: one row per transaction with its date, type, amount and credit or
 * debit amount, shown as stored.
 */
public class LedgerDataAdapter extends BaseAdapter {

    private Context context;
    private List<RetailerLedgerDataModel> ledgerData;

    public LedgerDataAdapter(Context context, List<RetailerLedgerDataModel> ledgerData) {
        this.context = context;
        this.ledgerData = ledgerData;
    }

    @Override
    public int getCount() {
        return ledgerData.size();
    }

    @Override
    public Object getItem(int position) {
        return ledgerData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an id follows the row's place and not the transaction.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; all four of its texts are overwritten below, so nothing
        // from the earlier transaction remains.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.ledger_list_item, parent, false);
        }

        // Each value is shown as stored, with no formatting; a null getter result leaves that text
        // empty.
        RetailerLedgerDataModel model = ledgerData.get(position);
        ((TextView) convertView.findViewById(R.id.ledger_date_txt)).setText(model.getDttransDate());
        ((TextView) convertView.findViewById(R.id.ledger_type_txt)).setText(model.getDttransType());
        ((TextView) convertView.findViewById(R.id.ledger_amount_txt)).setText(model.getDtamount());
        ((TextView) convertView.findViewById(R.id.ledger_crdb_txt)).setText(model.getDtCrDbAmount());

        return convertView;
    }
}
