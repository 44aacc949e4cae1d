/*
 * Covers the product lists and ProductActivity: Dashboard's Catalogue page, NewLaunches,
 * MyFavourites and FrequentlyOrdered. It checks names, prices, search, the filter panel's brand
 * and scheme choices, sorting by price, favourites and adding to the cart. Every list is read
 * through its adapter and compared against BY_NAME, so expected orders are written as BY_NAME
 * indexes. Cart effects are checked in the app's database through getOrderQtyById, and each test
 * starts from openDashboard's completed download.
 */
package com.lantalio.mainsfa;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.Spinner;
import android.widget.TextView;

import com.lantalio.retailersfadb.RetailerSFADatabase;
import com.lantalio.webservices.WebServices;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

// A phone-sized screen, on which the filter panel shows all three brands.
@Config(qualifiers = "w360dp-h640dp")
public class CatalogueTest extends AppTestBase {
    /**
     * The six downloaded products in name order, which the lists use unless they are sorted by
     * price; indexes 0 and 1 start with C, indexes 2 to 5 with F.
     */
    private static final List<String> BY_NAME = Arrays.asList("CHILLFARM GREEN PEAS 500G", "CHILLFARM VEG NUGGETS 400G",
            "FIZZUP COLA 1.25L", "FIZZUP COLA 500ML", "FRUITBAY MANGO ICE CREAM 1L", "FRUITBAY MANGO JUICE 1L");

    /**
     * Drawer position 1 is the Catalogue page; the helper returns only once the page's grid has an
     * adapter.
     */
    private static Dashboard catalogue() {
        Dashboard dashboard = openDashboard();
        pick(dashboard, 1);
        return loaded(dashboard, R.id.comp_grid);
    }

    private static <T extends Activity> T loaded(T activity, int grid) {
        // Products load in the background, so the adapter is absent until waitFor has run that
        // task and delivered its result.
        waitFor("products", () -> ((AbsListView) activity.findViewById(grid)).getAdapter() != null);
        return activity;
    }

