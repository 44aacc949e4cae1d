/*
 * Shows each frequently ordered product as a row with its name in capitals, its price, its image
 * and an order button, so the user can add it to the cart without leaving the list. Tapping the
 * row opens ProductActivity. Tapping the button opens a dialog. In that dialog the unit spinner
 * writes the uomId and conversionFactor fields, the quantity box redraws the conversion label, and
 * submit checks the quantity, calls addOrder and then asks the Backcallable to redraw. Both fields
 * outlive the dialog, so showConversion and addOrder always use whatever unit was selected last in
 * the latest dialog.
 */
package com.lantalio.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lantalio.backcallable.Backcallable;
import com.lantalio.mainsfa.ProductActivity;
import com.lantalio.mainsfa.R;
import com.lantalio.models.ProductModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * List adapter of the frequently ordered screen. It keeps CustomGridAdapter's product list, name
 * search and image options, and draws a row with an order button that puts the product in the
 * cart through frq_order_dialog. Like CustomGridAdapter it is built off the UI thread, so the
 * constructor makes no views.
 */
public class Fradapter extends CustomGridAdapter {
    /**
     * Used to inflate the rows and the dialog, read error texts, show the toast and start
     * ProductActivity.
     */
    private Activity activity;
    /**
     * Told to redraw after a cart line is stored, so the row's button is bound again and shows its
     * added state.
     */
    private Backcallable backcallable;
    /**
     * Set by the open dialog's unit spinner, as in ProductActivity.
     */
    private int uomId = 0;
    /**
     * Holds the factor read for the selected unit, and multiplies the quantity both in the label
     * and in the order value; it starts at 0 and is not reset when a new dialog opens.
     */
    private int conversionFactor = 0;
    /**
     * Prefix of the conversion label; the computed number and " pic" follow it.
     */
    private String caseconversionkey = "Case conversion : ";

    /**
     * The product list goes to the parent; products, database and imageOptions used below are not
     * declared here, so they come from CustomGridAdapter.
     */
    public Fradapter(Activity activity, List<ProductModel> products, Backcallable backcallable) {
        super(activity, products);
        this.activity = activity;
        this.backcallable = backcallable;
    }

    /**
     * Keeps a row's four views so a recycled row skips findViewById.
     */
    static class FradapterViewHolder {
        TextView nameText;
        TextView priceText;
        ImageView productImage;
        Button orderBtn;
    }

