/*
 * Shows one product, looked up by the "productId" and "MRP" intent extras, and lets the user pick
 * a unit of measure (UOM), type a quantity and add the line to the cart kept in
 * RetailerSFADatabase. onCreate must bind the views through init() before saveOrder(),
 * displaySingleProduct() and addedCard() run, because all three use the fields that init() fills.
 * The UOM spinner listener and the quantity watcher share the conversionFactor and uomId fields,
 * which addOrdersInCart() then uses to price and store the order. Cart and favourite state live
 * only in the database and are read again in onStart and onResume to set the add-to-cart button.
 * Leaving the screen returns to the caller, or opens MyFavourites when the "activitystate" extra
 * is none of catalog, newlaunches or frorder.
 */
package com.lantalio.mainsfa;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lantalio.adapters.ViewPagerAdapter;
import com.lantalio.models.ProductModel;
import com.lantalio.retailersfadb.RetailerSFADatabase;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * ProductActivity - This activity is used to show the single pro
 * It has functionalities like my fav, addtocart
 * Display the single product using viewpager and also some added card settings are performed here.
 */
public class ProductActivity extends SActivity {

    ViewPager viewPager;
    LinearLayout sliderDots;
    /**
     * One indicator image per ViewPager page. The entry for the current page shows the selected
     * drawable and all others show the plain one.
     */
    private ImageView dots[];
    private int dotscount;
    private RetailerSFADatabase db;
    private Button addtocartBtn;
    private ImageView schemeImgBtn, proImg, myfavBtn, stockinImg, proChecked;
    private TextView conversionFactorTxt, proName, proPrice, mrpTxt;
    private EditText orderqty;
    private LinearLayout schemeScreen;
    private ProductModel pro;
    private ProgressBar spinner;
    private Animation anim;
    private Spinner uomSpinner;
    /**
     * UOM ids in the same order as the spinner's labels, so spinner position i maps to
     * uomIdSpinner.get(i). loadUom rebuilds it, and displaySingleProduct searches it to restore a
     * saved selection.
     */
    private ArrayList<Integer> uomIdSpinner;
    private ScrollView singleProScroller;
    private DisplayImageOptions options;
    /**
     * Image sources for the ViewPager, read from the database by product id and brand id. Its size
     * sets the number of pages and dots.
     */
    private ArrayList<String> productimagelist;
    /**
     * Value of the "activitystate" extra. The back and home handlers compare it to decide whether
     * to open MyFavourites.
     */
    private String activitystatus;