    private static List<String> rows(Activity activity, int grid, int name) {
        AbsListView list = activity.findViewById(grid);
        List<String> names = new ArrayList<>();
        // Asks the adapter for a fresh view at each position instead of reading the list's
        // children, so every item counts whether or not it is laid out.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(name)).getText().toString());
        }
        return names;
    }

    private static ProductActivity tapProduct(Activity activity, int grid, int position) {
        // Clicks by adapter position, which after a search or filter is the position in the
        // narrowed list.
        shadowOf((AbsListView) activity.findViewById(grid)).performItemClick(position);
        return next(activity, ProductActivity.class);
    }

    private static Map<String, String> cartLine(Activity activity, String code, String mrp) {
        // Looks up the cart line stored for a product code and MRP; the map holds fields such as
        // OrderQty and uomid.
        return new RetailerSFADatabase(activity).getOrderQtyById(code, mrp);
    }

    private static int imageOf(Activity activity, int id) {
        // Gives the resource the drawable was built from, so a test can tell which icon is shown.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void catalogueListsSearchesAndOpensProducts() {
        Dashboard dashboard = catalogue();
        assertEquals(BY_NAME, rows(dashboard, R.id.comp_grid, R.id.product_name));
        AbsListView grid = dashboard.findViewById(R.id.comp_grid);
        assertEquals("\u20B985.00", ((TextView) grid.getAdapter().getView(0, null, grid)
                .findViewById(R.id.product_price)).getText().toString());
        SectionIndexer letters = (SectionIndexer) grid.getAdapter();
        // Section 1 is the second starting letter, F, whose first product sits at position 2,
        // after the two C products.
        assertEquals(2, letters.getPositionForSection(1));
        type(dashboard, R.id.search_edt, "mango");
        // The search ignores letter case: lower-case "mango" keeps the two products at indexes 4
        // and 5.
        assertEquals(BY_NAME.subList(4, 6), rows(dashboard, R.id.comp_grid, R.id.product_name));
        // Position 1 of the narrowed grid is its second row, index 5 of BY_NAME.
        ProductActivity product = tapProduct(dashboard, R.id.comp_grid, 1);
        assertEquals("FRUITBAY MANGO JUICE 1L", ((TextView) product.findViewById(R.id.single_pro_name)).getText().toString());
    }

    @Test
    public void productShowsDetailsAddsToCartAndMarksFavourite() {
        // Position 3 is P001, sold at ₹36 against an MRP of ₹40.
        ProductActivity product = tapProduct(catalogue(), R.id.comp_grid, 3);
        assertEquals("FIZZUP COLA 500ML", ((TextView) product.findViewById(R.id.single_pro_name)).getText().toString());
        assertEquals("\u20B936.00", ((TextView) product.findViewById(R.id.pro_price)).getText().toString());
        assertEquals("\u20B940.00", ((TextView) product.findViewById(R.id.single_pro_mrp_txt)).getText().toString());
        assertEquals(R.drawable.instocks, imageOf(product, R.id.stockin_img));
        // The scheme button shows a panel whose second child holds the product's one scheme.
        tap(product, R.id.scheme_img_btn);
        LinearLayout schemes = product.findViewById(R.id.scheme_screen);
        assertEquals(View.VISIBLE, schemes.getVisibility());
        assertEquals("Buy 2 cases, get 1 case free", ((TextView) schemes.getChildAt(1)).getText().toString());

        Spinner unit = product.findViewById(R.id.uom_spinner);
        // Piece is the default unit; position 1 selects Case, and two cases read as 48 pieces, 24
        // to a case.
        assertEquals("Piece", unit.getSelectedItem());
        unit.setSelection(1);
        ShadowLooper.idleMainLooper();
        type(product, R.id.oqty_edt, "2");
        assertEquals("Case conversion : 48 pic", ((TextView) product.findViewById(R.id.convertion_factor)).getText().toString());

        EditText qty = product.findViewById(R.id.oqty_edt);
        // An empty field and "00" are both refused with an error on the field; "00" counts as
        // zero, not as empty.
        type(product, R.id.oqty_edt, "");
        tap(product, R.id.addtocart_btn);
        assertEquals("Enter the order quantity", String.valueOf(qty.getError()));
        type(product, R.id.oqty_edt, "00");
        tap(product, R.id.addtocart_btn);
        assertEquals("Quantity must be more than zero", String.valueOf(qty.getError()));
        type(product, R.id.oqty_edt, "2");
        tap(product, R.id.addtocart_btn);
        // After adding, the button changes its text and stays disabled.
        Button add = product.findViewById(R.id.addtocart_btn);
        assertEquals("Added in Cart", add.getText().toString());
        assertFalse(add.isEnabled());
        assertEquals("Product added to cart", ShadowToast.getTextOfLatestToast());
        // The stored line holds quantity 2 and uomid 2, the unit chosen at spinner position 1.
        assertEquals("2", cartLine(product, "P001", "40.00").get("OrderQty"));
        assertEquals("2", cartLine(product, "P001", "40.00").get("uomid"));

        // Each tap swaps the icon: first to R.drawable.unfav, then back to R.drawable.myfav.
        tap(product, R.id.my_fav_btn);
        assertEquals(R.drawable.unfav, imageOf(product, R.id.my_fav_btn));
        tap(product, R.id.my_fav_btn);
        assertEquals(R.drawable.myfav, imageOf(product, R.id.my_fav_btn));
    }

    @Test
    public void newLaunchesListRecentProducts() {
        Dashboard dashboard = openDashboard();
        tap(dashboard, R.id.newlunch);
        NewLaunches launches = loaded(next(dashboard, NewLaunches.class), R.id.newlunch_grid);
        // The new launches are indexes 0, 3 and 5 of BY_NAME, still in name order.
        assertEquals(Arrays.asList(BY_NAME.get(0), BY_NAME.get(3), BY_NAME.get(5)),
                rows(launches, R.id.newlunch_grid, R.id.product_name));
        ProductActivity product = tapProduct(launches, R.id.newlunch_grid, 1);
        assertEquals("FIZZUP COLA 500ML", ((TextView) product.findViewById(R.id.single_pro_name)).getText().toString());
    }

    @Test
    public void myFavouritesListMarkedProducts() {
        Dashboard dashboard = openDashboard();
        tap(dashboard, R.id.newlunch);
        NewLaunches launches = loaded(next(dashboard, NewLaunches.class), R.id.newlunch_grid);
        // Marks launch position 1 (index 3), marks and then unmarks position 2 (index 5), and
        // marks position 0 (index 0); each tapProduct reads the next started intent in turn.
        tap(tapProduct(launches, R.id.newlunch_grid, 1), R.id.my_fav_btn);
        ProductActivity unmarked = tapProduct(launches, R.id.newlunch_grid, 2);
        tap(unmarked, R.id.my_fav_btn);
        tap(unmarked, R.id.my_fav_btn);
        tap(tapProduct(launches, R.id.newlunch_grid, 0), R.id.my_fav_btn);

        tap(dashboard, R.id.favourite_btn);
        MyFavourites favourites = loaded(next(dashboard, MyFavourites.class), R.id.myfav_grid);
        // Only the two products still marked appear, in name order rather than the order in which
        // they were marked.
        assertEquals(Arrays.asList(BY_NAME.get(0), BY_NAME.get(3)), rows(favourites, R.id.myfav_grid, R.id.product_name));
        ProductActivity product = tapProduct(favourites, R.id.myfav_grid, 1);
        assertEquals("FIZZUP COLA 500ML", ((TextView) product.findViewById(R.id.single_pro_name)).getText().toString());
    }

    @Test
    public void frequentlyOrderedSearchesOpensAndOrders() {
        Dashboard dashboard = openDashboard();
        tap(dashboard, R.id.frqorder);
        FrequentlyOrdered frequent = loaded(next(dashboard, FrequentlyOrdered.class), R.id.frq_order_grid);
        assertEquals(BY_NAME, rows(frequent, R.id.frq_order_grid, R.id.frq_product_name));
        type(frequent, R.id.frq_search_edt, "cola");
        // "cola" keeps indexes 2 and 3.
        assertEquals(BY_NAME.subList(2, 4), rows(frequent, R.id.frq_order_grid, R.id.frq_product_name));

        ListView list = frequent.findViewById(R.id.frq_order_grid);
        // The rows are read as laid-out children here, so the test waits until the list has laid
        // out both.
        waitFor("rows", () -> list.getChildCount() == 2);
        list.getChildAt(1).performClick();
        Intent next = shadowOf(frequent).getNextStartedActivity();
        assertEquals(ProductActivity.class.getName(), next.getComponent().getClassName());
        // Tapping the row itself opens the product, passing "frorder" as the screen it came from
        // and P001 as the product.
        assertEquals("frorder", next.getStringExtra("activitystate"));
        assertEquals("P001", next.getStringExtra("productId"));

        list.getChildAt(1).findViewById(R.id.frq_order_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText qty = dialog.findViewById(R.id.edt_frq_order_qty);
        dialog.findViewById(R.id.edt_submit).performClick();
        // Submitting with no quantity, and then with 0, keeps the dialog open and puts the error
        // on the field.
        assertEquals("Enter the order quantity", String.valueOf(qty.getError()));
        qty.setText("0");
        dialog.findViewById(R.id.edt_submit).performClick();
        assertEquals("Quantity must be more than zero", String.valueOf(qty.getError()));
        ((Spinner) dialog.findViewById(R.id.uom_spinner)).setSelection(1);
        ShadowLooper.idleMainLooper();
        qty.setText("3");
        // Three cases at 24 pieces each read as 72.
        assertEquals("Case conversion : 72 pic", ((TextView) dialog.findViewById(R.id.frconvertion_factor)).getText().toString());
        dialog.findViewById(R.id.edt_submit).performClick();
        // A valid quantity closes the dialog and stores 3 of unit 2 for P001.
        assertFalse(dialog.isShowing());
        assertEquals("Product added to cart", ShadowToast.getTextOfLatestToast());
        assertEquals("3", cartLine(frequent, "P001", "40.00").get("OrderQty"));
        assertEquals("2", cartLine(frequent, "P001", "40.00").get("uomid"));
        Button order = list.getChildAt(1).findViewById(R.id.frq_order_btn);
        // The row's button is redrawn only after the list refreshes, so its new text is awaited.
        waitFor("row redrawn", () -> "Added in Cart".equals(order.getText().toString()));
        assertFalse(order.isEnabled());
        type(frequent, R.id.frq_search_edt, "");
        // Clearing the search brings all six products back.
        assertEquals(BY_NAME, rows(frequent, R.id.frq_order_grid, R.id.frq_product_name));
    }

    @Test
    public void catalogueFiltersByBrandAndSchemeAndSortsByPrice() {
        filterAndSort(catalogue(), R.id.filterbtn, R.id.filter_screen, R.id.filter_listview, R.id.filter_submit_btn,
                R.id.filter_all_btn, R.id.grid_scheme_btn, R.id.radio_ascending, R.id.radio_decending, R.id.comp_grid, R.id.product_name);
    }

    @Test
    public void frequentlyOrderedFiltersByBrandAndSchemeAndSortsByPrice() {
        Dashboard dashboard = openDashboard();
        tap(dashboard, R.id.frqorder);
        FrequentlyOrdered frequent = loaded(next(dashboard, FrequentlyOrdered.class), R.id.frq_order_grid);
        filterAndSort(frequent, R.id.frq_filterbtn, R.id.frq_filter_screen, R.id.frq_filter_listview, R.id.frq_filter_submit_btn,
                R.id.frq_filter_all_btn, R.id.frq_filter_scheme_btn, R.id.frq_radio_ascending, R.id.frq_radio_decending,
                R.id.frq_order_grid, R.id.frq_product_name);
    }

    /**
     * Runs the same steps on either list's filter panel, given that panel's view ids. Submitting
     * before any choice is refused with a toast.
     */
    private static void filterAndSort(Activity a, int filterBtn, int screen, int brands, int submit, int all, int scheme,
                                      int ascending, int descending, int grid, int name) {
        tap(a, filterBtn);
        tap(a, submit);
        assertEquals("Select one/more catagory", ShadowToast.getTextOfLatestToast());
        ExpandableListView list = a.findViewById(brands);
        // Row 0 is not a brand, so the three brands are rows 1 to 3.
        waitFor("brands", () -> list.getChildCount() == 4);
        List<String> names = new ArrayList<>();
        for (int i = 1; i < 4; i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.filter_txt_brandName)).getText().toString());
        }
        assertEquals(Arrays.asList("ChillFarm", "FizzUp", "FruitBay"), names);
        // Ticks the second and third brand, then unticks the second, so only the third brand stays
        // chosen and the grid keeps indexes 4 and 5.
        list.getChildAt(2).findViewById(R.id.filter_checkbox_brand).performClick();
        list.getChildAt(3).findViewById(R.id.filter_checkbox_brand).performClick();
        list.getChildAt(2).findViewById(R.id.filter_checkbox_brand).performClick();
        tap(a, submit);
        assertEquals(BY_NAME.subList(4, 6), rows(a, grid, name));
        // The panel closes after a submit; the test waits for that before opening it again.
        waitFor("filter closed", () -> a.findViewById(screen).getVisibility() == View.GONE);

        tap(a, filterBtn);
        tap(a, ascending);
        // With ascending order chosen, the all button lists every product cheapest first: index 3
        // at ₹36 leads, and index 0 at ₹85 comes third.
        tap(a, all);
        assertEquals(Arrays.asList(BY_NAME.get(3), BY_NAME.get(2), BY_NAME.get(0), BY_NAME.get(5), BY_NAME.get(1),
                BY_NAME.get(4)), rows(a, grid, name));
        waitFor("filter closed", () -> a.findViewById(screen).getVisibility() == View.GONE);

        tap(a, filterBtn);
        tap(a, descending);
        // Descending order with the scheme button leaves only the two scheme products, ₹85 before
        // ₹36.
        tap(a, scheme);
        assertEquals(Arrays.asList(BY_NAME.get(0), BY_NAME.get(3)), rows(a, grid, name));
    }

    // A favourite kept on the server (marked on an earlier visit and uploaded) comes back with the download.
    @Test
    public void myFavouritesListSyncedFavourites() throws Exception {
        // The upload marks P003, index 5 of BY_NAME, as a favourite of RTR001 on the server before
        // the app signs in.
        WebServices.callsettingws("{\"rtrCode\":\"RTR001\",\"retailerVisitList\":[{\"favourite\":[{\"prdCode\":\"P003\",\"isDelete\":\"false\"}]}]}",
                RuntimeEnvironment.getApplication().getString(R.string.ip_address) + "upload");
        Dashboard dashboard = openDashboard();
        tap(dashboard, R.id.favourite_btn);
        MyFavourites favourites = loaded(next(dashboard, MyFavourites.class), R.id.myfav_grid);
        assertEquals(Arrays.asList(BY_NAME.get(5)), rows(favourites, R.id.myfav_grid, R.id.product_name));
        // The synced favourite opens showing R.drawable.unfav, the same icon that a first tap
        // gives.
        assertEquals(R.drawable.unfav, imageOf(tapProduct(favourites, R.id.myfav_grid, 0), R.id.my_fav_btn));
    }

    @Test
    public void catalogueSearchTypedWhileItLoads() {
        Dashboard dashboard = openDashboard();
        pick(dashboard, 1);
        // Typing before the grid has an adapter must not fail; once the products have loaded,
        // typing the same text again narrows the grid.
        type(dashboard, R.id.search_edt, "mango");
        loaded(dashboard, R.id.comp_grid);
        type(dashboard, R.id.search_edt, "mango");
        assertEquals(BY_NAME.subList(4, 6), rows(dashboard, R.id.comp_grid, R.id.product_name));
    }
}
