/*
 * Builds the retailer ledger screen from RetailerSFADatabase: one header record with the period,
 * totals and balances, and a list of entry rows shown through LedgerDataAdapter. Header dates are
 * stored as "yyyy-MM-dd HH:mm:ss" and shown as "dd-MM-yyyy HH:mm:ss". All loading happens once, in
 * onCreateView.
 */
package com.lantalio.mainsfa;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lantalio.adapters.LedgerDataAdapter;
import com.lantalio.models.RetailerLedgerDataModel;
import com.lantalio.models.RetailerLedgerHeaderModel;
import com.lantalio.retailersfadb.RetailerSFADatabase;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * RetailerLedger - This fragment is used to get ledger header and data list from db
 */
public class RetailerLedger extends Fragment {
    TextView fromDateTxt, toDateTxt,
            creditTxt, debitTxt, balanceTxt,
            emptyDataTxt, openingBalTxt;

    LinearLayout headerSection;
    LedgerDataAdapter ledgerAdapter;
    ListView ledgerListView;
    RetailerSFADatabase database;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.retailer_ledger, container, false);

        database = new RetailerSFADatabase(getActivity());

        // Ledger header
        fromDateTxt     = view.findViewById(R.id.lfromdate_txt);
        toDateTxt       = view.findViewById(R.id.ltodate_txt);
        creditTxt       = view.findViewById(R.id.lcredit_txt);
        debitTxt        = view.findViewById(R.id.ldebit_txt);
        balanceTxt      = view.findViewById(R.id.lbalance_txt);
        balanceTxt      = view.findViewById(R.id.lbalance_txt);
        ledgerListView  = view.findViewById(R.id.ledger_child_listview);
        emptyDataTxt    = view.findViewById(R.id.ledger_data_empty_txt);
        openingBalTxt   = view.findViewById(R.id.lopbal_txt);

        headerSection   = view.findViewById(R.id.header_section);

        // Retailer ledger header model.
        // Header used to display opening balance
        RetailerLedgerHeaderModel model = database.getLedgerHeader();

        // RetailerLegger model This Model holds the ledger data info
        List<RetailerLedgerDataModel> ledgerList =   database.getRetailerLedgerData();

        String lfromDate  = model.getLfromDate();
        Date fromDate     = null;
        Date toDate       = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        if(lfromDate != null) {
            // If the from-date parses and the to-date fails, fromDate is set and toDate stays
            // null. The display step below handles each date on its own.
            try {
                fromDate    = sdf.parse(model.getLfromDate());
                toDate      = sdf.parse(model.getLtoDate());
            } catch (ParseException e) {
                Log.d("", "" + e.getMessage());
            }
        }


        SimpleDateFormat dateformat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");


        // When there is no from-date, the header fields keep their layout defaults. The to-date is
        // assumed present whenever the from-date is. A date in another pattern is shown as stored.
        if(lfromDate != null) {
            // Reorders the date fields: a stored "yyyy-MM-dd HH:mm:ss" value is shown as
            // day-month-year with the same time.
            String ledgerFromDate    = fromDate != null ? dateformat.format(fromDate) : model.getLfromDate();
            String ledgerToDate      = toDate != null ? dateformat.format(toDate) : model.getLtoDate();


            fromDateTxt.setText(ledgerFromDate);
            toDateTxt.setText(ledgerToDate);
            creditTxt.setText(model.getLtotCredit());
            debitTxt.setText(model.getLtotDebit());
            balanceTxt.setText(model.getLcurBal());
            openingBalTxt.setText(model.getLstartBal());
        }


        // The adapter draws one row per ledger entry, in the order the database returned them.
        ledgerAdapter = new LedgerDataAdapter(getActivity(), ledgerList);

        ledgerListView.setAdapter(ledgerAdapter);
        // When the adapter has no rows, the ListView hides itself and shows the empty-data text
        // instead.
        ledgerListView.setEmptyView(emptyDataTxt);

        return view;
    }
}