    /*The above textviews values will change based on uom spinner values.
      Below are default variables values to handle it.
    */
    private int uomId = 0;
    /**
     * Pieces per selected UOM, set by the spinner listener in saveOrder. It stays 0 until a
     * selection arrives, and an order priced while it is 0 gets value 0.
     */
    private int conversionFactor = 0;
    /**
     * Prefix of the conversion label. For example, factor 12 and quantity 3 give "Case conversion
     * : 36 pic".
     */
    private String caseconversionkey = "Case conversion : ";
    /**
     * Column name read from both the UOM cursor and the conversion-factor cursor.
     */
    private String uomIdkye = "uomId";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product);
        viewPager = findViewById(R.id.viewPager);
        // Change the viewpager height dynamically
        ViewGroup.LayoutParams params = viewPager.getLayoutParams();
        // Converts 470 dp to pixels. At density 2.0 this is (int)(940 + 0.5) = 940 px, and the
        // added 0.5 rounds to the nearest pixel instead of truncating.
        final float scale = getResources().getDisplayMetrics().density;
        params.height = (int) (470 * scale + 0.5f);
        params.width = params.width;
        viewPager.requestLayout();
        sliderDots = findViewById(R.id.SliderDots);
        init("Product Detail", true);
        db = new RetailerSFADatabase(this);
        // Options for the main product image: a fallback drawable for an empty URI or a failed
        // load, disk caching, exact scaling in RGB_565 and a 300 ms fade-in. displaySingleProduct
        // passes them to ImageLoader.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.amul_bg)
                .showImageOnFail(R.drawable.amul_bg)
                .resetViewBeforeLoading(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // The starting intent must carry extras with "productId" and "MRP". These two values
        // select the product row.
        String singleproid = extras.getString("productId");
        String mrp = extras.getString("MRP");
        Log.d("single product id", singleproid);
        activitystatus = extras.getString("activitystate");
        productimagelist = new ArrayList<>();
        pro = new ProductModel();
        // Get the single product details using mrp and ProductId
        pro = db.getProductId(singleproid, mrp);
        // Uses pro straight after the lookup with no null check, so the product id and MRP pair
        // must exist in the database.
        productimagelist.addAll(db.getProductimagelist(getApplicationContext(), singleproid, pro.getBrandID()));
        // Binds every view field. It must run before the three calls below, which all dereference
        // those fields.
        init();
        /* uom spinner item selected listener to get conversion factor and uomid and set text
         in case conversion : 2 pic etc. and also check the edit text having values calculate conversion factor*/
        saveOrder();
        //Display single product image, mrp, itemprice, sp,etc
        displaySingleProduct();
        //Disable the added product to cart.
        addedCard();
        final ProductActivity activity = this;
        // The Enter key or the IME Done action adds to the cart only while the button is enabled,
        // and shows an already-added toast otherwise. Returning false leaves the event unconsumed,
        // so default editor handling still runs.
        orderqty.setOnEditorActionListener((v, actionId, event) -> {
            if ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) ||
                    actionId == EditorInfo.IME_ACTION_DONE) {
                if (activity.addtocartBtn.isEnabled()) {
                    //Used to add the product to cart from database and also display in cart screen
                    activity.addOrdersInCart();
                } else {
                    Toast.makeText(activity.getApplicationContext(), R.string.already_added, Toast.LENGTH_SHORT).show();
                }
            }
            return false;
        });
        // add a text changed listener to the edit text order qty field
        orderqty.addTextChangedListener(new TextWatcher() {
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
                if (s.toString().length() > 0) {
                    int orderqty = 0;
                    try {
                        orderqty = Integer.valueOf(s.toString());
                    } catch (NumberFormatException nfe) {
                        Log.d("", "");
                    }
                    conversionFactorTxt.setText(caseconversionkey + conversionFactor * orderqty
                            + " pic");
                }
            }
        });
        //Used to add the product to cart from database and also display in cart screen
        addtocartBtn.setOnClickListener(v -> {
            activity.addOrdersInCart();
            InputMethodManager inputManager =
                    (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(activity.orderqty.getWindowToken(), 0);
        });
        //Used to display the scheme text for the single product
        schemeImgBtn.setOnClickListener(view -> activity.schemeImage());
        // Used to fav the item by updating the value in db myfavourites column mfavourites
        myfavBtn.setOnClickListener(view -> activity.myFav());
        // One Integer slot per image, all null, passed to the adapter together with the image list
        // and the loading spinner.
        Integer[] colorpiker = new Integer[productimagelist.size()];
        //Dot indicator is viewpager add in linear layout
        final ViewPagerAdapter adpater = new ViewPagerAdapter(this, productimagelist, colorpiker, spinner);
        viewPager.setAdapter(adpater);
        dotscount = adpater.getCount();
        dots = new ImageView[dotscount];
        // Builds one dot per page and marks dot 0 as selected, since the pager opens on the first
        // page.
        for (int i = 0; i < dotscount; i++) {
            //Picture slider dot indicators
            dots[i] = new ImageView(this);
            dots[i].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.indicate_24dp));
            dots[0].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.indicatesele_24dp));

            /*OnPageChangeListener is used to provide notifications of the various scrolling
              events that occur while the popup content continues to be scrolled.*/
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                // Resets every dot to unselected, then marks the page now shown. For example, with
                // 3 pages, selecting page 2 leaves only dots[2] highlighted.
                @Override
                public void onPageSelected(int position) {
                    for (int i = 0; i < dotscount; i++) {
                        dots[i].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.indicate_24dp));
                    }
                    dots[position].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.indicatesele_24dp));
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                @Override
                public void onPageScrollStateChanged(int arg0) {
                }
            });
            LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // setMargins takes raw pixels, so the gap between dots is 8 px on each side whatever
            // the screen density.
            dotParams.setMargins(8, 0, 8, 0);
            sliderDots.addView(dots[i], dotParams);
        }
    }

    /**
     * myFav - This method is used to add the favourite product to db
     */
    private void myFav() {
        if (db.isFavouriteProduct(pro.getProductCode(), pro.getRs())) {
            myfavBtn.startAnimation(anim);
            db.updateMyFavStatus(pro.getProductCode());
            myfavBtn.setImageResource(R.drawable.myfav);
        } else {
            myfavBtn.startAnimation(anim);
            db.insertMyFavourite("false", pro.getProductCode(), pro.getRs());
            myfavBtn.setImageResource(R.drawable.unfav);
        }
    }

    /**
     * addedCard - This method will check the db and change the color and text of the addtocart button
     */
    private void addedCard() {
        if (db.isProductAdded(pro.getProductCode(), pro.getRs())) {
            addtocartBtn.setEnabled(false);
            addtocartBtn.setText(R.string.added_in_cart);
            proChecked.setVisibility(View.VISIBLE);
        } else {
            addtocartBtn.setEnabled(true);
            addtocartBtn.setText(R.string.add_to_cart);
            proChecked.setVisibility(View.GONE);
        }
    }

    /**
     * Used to display the scheme text for the product
     */
    private void schemeImage() {
        if (schemeScreen.getVisibility() != View.VISIBLE) {
            schemeScreen.setVisibility(View.VISIBLE);
            schemeImgBtn.startAnimation(anim);
        } else {
            schemeScreen.setVisibility(View.GONE);
            schemeImgBtn.startAnimation(anim);
        }
    }

    /**
     * addOrdersInCart - This method will save order in db and reset addtocart button status
     * set error msg for ordertxt field if it is empty and check orderqty should not zero.
     */
    private void addOrdersInCart() {
        Map<String, String> retailerDetail = db.getUserDetail("password");
        if (orderqty.getText().toString().length() == 0) {
            orderqty.setError(getResources().getText(R.string.err_msg_order_qty));
        } else if (orderqty.getText().toString().matches("[0]+")) {
            orderqty.setError(getResources().getText(R.string.err_msg_zero_qty));
        } else {
            int qty;
            try {
                qty = Integer.parseInt(orderqty.getText().toString());
            } catch (NumberFormatException nfe) {
                // More digits than an int holds get the same error as an empty quantity.
                orderqty.setError(getResources().getText(R.string.err_msg_order_qty));
                return;
            }
            Double sellingPrice = Double.valueOf(pro.getSellingPrice());
            // Order value is pieces times unit selling price. For example, quantity 3, factor 12
            // and price 25.5 give 36 × 25.5 = 918.0.
            double ordervalue = (qty * conversionFactor) * sellingPrice;
            Date dateobj = new Date();
            SimpleDateFormat dateformat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
            String oDate = dateformat.format(dateobj);
            // Milliseconds since the epoch for the same instant as oDate, stored as a separate
            // field.
            String timestamp = String.valueOf(dateobj.getTime());
            Log.d("timestamp", timestamp);
            String distcode = null;
            String retcode = null;
            // Looks up the child distributor and retailer codes for the product's division and the
            // user's codes. If no row matches, both stay null and are stored as null in the map.
            Cursor cursor = db.getRetailerDivisionDistCode(pro.getDivisionName(),
                    retailerDetail.get("distcode"), retailerDetail.get("retailerCode"));
            if (cursor.moveToFirst()) {
                distcode = cursor.getString(cursor.getColumnIndex("chiledDistcode"));
                retcode = cursor.getString(cursor.getColumnIndex("chiledRetailercode"));
            }
            cursor.close();
            Map<String, String> orderlist = new HashMap<>();
            orderlist.put("distrCode", distcode);
            orderlist.put("retlrCodeCaps", retcode);
            orderlist.put("orderDateCaps", oDate);
            orderlist.put("timestamp", timestamp);
            orderlist.put("prodCodeCaps", pro.getProductCode());
            orderlist.put("MRP", pro.getRs());
            orderlist.put("OrderValue", "" + ordervalue);
            // Quantity joined with the selected UOM label, for example "3 Box".
            orderlist.put("QTYCASE", String.valueOf(qty + " " + uomSpinner.getSelectedItem().toString()));
            //add this items into db
            db.addOrders(orderlist, (double) qty, sellingPrice, ordervalue, uomId, "N", pro.getProdBatchCode());
            // Change addtocart button status after add the product
            addtocartBtn.setEnabled(false);
            addtocartBtn.setText(R.string.added_in_cart);
            // Locks the UOM and quantity so the stored line can't be edited here.
            // displaySingleProduct sets the same state when it opens an already-added product.
            uomSpinner.setEnabled(false);
            orderqty.setEnabled(false);
            proChecked.setVisibility(View.VISIBLE);
            Toast.makeText(this, R.string.msg_product_added, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Initialize the object and set it to other variables
     */
    private void init() {
        orderqty = findViewById(R.id.oqty_edt);
        schemeImgBtn = findViewById(R.id.scheme_img_btn);
        schemeScreen = findViewById(R.id.scheme_screen);
        proImg = findViewById(R.id.single_pro_img);
        stockinImg = findViewById(R.id.stockin_img);
        myfavBtn = findViewById(R.id.my_fav_btn);
        proChecked = findViewById(R.id.product_checked);
        proName = findViewById(R.id.single_pro_name);
        proPrice = findViewById(R.id.pro_price);
        mrpTxt = findViewById(R.id.single_pro_mrp_txt);
        conversionFactorTxt = findViewById(R.id.convertion_factor);
        addtocartBtn = findViewById(R.id.addtocart_btn);
        spinner = findViewById(R.id.loading_spinner);
        uomSpinner = findViewById(R.id.uom_spinner);
        singleProScroller = findViewById(R.id.single_pro_scroller);
        singleProScroller.scrollTo(0, 0);
        anim = AnimationUtils.loadAnimation(this, R.anim.bubbleup);
    }

    /**
     * Load uom spinner using uomgroupId for the product
     * @param uomGroupId uom group id
     */
    private void loadUom(String uomGroupId, String defaultuom, String divisionName) {
        ArrayList<String> uomSpinnerdata = new ArrayList<>();
        uomIdSpinner = new ArrayList<>();
        Cursor cursorUom = db.getUom(uomGroupId);
        if (cursorUom.moveToFirst()) {
            do {
                uomSpinnerdata.add(cursorUom.getString(cursorUom.getColumnIndex("uomDescription")).trim());
                // For the "Frozen Products" division, a row labelled "Box" (any letter case)
                // replaces the default UOM with its own id.
                if (cursorUom.getString(cursorUom.getColumnIndex("uomDescription")).trim().equalsIgnoreCase("Box")
                        && divisionName.equalsIgnoreCase("Frozen Products")) {
                    defaultuom = String.valueOf(cursorUom.getInt(cursorUom.getColumnIndex(uomIdkye)));
                }
                uomIdSpinner.add(cursorUom.getInt(cursorUom.getColumnIndex(uomIdkye)));
            } while (cursorUom.moveToNext());
        }
        cursorUom.close();
        ArrayAdapter<String> uomAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, uomSpinnerdata);
        uomAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        uomSpinner.setAdapter(uomAdapter);
        // Ids are compared as strings because defaultuom is a string. If several rows match, the
        // last one wins; if none match, the spinner keeps position 0.
        for (int i = 0; i < uomIdSpinner.size(); i++) {
            if (String.valueOf(uomIdSpinner.get(i)).equals(defaultuom)) {
                uomSpinner.setSelection(i);
            }
        }
    }

    /**
     * displaySingleProduct - This method will display the product image,
     * name, mrp, stock in or out label, offers if any.
     */
    private void displaySingleProduct() {
        loadUom(pro.getUomGroupID(), pro.getDefaultUomID(), pro.getDivisionName());
        proName.setText(pro.getProductName().toUpperCase());
        // Both prices must parse as doubles and are shown with two decimals, for example 25.5
        // becomes "25.50". The format uses the default locale, so the decimal mark follows the
        // device.
        String sellingprice = String.format("%.2f", Double.valueOf(pro.getSellingPrice()));
        String mrp = String.format("%.2f", Double.valueOf(pro.getRs()));
        proPrice.setText("\u20b9" + sellingprice);
        mrpTxt.setText("\u20b9" + mrp);
        Map<String, String> cartEntry = db.getOrderQtyById(pro.getProductCode(), pro.getRs());
        if (db.isProductAdded(pro.getProductCode(), pro.getRs())) {
            // For a product already in the cart, restores the stored quantity and UOM, then
            // disables both inputs.
            orderqty.setText(cartEntry.get("OrderQty"));
            String uom = cartEntry.get("uomid");
            for (int i = 0; i < uomIdSpinner.size(); i++) {
                if (String.valueOf(uomIdSpinner.get(i)).equals(uom)) {
                    uomSpinner.setSelection(i);
                }
            }
            uomSpinner.setEnabled(false);
            orderqty.setEnabled(false);
        } else {
            orderqty.setText("");
            uomSpinner.setEnabled(true);
            orderqty.setEnabled(true);
        }
        if (db.isFavouriteProduct(pro.getProductCode(), pro.getRs())) {
            myfavBtn.setImageResource(R.drawable.unfav);
        } else {
            myfavBtn.setImageResource(R.drawable.myfav);
        }
        // The stock value must be an integer string: above 0 shows the in-stock label, and 0 or
        // negative shows out of stock.
        if (Integer.parseInt(pro.getStockInHand()) > 0) {
            stockinImg.setImageResource(R.drawable.instocks);
        } else {
            stockinImg.setImageResource(R.drawable.outofstocklabel);
        }
        //Used to get the values for scheme and display single product image if available otherwise the default image
        List<String> schemes = db.getScheme(pro.getProductCode());
        // Shows the scheme icon when at least one scheme exists, and the plain price tag
        // otherwise.
        if (!schemes.isEmpty()) {
            schemeImgBtn.setImageResource(R.drawable.single_pro_blue_scheme);
        } else {
            schemeImgBtn.setImageResource(R.drawable.single_pro_price_tag);
        }
        // Shows the loading spinner while the image loads and hides it on success or failure. A
        // failure is also passed to Globals.imageError.
        ImageLoader.getInstance().displayImage(pro.getProductimgurl(), proImg, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                spinner.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                Globals.imageError(getApplicationContext(), failReason);
                spinner.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                spinner.setVisibility(View.GONE);
            }
        });
        // Appends a title such as "Scheme: 1" and the scheme text for each scheme, numbered from
        // 1.
        for (int i = 0; i < schemes.size(); i++) {
            int schemeNumber = i + 1;
            TextView txtView = new TextView(this);
            TextView titleTxt = new TextView(this);
            txtView.setPadding(10, 10, 10, 10);
            titleTxt.setPadding(10, 0, 10, 0);
            titleTxt.setTextSize(18);
            titleTxt.setTextColor(ContextCompat.getColor(this, R.color.product_name_color));
            txtView.setText(schemes.get(i));
            titleTxt.setText("Scheme: " + schemeNumber);
            schemeScreen.addView(titleTxt);
            schemeScreen.addView(txtView);
        }
    }

    @Override
    public Toolbar getToolbar() {
        return null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_product, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button finishes this screen. For the three named callers it only logs;
        // for any other value it opens MyFavourites. In every case it hides the keyboard and plays
        // the slide-back transition.
        if (item.getItemId() == android.R.id.home) {
            finish();
            if (activitystatus.equals("catalog")) {
                Log.d(activitystatus, "");
            } else if (activitystatus.equals("newlaunches")) {
                Log.d(activitystatus, "");
            } else if(activitystatus.equals("frorder")) {
                Log.d(activitystatus, "");
            } else {
                Intent myfav = new Intent(this, MyFavourites.class);
                startActivity(myfav);
                finish();
            }
            InputMethodManager inputManager =
                    (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(orderqty.getWindowToken(), 0);
            overridePendingTransition(R.anim.left_in, R.anim.right_out);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (db.isProductAdded(pro.getProductCode(), pro.getRs())) {
            addtocartBtn.setEnabled(false);
            addtocartBtn.setText(R.string.added_in_cart);
        } else {
            addtocartBtn.setEnabled(true);
            addtocartBtn.setText(R.string.add_to_cart);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        singleProScroller.scrollTo(0, 0);
        if (db.isProductAdded(pro.getProductCode(), pro.getRs())) {
            addtocartBtn.setEnabled(false);
            addtocartBtn.setText(R.string.added_in_cart);
        } else {
            addtocartBtn.setEnabled(true);
            addtocartBtn.setText(R.string.add_to_cart);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        if (!activitystatus.equals("catalog") && !activitystatus.equals("newlaunches")
                && !activitystatus.equals("frorder")) {
            Intent myfav = new Intent(this, MyFavourites.class);
            startActivity(myfav);
            finish();
        }
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    /**
     * Save order and calculate the product case conversion factor
     */
    private void saveOrder() {
        uomSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Cursor cursorConFactor = db.getConversionFactor(pro.getUomGroupID(), uomSpinner.getSelectedItem().toString());
                if (cursorConFactor.moveToFirst()) {
                    // Every returned row overwrites the two fields, so with several rows the last
                    // row's values are the ones kept.
                    do {
                        conversionFactor = cursorConFactor.getInt(cursorConFactor.getColumnIndex("conversionFactor"));
                        uomId = cursorConFactor.getInt(cursorConFactor.getColumnIndex(uomIdkye));
                        // Empty text leaves the label unchanged. A quantity of 0, or text out of
                        // int range, shows the bare factor, for example "12 pic".
                        if (orderqty.getText().toString().trim().length() > 0) {
                            int qty = 0;
                            try {
                                qty = Integer.parseInt(orderqty.getText().toString());
                            } catch (NumberFormatException nfe) {
                                Log.d("", "");
                            }
                            if (qty > 0) {
                                conversionFactorTxt.setText(caseconversionkey + conversionFactor * qty + " pic");
                            } else {
                                conversionFactorTxt.setText(caseconversionkey + conversionFactor + " pic");
                            }
                        }
                    } while (cursorConFactor.moveToNext());
                }
                cursorConFactor.close();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Log.d("", "");
            }
        });
    }
}