    /**
     * Binds one product to a row and inflates frq_order_list_item only when no recycled view is
     * passed. Every bind sets the text, image, button state and both click listeners again. A
     * recycled row still carries the previous product's values, and its listeners still capture
     * that product, so skipping any of these would show or order the wrong item.
     */
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        FradapterViewHolder viewHolder;
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.frq_order_list_item, parent, false);
            viewHolder = new FradapterViewHolder();
            viewHolder.nameText = view.findViewById(R.id.frq_product_name);
            viewHolder.priceText = view.findViewById(R.id.frq_product_price);
            viewHolder.productImage = view.findViewById(R.id.frq_product_img);
            viewHolder.orderBtn = view.findViewById(R.id.frq_order_btn);
            view.setTag(viewHolder);
        } else {
            viewHolder = (FradapterViewHolder) view.getTag();
        }
        final ProductModel pro = products.get(position);
        viewHolder.nameText.setText(pro.getProductName().toUpperCase());
        // Shows the rupee sign and then the selling price with two decimals, so 45.5 shows as
        // 45.50; the selling price must parse as a double, or Double.valueOf throws.
        viewHolder.priceText.setText("\u20B9" + String.format("%.2f", Double.valueOf(pro.getSellingPrice())));
        // Uses the ImageLoader that SfaApplication initialises, with the image options from the
        // parent.
        ImageLoader.getInstance().displayImage(pro.getProductimgurl(), viewHolder.productImage, imageOptions);
        // A product with an open cart line keeps its button locked, as ProductActivity's
        // addtocart_btn does.
        boolean added = database.isProductAdded(pro.getProductCode(), pro.getRs());
        viewHolder.orderBtn.setEnabled(!added);
        viewHolder.orderBtn.setText(added ? R.string.added_in_cart : R.string.add_to_cart);
        viewHolder.orderBtn.setOnClickListener(v -> showOrderDialog(pro));
        view.setOnClickListener(v -> {
            // Opens ProductActivity for this product with its code, the state frorder and its MRP
            // as extras, then plays the activityin and activityout transition.
            Intent intent = new Intent(activity, ProductActivity.class);
            intent.putExtra("productId", pro.getProductCode());
            intent.putExtra("activitystate", "frorder");
            intent.putExtra("MRP", pro.getRs());
            activity.startActivity(intent);
            activity.overridePendingTransition(R.animator.activityin, R.animator.activityout);
        });
        return view;
    }

    /**
     * Same name search as catelogfilter; blank text restores the full list.
     */
    public void filter(String charText) {
        catelogfilter(charText);
    }

    /**
     * Asks for the quantity and unit of one product. Submit checks the quantity as ProductActivity
     * does, adds the cart line and has the screen redraw the rows.
     */
    private void showOrderDialog(final ProductModel pro) {
        // Android requires the no-title feature to be requested before setContentView, or it
        // throws, so this order must stay.
        final Dialog dialog = new Dialog(activity, R.style.ThemeDialogCustom);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.frq_order_dialog);
        final Spinner uomSpinner = dialog.findViewById(R.id.uom_spinner);
        final TextView conversionTxt = dialog.findViewById(R.id.frconvertion_factor);
        final EditText qtyEdt = dialog.findViewById(R.id.edt_frq_order_qty);
        ((TextView) dialog.findViewById(R.id.order_title)).setText(pro.getProductName().toUpperCase());
        // Fills the units and selects the default one; the listener set next fills uomId and
        // conversionFactor for the selected unit.
        loadUom(pro, uomSpinner);
        uomSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // If several rows come back, the last row's values are kept.
                Cursor cursor = database.getConversionFactor(pro.getUomGroupID(), uomSpinner.getSelectedItem().toString());
                while (cursor.moveToNext()) {
                    conversionFactor = cursor.getInt(cursor.getColumnIndex("conversionFactor"));
                    uomId = cursor.getInt(cursor.getColumnIndex("uomId"));
                }
                cursor.close();
                // Redraws the label with the new factor and whatever quantity is already typed.
                showConversion(conversionTxt, qtyEdt.getText().toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Log.d("", "");
            }
        });
        // Every edit of the quantity redraws the label; only afterTextChanged acts.
        qtyEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.d("", "");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d("", "");
            }

            @Override
            public void afterTextChanged(Editable s) {
                showConversion(conversionTxt, s.toString());
            }
        });
        // Cancel closes the dialog without storing anything.
        dialog.findViewById(R.id.edt_cancel).setOnClickListener(v -> dialog.dismiss());
        dialog.findViewById(R.id.edt_submit).setOnClickListener(v -> {
            String qty = qtyEdt.getText().toString();
            // Runs three checks in order: empty text, then text made only of zeros such as 0 or
            // 000, then text that parseInt rejects. Each sets an error on the box and leaves the
            // dialog open.
            if (qty.length() == 0) {
                qtyEdt.setError(activity.getResources().getText(R.string.err_msg_order_qty));
            } else if (qty.matches("[0]+")) {
                qtyEdt.setError(activity.getResources().getText(R.string.err_msg_zero_qty));
            } else {
                int orderqty;
                try {
                    orderqty = Integer.parseInt(qty);
                } catch (NumberFormatException nfe) {
                    // More digits than an int holds get the same error as an empty quantity.
                    qtyEdt.setError(activity.getResources().getText(R.string.err_msg_order_qty));
                    return;
                }
                // Passes the unit's name for the QTYCASE text; the unit id that is stored comes
                // from the uomId field.
                addOrder(pro, orderqty, uomSpinner.getSelectedItem().toString());
                dialog.dismiss();
                // Runs after the dialog closes, whether or not addOrders reported success, so the
                // row is bound again and reads its cart state afresh.
                backcallable.updateGridAdapter();
            }
        });
        dialog.show();
    }

    /**
     * Fills the spinner with the product's units and selects its default one; in the "Frozen
     * Products" division a "Box" unit is the default, as in ProductActivity.
     */
    private void loadUom(ProductModel pro, Spinner uomSpinner) {
        // Names and ids are added in the same order, so an id's index in uomIds is the spinner
        // position of its name.
        ArrayList<String> uomNames = new ArrayList<>();
        ArrayList<String> uomIds = new ArrayList<>();
        String defaultuom = pro.getDefaultUomID();
        Cursor cursorUom = database.getUom(pro.getUomGroupID());
        while (cursorUom.moveToNext()) {
            // Names are trimmed before both the Box comparison and display.
            String uomName = cursorUom.getString(cursorUom.getColumnIndex("uomDescription")).trim();
            String id = String.valueOf(cursorUom.getInt(cursorUom.getColumnIndex("uomId")));
            // In a Frozen Products product, each Box row replaces the product's default id; with
            // units Piece (id 1) and Box (id 4) and default 1, position 1 is selected.
            if (uomName.equalsIgnoreCase("Box") && "Frozen Products".equalsIgnoreCase(pro.getDivisionName())) {
                defaultuom = id;
            }
            uomNames.add(uomName);
            uomIds.add(id);
        }
        cursorUom.close();
        ArrayAdapter<String> uomAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, uomNames);
        uomAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        uomSpinner.setAdapter(uomAdapter);
        // The last matching id wins; with no match the first unit stays selected.
        uomSpinner.setSelection(Math.max(uomIds.lastIndexOf(defaultuom), 0));
    }

    /**
     * Empty text leaves the label as it was. With a factor of 12 and a quantity of 5 it reads
     * "Case conversion : 60 pic"; text that does not parse counts as 0.
     */
    private void showConversion(TextView conversionTxt, String qty) {
        // Only blank or whitespace text is skipped; text that trims to a number is used.
        if (qty.trim().length() > 0) {
            int orderqty = 0;
            try {
                orderqty = Integer.parseInt(qty.trim());
            } catch (NumberFormatException nfe) {
                Log.d("", "");
            }
            // Because * binds tighter than +, the product is computed first and appended as one
            // number, not as two values side by side.
            conversionTxt.setText(caseconversionkey + conversionFactor * orderqty + " pic");
        }
    }

    /**
     * Stores the cart line with the same values as ProductActivity.addOrdersInCart: the order
     * value is quantity × conversion factor × selling price, and the distributor and retailer
     * codes come from the product's division.
     */
    private void addOrder(ProductModel pro, int qty, String uom) {
        // The distcode and retailerCode from this map select the division's codes below.
        Map<String, String> retailerDetail = database.getUserDetail("password");
        Double sellingPrice = Double.valueOf(pro.getSellingPrice());
        // A quantity of 5 of a unit with factor 12 at a selling price of 10.0 gives 600.0, stored
        // below as the text 600.0.
        double ordervalue = (qty * conversionFactor) * sellingPrice;
        Date dateobj = new Date();
        // Formats the date as day-month-year with 24-hour time in the device locale; the timestamp
        // entry holds the same moment in milliseconds since the epoch.
        String oDate = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(dateobj);
        String distcode = null;
        String retcode = null;
        Cursor cursor = database.getRetailerDivisionDistCode(pro.getDivisionName(),
                retailerDetail.get("distcode"), retailerDetail.get("retailerCode"));
        // Reads only the first matching row; with no row both codes stay null and go into the map
        // as null.
        if (cursor.moveToFirst()) {
            distcode = cursor.getString(cursor.getColumnIndex("chiledDistcode"));
            retcode = cursor.getString(cursor.getColumnIndex("chiledRetailercode"));
        }
        cursor.close();
        Map<String, String> orderlist = new HashMap<>();
        orderlist.put("distrCode", distcode);
        orderlist.put("retlrCodeCaps", retcode);
        orderlist.put("orderDateCaps", oDate);
        orderlist.put("timestamp", String.valueOf(dateobj.getTime()));
        orderlist.put("prodCodeCaps", pro.getProductCode());
        orderlist.put("MRP", pro.getRs());
        orderlist.put("OrderValue", "" + ordervalue);
        // Joins the quantity and the unit name, giving for example 5 Box.
        orderlist.put("QTYCASE", qty + " " + uom);
        // Passes the quantity as a double, together with the price, the value, the selected unit
        // id and the product's batch code; the toast appears only when addOrders returns true.
        if (database.addOrders(orderlist, (double) qty, sellingPrice, ordervalue, uomId, "N", pro.getProdBatchCode())) {
            Toast.makeText(activity, R.string.msg_product_added, Toast.LENGTH_SHORT).show();
        }
    }
}
