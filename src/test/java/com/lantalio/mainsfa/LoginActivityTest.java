/*
 * Drives LoginActivity through its sign-in, sign-up, OTP and password-reset panels by typing into
 * fields and tapping views. After each step it checks which panels are visible, the error texts
 * and the next started activity. The helpers submit, shown and text fill and read views by id, and
 * the three id arrays fix the order in which submit fills each form. Tests that need an existing
 * account sign in once first, so stored credentials exist. Many checks use waitFor because server
 * replies arrive later. Permission handling at startup is checked separately, by granting some
 * permissions before launch.
 */
package com.lantalio.mainsfa;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends AppTestBase {
    /**
     * Each form array lists its input fields in entry order and ends with its submit button.
     * submit types n values into the first n ids and taps the id at position n, so LOGIN with two
     * values fills lemail and lpassword, then taps login.
     */
    private static final int[] LOGIN = {R.id.lemail, R.id.lpassword, R.id.login};
    /**
     * Four values fill code, mobile, password and confirmation, then tap register_btn.
     */
    private static final int[] REGISTER = {R.id.remail, R.id.phone_no_edt, R.id.rpassword, R.id.conf_password, R.id.register_btn};
    /**
     * Same order as REGISTER: code, mobile, new password and confirmation, then reset_btn.
     */
    private static final int[] RESET = {R.id.resetmail, R.id.resetphone_no_edt, R.id.resetnew_password, R.id.resetconf_password, R.id.reset_btn};

    @Test
    public void startScreenShowsSignInAndSignUp() {
        LoginActivity login = launch();
        assertEquals(View.VISIBLE, login.findViewById(R.id.signin_btn).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.signup_btn).getVisibility());
    }

    @Test
    public void signInOnlineOpensDashboard() {
        // The intent signIn returns is the activity started after a successful sign-in, and its
        // component must be Dashboard.
        Intent next = signIn(launch(), RETAILER, PASSWORD);
        assertEquals(Dashboard.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void signInRejectsWrongPasswordAndInactiveRetailer() {
        LoginActivity login = launch();
        tap(login, R.id.signin_btn);
        submit(login, LOGIN, RETAILER, "wrong1");
        // The error appears only after the server replies, so each check waits for logerror to
        // become visible before reading its text.
        waitFor("error", () -> shown(login, R.id.logerror));
        assertEquals("Invalid retailer code/password", text(login, R.id.logerror));
        // The second attempt uses a retailer whose account must be reported inactive, and the
        // activity must stay open after both failures.
        submit(login, LOGIN, "RTR003", "pass789");
        waitFor("inactive", () -> shown(login, R.id.logerror));
        assertEquals("Your status is inactive", text(login, R.id.logerror));
        assertFalse(login.isFinishing());
    }

    @Test
    public void signInOfflineWithTheStoredRetailer() {
        // The first, online sign-in stores the retailer's credentials. After the server stops, a
        // fresh launch must prefill them and still open Dashboard.
        signIn(launch(), RETAILER, PASSWORD);
        server.stop();
        LoginActivity login = launch();
        assertEquals(RETAILER, text(login, R.id.lemail));
        assertEquals(PASSWORD, text(login, R.id.lpassword));
        tap(login, R.id.signin_btn);
        tap(login, R.id.login);
        // No wait is used here, so the test expects the offline sign-in to start Dashboard during
        // the tap itself.
        assertEquals(Dashboard.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void registerWithOtpThenSignIn() {
        LoginActivity login = launch();
        tap(login, R.id.signup_btn);
        submit(login, REGISTER, "RTR002", "9876543211", "newpass1", "newpass1");
        waitFor("OTP form", () -> shown(login, R.id.reset_pwd_form));
        assertFalse(shown(login, R.id.reg_page));
        assertEquals("Enter OTP to active  your account", text(login, R.id.otphind));
        // Prefixing a digit makes the entered code differ from the server's OTP, so the first
        // attempt must fail with Invalid OTP.
        type(login, R.id.otp_edt, "9" + server.otpFor("RTR002"));
        tap(login, R.id.ok_btn);
        waitFor("OTP error", () -> shown(login, R.id.otp_err));
        assertEquals("Invalid OTP", text(login, R.id.otp_err));
        // Cancelling the OTP form while the registration is still unconfirmed returns to the
        // sign-up panel. The test then closes that panel and reopens the OTP form through otp_txt
        // to enter the correct code.
        tap(login, R.id.cancel_btn);
        assertTrue("pending registration reopens sign-up", shown(login, R.id.reg_page));
        tap(login, R.id.reg_cancel_btn);
        tap(login, R.id.otp_txt);
        type(login, R.id.otp_edt, server.otpFor("RTR002"));
        tap(login, R.id.ok_btn);
        // A correct OTP closes the OTP form and shows the sign-in form, where the new account's
        // password then signs in.
        waitFor("sign-in form", () -> shown(login, R.id.login_form));
        assertFalse(shown(login, R.id.reset_pwd_form));
        Intent next = signIn(login, "RTR002", "newpass1");
        assertEquals(Dashboard.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void resetPasswordReplacesTheStoredOne() {
        signIn(launch(), RETAILER, PASSWORD);
        LoginActivity login = launch();
        tap(login, R.id.signin_btn);
        tap(login, R.id.forgetpassword_txt);
        submit(login, RESET, RETAILER, "9876543210", "newpass9", "newpass9");
        waitFor("OTP form", () -> shown(login, R.id.reset_pwd_form));
        assertFalse(shown(login, R.id.reset_page));
        assertEquals("Enter OTP to change your password", text(login, R.id.otphind));
        type(login, R.id.otp_edt, server.otpFor(RETAILER));
        tap(login, R.id.ok_btn);
        waitFor("sign-in form", () -> shown(login, R.id.login_form));
        // After the reset, the original PASSWORD must be refused and only the new one accepted.
        submit(login, LOGIN, RETAILER, PASSWORD);
        waitFor("old password refused", () -> shown(login, R.id.logerror));
        assertEquals("Invalid retailer code/password", text(login, R.id.logerror));
        Intent next = signIn(login, RETAILER, "newpass9");
        assertEquals(Dashboard.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void closeButtonsHideTheirPanelsAndNoNetworkShowsError() {
        LoginActivity login = launch();
        tap(login, R.id.signin_btn);
        type(login, R.id.lemail, RETAILER);
        tap(login, R.id.log_cancel);
        assertFalse(shown(login, R.id.login_page));
        // Closing the sign-in panel also clears what was typed into lemail.
        assertEquals("", text(login, R.id.lemail));
        tap(login, R.id.signup_btn);
        tap(login, R.id.reg_cancel_btn);
        assertFalse(shown(login, R.id.reg_page));
        tap(login, R.id.signin_btn);
        tap(login, R.id.forgetpassword_txt);
        tap(login, R.id.reset_cancel_btn);
        assertFalse(shown(login, R.id.reset_page));
        // Both cancel_btn and fg_pwd_close_btn must close an OTP form opened from otp_txt and
        // bring back the sign-in form.
        for (int close : new int[]{R.id.cancel_btn, R.id.fg_pwd_close_btn}) {
            tap(login, R.id.otp_txt);
            tap(login, close);
            assertFalse(shown(login, R.id.reset_pwd_form));
            assertTrue(shown(login, R.id.login_form));
        }
        // Clearing the active network makes the next sign-in show the Network Error dialog instead
        // of a server reply, and that dialog's cancel button finishes the activity.
        shadowOf((ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        submit(login, LOGIN, RETAILER, PASSWORD);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Network Error", text(dialog, R.id.msg_title));
        assertEquals(login.getString(R.string.MSG_NONETCONNECTION), text(dialog, R.id.msg_txt));
        dialog.findViewById(R.id.cancel_btn).performClick();
        assertTrue(login.isFinishing());
    }

    @Test
    public void formsRejectBadInput() {
        LoginActivity login = launch();
        tap(login, R.id.signin_btn);
        // An empty code and an empty password are each reported by toast.
        submit(login, LOGIN, "", PASSWORD);
        assertEquals("Please enter user code", ShadowToast.getTextOfLatestToast());
        submit(login, LOGIN, RETAILER, "");
        assertEquals("Please enter password", ShadowToast.getTextOfLatestToast());
        ((TextView) login.findViewById(R.id.lpassword)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("Enter Password", text(login, R.id.logerror));
        tap(login, R.id.log_cancel);
        tap(login, R.id.signup_btn);
        String mismatch = login.getString(R.string.passwordmissmatch);
        String[][] register = {
                {"RTR002", "9876543211", "newpass1", "newpass2", mismatch},
                {"RTR002", "9876543211", "abc", "abc", "Password minimum 6 characters"},
                {"", "9876543211", "newpass1", "newpass1", "Enter Retailer Code"},
                {"RTR002", "98765", "newpass1", "newpass1", "Mobile No required"},
                {"RTR002", "9876543211", "", "", "Password required"},
                {"RTR009", "9876543211", "newpass1", "newpass1", "Invalid Retailer Code"},
                {RETAILER, "9876543210", "newpass1", "newpass1", "Already Register"}};
        // Each row holds the four register inputs, with the expected message in c[4]. The wait
        // needs the exact text as well as visibility, because regierror stays visible from the
        // previous row and visibility alone would pass before the new reply arrives.
        for (String[] c : register) {
            submit(login, REGISTER, c[0], c[1], c[2], c[3]);
            waitFor(c[4], () -> shown(login, R.id.regierror) && c[4].equals(text(login, R.id.regierror)));
        }
        tap(login, R.id.reg_cancel_btn);
        tap(login, R.id.signin_btn);
        tap(login, R.id.forgetpassword_txt);
        String[][] reset = {
                {RETAILER, "9876543210", "newpass1", "newpass2", mismatch},
                {RETAILER, "98765", "newpass1", "newpass1", "Mobile No required"},
                {"RTR009", "9876543210", "newpass1", "newpass1", "Invalid Retailer Code"}};
        // Same scheme for the reset form, where resetierror also stays visible between rows.
        for (String[] c : reset) {
            submit(login, RESET, c[0], c[1], c[2], c[3]);
            waitFor(c[4], () -> shown(login, R.id.resetierror) && c[4].equals(text(login, R.id.resetierror)));
        }
    }

    /**
     * Precondition: values.length must be one less than form.length. Fewer values would tap an
     * input field instead of the button, and more would index past the array.
     */
    private static void submit(Activity activity, int[] form, String... values) {
        for (int i = 0; i < values.length; i++) {
            type(activity, form[i], values[i]);
        }
        tap(activity, form[values.length]);
    }

    /**
     * Throws a NullPointerException if the id is not in the activity's current layout, since
     * findViewById then returns null.
     */
    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Dialog views such as msg_title are looked up in the dialog, not in the activity's layout.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void startAsksOnlyForPermissionsNotYetGranted() {
        Application app = RuntimeEnvironment.getApplication();
        // With the storage and network-state permissions already granted, launch must request only
        // the two missing ones, GET_ACCOUNTS then CALL_PHONE, in that order.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_NETWORK_STATE);
        LoginActivity login = launch();
        ShadowActivity.PermissionsRequest asked = shadowOf(login).getLastRequestedPermission();
        assertNotNull("permissions requested", asked);
        assertEquals(Arrays.asList(Manifest.permission.GET_ACCOUNTS, Manifest.permission.CALL_PHONE), Arrays.asList(asked.requestedPermissions));
        // The results array holds one PERMISSION_GRANTED for each of the two requested
        // permissions. The activity must then report that all are granted and stay open.
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        login.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals("All the permissions granted", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
    }
}
