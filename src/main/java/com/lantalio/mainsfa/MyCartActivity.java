/*
 * Shows the products in the local cart as a list, lets the user delete or re-quantify each line,
 * and uploads the cart as JSON. displayOrderList starts AsyncFetchDB, which reads getOrderDetails
 * into orders and builds a new OrderCustomAdapter; its onPostExecute attaches that adapter, shows
 * or hides the empty view, then timerDelayRunForScroll scrolls and refreshes the total and the
 * menu badge. Deleting a row and saving a quantity both write through RetailerSFADatabase and then
 * call displayOrderList again, so the screen always reflects the database rather than the
 * in-memory list. Order Now runs AsyncSendOrderData, which assembles the payload via
 * dayCloseHelper, addRetailerList, addOrder, addFavourites and addFeedback, posts it, and writes
 * the response's upload and status flags back. The fields orders, scrollPosition, pd, userdetails
 * and uiHot are shared between these steps.
 */
package com.lantalio.mainsfa;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lantalio.dialog.Progressbardialog;
import com.lantalio.models.CommentModel;
import com.lantalio.models.OrderModel;
import com.lantalio.retailersfadb.RetailerSFADatabase;
import com.lantalio.supports.SwipeDismissRecyclerViewTouchListener;
import com.lantalio.webservices.WebServices;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment showing the cart; its fields carry state between the UI callbacks, the two AsyncTasks
 * and the delayed scroll runnable.
 */
public class MyCartActivity extends Fragment {
    Spinner uomSpinner;
    Button orderNowButton;
    RetailerSFADatabase database;
    /**
     * List bound to the current adapter; each fetch replaces the reference instead of refilling
     * it, and its size feeds the cart badge.
     */
    List<OrderModel> orders;
    /**
     * After each fetch this points to the same list object as orders.
     */
    List<OrderModel> orderlistData;
    TextView txtEmpty, txt_mycart_total;
    /**
     * Row to scroll to after the next reload, set by a delete or a quantity edit;
     * timerDelayRunForScroll consumes it only when it is above 3.
     */
    int scrollPosition = 0;
    /**
     * Progress dialog shared by both AsyncTasks; each onPreExecute replaces it and onPause
     * dismisses whichever is showing.
     */
    Progressbardialog pd;

    /**
     * Prefix of the piece-count text in the quantity dialog, e.g. "Case conversion : 36 pic".
     */
    String caseconversionkey = "Case conversion : ";
    String uploadStatusListkey = "uploadStatusList";
    String prdCodekey = "PrdCode";
    String uomIdkey = "uomId";
    /**
     * Overwritten by dayCloseHelper and addRetailerList; AsyncSendOrderData later reads
     * retailerCode from whatever they stored.
     */
    Map<String, String> userdetails = new HashMap<>();

