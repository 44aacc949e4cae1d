/*
 * Exercises the cart and comments pages of Dashboard end to end. Products go into the cart through
 * FrequentlyOrdered's quantity dialog, and the cart page then lists, edits, swipes away and
 * uploads them; what the server stored is read back through WebServices. The helpers text, dialog,
 * swipe and submit are shared steps, and DashboardTest also uses text.
 */
package com.lantalio.mainsfa;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lantalio.webservices.WebServices;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class CartTest extends AppTestBase {

    /**
     * Joins the texts of the given views with " | ", so two ids give "A | B" and one id gives the
     * bare text.
     */
    static String text(View parent, int... ids) {
        StringBuilder out = new StringBuilder();
        for (int id : ids) out.append(out.length() > 0 ? " | " : "").append(((TextView) parent.findViewById(id)).getText());
        return out.toString();
    }

    static Dialog dialog(String what) {
        // Any dialog that is showing satisfies the wait, and the caller gets whichever dialog
        // appeared last.
        waitFor(what, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static void swipe(RecyclerView list, int row) {
        // The gesture starts 20 px below the row's top and runs from x = 10 to 10 px short of the
        // right edge, in four events 50 ms apart: down, two moves, up. The row index counts
        // laid-out children only.
        float y = list.getChildAt(row).getY() + 20;
        float[] xs = {10, 40, 120, list.getWidth() - 10f};
        for (int i = 0; i < xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 3 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            list.dispatchTouchEvent(MotionEvent.obtain(0, i * 50, action, xs[i], y, 0));
        }
        ShadowLooper.idleMainLooper();
    }

    private static void submit(Dialog dialog, String qty) {
        ((EditText) dialog.findViewById(R.id.edt_frq_order_qty)).setText(qty);
        dialog.findViewById(R.id.edt_submit).performClick();
        // Lets the dialog close and the list react before the caller goes on.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Takes pairs of product name and quantity, so there must be an even number of arguments; each
     * named product must be among the rows already laid out, or no dialog opens and the wait
     * fails.
     */
    private static void orderFrequently(Dashboard dashboard, String... productsAndQuantities) {
        tap(dashboard, R.id.frqorder);
        ListView list = next(dashboard, FrequentlyOrdered.class).findViewById(R.id.frq_order_grid);
        waitFor("products", () -> list.getChildCount() > 0);
        for (int p = 0; p < productsAndQuantities.length; p += 2) {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (text(list.getChildAt(i), R.id.frq_product_name).equals(productsAndQuantities[p])) {
                    list.getChildAt(i).findViewById(R.id.frq_order_btn).performClick();
                }
            }
            submit(dialog("quantity"), productsAndQuantities[p + 1]);
        }
    }

    private static String line(RecyclerView lines, int row) {
        return text(lines.getChildAt(row), R.id.order_pro_name, R.id.order_price, R.id.order_qty, R.id.order_total);
    }

    @Test
    public void cartListsEditsDeletesAndUploadsOrders() throws Exception {
        Dashboard dashboard = openDashboard();
        orderFrequently(dashboard, "FIZZUP COLA 500ML", "2", "CHILLFARM GREEN PEAS 500G", "3");
        View cart = pick(dashboard, 2);
        RecyclerView lines = cart.findViewById(R.id.orderlist);
        // 3132 is 3060 for three boxes of the second product (36 units at ₹85, so 12 units a box)
        // plus 72 for two pieces at ₹36.
        waitFor("cart total", () -> text(cart, R.id.my_card_total_txt).equals("Total :₹3132.00"));
        assertEquals(2, lines.getChildCount());
        assertEquals("CHILLFARM GREEN PEAS 500G | Price: ₹85.00 | Qty: 3 Box | Total: ₹3060.00", line(lines, 0));
        assertEquals("FIZZUP COLA 500ML | Price: ₹36.00 | Qty: 2 Piece | Total: ₹72.00", line(lines, 1));

        lines.getChildAt(1).findViewById(R.id.edt_pro).performClick();
        Dialog edit = dialog("quantity");
        ((Spinner) edit.findViewById(R.id.uom_spinner)).setSelection(1);
        // The conversion is read while the line still holds 2; at 24 pieces a case, that reads 48.
        waitFor("unit", () -> text(edit.getWindow().getDecorView(), R.id.frconvertion_factor).equals("Case conversion : 48 pic"));
        submit(edit, "1");
        // One case is 24 pieces at ₹36, which makes 864, so the total becomes 3060 + 864 = 3924.
        waitFor("edited total", () -> text(cart, R.id.my_card_total_txt).equals("Total :₹3924.00"));
        assertEquals("FIZZUP COLA 500ML | Price: ₹36.00 | Qty: 1 Case | Total: ₹864.00", line(lines, 1));

        // Swiping the first line asks before deleting it; answering yes leaves only the edited
        // line, whose 864 becomes the total.
        swipe(lines, 0);
        dialog("delete question").findViewById(R.id.yesbtn).performClick();
        waitFor("deleted line", () -> lines.getChildCount() == 1 && text(cart, R.id.my_card_total_txt).equals("Total :₹864.00"));

        tap(dashboard, R.id.my_card_order_now_btn);
        Dialog confirm = dialog("order confirmation");
        assertEquals(dashboard.getString(R.string.order_confirm_msg), text(confirm.getWindow().getDecorView(), R.id.dialog_msg));
        confirm.findViewById(R.id.yesbtn).performClick();
        waitFor("upload", () -> "Successfully uploaded".equals(ShadowToast.getTextOfLatestToast()));
        waitFor("emptied cart", () -> cart.findViewById(R.id.txtEmpty).getVisibility() == View.VISIBLE);
        assertFalse(cart.findViewById(R.id.my_card_order_now_btn).isEnabled());
        // Reads back what the server stored for RTR001: a single acknowledged line for P001, so
        // only the line left in the cart was sent.
        JSONArray stored = new JSONObject(WebServices.callsettingws("{\"rtrCode\":\"RTR001\"}",
                dashboard.getString(R.string.ip_address) + "orderAck")).getJSONArray("ack");
        assertEquals(1, stored.length());
        assertEquals("P001", stored.getJSONObject(0).getString("prdCCode"));
    }

    @Test
    public void uploadByAnInactiveRetailerReturnsToSignIn() throws Exception {
        Dashboard dashboard = openDashboard();
        orderFrequently(dashboard, "FIZZUP COLA 500ML", "2");
        View cart = pick(dashboard, 2);
        waitFor("cart line", () -> ((RecyclerView) cart.findViewById(R.id.orderlist)).getChildCount() == 1);
        // The status changes on the server only after the cart is shown, so the refusal comes from
        // the upload itself.
        server.setStatus(RETAILER, "0");
        tap(dashboard, R.id.my_card_order_now_btn);
        dialog("order confirmation").findViewById(R.id.yesbtn).performClick();
        // A refused upload closes Dashboard, shows the inactive toast and starts LoginActivity.
        waitFor("sign-in", dashboard::isFinishing);
        assertEquals("Your status is inactive", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void commentsAreStoredUploadedListedAndSwipedAway() {
        Dashboard dashboard = openDashboard();
        // Position 4 is the Comments page; while no comment is stored, its empty text is shown.
        View comments = pick(dashboard, 4);
        RecyclerView list = comments.findViewById(R.id.comment_list);
        assertEquals(View.VISIBLE, comments.findViewById(R.id.empty_comment_txt).getVisibility());
        for (String comment : new String[]{"Deliver before 10 am", "Need more mango juice"}) {
            type(dashboard, R.id.comment_edt, comment);
            tap(dashboard, R.id.comment_btn);
            waitFor("upload", () -> "Successfully uploaded".equals(ShadowToast.getTextOfLatestToast()));
            // Clearing the toast stops the second wait from passing on the first comment's toast.
            ShadowToast.reset();
        }
        waitFor("comments", () -> list.getChildCount() == 2);
        assertEquals(View.GONE, comments.findViewById(R.id.empty_comment_txt).getVisibility());
        // Each row shows the first letter of the retailer's name, the name itself and the comment,
        // oldest first.
        assertEquals("S | Sri Balaji Stores | Deliver before 10 am",
                text(list.getChildAt(0), R.id.user_initial_txt, R.id.com_user_name_txt, R.id.comment_txt));

        // Swiping removes the first comment and leaves the other.
        swipe(list, 0);
        waitFor("deleted comment", () -> list.getChildCount() == 1);
        assertEquals("Need more mango juice", text(list.getChildAt(0), R.id.comment_txt));

        // A comment of only spaces is refused at once with feedback_err, with no upload to wait
        // for.
        type(dashboard, R.id.comment_edt, "   ");
        tap(dashboard, R.id.comment_btn);
        assertEquals(dashboard.getString(R.string.feedback_err), ShadowToast.getTextOfLatestToast());
    }
}
