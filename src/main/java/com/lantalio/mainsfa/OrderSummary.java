/*
 * Shows the retailer's orders grouped by date in an expandable list, with local order statuses
 * refreshed from the server first when a connection is available. onCreateView reads the retailer
 * and distributor codes from the local database. When online, AsyncOrderStatus sends them to the
 * server, marks each acknowledged order in the database, and then starts AsyncFetchOrderSummaryDB.
 * When offline, the code goes straight to the local check. The fetch task builds the adapter off
 * the main thread and then shows either the list or the empty text.
 */
package com.lantalio.mainsfa;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.lantalio.adapters.OrderSummaryExpListAdapter;
import com.lantalio.dialog.Progressbardialog;
import com.lantalio.models.OrderModel;
import com.lantalio.models.RetailerModel;
import com.lantalio.retailersfadb.RetailerSFADatabase;
import com.lantalio.webservices.WebServices;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderSummary extends Fragment {

    ExpandableListView expList;
    /**
     * Each task owns one of these dialogs: it creates and shows it in onPreExecute and dismisses
     * it in its result step, so the user cannot touch the screen while that task runs.
     */
    Progressbardialog statusDialog, fetchDialog;
    RetailerSFADatabase db;
    String retailerCode, distCode;
    TextView emptyText;
    OrderSummaryExpListAdapter adapter;
    List<String> orderDates = new ArrayList<>();
    /**
     * Both are replaced on each load. The map is built from the date list that loadSummary reads
     * just before it.
     */
    Map<String, ArrayList<OrderModel>> ordersByDate = new HashMap<String, ArrayList<OrderModel>>();
    RetailerModel retailer = new RetailerModel();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.order_summary, container, false);

        db = new RetailerSFADatabase(getActivity());
        emptyText = rootView.findViewById(R.id.ordersum_txtEmpty);
        expList = rootView.findViewById(R.id.ordsum_explistview);
        // The two codes read here are the only input to the status request, so they must be set
        // before AsyncOrderStatus runs.
        retailer = db.getRetailerDistCode();
        retailerCode = retailer.getRetailerCode();
        distCode = retailer.getDistCode();

        // When online, refresh order statuses from the server before showing the list
        if (Globals.isConnected(getActivity())) {
            AsyncOrderStatus statusCall = new AsyncOrderStatus();
            statusCall.execute();
        } else {
            // This is the same choice onStatusResult makes after a status refresh: load the
            // summary when the database holds orders, otherwise show only the empty text.
            if (db.isOrdered()) {
                displayOrderSummaryList();
            } else {
                emptyText.setVisibility(View.VISIBLE);
                expList.setVisibility(View.GONE);
            }
        }
        return rootView;
    }

    private void displayOrderSummaryList() {
        AsyncFetchOrderSummaryDB orderSumm = new AsyncFetchOrderSummaryDB();
        orderSumm.execute();
    }

    public class AsyncOrderStatus extends AsyncTask<Void, Void, Boolean> {
        /**
         * Stays false when no response came back, for example when the web call threw an
         * IOException and left response null.
         */
        boolean success = false;
        String response;
        String ackUrl = "";

        @Override
        protected Boolean doInBackground(Void... params) {
            return requestStatus(params);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onStatusResult(result);
        }

        /**
         * Runs on the background thread. It posts the codes as JSON and then calls
         * updateOrderStatus once per acknowledgement; for example, an ack array of two entries
         * gives two updates, each keyed by product code and mobile order date.
         */
        protected Boolean requestStatus(Void... params) {

            // The endpoint is the ip_address string resource with "orderAck" appended. The list's
            // resources serve, since the fragment's are gone once the user has left the screen.
            ackUrl = expList.getResources().getString(R.string.ip_address) + "orderAck";
            Log.d("retailerCode", retailerCode);
            Log.d("distCode", distCode);
            String jsonData = convertToJson(distCode, retailerCode);
            try {
                response = WebServices.callsettingws(jsonData, ackUrl);
            } catch (IOException e) {
                Log.i("AsyncSetting", "IOException " + e.getMessage());
            }
            if (response != null) {
                try {
                    JSONObject responseJson = new JSONObject(response);
                    // The "ack" value is read as a string and parsed again, so it works whether
                    // the server sends a JSON array or a string holding one.
                    JSONArray ackArr = new JSONArray(responseJson.getString("ack"));
                    for (int i = 0; i < ackArr.length(); i++) {
                        JSONObject ack = ackArr.getJSONObject(i);
                        String productCode = ack.getString("prdCCode");
                        String date = ack.getString("mobOrderDate");
                        db.updateOrderStatus(productCode, date);
                    }
                    success = true;
                } catch (JSONException e) {
                    Log.i("AsyncSetting", "JSONException" + e.getMessage());
                }
                success = true;
            }
            return success;
        }

        /**
         * Builds an object with rtrCode and distCode fields and returns its text. It returns null
         * if a put throws.
         */
        private String convertToJson(String distCode, String retCode) {
            JSONObject requestJson = null;
            String dataString = null;
            try {
                requestJson = new JSONObject();

                requestJson.put("rtrCode", retCode);
                requestJson.put("distCode", distCode);

                dataString = requestJson.toString();
            } catch (JSONException e) {
                Log.i("dayStart", "JSONException " + e.getMessage());
            }
            return dataString;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            statusDialog = new Progressbardialog(getActivity());
            statusDialog.setCancelable(false);
            statusDialog.setCanceledOnTouchOutside(false);
            statusDialog.show();
        }

        /**
         * The result is only logged. The summary loads whenever the database reports orders,
         * whatever the status call returned.
         */
        protected void onStatusResult(Boolean result) {

            Log.i("AsyncSetting", "AsyncSetting > Insert_User = " + result);
            // Dismissed before the isAdded check so the dialog does not stay on screen after the
            // user has left.
            statusDialog.dismiss();
            // Left before the status arrived: the summary loads when the screen opens again.
            if (!isAdded()) {
                return;
            }
            if (db.isOrdered()) {
                displayOrderSummaryList();
            } else {
                emptyText.setVisibility(View.VISIBLE);
                expList.setVisibility(View.GONE);
            }

        }
    }

    public class AsyncFetchOrderSummaryDB extends AsyncTask<Void, Void, Boolean> {
        boolean success = false;

        @Override
        protected Boolean doInBackground(Void... params) {
            return loadSummary(params);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            showSummary(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            fetchDialog = new Progressbardialog(getActivity());
            fetchDialog.setCancelable(false);
            fetchDialog.setCanceledOnTouchOutside(false);
            fetchDialog.show();
        }

        /**
         * Runs on the background thread. The returned flag is never set, and showSummary does not
         * read it.
         */
        protected Boolean loadSummary(Void... params) {
            orderDates = db.getOrderDate();
            ordersByDate = db.getOrderByDate(orderDates);
            // The list's own context, since getActivity is null once the user has left the screen.
            adapter = new OrderSummaryExpListAdapter(expList.getContext(), orderDates, ordersByDate);
            adapter.setInflater((LayoutInflater) expList.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE));

            return success;
        }

        protected void showSummary(Boolean result) {
            fetchDialog.dismiss();
            // An adapter with no groups, for example when no order dates were found, shows the
            // empty text instead of an empty list.
            if (adapter.getGroupCount() > 0) {
                expList.setAdapter(adapter);
                expList.setVisibility(View.VISIBLE);
                emptyText.setVisibility(View.GONE);
            } else {
                emptyText.setVisibility(View.VISIBLE);
                expList.setVisibility(View.GONE);
            }


        }
    }
}
