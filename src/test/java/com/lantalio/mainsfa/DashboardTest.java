/*
 * Checks Dashboard as a whole. It covers the drawer and the page each position puts into
 * frame_container, the Home download and what it stores, and pull to refresh online, offline and
 * after a failed download. It also covers the version check, the inactive-retailer check, the home
 * tiles, the notification bell, the report screens and the About page. Helpers read fragments, the
 * bell's action view and table counts through RetailerSFADatabase, and pullToRefresh reaches
 * SwipeRefreshLayout's listener by reflection. The last test holds AsyncTasks in its own queue so
 * it can finish them after ReportActivity is destroyed.
 */
package com.lantalio.mainsfa;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lantalio.retailersfadb.RetailerSFADatabase;
import com.lantalio.stubs.DistributorServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DashboardTest extends AppTestBase {
    /**
     * The toast the Home download shows on success, spelled as the app spells it.
     */
    private static final String DOWNLOADED = "Download Successfull";

    @Test
    public void drawerListsItemsAndEachPositionOpensItsPage() {
        Dashboard dashboard = openDashboard();
        ListView drawer = dashboard.findViewById(R.id.list_slidermenu);
        String[] titles = {"Home", "Catalogue", "My Cart", "Profile", "Comments", "About Us", "Retailer KYC", "Exit"};
        int[] icons = {R.drawable.ic_home, R.drawable.ic_catalogue, R.drawable.ic_cart, R.drawable.ic_profile,
                R.drawable.ic_comments, R.drawable.ic_about, R.drawable.ic_kyc, R.drawable.ic_kyc};
        Class<?>[] pages = {HomeActivity.class, CatalogActivity.class, MyCartActivity.class, UserProfile.class,
                CommentsActivity.class, AboutUsActivity.class, RetailerKYCActivity.class};
        assertEquals(8, drawer.getCount());
        for (int i = 0; i < 8; i++) {
            View row = drawer.getAdapter().getView(i, null, drawer);
            assertEquals(titles[i], text(row, R.id.drawer_title));
            assertEquals(icons[i], shadowOf(((ImageView) row.findViewById(R.id.drawer_icon)).getDrawable()).getCreatedFromResId());
        }
        // Only the seven pages are walked here; Exit, at position 7, closes the screen and is left
        // to the end.
        for (int i = 0; i < 7; i++) {
            ShadowToast.reset();
            pick(dashboard, i);
            // Position 0 reloads Home, which downloads again; its toast is awaited after the
            // reset, so the earlier toast cannot satisfy the wait.
            if (i == 0) {
                waitFor("download", () -> DOWNLOADED.equals(ShadowToast.getTextOfLatestToast()));
            }
            // A page may show a progress dialog while it loads, so the check waits until no dialog
            // is showing.
            waitFor(titles[i], () -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
            assertTrue(titles[i], pages[i].isInstance(page(dashboard)));
            assertEquals(titles[i], text(dashboard.findViewById(R.id.toolbar), R.id.toolbar_title));
        }
        pick(dashboard, 5);
        // With the KYC table empty, position 6 is refused with a toast, and the About page from
        // position 5 stays.
        new RetailerSFADatabase(dashboard).deleteTable("retailerKyc");
        pick(dashboard, 6);
        assertEquals("Retailer KYC Not available", ShadowToast.getTextOfLatestToast());
        assertTrue(page(dashboard) instanceof AboutUsActivity);
        pick(dashboard, 7);
        assertTrue(dashboard.isFinishing());
    }

    @Test
    public void homeDownloadStoresDataAndPullToRefreshDoesNotDoubleIt() throws Exception {
        Dashboard dashboard = openDashboard();
        String[] tables = {"Product", "uom", "SchemeProducts", "retailer_ledger_header", "retailer_ledger_data",
                "BulletinBoard", "retailerKyc", "retailer_profile"};
        // The rows each table holds after one download, matched to the table by index; the bell's
        // "02" matches the two BulletinBoard rows.
        long[] counts = {6, 4, 2, 1, 3, 2, 1, 1};
        assertCounts(dashboard, tables, counts);
        RetailerSFADatabase db = new RetailerSFADatabase(dashboard);
        assertEquals("Sri Balaji Stores", db.getRetailerProfileDetail().get("name"));
        assertEquals("Summer offer", db.getBulletMessage().get(0).getSubject());
        assertEquals("S. Balaji", db.getRetailerKycDetails().get(0).getContactPerson());
        assertEquals("[Buy 2 cases, get 1 case free]", db.getScheme("P001").toString());
        // The division's row maps the retailer to its child retailer code for that distributor.
        assertEquals("RTR001-FZ", childRetailer(db, "Frozen Products"));
        assertEquals("02", bellCount(dashboard));

        ShadowToast.reset();
        // A refresh right after the first download downloads again and leaves every count
        // unchanged, so stored rows are replaced rather than added to.
        pullToRefresh(dashboard);
        waitFor("refresh download", () -> DOWNLOADED.equals(ShadowToast.getTextOfLatestToast()));
        assertCounts(dashboard, tables, counts);
        assertEquals("02", bellCount(dashboard));

        // A second refresh made straight away is answered by the up-to-date toast at once, with no
        // download to wait for.
        pullToRefresh(dashboard);
        assertEquals("Products is up to date", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newerVersionOnServerShowsUpgradeDialog() {
        Context context = RuntimeEnvironment.getApplication();
        // Lowering the installed versionName before Dashboard starts makes the server's version
        // the newer one.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).versionName = "0.9";
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class, signIn(launch(), RETAILER, PASSWORD)).setup().get();
        waitFor("upgrade dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.upgrade_btn) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.upgrade_btn).performClick();
        // The upgrade button starts a view intent on a market: URI for this package.
        assertEquals("market://details?id=com.lantalio.mainsfa",
                shadowOf(dashboard).getNextStartedActivity().getDataString());
        // No bulletin message is stored while the upgrade dialog is shown.
        assertEquals(0, new RetailerSFADatabase(dashboard).getBulletMessage().size());
    }

    // The stand-in offers no way to deactivate a retailer after sign-in, so RTR003's row is stored as a sign-in would.
    @Test
    public void inactiveRetailerIsSentBackToSignIn() {
        Context context = RuntimeEnvironment.getApplication();
        // A stored retailer row lets Dashboard start without an intent from sign-in.
        new RetailerSFADatabase(context).addRetailer("DST01", "RTR003", "pass789", "", "103", "Kumar Traders", "password");
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        waitFor("inactive", () -> "Your status is inactive".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(LoginActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        assertTrue(dashboard.isFinishing());
    }

    @Test
    public void homeTilesAndBellOpenTheirScreens() {
        Dashboard dashboard = openDashboard();
        int[] tiles = {R.id.newlunch, R.id.frqorder, R.id.report_btn, R.id.favourite_btn};
        Class<?>[] screens = {NewLaunches.class, FrequentlyOrdered.class, ReportActivity.class, MyFavourites.class};
        for (int i = 0; i < tiles.length; i++) {
            tap(dashboard, tiles[i]);
            // Each tile starts its own screen; the intents are read back in the order the tiles
            // were tapped.
            assertEquals(screens[i].getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        }
        assertEquals(BulletinBoardMessage.class.getName(), openBell(dashboard).getComponent().getClassName());
    }

    @Test
    public void reportsShowLedgerAndAcknowledgedOrders() {
        Dashboard dashboard = openDashboard();
        Date now = new Date();
        // Writes a cart line the way the cart stores one: 2 pieces at ₹36 make an order value of
        // 72.
        Map<String, String> line = new HashMap<>();
        line.put("distrCode", "DST01");
        line.put("retlrCodeCaps", RETAILER);
        line.put("orderDateCaps", new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(now));
        line.put("timestamp", String.valueOf(now.getTime()));
        line.put("prodCodeCaps", "P001");
        line.put("MRP", "40.00");
        line.put("OrderValue", "72.0");
        line.put("QTYCASE", "2 Piece");
        new RetailerSFADatabase(dashboard).addOrders(line, 2.0, 36.0, 72.0, 1, "N", "BT001");
        // Position 2 is the cart page; the upload sends the line, and the Home download that
        // follows brings its acknowledgement back for the report.
        pick(dashboard, 2);
        tap(dashboard, R.id.my_card_order_now_btn);
        ShadowDialog.getLatestDialog().findViewById(R.id.yesbtn).performClick();
        waitFor("upload", () -> "Successfully uploaded".equals(ShadowToast.getTextOfLatestToast()));
        pick(dashboard, 0);
        waitFor("download", () -> DOWNLOADED.equals(ShadowToast.getTextOfLatestToast()));

        tap(dashboard, R.id.report_btn);
        ReportActivity reports = next(dashboard, ReportActivity.class);
        assertEquals("01-04-2025 00:00:00", text(reports.getWindow().getDecorView(), R.id.lfromdate_txt));
        assertEquals("30-06-2025 23:59:59", text(reports.getWindow().getDecorView(), R.id.ltodate_txt));
        // The header figures from the ledger download; they agree as 2500 + 2300 − 1000 = 3800.
        String[] header = {"2500.0", "1000.0", "2300.0", "3800.0"};
        int[] ids = {R.id.lopbal_txt, R.id.lcredit_txt, R.id.ldebit_txt, R.id.lbalance_txt};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(header[i], text(reports.getWindow().getDecorView(), ids[i]));
        }
        ListView ledger = reports.findViewById(R.id.ledger_child_listview);
        // There are three ledger entries; row 1 gives the entry's date, type, amount and running
        // balance.
        assertEquals(3, ledger.getCount());
        View row = ledger.getAdapter().getView(1, null, ledger);
        assertEquals("2025-05-02 16:05:00 Collection 1000.0 3000", text(row, R.id.ledger_date_txt) + " "
                + text(row, R.id.ledger_type_txt) + " " + text(row, R.id.ledger_amount_txt) + " " + text(row, R.id.ledger_crdb_txt));

        ((ViewPager) reports.findViewById(R.id.report_viewpager)).setCurrentItem(1);
        ExpandableListView orders = reports.findViewById(R.id.ordsum_explistview);
        // The order summary page fills in the background, so both its visibility and its adapter
        // are awaited.
        waitFor("order summary", () -> orders.getVisibility() == View.VISIBLE && orders.getExpandableListAdapter() != null);
        assertEquals(1, orders.getExpandableListAdapter().getGroupCount());
        View date = orders.getExpandableListAdapter().getGroupView(0, true, null, orders);
        // There is one group, headed by the day the line was written, in day-first form.
        assertEquals(new SimpleDateFormat("dd-MM-yyyy").format(now), text(date, R.id.header_date_txt));
        View item = orders.getExpandableListAdapter().getChildView(0, 0, true, null, orders);
        assertEquals("FizzUp Cola 500ml", text(item, R.id.ordsum_pro_name));
        // The product name comes back in the download's own letter case, with status C.
        assertEquals("C", text(item, R.id.ordsum_status_txt));
    }

    @Test
    public void bulletinBoardListsEachMessage() {
        Dashboard dashboard = openDashboard();
        BulletinBoardMessage board = Robolectric.buildActivity(BulletinBoardMessage.class, openBell(dashboard)).setup().get();
        RecyclerView list = board.findViewById(R.id.bulletin_recycler);
        // The list is measured and laid out by hand so the RecyclerView creates its rows; a height
        // of 2000 px leaves room for both messages.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        assertEquals(2, list.getChildCount());
        assertEquals("Summer offer", text(list.getChildAt(0), R.id.subject_value));
        assertEquals("Buy 2 cases of FizzUp Cola 500ml and get 1 case free.", text(list.getChildAt(0), R.id.msg_value));
        assertEquals("Holiday notice", text(list.getChildAt(1), R.id.subject_value));
        assertEquals("No deliveries on Sunday; orders placed then are delivered on Monday.", text(list.getChildAt(1), R.id.msg_value));
    }

    @Test
    public void aboutUsShowsAppNameAndVersion() {
        Dashboard dashboard = openDashboard();
        pick(dashboard, 5);
        View page = page(dashboard).getView();
        // The page's first child shows the app name.
        assertEquals("Retailer SFA", ((TextView) ((ViewGroup) page).getChildAt(0)).getText().toString());
        assertEquals("Version 1.0", text(page, R.id.about_version_txt));
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static Fragment page(Dashboard dashboard) {
        return dashboard.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    private static View bell(Dashboard dashboard) {
        // A second of looper time lets the options menu be built before the bell is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Toolbar toolbar = dashboard.findViewById(R.id.toolbar);
        // The bell is the action view of the menu_count item; its hotlist_hot text shows the
        // message count.
        return toolbar.getMenu().findItem(R.id.menu_count).getActionView();
    }

    private static String bellCount(Dashboard dashboard) {
        return text(bell(dashboard), R.id.hotlist_hot);
    }

    // The bell reads the messages when the menu is built, as after the drawer opens or closes.
    private static Intent openBell(Dashboard dashboard) {
        dashboard.invalidateOptionsMenu();
        bell(dashboard).findViewById(R.id.hotlist_bell).performClick();
        return shadowOf(dashboard).getNextStartedActivity();
    }

    private static void assertCounts(Activity activity, String[] tables, long[] counts) {
        RetailerSFADatabase db = new RetailerSFADatabase(activity);
        for (int i = 0; i < tables.length; i++) {
            // Counts rows straight from the database and matches each table with the count at the
            // same index.
            assertEquals(tables[i], counts[i], DatabaseUtils.queryNumEntries(db.getReadableDatabase(), tables[i]));
        }
    }

    private static String childRetailer(RetailerSFADatabase db, String division) {
        android.database.Cursor cursor = db.getRetailerDivisionDistCode(division, "DST01", RETAILER);
        cursor.moveToFirst();
        // The column name is spelled exactly as the table has it.
        return cursor.getString(cursor.getColumnIndex("chiledRetailercode"));
    }

    // A swipe's end is delivered by the spinner's animation, which needs drawing: call its listener as the swipe does.
    private static void pullToRefresh(Dashboard dashboard) throws ReflectiveOperationException {
        SwipeRefreshLayout swipe = dashboard.findViewById(R.id.swipe_container);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // The spinner is set running first, so the listener sees the same state a real swipe
        // leaves.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    @Test
    public void pullToRefreshOfflineStopsAndAFailedDownloadCanBeRetried() throws Exception {
        Dashboard dashboard = openDashboard();
        ConnectivityManager connectivity = (ConnectivityManager) dashboard.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network, the refresh stops its spinner at once and shows the
        // no-connection dialog instead of downloading.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        pullToRefresh(dashboard);
        assertFalse("offline spinner stopped", ((SwipeRefreshLayout) dashboard.findViewById(R.id.swipe_container)).isRefreshing());
        assertEquals(dashboard.getString(R.string.MSG_NONETCONNECTION), text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.msg_txt));
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_btn).performClick();
        shadowOf(connectivity).setActiveNetworkInfo(network);

        // With the server down, the download fails with a toast and the screen stays open; a pull
        // after restarting on the same port downloads again.
        server.stop();
        pullToRefresh(dashboard);
        waitFor("failed download", () -> "Download Failed. Please try again.".equals(ShadowToast.getTextOfLatestToast()));
        // The field is reassigned so that stopServer shuts the restarted server.
        server = DistributorServer.start(8085);
        pullToRefresh(dashboard);
        waitFor("retried download", () -> DOWNLOADED.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(dashboard.isFinishing());
    }

    @Test
    public void ledgerDateInAnotherPatternIsShownAsStored() {
        Dashboard dashboard = openDashboard();
        new RetailerSFADatabase(dashboard).getWritableDatabase()
                .execSQL("UPDATE retailer_ledger_header SET from_date = '2025-04-01', to_date = '2025-06-30'");
        tap(dashboard, R.id.report_btn);
        View reports = next(dashboard, ReportActivity.class).getWindow().getDecorView();
        assertEquals("2025-04-01 | 2025-06-30 | 3800.0", CartTest.text(reports, R.id.lfromdate_txt, R.id.ltodate_txt, R.id.lbalance_txt));
    }

    @Test
    public void leavingReportsWhileTheOrderSummaryLoads() {
        Dashboard dashboard = openDashboard();
        tap(dashboard, R.id.newlunch);
        NewLaunches launches = next(dashboard, NewLaunches.class);
        GridView grid = launches.findViewById(R.id.newlunch_grid);
        waitFor("products", () -> grid.getAdapter() != null);
        shadowOf(grid).performItemClick(0);
        ProductActivity product = next(launches, ProductActivity.class);
        type(product, R.id.oqty_edt, "2");
        tap(product, R.id.addtocart_btn);

        // Offline, the summary loads at once; its load is held back until the screen is gone.
        ConnectivityManager connectivity = (ConnectivityManager) dashboard.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // A local queue that waitFor never drains, so a task stays held until the test runs it.
        Queue<Runnable> held = new ArrayDeque<>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        tap(dashboard, R.id.report_btn);
        ActivityController<ReportActivity> reports =
                Robolectric.buildActivity(ReportActivity.class, shadowOf(dashboard).getNextStartedActivity()).setup();
        ShadowLooper.idleMainLooper();
        // Exactly one task is held, and nothing runs it until the test does.
        assertEquals(1, held.size());
        // The screen is destroyed first, and only then is its held task run and its result
        // delivered; neither step may fail.
        reports.pause().stop().destroy();
        held.poll().run();
        ShadowLooper.idleMainLooper();

        // Online, the order status request runs first; its result arrives after the screen is gone.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        tap(dashboard, R.id.report_btn);
        reports = Robolectric.buildActivity(ReportActivity.class, shadowOf(dashboard).getNextStartedActivity()).setup();
        ShadowLooper.idleMainLooper();
        assertEquals(1, held.size());
        reports.pause().stop().destroy();
        held.poll().run();
        ShadowLooper.idleMainLooper();
        // Running the request and delivering its result queued no further task for the destroyed
        // screen.
        assertEquals(0, held.size());
    }
}