    private RecyclerView orderlist;
    OrderCustomAdapter orderadapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.activity_my_cart, container, false);

        database = new RetailerSFADatabase(getActivity());
        orders = new ArrayList<>();
        orderlistData = new ArrayList<>();
        txtEmpty = view.findViewById(R.id.txtEmpty);
        txt_mycart_total = view.findViewById(R.id.my_card_total_txt);
        orderlist = view.findViewById(R.id.orderlist);
        orderNowButton = view.findViewById(R.id.my_card_order_now_btn);
        orderlist.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        orderlist.setLayoutManager(llm);

        // Only starts the background fetch; the adapter is attached later in
        // AsyncFetchDB.onPostExecute, so orderadapter may still be null here.
        displayOrderList();
        SwipeDismissRecyclerViewTouchListener touchListener =
                new SwipeDismissRecyclerViewTouchListener(
                        orderlist,
                        new SwipeDismissRecyclerViewTouchListener.DismissCallbacks() {
                            @Override
                            public boolean canDismiss(int position) {
                                return true;
                            }

                            @Override
                            public void onDismiss(RecyclerView recyclerView, int[] reverseSortedPositions) {
                                // Each swiped position opens its own confirmation dialog; nothing
                                // is removed until the user taps yes in it.
                                for (int position : reverseSortedPositions) {
                                    deleteOrderById(position);
                                }
                                // Redraws right away so the swiped row returns to view; the actual
                                // removal appears after the reload triggered by the yes handler.
                                orderadapter.notifyDataSetChanged();
                            }
                        });
        orderlist.setOnTouchListener(touchListener);

        orderNowButton.setOnClickListener(v -> orderComfirmationDialog());

        return view;
    }

    private void orderComfirmationDialog() {
        Dialog order_confirm = new Dialog(getActivity(), R.style.ThemeDialogCustom);
        order_confirm.requestWindowFeature(Window.FEATURE_NO_TITLE);
        order_confirm.setCanceledOnTouchOutside(true);
        // Reuses the delete dialog layout; the title and message are overwritten below and the
        // title's drawables cleared so it reads as an order confirmation.
        order_confirm.setContentView(R.layout.delete_order_dialog);
        Button nobtn = order_confirm.findViewById(R.id.nobtn);
        Button yesbtn = order_confirm.findViewById(R.id.yesbtn);

        TextView titleText = order_confirm.findViewById(R.id.dialog_title);
        TextView txtnotice = order_confirm.findViewById(R.id.dialog_msg);
        titleText.setCompoundDrawables(null, null, null, null);

        txtnotice.setText(R.string.order_confirm_msg);
        titleText.setText("Order Confirmation");

        nobtn.setOnClickListener(v -> order_confirm.dismiss());
        yesbtn.setOnClickListener(v -> {
            // Uploads only when Globals reports a connection, otherwise shows the network error
            // dialog; the confirmation closes in both cases.
            if (Globals.isConnected(getActivity()))
                new AsyncSendOrderData().execute();
            else
                networkError();
            order_confirm.dismiss();
        });
        order_confirm.show();
    }

    /**
     * Non-cancellable-by-outside-touch popup telling the user there is no network; only its cancel
     * button closes it.
     */
    private void networkError() {
        Dialog nd = new Dialog(getActivity(), R.style.ThemeDialogCustom);
        nd.requestWindowFeature(Window.FEATURE_NO_TITLE);
        nd.setCanceledOnTouchOutside(false);
        nd.setContentView(R.layout.popup_dialog);
        Button cancel_btn = nd.findViewById(R.id.cancel_btn);
        TextView msgtitle = nd.findViewById(R.id.msg_title);
        TextView msgtxt = nd.findViewById(R.id.msg_txt);

        msgtitle.setText(R.string.network_err);
        msgtxt.setText(R.string.MSG_NONETCONNECTION);
        cancel_btn.setOnClickListener(v -> nd.dismiss());
        nd.show();
    }

    /**
     * Returns the column's text, or "" when the value is null or empty; the column index is looked
     * up on each of its three reads.
     */
    public static String checkString(Cursor cursor, String target) {
        return cursor.getString(cursor.getColumnIndex(target)) != null && cursor.getString(cursor.getColumnIndex(target)).length() > 0 ? cursor.getString(cursor.getColumnIndex(target)) : "";
    }

    /**
     * Asks for confirmation before removing the cart line at position; position must index the
     * orders list as it was when the row was swiped.
     */
    private void deleteOrderById(final int position) {
        final Dialog delete_order = new Dialog(getActivity(), R.style.ThemeDialogCustom);
        delete_order.requestWindowFeature(Window.FEATURE_NO_TITLE);
        delete_order.setCanceledOnTouchOutside(true);
        delete_order.setContentView(R.layout.delete_order_dialog);
        Button nobtn = delete_order.findViewById(R.id.nobtn);
        Button yesbtn = delete_order.findViewById(R.id.yesbtn);
        nobtn.setOnClickListener(v -> delete_order.dismiss());
        yesbtn.setOnClickListener(v -> {
            // Remembers the row above the deleted one for scrolling, e.g. deleting row 5 sets 4;
            // deleting row 0 or 1 leaves scrollPosition unchanged.
            if (position > 1)
                scrollPosition = position - 1;
            // The line is identified in the database by its product code together with its price.
            database.deleteOrderProduct(orders.get(position).getOrderproCode(), orders.get(position).getPrice());
            // Reloads from the database so the list, total and badge drop the deleted line.
            displayOrderList();
            delete_order.dismiss();
        });
        delete_order.show();
    }

    private void displayOrderList() {
        new AsyncFetchDB().execute();
    }

    /**
     * Runs the post-reload UI updates after time milliseconds on the thread that calls it, which
     * is the UI thread when called from onPostExecute.
     */
    public void timerDelayRunForScroll(long time) {
        new Handler().postDelayed(() -> {
            try {
                // Rows 0 to 3 are already on screen, so only a larger position scrolls; values 0
                // to 3 stay in scrollPosition until the next assignment.
                if (scrollPosition > 3) {
                    orderlist.smoothScrollToPosition(scrollPosition);
                    Log.d("current position", String.valueOf(scrollPosition));
                    scrollPosition = 0;
                }
                // Total and badge are refreshed only when the database reports products; with an
                // empty cart they keep their previous text.
                if (database.isproductavailable()) {
                    // Formats the database total to two decimals, e.g. 90.5 becomes "90.50".
                    String totPrc = String.format("%.2f", database.getTotalPrice());
                    txt_mycart_total.setText("Total :" + getString(R.string.rubeessymbol) + totPrc);

                    String cartCount = String.valueOf(orders.size());
                    // Any exception here, for example uiHot still null before the options menu is
                    // built, is caught below and only logged.
                    uiHot.setText(getUiCount(cartCount));
                }
            } catch (Exception e) {
                Log.d("update", e.getMessage());

            }
        }, time);
    }

    /**
     * Pads a one-digit count with a leading zero: "7" gives "07", "12" stays "12".
     */
    private String getUiCount(String count) {
        if (count.length() == 1)
            return String.format("0%s", count);

        return count;
    }

    /**
     * Binds each OrderModel to a cart row and owns the quantity/UOM edit dialog that writes
     * changes back to the database.
     */
    class OrderCustomAdapter extends RecyclerView.Adapter<OrderCustomAdapter.MyCartViewHolder> {

        private List<OrderModel> orderedItem;
        LayoutInflater inflater;
        /**
         * UOM id and conversion factor from the spinner's last selection in the edit dialog,
         * shared by all rows; they are 0 until onItemSelected has run once.
         */
        int sel_uoid = 0, convfact = 0;
        DisplayImageOptions options;
        /**
         * Fades each image URI in only the first time it loads.
         */
        private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

        OrderCustomAdapter(Context context, List<OrderModel> orderedItem) {
            this.orderedItem = orderedItem;
            inflater = LayoutInflater.from(context);
            // Shows the same placeholder while loading, for an empty URI and on failure, caches in
            // memory and on disk, and rounds corners with radius 10.
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.amul_bg)
                    .showImageForEmptyUri(R.drawable.amul_bg)
                    .showImageOnFail(R.drawable.amul_bg)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .displayer(new RoundedBitmapDisplayer(10))
                    .build();
        }

        List<OrderModel> getOrderedItems() {
            return this.orderedItem;
        }

        @Override
        public int getItemCount() {
            return orderedItem.size();
        }

        @Override
        public void onBindViewHolder(MyCartViewHolder viewHolder, int i) {

            viewHolder.nameText.setText(getOrderedItems().get(i).getOrderproName().toUpperCase());
            // Unit price is stored as text and reformatted to two decimals, e.g. "12.5" shows as
            // "12.50".
            String price = String.format("%.2f", Double.valueOf(getOrderedItems().get(i).getOrderproRs()));
            viewHolder.priceText.setText("Price: " + getString(R.string.rubeessymbol) + price);
            // Shows the stored "<qty> <uom>" string as is.
            viewHolder.qtyText.setText("Qty: " + getOrderedItems().get(i).getQtyconversion());
            String total = String.format("%.2f", Double.valueOf(getOrderedItems().get(i).getOrderprototprice()));
            viewHolder.totalText.setText("Total: " + getString(R.string.rubeessymbol) + total);
            ImageLoader.getInstance().displayImage(getOrderedItems().get(i).getOrderimgurl(), viewHolder.imageView, options, animateFirstListener);
            // Captures the bind-time position; the edit dialog reads that index from the list.
            viewHolder.editImage.setOnClickListener(v -> editOrderQuantity(i));
        }

        private void editOrderQuantity(final int position) {
            final Dialog qtypopup = new Dialog(getActivity(), R.style.ThemeDialogCustom);
            qtypopup.requestWindowFeature(Window.FEATURE_NO_TITLE);
            qtypopup.setCanceledOnTouchOutside(false);
            qtypopup.setContentView(R.layout.frq_order_dialog);
            // Assigns the fragment-level uomSpinner so qtyCalculates reads the UOM description
            // from this dialog's spinner.
            uomSpinner = qtypopup.findViewById(R.id.uom_spinner);
            EditText edtqty = qtypopup.findViewById(R.id.edt_frq_order_qty);
            Button cancelbtn = qtypopup.findViewById(R.id.edt_cancel);
            Button submitbtn = qtypopup.findViewById(R.id.edt_submit);
            TextView txtQty = qtypopup.findViewById(R.id.order_title);
            TextView txtConvrt = qtypopup.findViewById(R.id.frconvertion_factor);
            txtQty.setText(getOrderedItems().get(position).getOrderproName());
            final String groupId = getOrderedItems().get(position).getOrderUomGroupId();
            // Fills the spinner and preselects the line's default UOM; that selection fires
            // onItemSelected, which loads convfact and sel_uoid.
            loadUom(groupId, getOrderedItems().get(position).getOrderDefaultUomId(), uomSpinner);
            // Prefills the number part of "<qty> <uom>", e.g. "3 CASE" gives "3".
            edtqty.setText(getQtyCartSplit(getOrderedItems().get(position).getQtyconversion()));
            edtqty.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    Log.d("", "");
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    Log.d("", "");
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Empty text gives -1 and leaves the label alone; unparsable text gives 0, so
                    // the label shows 0 pic.
                    int qty = getQtymycart(s.toString());
                    if (qty != -1) {
                        // Piece count is convfact times qty, e.g. factor 12 and quantity 3 show
                        // "Case conversion : 36 pic".
                        txtConvrt.setText(caseconversionkey + convfact * qty + " pic");
                    }
                }
            });
            uomSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position,
                                           long id) {
                    String spinselect = uomSpinner.getSelectedItem().toString();
                    // Looks up the conversion factor for the group and the selected description;
                    // if several rows match, the last one's values remain in convfact and
                    // sel_uoid.
                    Cursor cursor = database.getConversionFactor(groupId, spinselect);
                    if (cursor.moveToFirst()) {
                        do {
                            convfact = cursor.getInt(cursor.getColumnIndex("conversionFactor"));
                            sel_uoid = cursor.getInt(cursor.getColumnIndex(uomIdkey));
                            String qtyText = edtqty.getText().toString().trim();
                            // Recomputes the label for the current quantity under the new factor;
                            // empty quantity text yields null.
                            String conversionText = getQtymycartvalue(qtyText, caseconversionkey, convfact);
                            txtConvrt.setText(conversionText);
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    Log.d("", "");
                }
            });
            // Handles both a hardware Enter key and the keyboard's Done action; returning false
            // lets default handling continue.
            edtqty.setOnEditorActionListener((v, actionId, event) -> {
                if ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) || actionId == EditorInfo.IME_ACTION_DONE) {
                    scrollPosition = position;
                    // qtyCalculates returns the input unchanged when it saved the quantity and an
                    // error message otherwise, so equality with the input means success.
                    String value = qtyCalculates(edtqty.getText().toString().trim(), position);
                    if (!value.equals(edtqty.getText().toString().trim())) {
                        edtqty.setError(value);
                    }

                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(edtqty.getWindowToken(), 0);
                    // The dialog stays open on error so the user can correct the quantity.
                    if (value.equals(edtqty.getText().toString().trim())) {
                        qtypopup.dismiss();
                    }
                }
                return false;
            });
            // Same validate-save-close sequence as the Done action.
            submitbtn.setOnClickListener(v -> {
                scrollPosition = position;
                String value = qtyCalculates(edtqty.getText().toString().trim(), position);
                if (!value.equals(edtqty.getText().toString().trim())) {
                    edtqty.setError(value);
                }
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edtqty.getWindowToken(), 0);
                if (value.equals(edtqty.getText().toString().trim())) {
                    qtypopup.dismiss();
                }
            });
            cancelbtn.setOnClickListener(v -> {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edtqty.getWindowToken(), 0);
                qtypopup.dismiss();
            });

            qtypopup.show();
        }

        private String getQtyCartSplit(String qtyCart) {
            // Null or "" gives ""; "3 CASE" gives "3"; text without a space such as "3" also gives
            // "".
            return (qtyCart == null || qtyCart.equalsIgnoreCase("")) ? "" : qtyCart.split(" ").length > 1 ? qtyCart.split(" ")[0] : "";

        }

        /**
         * Validates in order: empty and non-integer text give the order-quantity error, all zeros
         * such as "000" give the zero error; otherwise it saves and returns the input.
         */
        private String qtyCalculates(String value, int position) {
            if (value.length() == 0) {
                return (String) getResources().getText(R.string.err_msg_order_qty);
            } else if (value.matches("[0]+")) {
                return (String) getResources().getText(R.string.err_msg_zero_qty);
            } else {
                int qty;
                try {
                    qty = Integer.parseInt(value);
                } catch (NumberFormatException e) {
                    // More digits than an int holds get the same error as an empty quantity.
                    return (String) getResources().getText(R.string.err_msg_order_qty);
                }
                Double unitPrice = Double.valueOf(getOrderedItems().get(position).getOrderproRs());
                // Pieces are computed in int arithmetic and then widened, e.g. factor 12 times qty
                // 3 gives 36.0, and at a unit price of 2.5 the line total is 90.0.
                double pieces = convfact * qty;
                // Stores quantity, line total, chosen UOM id, the "<qty> <uom>" display string
                // that getQtyCartSplit and addOrder later split on a space, and the factor as
                // text.
                database.updateOrderQuantity(getOrderedItems().get(position).getOrderproCode(), qty, pieces * unitPrice, sel_uoid, (qty + " " + uomSpinner.getSelectedItem().toString()), "" + convfact);
                // Reloads so the row, total and badge show the new values.
                displayOrderList();
                return value;
            }


        }

        /**
         * Builds parallel lists of UOM descriptions and ids with matching indexes, then selects
         * the entry whose id text equals defaultUom; with no match the spinner keeps its first
         * entry, with several the last wins.
         */
        private void loadUom(String groupId, String defaultUom, Spinner uom_spinner) {
            ArrayList<String> uomlst = new ArrayList<>();
            ArrayList<Integer> uomIdlst = new ArrayList<>();
            Cursor cursorUom = database.getUom(groupId);
            if (cursorUom.moveToFirst()) {
                do {
                    uomlst.add(cursorUom.getString(cursorUom.getColumnIndex("uomDescription")).trim());
                    uomIdlst.add(cursorUom.getInt(cursorUom.getColumnIndex(uomIdkey)));
                } while (cursorUom.moveToNext());
            }
            cursorUom.close();
            ArrayAdapter<String> uomadapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, uomlst);
            uomadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            uom_spinner.setAdapter(uomadapter);
            for (int i = 0; i < uomIdlst.size(); i++) {
                if (String.valueOf(uomIdlst.get(i)).equals(defaultUom)) {
                    uom_spinner.setSelection(i);
                }


            }
        }

        @Override
        public long getItemId(int position) {
            // Row ids are the positions themselves, so they change when rows shift.
            return position;
        }

        /**
         * Returns -1 for empty text, the parsed integer otherwise, and 0 after logging when
         * parsing fails, e.g. "abc" or more digits than an int holds.
         */
        private int getQtymycart(String value) {
            int qty = 0;
            if (value.length() > 0) {

                try {
                    qty = Integer.parseInt(value);
                } catch (NumberFormatException e) {
                    Log.d("", "" + e.getMessage());

                }
                return qty;
            } else return -1;
        }

        @Override
        public MyCartViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.order_list_item, viewGroup, false);
            return new MyCartViewHolder(itemView);
        }

        /**
         * Empty input gives null. A quantity of zero or less, or text that does not parse, shows
         * convfact alone, e.g. "Case conversion : 12 pic".
         */
        private String getQtymycartvalue(String value, String text, int convfact) {
            int qty = 0;
            if (value.length() > 0) {

                qty = getQtymycart(value);
                // E.g. "3" with factor 12 returns "Case conversion : 36 pic".
                if (qty > 0) {
                    int pieces = convfact * qty;
                    return text + pieces + " pic";
                }
                return text + convfact + " pic";
            }
            return null;
        }

        /**
         * Remembers which image URIs have already been faded in; the list only grows.
         */
        private class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

            final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (loadedImage != null) {
                    ImageView imageView = (ImageView) view;
                    boolean firstDisplay = !displayedImages.contains(imageUri);
                    if (firstDisplay) {
                        // Fades in over 500 ms only on the first successful load of a URI with a
                        // non-null bitmap.
                        FadeInBitmapDisplayer.animate(imageView, 500);
                        displayedImages.add(imageUri);
                    }
                }
            }
        }

        class MyCartViewHolder extends RecyclerView.ViewHolder {
            TextView nameText;
            TextView qtyText;
            TextView totalText;
            ImageView imageView;
            TextView priceText;
            ImageView editImage;

            MyCartViewHolder(View itemView) {
                super(itemView);
                nameText = itemView.findViewById(R.id.order_pro_name);
                qtyText = itemView.findViewById(R.id.order_qty);
                totalText = itemView.findViewById(R.id.order_total);
                imageView = itemView.findViewById(R.id.order_img);
                priceText = itemView.findViewById(R.id.order_price);
                editImage = itemView.findViewById(R.id.edt_pro);
            }
        }
    }

    /**
     * Reloads the cart from the database and swaps in a fresh adapter; the Boolean result is not
     * used to choose any branch.
     */
    private class AsyncFetchDB extends AsyncTask<Void, Integer, Boolean> {
        boolean success = false;

        /**
         * Runs when the task is created, so orders is an empty list from here until doInBackground
         * assigns the fetched one; clear also empties the list held by the old adapter.
         */
        AsyncFetchDB() {
            if (orders != null && !orders.isEmpty()) {
                orders.clear();
            }
            orders = new ArrayList<>();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Stored in pd so onPause can dismiss it if the user leaves mid-fetch.
            pd = new Progressbardialog(getActivity());
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {

            // orders and orderlistData end up referring to the same fetched list.
            orders = database.getOrderDetails();
            orderlistData = orders;
            // The list's own context, since getActivity is null once the user has left the screen.
            orderadapter = new OrderCustomAdapter(orderlist.getContext(), orders);

            return success;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            pd.dismiss();
            // The empty state hides the list, shows txtEmpty and disables Order Now.
            if (orderadapter.getItemCount() > 0) {
                orderlist.setAdapter(orderadapter);
                orderlist.setVisibility(View.VISIBLE);
                txtEmpty.setVisibility(View.GONE);
                orderNowButton.setEnabled(true);
            } else {
                txtEmpty.setVisibility(View.VISIBLE);
                orderlist.setVisibility(View.GONE);
                orderNowButton.setEnabled(false);
            }
            // Scroll, total and badge updates run 100 ms after the list is shown.
            timerDelayRunForScroll(100);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Dismisses whichever task's progress dialog is still showing; errors are only logged.
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }
        } catch (Exception e) {
            Log.d("", "" + e.getMessage());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        orders.clear();
    }

    /**
     * Builds the upload body {distrCode, rtrCode, retailerVisitList}; it also refreshes
     * userdetails, which AsyncSendOrderData reads afterwards.
     */
    public JSONObject dayCloseHelper() {
        userdetails = database.getUserDetail("password");
        final JSONObject jsonObjData = new JSONObject();
        try {
            jsonObjData.put("distrCode", userdetails.get("distcode"));
            jsonObjData.put("rtrCode", userdetails.get("retailerCode"));
            jsonObjData.put("retailerVisitList", addRetailerList());
            Log.i("jsonObject", jsonObjData.toString());
        } catch (JSONException e) {
            Log.d("", "" + e.getMessage());
        }
        return jsonObjData;
    }

    /**
     * Returns a one-element array whose object holds the order, favourite and feedback arrays.
     */
    public JSONArray addRetailerList() {
        userdetails = database.getUserDetail("password");
        JSONArray myArray = new JSONArray();
        try {

            JSONObject visitJson;

            visitJson = new JSONObject();

            // Orders are gathered for the distributor and retailer codes just read from the user
            // details.
            visitJson.put("order", addOrder(userdetails.get("distcode"), userdetails.get("retailerCode")));
            visitJson.put("favourite", addFavourites());
            visitJson.put("feedback", addFeedback());
            myArray.put(visitJson);
        } catch (JSONException e) {
            Log.d("", "" + e.getMessage());
        }
        return myArray;
    }

    /**
     * Adds one entry per favourite row, with isDelete carrying the fav_status column as stored.
     * The database is closed only when the cursor had rows.
     */
    public JSONArray addFavourites() {
        JSONObject favouriteJson;
        JSONArray resultArray = new JSONArray();
        Cursor cartFavouritecursor = database.getMyFavouriteId();
        // Rows are read only when the cursor is non-null and has at least one row.
        if (cartFavouritecursor != null && cartFavouritecursor.getCount() > 0)
            if (cartFavouritecursor.moveToFirst()) {
                do {
                    try {
                        favouriteJson = new JSONObject();

                        favouriteJson.put("prdCode", checkString(cartFavouritecursor, prdCodekey));

                        favouriteJson.put("isDelete", cartFavouritecursor.getString(cartFavouritecursor.getColumnIndex("fav_status")));

                        resultArray.put(favouriteJson);
                    } catch (JSONException e) {
                        Log.d("", "" + e.getMessage());
                    }
                } while (cartFavouritecursor.moveToNext());
                database.close();
            }
        cartFavouritecursor.close();
        return resultArray;
    }

    /**
     * Builds one object per child distributor/retailer row, with header fields from its first
     * order line and all its lines in lineItemList; a child with no lines yields an object holding
     * only an empty lineItemList.
     */
    public JSONArray addOrder(String distCode, String retailerCode) {
        JSONObject orderJson;
        JSONArray myArray = new JSONArray();
        try {

            Cursor cursor = database.getUploadRetailerDivisionDistCode(distCode, retailerCode);
            // Any exception inside the loop ends it, and the array is returned with the objects
            // built so far.
            if (cursor.moveToFirst()) {
                do {
                    String distributorCode = cursor.getString(cursor.getColumnIndex("chiledDistcode"));
                    String childRetailerCode = cursor.getString(cursor.getColumnIndex("chiledRetailercode"));

                    Cursor orderCursor = database.getOrderBookingLineItem(distributorCode, childRetailerCode);

                    orderJson = new JSONObject();
                    JSONArray lineItems = new JSONArray();
                    if (orderCursor.moveToFirst()) {
                        // The header comes from the first row, and the do loop then starts on that
                        // same row, so it is also included as a line item.
                        orderJson = getOrderJson(distributorCode, childRetailerCode, orderCursor);
                        do {
                            String qtyConversion = String.valueOf(orderCursor.getString(orderCursor.getColumnIndex("QtyConver")));
                            // QtyConver must hold "<qty> <uom>". Without a space, qtyParts has
                            // one element and qtyParts[1] throws into the outer catch.
                            String[] qtyParts = qtyConversion.trim().split(" ");
                            String uomCode = getUOMCode(checkString(orderCursor, prdCodekey), qtyParts[1]);
                            lineItems.put(getOrderItemJson(orderCursor, uomCode));

                        } while (orderCursor.moveToNext());
                        // The database is closed after each child's lines are read, only when that
                        // child had lines.
                        database.close();
                    }
                    orderCursor.close();

                    orderJson.put("lineItemList", lineItems);
                    myArray.put(orderJson);

                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            Log.d("", "" + e.getMessage());
        }
        return myArray;
    }

    private String getUOMCode(String productCode, String uomDescription) {
        return database.getUomCOde(productCode, uomDescription);
    }

    /**
     * Maps one order line row to JSON; mrp comes from the sellprice column, and the timestamp and
     * order value are sent as the stored text.
     */
    private JSONObject getOrderItemJson(Cursor cursor, String uomCode) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("prodCode", checkString(cursor, prdCodekey));
            jsonObject.put("qty", cursor.getInt(cursor.getColumnIndex("OrderQty")));
            jsonObject.put("mrp", cursor.getDouble(cursor.getColumnIndex("sellprice")));
            jsonObject.put(uomIdkey, cursor.getInt(cursor.getColumnIndex(uomIdkey)));
            jsonObject.put("uomCode", uomCode);
            jsonObject.put("timestamp", cursor.getString(cursor.getColumnIndex("Order_timestamp")));
            jsonObject.put("orderValue", cursor.getString(cursor.getColumnIndex("OrderValue")));
            jsonObject.put("prdBatchId", cursor.getString(cursor.getColumnIndex("PrdBatchId")));
        } catch (JSONException e) {
            Log.d("", "" + e.getMessage());
        }
        return jsonObject;
    }

    /**
     * Order header taking its date from the current row of orderCursor.
     */
    private JSONObject getOrderJson(String distributorCode, String retailerCode, Cursor orderCursor) {
        JSONObject orderJson = new JSONObject();
        try {
            orderJson.put("orderDate", checkString(orderCursor, "OrderDate"));
            orderJson.put("distCode", distributorCode);
            orderJson.put("rtrCode", retailerCode);
        } catch (JSONException e) {
            Log.d("", "" + e.getMessage());
        }
        return orderJson;
    }

    /**
     * One entry per comment fetched with the "N" flag, each tagged with the retailer profile name;
     * no comments give an empty array.
     */
    public JSONArray addFeedback() {
        String retailerName = database.getRetailerProfileDetail().get("name");
        JSONObject feedbackJson;
        JSONArray myArray = new JSONArray();

        List<CommentModel> lstOfComments;
        lstOfComments = database.getComments("N");

        for (int i = 0; i < lstOfComments.size(); i++) {
            feedbackJson = new JSONObject();

            try {
                feedbackJson.put("rtrName", retailerName);
                feedbackJson.put("feedback", lstOfComments.get(i).getComments());
            } catch (JSONException e) {
                Log.d("", "" + e.getMessage());
            }
            myArray.put(feedbackJson);

        }


        return myArray;
    }

    /**
     * Badge text view in the action bar; it is null until onCreateOptionsMenu has run.
     */
    private TextView uiHot = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment's onCreateOptionsMenu is never called and uiHot stays null.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clears items already in the menu so only this fragment's cart menu is shown.
        menu.clear();
        inflater.inflate(R.menu.menu_my_cart, menu);

        final MenuItem menuItem = menu.findItem(R.id.menu_hotlist);

        menuItem.setActionView(R.layout.action_bar_notifitcation_icon);
        View actionView = menuItem.getActionView();
        uiHot = actionView.findViewById(R.id.hotlist_hot);

        // Same two-digit padding as getUiCount. Here 0 + cartCount is string concatenation, so 5 becomes
        // "05".
        String cartCount = String.valueOf(orders.size());
        if (cartCount.length() == 1) {
            String count = 0 + cartCount;
            uiHot.setText(count);
        } else {
            uiHot.setText(cartCount);
        }
    }


    /**
     * Uploads the cart, applies the server's response to the database, and then routes the user
     * depending on the returned status.
     */
    private class AsyncSendOrderData extends AsyncTask<Void, Integer, Boolean> {
        /**
         * Starts as "1"; only updateCustomerUploadStatus changes it, to the status in the server
         * response.
         */
        String statusCode = "1";

        @Override
        protected Boolean doInBackground(Void... voids) {
            // Endpoint is the ip_address string resource with "upload" appended.
            String url = getResources().getString(
                    R.string.ip_address) + "upload";
            Boolean success = false;
            final JSONObject jsonObject = dayCloseHelper();
            Log.d("Response", jsonObject.toString());

            String result = null;
            try {
                // On IOException result stays null and the upload counts as failed.
                result = WebServices.callsettingws(jsonObject.toString(), url);

            } catch (IOException e) {
                Log.d("", "" + e.getMessage());
            }
            // Only a non-empty response is parsed; null or empty leaves success false.
            if (result != null && result.length() > 0 && !result.equalsIgnoreCase("")) {

                success = updateCustomerUploadStatus(result, userdetails.get("retailerCode"));


            }


            return success;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new Progressbardialog(getActivity(),
                    getResources().getString(R.string.MSG_UPLOADING));
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
        }

        @Override
        protected void onPostExecute(Boolean success) {
            pd.dismiss();

            // Any status containing "0" sends the user to LoginActivity with a toast and finishes
            // the host activity, whatever the upload result.
            if (statusCode != null && statusCode.contains("0")) {
                startActivity(new Intent(getActivity(), LoginActivity.class));
                Toast.makeText(getActivity(), "Your status is inactive", Toast.LENGTH_LONG).show();

                getActivity().finish();
            } else {

                if (success) {
                    Toast.makeText(getActivity(), "Successfully uploaded", Toast.LENGTH_SHORT).show();
                    // After a successful upload the cart is reloaded to reflect what the database
                    // now holds.
                    displayOrderList();
                } else {
                    Toast.makeText(getActivity(), "!Oops something went wrong, Please try again ", Toast.LENGTH_SHORT).show();
                }
            }
        }

        /**
         * Returns true whenever the response parses and the keys read are present, including when
         * uploadStatusList is the text "null"; a JSONException, for example from a missing key,
         * returns false.
         */
        private Boolean updateCustomerUploadStatus(String result, String retailerCode) {
            Boolean success = false;
            try {
                String status = "1";
                final JSONObject response = new JSONObject(result);
                if (!response.getString(uploadStatusListkey).equalsIgnoreCase("null") && response.getString(uploadStatusListkey).length() > 0) {
                    JSONObject jsonData = response.getJSONObject(uploadStatusListkey);
                    JSONArray uploadedProductCodes = jsonData.getJSONArray("orderUploaded");
                    // Every code listed in orderUploaded is marked "Y" in the database.
                    for (int i = 0; i < uploadedProductCodes.length(); i++) {
                        database.uploadRetailerWorkStatus(uploadedProductCodes.getString(i), "Y");
                    }
                    // Stored comments are deleted only when the response carried an upload status
                    // list.
                    database.deleteComment();
                    // An empty status in the response keeps the default "1".
                    if (!jsonData.getString("status").isEmpty()) {
                        status = jsonData.getString("status");
                    }
                    database.updateRetStatus(retailerCode, status);
                    statusCode = status;
                }
                success = true;
            } catch (JSONException e) {
                Log.d("", "" + e.getMessage());
            }

            return success;
        }
    }
}
