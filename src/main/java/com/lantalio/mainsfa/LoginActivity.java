/*
 * Runs the retailer sign-in screen. One layout holds the login, registration, password-reset and
 * OTP-entry panels; this code validates their fields and calls the server from background tasks.
 * Login first checks the retailer row stored in RetailerSFADatabase and calls the "retailerInfo"
 * service only when that check fails or no user is stored; a good reply stores the retailer and
 * opens Dashboard. Registration and reset each post to the server, save a pending-OTP row
 * ("retailerRegister" or "passwordChange") with insertRetReg, and keep the retailer code in shared
 * preferences before sliding in the OTP panel. AsyncOtpRegister reads that row and those
 * preferences to pick its endpoint and body, and clears both once the code is accepted; while the
 * row exists, onCreate and onResume open the OTP panel directly.
 */
package com.lantalio.mainsfa;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lantalio.dialog.Progressbardialog;
import com.lantalio.retailersfadb.RetailerSFADatabase;
import com.lantalio.webservices.WebServices;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All four panels live in one window, so every handler below switches visibility between them
 * instead of starting another activity.
 */
public class LoginActivity extends Activity {

    /**
     * Fields starting with l belong to the login form and those starting with r to registration;
     * lemail, remail and resetmail hold a retailer code, which is sent under the rtrCode key.
     */
    private EditText lemail, lpassword, rpassword, confPassword, remail, otpEdt, retailerMobno,resetmail,resetnewpass,resetconfPassword,resetretailerMobno;
    private Button loginbtn, signinBtn, signupBtn, registerBtn, otpSubmitBtn, resetBtn,fcancelBtn;
    private TextView logerror, regierror, otpTxt, otpError, reseterror;
    private ImageView regCancel, logCancel, resetCancel,logBgImg,fgPwdCancel;
    private RelativeLayout loginPage, regPage, resetPage;
    private ProgressBar regLoading, loginLoading, resetLoading;
    private LinearLayout loginForm, regForm, resetForm,resetPwdForm, loginContainer;
    /**
     * Key in MyPREFERENCES under which AsyncUserLogin stores the integer syncConfigStatus from the
     * login reply.
     */
    public static final String AutoSyncEnable = "syncStatus";
    /**
     * Filled by fetchRetailer from db.getUserDetail; it is read with the key "retailerCode" and
     * with the passwordkey string resource.
     */
    Map<String, String> userDetails = new HashMap<String, String>();
    /**
     * Set to true at the end of initialize and cleared whenever the login or confirm-password
     * field fires an editor action.
     */
    boolean initialized;
    /**
     * Created during field initialization with this activity as its context, so it exists before
     * onCreate; it holds both the stored retailer row and the pending-OTP row that steer the
     * screen.
     */
    private RetailerSFADatabase db = new RetailerSFADatabase(LoginActivity.this);
    private TextView forgetPass,otphind;
    /**
     * Each background task creates a new dialog in onPreExecute and stores it here, and its
     * onPostExecute dismisses whatever dialog this field holds at that moment.
     */
    private Progressbardialog progressbardialogs;
    /**
     * Opened in onCreate. Login writes syncStatus here, reset and registration write
     * PREF_RETAILER_CODE and PREF_RETAILER_PASS, and AsyncOtpRegister reads those two keys.
     */
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    /**
     * for permissions
     */
    private ArrayList<String> listPermissionsNeeded = new ArrayList<>();
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult, so only
     * this activity's own request is handled there.
     */
    private int readallpermissionsrequest = 1;

    /**
     * AsyncResetUser and AsyncRegisterUser clear this flag in doInBackground, and their
     * onPostExecute reads it: false shows the OTP panel, true shows the reset or login form.
     * AsyncRegisterUser also sends its value as reRegister before clearing it.
     */
    private boolean status = false;
    /**
     * Keys used in the JSON request bodies; rtrCodeKey and deviceNoKey are also read back from the
     * login reply.
     */
    private String rtrCodeKey = "rtrCode";
    private String mobileNoKey = "mobileno";
    private String deviceNoKey = "deviceNo";
    private String reRegisterKey = "reRegister";
    /**
     * Shared text for the six-character minimum on passwords, used by registration, reset and the
     * field watchers.
     */
    private String passrequred="Password minimum 6 characters";
    private String enterretcode ="Enter Retailer Code";
    /**
     * Key read from the password-reset reply to get its status message; it is used exactly as
     * spelled.
     */
    private String messagekey="messgage";

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Only issues the permission request; the answer arrives later in
        // onRequestPermissionsResult, and setup carries on here either way.
        checkAndRequestPermissions();
        initialize();
        preferences = getApplicationContext().getSharedPreferences("MyPREFERENCES", Context.MODE_PRIVATE);
        editor = preferences.edit();
        // Applies an editor that has no changes yet; the tasks write their values later through
        // this same editor.
        editor.apply();
        // A later setOnClickListener on the same button replaces this listener; both end in
        // attemptLogin.
        loginbtn.setOnClickListener(view -> retLoginSubmit());
        fgPwdCancel.setOnClickListener(view -> pswcancel());
        // Tapping the OTP link swaps the login form for the OTP panel.
        otpTxt.setOnClickListener(view -> otpDialog());
        fcancelBtn.setOnClickListener(view -> cancelreset());
        otpSubmitBtn.setOnClickListener(view -> otpEnter());
        // Any change to the OTP text hides a visible OTP error, so a stale message disappears as
        // soon as the user edits.
        otpEdt.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2)
            {
                Log.d("","");
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2)
            {
                otperror();

            }

            @Override
            public void afterTextChanged(Editable editable)
            {
                Log.d("","");

            }
        });
        // Returning false leaves the editor action unconsumed, so the keyboard's default handling
        // still runs after otpEdit.
        otpEdt.setOnEditorActionListener((view, i, keyEvent) -> {
            otpEdit(i);
            return false;
        });
        logCancel.setOnClickListener(view -> loginCancel());
        regCancel.setOnClickListener(view -> regCanceled());
        resetCancel.setOnClickListener(view -> resetCanceled());
        // Runs on both gaining and losing focus; leaving the retailer code empty while moving to
        // the password field shows the login error.
        lpassword.setOnFocusChangeListener((view, b) -> emailErrorFocus());
        // Typing in the retailer code field hides a visible login error.
        lemail.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                loggerError();
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.d("","");

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                Log.d("","");

            }
        });
        // Typing in the login password field also hides a visible login error.
        lpassword.addTextChangedListener(new TextWatcher() {


            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
                Log.d("","");

            }


            public void afterTextChanged(Editable s) {
                Log.d("","");

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                loggerError();
            }


        });
        lpassword.setOnEditorActionListener((view, i, keyEvent) -> {
            initialized = false;
            // The return value tells the framework whether the Done or Enter action was consumed
            // by a login attempt.
            return passwordEditlistener(i);
        });
        // Typing in the registration retailer code field hides a visible registration error.
        remail.addTextChangedListener(new TextWatcher()
        {

            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
                Log.d("","");

            }
            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                regError();
            }
            @Override
            public void afterTextChanged(Editable s) {
                Log.d("","");

            }
        });
        // A focus change on the mobile field with the field still empty shows the mobile-number
        // prompt, unless another registration error is already showing.
        retailerMobno.setOnFocusChangeListener((view, b) -> retMobileNOFocusError());
        // Focus moving on or off the registration password with the retailer code still empty
        // prompts for the code.
        rpassword.setOnFocusChangeListener((view, b) -> regPasswordFocusChanged());
        rpassword.addTextChangedListener(new TextWatcher()
        {

            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2)
            {
                Log.d("","");

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                repasswordTextChanged();
            }
            // Acts only while the registration error is visible. At six or more characters it
            // hides the error; below six it replaces whatever message is shown with the
            // minimum-length text. For example, with an error showing, typing the sixth character
            // hides it, and at five characters the text becomes the minimum-length message.
            private void repasswordTextChanged() {

                if (rpassword.getText().toString().length() >= 6 && regierror.getVisibility() == View.VISIBLE) {
                    regierror.setVisibility(View.GONE);
                } else if (regierror.getVisibility() == View.VISIBLE) {
                    regierror.setVisibility(View.VISIBLE);
                    regierror.setText(passrequred);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.d("","");

            }
        });
        // Any editor action on the registration password goes through regPasswordEdit, whatever
        // the action id.
        rpassword.setOnEditorActionListener((view, i, keyEvent) -> regPasswordEdit());
        // Leaving or entering the confirm field re-checks the length of the first password.
        confPassword.setOnFocusChangeListener((view, b) -> confPasswordFocus());
        confPassword.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.d("","");

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                regError();
            }

            @Override
            public void afterTextChanged(Editable s) {
             Log.d("","");

            }
        });
        // Done or Enter on the confirm field runs the same match and network checks as the
        // register button.
        confPassword.setOnEditorActionListener((view, i, keyEvent) -> {
            initialized = false;
            return confPasswordEditor(i);
        });
//        signinBtn Listener
        signinBtn.setOnClickListener(view -> {
            if(resetPwdForm.getVisibility()==View.VISIBLE)
            {
                resetPwdForm.setVisibility(View.GONE);
            }
            if (loginPage.getVisibility() != View.VISIBLE){
                loginPage.setVisibility(View.VISIBLE);
                slideInCenter(loginPage);
            }
        });
        // signupBtn Listener
        signupBtn.setOnClickListener(view -> {
            if (regPage.getVisibility() != View.VISIBLE){
                regPage.setVisibility(View.VISIBLE);
                slideInCenterForm(regForm);
            }

        });
        // forgetPass Listener
        forgetPass.setOnClickListener(view -> {
            if (resetPage.getVisibility() != View.VISIBLE){
                resetPage.setVisibility(View.VISIBLE);
                slideInCenterForm(resetForm);
            }

        });
        // loginBtn Listener
        loginbtn.setOnClickListener(view -> attemptLogin());
        // regBtn Listener
        registerBtn.setOnClickListener(view -> regSubmit());
        // resetBtn Listener
        resetBtn.setOnClickListener(view -> resetSubmit());
        // A pending-OTP row means a registration or reset is waiting for its code, so the login
        // page opens with the OTP panel in place of the login form.
        if (db.isRetRegAvailable()){
            if (loginPage.getVisibility() != View.VISIBLE){
                loginPage.setVisibility(View.VISIBLE);
                slideInCenterForm(loginContainer);
                loginForm.setVisibility(View.GONE);
                resetPwdForm.setVisibility(View.VISIBLE);
                slideInFromRight(resetPwdForm);
            }
        }

    }

    /**
     * Hides the reset spinner and the reset page, then makes sure the login form is visible and
     * the OTP panel is hidden.
     */
    private void resetCanceled()
    {
        if (resetLoading.getVisibility() == View.VISIBLE)
        {
            resetLoading.setVisibility(View.GONE);
        }
        if (resetPage.getVisibility() == View.VISIBLE)
        {
            resetPage.setVisibility(View.GONE);
            slideDownAndHide(resetPage);
        }
        if (loginForm.getVisibility()!=View.VISIBLE)
        {
            loginForm.setVisibility(View.VISIBLE);
        }
        if(resetPwdForm.getVisibility()==View.VISIBLE)
        {
            resetPwdForm.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        setOTPText();
        if (db.isRetRegAvailable()){
            if (loginPage.getVisibility() != View.VISIBLE){
                loginPage.setVisibility(View.VISIBLE);
                slideInCenterForm(loginContainer);
                loginForm.setVisibility(View.GONE);
                resetPwdForm.setVisibility(View.VISIBLE);
                slideInFromRight(resetPwdForm);
            }
        }
    }
    /**
     * Entry point for the login button; all checks happen in attemptLogin.
     */
    private void retLoginSubmit()
    {
        attemptLogin();
    }
    /**
     * Checks here only that the two passwords match and the device is online; attemptRegister
     * repeats the full validation. On a mismatch the message is written only when the error view
     * is hidden, so an error already showing keeps its text.
     */
    private void regSubmit() {
        String password = rpassword.getText().toString();
        String confirmPassword = confPassword.getText().toString();
        if (password.equals(confirmPassword)) {
            if (Globals.isConnected(LoginActivity.this)) {
                attemptRegister();
            } else {
                showNetworkErrorDialog();
            }
        } else {
            if (regierror.getVisibility()!=View.VISIBLE)
            {
                regierror.setVisibility(View.VISIBLE);
                regierror.setText(getResources().getString(R.string.passwordmissmatch));
            }

        }
    }
    /**
     * Hides the login page before validating, then runs attemptPasswordReset. Unlike registration,
     * a mismatch always rewrites the reset error text.
     */
    private void resetSubmit()
    {
        String password = resetnewpass.getText().toString();
        String confirmPassword = resetconfPassword.getText().toString();
        if (password.equals(confirmPassword)) {
            if (Globals.isConnected(LoginActivity.this)) {

                loginPage.setVisibility(View.GONE);
                attemptPasswordReset();
            } else {
                showNetworkErrorDialog();
            }
        } else {
            if (reseterror.getVisibility()!=View.VISIBLE)
            {
                reseterror.setVisibility(View.VISIBLE);
                reseterror.setText(getResources().getString(R.string.passwordmissmatch));
            }else
            {
                reseterror.setText(getResources().getString(R.string.passwordmissmatch));
            }

        }
    }

    /**
     * Clears the registration error; the text watchers call it on every keystroke.
     */
    private void regError()
    {
        if (regierror.getVisibility() == View.VISIBLE)
        {
            regierror.setVisibility(View.GONE);
        }
    }
    private void loggerError()
    {
        if (logerror.getVisibility() == View.VISIBLE)
        {
            logerror.setVisibility(View.GONE);
        }
    }
    /**
     * Hides the OTP error; called while the OTP is typed.
     */
    private void otperror()
    {
        if (otpError.getVisibility() == View.VISIBLE)
        {
            otpError.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the mobile prompt only when the mobile field is empty and no other registration error
     * is visible.
     */
    private void retMobileNOFocusError()
    {
        if (retailerMobno.getText().toString().length() == 0 && (regierror.getVisibility()!=View.VISIBLE))
        {
            regierror.setVisibility(View.VISIBLE);
            regierror.setText("Enter Retailer Mobile No");
        }
    }

    /**
     * Reuses the invalid-retailer-code string to prompt for an empty code.
     */
    private void emailErrorFocus()
    {
        if (lemail.getText().toString().length() == 0 && (logerror.getVisibility()!=View.VISIBLE))
        {
            logerror.setVisibility(View.VISIBLE);
            logerror.setText(getResources().getString(R.string.invalidretailercode));
        }
    }
    /**
     * Runs on a focus change of the registration password and prompts for the retailer code if
     * that field is empty.
     */
    private void regPasswordFocusChanged()
    {
        if (remail.getText().toString().length() == 0 && (regierror.getVisibility()!=View.VISIBLE))
        {
            regierror.setVisibility(View.VISIBLE);
            regierror.setText(enterretcode);
        }
    }

    /**
     * Hides the registration error once the first password has six or more characters, and shows
     * the minimum-length message otherwise.
     */
    private void confPasswordFocus()
    {
        if (rpassword.getText().toString().length() >= 6)
        {
            regError();
        } else if (regierror.getVisibility()!=View.VISIBLE)
        {
            regierror.setVisibility(View.VISIBLE);
            regierror.setText(passrequred);
        }
    }

    /**
     * With six or more characters it moves focus to the confirm field and returns true, which
     * consumes the action. Otherwise it shows the minimum-length message and returns false.
     */
    private boolean regPasswordEdit()
    {
        if (rpassword.getText().toString().length() >= 6)
        {
            confPassword.requestFocus();
            // Points the confirm field's next-focus-down back at the password field.
            confPassword.setNextFocusDownId(rpassword.getId());
            return true;
        }
        if (regierror.getVisibility()!=View.VISIBLE)
        {
            regierror.setVisibility(View.VISIBLE);
            regierror.setText(passrequred);
        }
        return false;
    }
    /**
     * The action id is checked against both the Enter key code constant and IME_ACTION_DONE. It
     * returns true only when the passwords match, whether registration started or the network
     * dialog appeared.
     */
    private boolean confPasswordEditor(int actionId)
    {
        if (actionId == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_DONE) {
            String password = rpassword.getText().toString();
            String confirmPassword = confPassword.getText().toString();
            if (password.equals(confirmPassword)) {
                if (Globals.isConnected(LoginActivity.this)) {
                    attemptRegister();
                } else {
                    showNetworkErrorDialog();
                }
                return true;
            } else {
                if (regierror.getVisibility()!=View.VISIBLE)
                {
                    regierror.setVisibility(View.VISIBLE);
                    regierror.setText(getResources().getString(R.string.passwordmissmatch));
                }
                return false;
            }
        }
        return false;
    }
    /**
     * Done or Enter with a non-empty password starts a login and returns true; an empty password
     * shows "Enter Password" unless another login error is already showing.
     */
    private boolean passwordEditlistener(int actionId)
    {
        if (actionId == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_DONE)
        {
            if (lpassword.getText().toString().length() > 0)
            {
                attemptLogin();
                return true;
            }
            else
            {
                if (logerror.getVisibility()!=View.VISIBLE)
                {
                    logerror.setVisibility(View.VISIBLE);
                    logerror.setText("Enter Password");
                }
            }
        }
        return false;
    }
    /**
     * Hides the registration spinner and overlay. If the OTP panel is up, it slides the panel out
     * and brings the login form back in from the left.
     */
    private void regCanceled()
    {
        if (regLoading.getVisibility() == View.VISIBLE)
        {
            regLoading.setVisibility(View.GONE);
        }
        if (regPage.getVisibility() == View.VISIBLE)
        {
            regPage.setVisibility(View.GONE);
            slideDownAndHide(regPage);
        }
         if(resetPwdForm.getVisibility()==View.VISIBLE)
            {
                    resetPwdForm.setVisibility(View.GONE);
                    slideOutToRight(resetPwdForm);
                    loginForm.setVisibility(View.VISIBLE);
                    slideInFromLeft(loginForm);
            }
    }

    /**
     * Closes the login page and clears both login fields, so a stored code and password filled in
     * by fetchRetailer are removed as well.
     */
    private void loginCancel()
    {
        if (loginLoading.getVisibility() == View.VISIBLE)
        {
            loginLoading.setVisibility(View.GONE);
        }
        if (loginPage.getVisibility() == View.VISIBLE)
        {
            loginPage.setVisibility(View.GONE);
            slideDownAndHide(loginPage);
            lemail.setText("");
            lpassword.setText("");
        }
    }

    /**
     * Validates the OTP only on Done or Enter; other editor actions are ignored.
     */
    private void otpEdit(int actionId)
    {
        if (actionId == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_DONE)
        {
            String message = "OTP code required";
            otpValid(message);
        }
    }

    /**
     * Chooses the OTP endpoint from the pending-OTP row. With no row it only shows a toast. A row
     * of any type other than passwordChange posts to "retailerIsActive", and passwordChange posts
     * to "passwordOtp". For example, after a registration the row type is "retailerRegister", so
     * the task posts to ip_address + "retailerIsActive". The message argument lets each caller
     * supply its own empty-field text.
     */
    private void otpValid(String message)
    {
        String otpValue = otpEdt.getText().toString();
        if (otpValue !=null && !otpValue.equals(""))
        {
            if (Globals.isConnected(LoginActivity.this))
            {
                if (!db.isRetRegAvailable()){
                    Toast.makeText(getApplicationContext(), "To make this after generated the OTP",Toast.LENGTH_LONG).show();
                }
                else if(!(db.getRetPassOrRegOtp().equalsIgnoreCase("passwordChange"))){
                    String otpType = "retailerIsActive";
                    new AsyncOtpRegister(otpType, "").execute();
                }
                else{
                    String otpType = "passwordOtp";
                    new AsyncOtpRegister(otpType, "").execute();
                }
            }
            else
            {
                showNetworkErrorDialog();
            }
        }
        else
        {
            if (otpError.getVisibility() != View.VISIBLE)
            {
                otpError.setVisibility(View.VISIBLE);
                otpError.setText(message);
            }
        }

    }
    /**
     * Hides the soft keyboard after validation, whatever the outcome, including when only an
     * empty-field error was shown.
     */
    private void otpEnter()
    {
        String message = "Enter OTP code";
        otpValid(message);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(otpEdt.getWindowToken(), 0);
    }
    /**
     * The close icon on the OTP panel goes through the same routing as the panel's cancel button.
     */
    private void pswcancel()
    {
        cancelreset();
    }
    /**
     * Refreshes the hint and swaps the login form for the OTP panel only when the login form is
     * showing; focus always moves to the OTP field.
     */
    private void otpDialog()
    {
        if (loginForm.getVisibility() == View.VISIBLE)
        {
            setOTPText();
            loginForm.setVisibility(View.GONE);
            slideOutToLeft(loginForm);
            resetPwdForm.setVisibility(View.VISIBLE);
            slideInFromRight(resetPwdForm);
        }
        otpEdt.requestFocus();

    }
    /**
     * Performs the same form swap as otpDialog but leaves the OTP hint as it is.
     */
    private void forgetPassDialog()
    {
        if (loginForm.getVisibility() == View.VISIBLE)
        {
            loginForm.setVisibility(View.GONE);
            slideOutToLeft(loginForm);
            resetPwdForm.setVisibility(View.VISIBLE);
            slideInFromRight(resetPwdForm);
        }
       otpEdt.requestFocus();

    }
    /**
     * Sends the user back to the flow that created the pending-OTP row: passwordChange reopens the
     * reset overlay by clicking forgetPass, retailerRegister shows the login form and reopens
     * registration through signupBtn, and any other value slides the login form back in. The
     * pending row itself is not changed here.
     */
    private void cancelreset()
    {
        if (resetPwdForm.getVisibility() == View.VISIBLE)
        {
            resetPwdForm.setVisibility(View.GONE);
            slideOutToRight(resetPwdForm);
            if(db.getRetPassOrRegOtp().equalsIgnoreCase("passwordChange")){
                forgetPass.performClick();
            }
            else if(db.getRetPassOrRegOtp().equalsIgnoreCase("retailerRegister")){
                if (loginForm.getVisibility() != View.VISIBLE)
                {
                    loginForm.setVisibility(View.VISIBLE);
                }
                signupBtn.performClick();
            }
            else {
                loginForm.setVisibility(View.VISIBLE);
                slideInFromLeft(loginForm);
            }
        }

    }

    /**
     * Only the first grant result is checked. If it was granted, checkAndRequestPermissions runs
     * again and requests anything still missing. For example, if read storage is granted but write
     * storage is denied, the second check asks again and shows "permission not granted". A denied
     * first permission opens a dialog that closes the activity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == readallpermissionsrequest) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (checkAndRequestPermissions()) {
                    Toast.makeText(getBaseContext(), "All the permissions granted", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getBaseContext(), "permission not granted", Toast.LENGTH_SHORT).show();
                }
            } else {
                showDialog(getResources().getString(R.string.app_permission_msg));
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Builds a new list on each call from five permission checks. It returns true only when all
     * five are already granted; otherwise it requests only the missing ones and returns false.
     */
    private boolean checkAndRequestPermissions() {
        int read_storage = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int write_storage = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int internet = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_NETWORK_STATE);
        int get_accounts = ContextCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS);
        int CALL_PHONE = ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE);
        listPermissionsNeeded = new ArrayList<>();
        if (read_storage != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (write_storage != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (internet != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_NETWORK_STATE);
        }
        if (get_accounts != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.GET_ACCOUNTS);
        }
        if (CALL_PHONE != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CALL_PHONE);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), readallpermissionsrequest);
            return false;
        }
        return true;
    }

    /**
     * The OK button cancels the dialog and finishes the activity, so refusing the first requested
     * permission closes the login screen.
     */
    private void showDialog(String msg) {
        new AlertDialog.Builder(this)
                .setTitle("Run Time Permission")
                .setPositiveButton("OK",
                        (dialog, which) -> {
                            dialog.cancel();
                            finish();

                        })
                .setMessage(msg)
                .create().show();
    }

    /**
     * Loads the stored retailer and fills the login fields with its code and password. The
     * passwordkey string is both the argument to getUserDetail and the map key for the password.
     */
    private void fetchRetailer()
    {
        userDetails = db.getUserDetail(getResources().getString(R.string.passwordkey));
        lemail.setText(userDetails.get("retailerCode"));
        lpassword.setText(userDetails.get(getResources().getString(R.string.passwordkey)));

    }
    /**
     * Both fields must be non-empty. If a user is stored and db.checkUser accepts the typed code
     * and password, Dashboard opens without any network call. Otherwise, or when no user is
     * stored, it needs a connection and runs AsyncUserLogin; offline it shows the network dialog,
     * whose OK button closes the activity.
     */
    protected void attemptLogin() {
        String emailStr = lemail.getText().toString();
        String passwordStr = lpassword.getText().toString();


        if (emailStr != null && !emailStr.isEmpty() && emailStr.length() != 0) {
            if (passwordStr != null && !passwordStr.isEmpty() && passwordStr.length() != 0)
            {
                if (db.isUserLogin())
                {
                    String retailerCode = lemail.getText().toString();
                    String password = lpassword.getText().toString();
                    // The third argument to checkUser is the literal "password".
                    boolean storedLoginMatches = db.checkUser(retailerCode, password, "password");

                    if (storedLoginMatches)
                    {
                        Intent intent = new Intent(LoginActivity.this, Dashboard.class);
                        startActivity(intent);
                        // Applies the custom enter and exit animations to this transition; finish
                        // then removes the login screen from the back stack.
                        overridePendingTransition(R.animator.activityin, R.animator.activityout);
                        loginLoading.setVisibility(View.GONE);
						finish();
                    }
                    else
                    {
                        if (Globals.isConnected(LoginActivity.this)) {
                            new AsyncUserLogin().execute();
                        } else {
                            showNetworkErrorDialog();
                        }

                    }

                }
                else
                {

                    if (Globals.isConnected(LoginActivity.this))
                    {
                        new AsyncUserLogin().execute();

                    }
                    else
                    {
                        showNetworkErrorDialog();
                    }


                }
            } else {
                Toast.makeText(LoginActivity.this, "Please enter password", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(LoginActivity.this, "Please enter user code", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Checks in this order: a non-empty retailer code, a mobile number of at least 10 characters,
     * a non-empty password of at least 6 characters, a matching confirmation, then connectivity.
     * The first failure shows its message and focuses that field. For example, a 9-digit mobile
     * stops at "Mobile No required" before the password is checked.
     */
    protected void attemptRegister() {
        String retailerCode = remail.getText().toString();
        String password = rpassword.getText().toString();
        String confirmPassword = confPassword.getText().toString();
        String phoneNo = retailerMobno.getText().toString();
        if (retailerCode.length() == 0) {
            showValidation(enterretcode);
            remail.requestFocus();
        } else if (phoneNo.length() < 10) {
            showValidation("Mobile No required");
            retailerMobno.requestFocus();
        } else if (password != null && !password.equals("")) {
            if (password.length() < 6) {
                showValidation(passrequred);
                rpassword.requestFocus();
            } else if (!password.equals(confirmPassword)) {
                showValidation(getResources().getString(R.string.passwordmissmatch));
                confPassword.requestFocus();
            } else if (Globals.isConnected(LoginActivity.this)) {
                new AsyncRegisterUser().execute();
            } else {
                showNetworkErrorDialog();
            }
        } else {
            showValidation("Password required");
            rpassword.requestFocus();
        }
        // Runs after every branch, so the keyboard closes whether validation passed or failed.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(confPassword.getWindowToken(), 0);
    }

    /**
     * Uses the same check order as registration on the reset fields. It hides the reset error
     * first so each attempt starts from a clean state before showValidation writes a new message.
     */
    protected void attemptPasswordReset() {
        String retailerCode = resetmail.getText().toString();
        String password = resetnewpass.getText().toString();
        String confirmPassword = resetconfPassword.getText().toString();
        String phoneNo = resetretailerMobno.getText().toString();
        reseterror.setVisibility(View.GONE);
        if (retailerCode.length() == 0) {
            showValidation(enterretcode);
            resetmail.requestFocus();
        } else if (phoneNo.length() < 10) {
            showValidation("Mobile No required");
            resetretailerMobno.requestFocus();
        } else if (password != null && !password.equals("")) {
            if (password.length() < 6) {
                showValidation(passrequred);
                resetnewpass.requestFocus();
            } else if (!password.equals(confirmPassword)) {
                showValidation(getResources().getString(R.string.passwordmissmatch));
                resetconfPassword.requestFocus();
            } else if (Globals.isConnected(LoginActivity.this)) {
                new AsyncResetUser().execute();
            } else {
                showNetworkErrorDialog();
            }
        } else {
            showValidation("Password required");
            resetnewpass.requestFocus();
        }
        // The keyboard is hidden through the confirm-password field's window token; all the panels
        // share one window.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(confPassword.getWindowToken(), 0);
    }

    /**
     * Online login. The reply's users array decides whether the retailer is stored locally, and
     * errorMessage carries the inactive-account case through to onPostExecute.
     */
    private class AsyncUserLogin extends AsyncTask<Void, Void, Boolean> {
        String response, url = "";
        boolean retailerAdded = false;
        String errorMessage = "";

        /**
         * Posts the device id, code and password to "retailerInfo". For each user in the reply it
         * saves syncConfigStatus. A messageShow of "Error" returns false, and status "0" marks the
         * retailer inactive and returns false. Any other user is saved with addRetailer, so the
         * result reflects the last user processed. An IOException leaves response null, which
         * returns false.
         */
        protected Boolean doInBackground(Void... params) {
            url = getResources().getString(R.string.ip_address) + "retailerInfo";
            String strjson = convertToJsonforLogin(getDeviceID());
            Log.v("", "URL==> " + url);

            try {
                response = WebServices.callsettingws(strjson, url);
            } catch (IOException e) {
                Log.d("", "" + e.getMessage());
            }

            if (response != null) {
                try {


                    JSONObject resultData = new JSONObject(response);
                    // The users value is read with getString and parsed again, which accepts a
                    // nested array as well as an array encoded as a string.
                    JSONArray userArray = new JSONArray(resultData.getString("users"));
                    for (int i = 0; i < userArray.length(); i++) {
                        JSONObject json;
                        json = userArray.getJSONObject(i);
                        try {
                            // A missing or non-integer syncConfigStatus is caught here, so that
                            // user is still checked and stored.
                            int syncConfigStatus = json.getInt("syncConfigStatus");
                            editor.putInt(AutoSyncEnable, syncConfigStatus);
                            System.out.println("==============" + json.getInt("syncConfigStatus"));
                            // commit writes synchronously, which is acceptable here because this
                            // code runs on the background thread.
                            editor.commit();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        String messageshow = json.getString("messageShow");
                        if (messageshow.equalsIgnoreCase("Error")) {
                            return false;
                        }
                        else if(json.getString("status").equalsIgnoreCase("0"))
                        {
                            errorMessage = "Your status is inactive";
                            try{
                                // The inactive status is written locally against the typed code;
                                // any failure is ignored so the login can still report the
                                // message.
                                db.updateRetStatus(lemail.getText().toString(),"0~Your status is inactive");
                            }
                            catch(Exception e){ }
                            return false;

                        }


                        // Stores the server's distributor code, retailer code, password, device
                        // number, id and name; the final argument is the passwordkey string
                        // itself.
                        retailerAdded = db.addRetailer(
                                json.getString("distrCode"),
                                json.getString(rtrCodeKey),
                                json.getString(getResources().getString(R.string.passwordkey)),
                                json.getString(deviceNoKey),
                                json.getString("rtrId"),
                                json.getString("rtrNm"),
                                getResources().getString(R.string.passwordkey)
                        );


                    }


                } catch (JSONException e) {
                    // A parse error only logs, and the task returns whatever retailerAdded held at
                    // that point.
                    Log.i("AsyncSetting",
                            "JSONException" + e.getMessage());
                }
            }

            return retailerAdded;

        }

        /**
         * Builds the login body with deviceNo, rtrCode and password from the login fields; returns
         * null if building the JSON fails.
         */
        private String convertToJsonforLogin(String deviceId) {
            String strjson = null;
            try {
                JSONObject jObj = new JSONObject();
                jObj.put(deviceNoKey, deviceId);
                jObj.put(rtrCodeKey, lemail.getText().toString());
                jObj.put("password", lpassword.getText().toString());
                strjson = jObj.toString();

            } catch (JSONException e) {
                Log.i("dayStart", "JSONException " + e.getMessage());
            }
            return strjson;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressbardialogs = new Progressbardialog(LoginActivity.this);
            progressbardialogs.show();
        }

        /**
         * Handles three cases. An inactive-status message is shown and then cleared. A non-empty
         * reply either opens Dashboard (true) or shows an invalid code/password error (false). A
         * missing or empty reply shows the generic failure. In the last two cases the toast
         * appears only when the login error was hidden before.
         */
        protected void onPostExecute(Boolean result) {
            Log.i("AsyncSetting", "AsyncSetting > Insert_User = " + result);
            progressbardialogs.dismiss();
            if(!errorMessage.equalsIgnoreCase(""))
            {
                logerror.setVisibility(View.VISIBLE);
                logerror.setText(errorMessage);
                Toast.makeText(LoginActivity.this, errorMessage, Toast.LENGTH_LONG).show();
                errorMessage = "";
            }
            else if (response != null && response.trim().length() > 0) {
                if (result) {
                    // Removes any pending-OTP row so later starts no longer open the OTP panel,
                    // then refills the fields from the newly stored retailer.
                    db.deleteRetReg();
                    fetchRetailer();
                    Intent intent = new Intent(LoginActivity.this, Dashboard.class);
                    startActivity(intent);
                    overridePendingTransition(R.animator.activityin, R.animator.activityout);
                    finish();
                } else {

                    if(logerror.getVisibility()!=View.VISIBLE) {
                        logerror.setVisibility(View.VISIBLE);
                        logerror.setText("Invalid retailer code/password");
                        Toast.makeText(LoginActivity.this, getResources().getString(R.string.oopswentwrong), Toast.LENGTH_LONG).show();
                    }

                }

            }
            else
                {

                if(logerror.getVisibility()!=View.VISIBLE) {
                    logerror.setVisibility(View.VISIBLE);
                    logerror.setText(getResources().getString(R.string.oopswentwrong));
                    Toast.makeText(LoginActivity.this, getResources().getString(R.string.oopswentwrong), Toast.LENGTH_LONG).show();
                }

            }

        }


    }

    //    ************************reset Password***********************
    private class AsyncResetUser extends AsyncTask<Void, Void, Boolean> {
        String response, url = "";
        boolean success = false;
        String retailerCode = resetmail.getText().toString().trim();
        String newPassword = resetconfPassword.getText().toString().trim();

        /**
         * Posts the code, new password and mobile number to "passwordChange". Any non-empty reply
         * counts as success here; its content is judged in onPostExecute.
         */
        protected Boolean doInBackground(Void... params) {
            url = getResources().getString(R.string.ip_address) + "passwordChange";
            String strjson = convertToJson(
                    retailerCode, newPassword, resetretailerMobno.getText().toString().trim());
            status = false;
            try {
                response = WebServices.callsettingws(strjson, url);
            } catch (Exception e) {
                Log.d("", "" + e.getMessage());
            }
            if (response != null && !response.equalsIgnoreCase("")) {
                success = true;
            }
            return success;

        }

        /**
         * The password goes under the passwordkey resource string, while the code and mobile use
         * the shared key fields.
         */
        private String convertToJson(String retailerCode, String newPassword,
                                     String phoneNo) {
            String strjson = null;
            try {
                JSONObject jObj = new JSONObject();
                jObj.put(rtrCodeKey, retailerCode);
                jObj.put(getResources().getString(R.string.passwordkey), newPassword);
                jObj.put(mobileNoKey, phoneNo);
                strjson = jObj.toString();

            } catch (JSONException e) {
                Log.i("dayStart", "JSONException " + e.getMessage());
            }
            return strjson;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressbardialogs = new Progressbardialog(LoginActivity.this);
            progressbardialogs.setCancelable(false);
            progressbardialogs.setCanceledOnTouchOutside(false);
            progressbardialogs.show();
        }

        /**
         * Only a reply whose status is "true" and whose message matches the OTP-sent text exactly
         * is accepted. It then records a pending passwordChange row, saves the code and new
         * password in preferences and, 800 ms later, shows the OTP panel. Any other parsed reply
         * shows its server message; an unparsable or empty reply shows the network error.
         */
        protected void onPostExecute(Boolean result) {
            Log.i("onPostExecute", " > Insert_User = " + result);
            progressbardialogs.dismiss();
            if (result) {
                if (response.length() > 0) {

                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getString("status").equalsIgnoreCase("true") &&
                                (jsonObject.getString(messagekey)).equalsIgnoreCase("Successfully OTP send to mobile number")) {
                            db.deleteRetReg();
                            // Replaces any earlier pending row, so only one registration or reset
                            // waits for an OTP at a time.
                            db.insertRetReg(retailerCode, "passwordChange","N");
                            Toast.makeText(LoginActivity.this, jsonObject.getString(messagekey), Toast.LENGTH_SHORT).show();
                            editor.putString("PREF_RETAILER_CODE", retailerCode);
                            // Kept so AsyncOtpRegister can send the new password in the
                            // passwordOtp body, even after the reset fields are gone.
                            editor.putString("PREF_RETAILER_PASS", newPassword);
                            editor.commit();
                            if (!status){
                                timerDelayRunForResetOTP(800);
                            }
                            else {
                                timerDelayRunForReset(800);
                            }
                        }
                        else {
                            showValidation(jsonObject.getString(messagekey));
                        }
                    } catch (JSONException e) {
                        Log.d("JsonException", "");
                        showValidation("Network Error, Please try again");
                    }

                } else {
                    showValidation("Network Error, Please try again");
                }
            } else {
                showValidation("Network Error, Please try again");
            }
        }

        /**
         * After the delay it reopens the reset overlay with the reset form and hides the OTP
         * panel, unless the overlay is already visible.
         */
        private void timerDelayRunForReset(long time) {
            new android.os.Handler().postDelayed(
                    () -> {
                        try {
                            if (resetPage.getVisibility() != View.VISIBLE) {
                                resetPage.setVisibility(View.VISIBLE);
                                slideInCenterForm(loginContainer);
                                resetForm.setVisibility(View.VISIBLE);
                                resetPwdForm.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            Log.d("update", e.getMessage());
                        }
                    },
                    time);
        }


    }
//    ************************end reset Password batch*************
    private class AsyncRegisterUser extends AsyncTask<Void, Void, Boolean> {
        String response, url = "";
        boolean success = false;
        /**
         * Code and password are read when the task is built; the password comes from the confirm
         * field, which validation has already matched to the first one.
         */
        String retailerCode = remail.getText().toString().trim();
        String password = confPassword.getText().toString().trim();

        protected Boolean doInBackground(Void... params) {
            url = getResources().getString(R.string.ip_address) + "retailerRegister";
            // The status flag is sent as the string "true" or "false" under reRegister and then
            // cleared.
            String strjson = convertToJson(
                    retailerCode, password, retailerMobno.getText().toString().trim(),
                    getDeviceID(), String.valueOf(status));
            status = false;
            try {
                response = WebServices.callsettingws(strjson, url);
            } catch (Exception e) {
                Log.d("", "" + e.getMessage());
            }

            // Any non-null reply counts as success; onPostExecute compares the exact text.
            if (response != null) {
                success = true;
            }
            return success;

        }

        private String convertToJson(String retailerCode, String password,
                                     String phoneNo, String deviceNo, String reRegister) {
            String strjson = null;
            try {
                JSONObject jObj = new JSONObject();
                jObj.put(rtrCodeKey, retailerCode);
                jObj.put(getResources().getString(R.string.passwordkey), password);
                jObj.put(mobileNoKey, phoneNo);
                jObj.put(deviceNoKey, deviceNo);
                jObj.put(reRegisterKey, reRegister);
                strjson = jObj.toString();

            } catch (JSONException e) {
                Log.i("dayStart", "JSONException " + e.getMessage());
            }
            return strjson;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressbardialogs = new Progressbardialog(LoginActivity.this);
            progressbardialogs.setCancelable(false);
            progressbardialogs.setCanceledOnTouchOutside(false);
            progressbardialogs.show();
        }

        /**
         * The exact success text records a pending retailerRegister row, closes the registration
         * overlay, and stores the code with an empty password. 800 ms later it shows the OTP
         * panel. "Retailer No Already Registered" becomes "Already Register", and any other text
         * is shown as it is.
         */
        protected void onPostExecute(Boolean result) {
            Log.i("onPostExecute", " > Insert_User = " + result);
            progressbardialogs.dismiss();
            if (response != null && response.length() > 0)
            {

                if (response.equals("Successfully OTP send to mobile number"))
                {

                    db.deleteRetReg();
                    db.insertRetReg(retailerCode, "retailerRegister","N");
                    Toast.makeText(LoginActivity.this, response, Toast.LENGTH_SHORT).show();
                    if (regPage.getVisibility() == View.VISIBLE){
                        regPage.setVisibility(View.GONE);
                        slideDownAndHide(regPage);
                    }
                    editor.putString("PREF_RETAILER_CODE", retailerCode);
                    editor.putString("PREF_RETAILER_PASS", "");
                    editor.commit();
                    if (!status){
                        timerDelayRunForOTP(800);
                    }
                    else {
                        timerDelayRunForLogin(800);
                    }

                } else if (response.equals("Retailer No Already Registered")) {
                    showValidation("Already Register");
                } else {
                    showValidation(response);
                }

            } else {
                showValidation("Network Error, Please try again");
            }
        }

        /**
         * After the delay it shows the login page with the login form rather than the OTP panel,
         * unless the login page is already visible.
         */
        private void timerDelayRunForLogin(long time) {
            new android.os.Handler().postDelayed(
                    () -> {
                        try {
                            if (loginPage.getVisibility() != View.VISIBLE) {
                                loginPage.setVisibility(View.VISIBLE);
                                slideInCenterForm(loginContainer);
                                loginForm.setVisibility(View.VISIBLE);
                                resetPwdForm.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            Log.d("update", e.getMessage());
                        }
                    },
                    time);
        }


    }

    /**
     * otp verify
     */
    private class AsyncOtpRegister extends AsyncTask<Void, Void, Boolean> {
        String response, url = "", otpType;
        boolean success = false;
        String otp = otpEdt.getText().toString().trim();


        public AsyncOtpRegister(String otpType, String phoneNo) {
            this.otpType = otpType;

        }

        protected Boolean doInBackground(Void... params) {
            // otpType is appended directly to the base address, so it must be an endpoint name
            // such as "retailerIsActive" or "passwordOtp".
            url = getResources().getString(R.string.ip_address) + otpType;
            String strjson = convertToJsonforOtp(
                    (preferences.getString("PREF_RETAILER_CODE", "")), otp, getDeviceID(), otpType);
            try {
                response = WebServices.callsettingws(strjson, url);
            } catch (Exception e) {
                Log.d("", "" + e.getMessage());
            }
            if (response != null) {
                success = true;
            }
            return success;
        }

        /**
         * Every body carries rtrCode and oTP. Activation adds the device id under "imei", and
         * passwordOtp adds the new password saved in preferences.
         */
        private String convertToJsonforOtp(String retailerCode, String otp,
                                           String deviceID, String otpType) {
            String strjsonOTP = null;
            try {
                JSONObject jObjOtp = new JSONObject();
                jObjOtp.put(rtrCodeKey, retailerCode);
                jObjOtp.put("oTP", otp);
                if(!otpType.equalsIgnoreCase("passwordOtp")){
                    jObjOtp.put("imei", deviceID);
                }
                else {
                    jObjOtp.put("password",(preferences.getString("PREF_RETAILER_PASS", "")));
                }
                strjsonOTP = jObjOtp.toString();

            } catch (JSONException e) {
                Log.i("", " " + e.getMessage());
            }
            return strjsonOTP;
        }

        /**
         * The reply is plain text. A wrong OTP keeps the pending row so the user can retry. A
         * timeout deletes the row so a new request is needed. Any other non-empty reply counts as
         * success: it clears the saved code and password and the pending row, and returns to the
         * login form. The reply text is shown as a toast in every non-empty case.
         */
        protected void onPostExecute(Boolean result) {
            Log.i("", " > Insert_User = " + result);
            progressbardialogs.dismiss();
            if (response != null && response.length() > 0) {
                if (response.equals("Enter Wrong OTP")) {
                    showError("Invalid OTP");
                } else if (response.equals("Time Out Regenerate The OTP")) {
                    showError("OTP time out try again");
                    db.deleteRetReg();
                } else {
                    if (otpType.equalsIgnoreCase("passwordOtp")) {
                        // The stored row holds the old password: the next sign-in goes online.
                        db.deleteTable(RetailerSFADatabase.TABLERETAILER);
                    }
                    // Clearing these keys means a later OTP attempt has no code to send until a
                    // new registration or reset stores one.
                    editor.putString("PREF_RETAILER_CODE", "");
                    editor.putString("PREF_RETAILER_PASS", "");
                    editor.commit();
                    db.deleteRetReg();
                    if(resetPwdForm.getVisibility()==View.VISIBLE)
                    {
                        if (loginPage.getVisibility() == View.VISIBLE){
                            lemail.setText("");
                            lpassword.setText("");
                            otpEdt.setText("");
                        }
                        // Runs cancelreset after the pending row has been deleted, then
                        // showLogingForm handles a panel that is still visible.
                        fcancelBtn.performClick();
                        showLogingForm();

                        }

                    }



                Toast.makeText(LoginActivity.this, response, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(LoginActivity.this, "Network Error, Please try again", Toast.LENGTH_SHORT).show();
                showError("Network Error");
            }

        }
        /**
         * Acts only if the OTP panel is still visible: it slides the panel out to the right and
         * the login form in from the left.
         */
        private void showLogingForm()
        {
            if(resetPwdForm.getVisibility()==View.VISIBLE)
            {
               resetPwdForm.setVisibility(View.GONE);
                slideOutToRight(resetPwdForm);
                slideInFromLeft(loginForm);
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressbardialogs = new Progressbardialog(LoginActivity.this);
            // Uses the default dialog settings, so the user can dismiss it while the OTP check
            // runs.
            progressbardialogs.show();
        }

        /**
         * Writes the message only when the OTP error is hidden, so a visible error keeps its
         * earlier text until typing clears it.
         */
        private void showError(String message) {
            if (otpError.getVisibility() != View.VISIBLE)

            {
                otpError.setVisibility(View.VISIBLE);
                otpError.setText(message);
            }


        }


    }


    /**
     * Registration and reset both call this, so the message goes to both error views. The
     * registration view is shown only if hidden, but both texts are always overwritten.
     */
    private void showValidation(String validationmsg) {
        if (regierror.getVisibility()!=View.VISIBLE)
        {
            regierror.setVisibility(View.VISIBLE);
            regierror.setText(validationmsg);
        }
        reseterror.setVisibility(View.VISIBLE);
        reseterror.setText(validationmsg);
        reseterror.setText(validationmsg);
        regierror.setText(validationmsg);
    }

    /**
     * Tapping outside only dismisses the popup, but the OK button also finishes the activity and
     * closes the login screen.
     */
    protected void showNetworkErrorDialog() {
        final Dialog dialog = new Dialog(this, R.style.ThemeDialogCustom);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.popup_dialog);
        Button ok_btn = dialog.findViewById(R.id.cancel_btn);
        TextView msgTitle = dialog.findViewById(R.id.msg_title);
        TextView msgTxt = dialog.findViewById(R.id.msg_txt);
        msgTitle.setText("Network Error");
        msgTxt.setText(R.string.MSG_NONETCONNECTION);
        ok_btn.setOnClickListener(view -> {
            dialog.dismiss();
            finish();
        });
        dialog.show();
    }

    /**
     * Must run after setContentView because every view is looked up by id here. It also prefills
     * the login fields for a stored user and starts the background zoom loop.
     */
    private void initialize() {
        logBgImg = findViewById(R.id.slider_1);
        fgPwdCancel = findViewById(R.id.fg_pwd_close_btn);
        resetPwdForm = findViewById(R.id.reset_pwd_form);
        otpEdt = findViewById(R.id.otp_edt);
        otpTxt = findViewById(R.id.otp_txt);
        otphind = findViewById(R.id.otphind);
        forgetPass = findViewById(R.id.forgetpassword_txt);
        otpError = findViewById(R.id.otp_err);
        otpSubmitBtn = findViewById(R.id.ok_btn);
        logCancel = findViewById(R.id.log_cancel);
        regCancel = findViewById(R.id.reg_cancel_btn);
        resetCancel = findViewById(R.id.reset_cancel_btn);
        loginPage = findViewById(R.id.login_page);
        regPage = findViewById(R.id.reg_page);
        resetPage = findViewById(R.id.reset_page);
        signinBtn = findViewById(R.id.signin_btn);
        signupBtn = findViewById(R.id.signup_btn);
        fcancelBtn = findViewById(R.id.cancel_btn);
        loginForm = findViewById(R.id.login_form);
        regForm = findViewById(R.id.reg_form);
        loginContainer = findViewById(R.id.login_container);
        logerror = findViewById(R.id.logerror);
        regierror = findViewById(R.id.regierror);
        reseterror = findViewById(R.id.resetierror);
        loginbtn = findViewById(R.id.login);
        registerBtn = findViewById(R.id.register_btn);
        resetBtn = findViewById(R.id.reset_btn);
        retailerMobno = findViewById(R.id.phone_no_edt);
        resetretailerMobno = findViewById(R.id.resetphone_no_edt);
        resetForm = findViewById(R.id.reset_form);
        lemail = findViewById(R.id.lemail);
        lpassword = findViewById(R.id.lpassword);
        remail = findViewById(R.id.remail);
        resetmail = findViewById(R.id.resetmail);
        rpassword = findViewById(R.id.rpassword);
        resetnewpass = findViewById(R.id.resetnew_password);
        confPassword = findViewById(R.id.conf_password);
        resetconfPassword = findViewById(R.id.resetconf_password);
        regLoading = findViewById(R.id.reg_loding);
        resetLoading = findViewById(R.id.reset_loding);
        loginLoading = findViewById(R.id.login_loding);
        // Setting a null click listener still makes these forms clickable, so taps on their blank
        // areas are consumed instead of reaching the layouts behind them.
        loginForm.setOnClickListener(null);
        regForm.setOnClickListener(null);
        resetPwdForm.setOnClickListener(null);
        initialized = true;
        // With a stored user, the login fields start filled with the saved code and password.
        if (db.isUserLogin()) {
            fetchRetailer();
        }
        // The background pulses between 1.4x and 1.2x scale, 10 seconds each way. Each animation's
        // end starts the other, so the loop runs for as long as the view lives.
        final ScaleAnimation shrink =  new ScaleAnimation(1.4f, 1.2f, 1.4f, 1.2f);
        final ScaleAnimation grow =  new ScaleAnimation(1.2f, 1.4f, 1.2f, 1.4f);

        shrink.setDuration(10000);
        grow.setDuration(10000);

        logBgImg.setAnimation(shrink);
        shrink.start();

        shrink.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {
                Log.d("","");
            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                logBgImg.setAnimation(grow);
                grow.start();
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {
                Log.d("","");
            }
        });

        grow.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {
                Log.d("","");
            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                logBgImg.setAnimation(shrink);
                shrink.start();
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {
                Log.d("","");
            }
        });
    }

    /**
     * fillAfter keeps the form at its final slid-in position once the animation ends.
     */
    protected void slideInFromRight(LinearLayout ll) {
        Animation slide = AnimationUtils.loadAnimation(this, R.anim.slide_in_right);
        slide.setInterpolator(new EaseInInterpolator());
        slide.setDuration(600);
        slide.setFillAfter(true);
        ll.startAnimation(slide);
    }
    /**
     * Computes (t-1)^5 + 1, which moves fast at first and slows toward the end. For example, t =
     * 0.5 gives 1 - 0.03125 = 0.96875, so about 97% of the slide is done at half time.
     */
    private class EaseInInterpolator implements Interpolator {

        @Override
        public float getInterpolation(float input) {
            return (float)Math.pow(input-1, 5) + 1;
        }
    }
    /**
     * The view is set to GONE right after the animation starts, so the caller does not wait for
     * the slide to finish.
     */
    protected void slideOutToLeft(LinearLayout ll) {
        Animation slide = AnimationUtils.loadAnimation(this, R.anim.slide_left_out);
        slide.setInterpolator(new EaseInInterpolator());
        slide.setDuration(600);
        ll.startAnimation(slide);
        ll.setVisibility(View.GONE);
    }
    protected void slideInFromLeft(LinearLayout ll) {
        Animation slide = AnimationUtils.loadAnimation(this, R.anim.slide_left_in);
        slide.setInterpolator(new EaseInInterpolator());
        slide.setDuration(600);
        slide.setFillAfter(true);
        ll.startAnimation(slide);
    }
    /**
     * Like slideOutToLeft, it hides the view immediately while the exit animation plays.
     */
    protected void slideOutToRight(LinearLayout ll) {
        Animation slide = AnimationUtils.loadAnimation(this, R.anim.slide_out_right);
        slide.setInterpolator(new EaseInInterpolator());
        slide.setDuration(600);
        ll.startAnimation(slide);
        ll.setVisibility(View.GONE);
    }
    /**
     * Shorter 300 ms centre entrance for whole-page overlays; slideInCenterForm does the same for
     * LinearLayout forms.
     */
    protected void slideInCenter(RelativeLayout rl) {
        Animation slide = AnimationUtils.loadAnimation(this, R.anim.slide_center);
        slide.setInterpolator(new EaseInInterpolator());
        slide.setDuration(300);
        slide.setFillAfter(true);
        rl.startAnimation(slide);
    }
    protected void slideInCenterForm(LinearLayout ll) {
        Animation slide = AnimationUtils.loadAnimation(this, R.anim.slide_center);
        slide.setInterpolator(new EaseInInterpolator());
        slide.setDuration(300);
        slide.setFillAfter(true);
        ll.startAnimation(slide);
    }

    /**
     * Plays the slide-down and hides the overlay in the same call. Callers often set GONE first as
     * well, which leaves the result unchanged.
     */
    protected void slideDownAndHide(RelativeLayout rl) {
        Animation slide = AnimationUtils.loadAnimation(this, R.anim.slide_down);
        slide.setInterpolator(new EaseInInterpolator());
        slide.setDuration(300);
        rl.startAnimation(slide);
        rl.setVisibility(View.GONE);
    }
    /**
     * After the delay it shows the OTP panel. If the login page is hidden, it opens the page and
     * slides the panel in. If the page is already up and registration is hidden, it swaps the
     * forms in place. The hint is refreshed in both cases.
     */
    public void timerDelayRunForOTP(long time) {
        new android.os.Handler().postDelayed(
                () -> {
                    try {
                        if (loginPage.getVisibility() != View.VISIBLE) {
                            loginPage.setVisibility(View.VISIBLE);
                            slideInCenterForm(loginContainer);
                            loginForm.setVisibility(View.GONE);
                            resetPwdForm.setVisibility(View.VISIBLE);
                            slideInFromRight(resetPwdForm);
                            setOTPText();
                        } else if (regPage.getVisibility() != View.VISIBLE) {
                            regPage.setVisibility(View.VISIBLE);
                            regPage.setVisibility(View.GONE);
                            loginForm.setVisibility(View.GONE);
                            resetPwdForm.setVisibility(View.VISIBLE);
                            slideInFromRight(resetPwdForm);
                            setOTPText();
                        }
                    } catch (Exception e) {
                        Log.d("update", e.getMessage());
                    }
                },
                time);
    }

    /**
     * Reset path: it closes the reset overlay and opens the login page with the OTP panel, but
     * only when the login page is hidden.
     */
    public void timerDelayRunForResetOTP(long time) {
        new android.os.Handler().postDelayed(
                () -> {
                    try {
                        if (loginPage.getVisibility() != View.VISIBLE) {
                            resetPage.setVisibility(View.GONE);
                            loginPage.setVisibility(View.VISIBLE);
                            slideInCenterForm(loginContainer);
                            loginForm.setVisibility(View.GONE);
                            resetPwdForm.setVisibility(View.VISIBLE);
                            slideInFromRight(resetPwdForm);
                            setOTPText();
                        }
                    } catch (Exception e) {
                        Log.d("update", e.getMessage());
                    }
                },
                time);
    }
    /**
     * The hint follows the pending-OTP row type; any other value leaves the current hint
     * unchanged.
     */
    private void setOTPText()
    {
        if(db.getRetPassOrRegOtp().equalsIgnoreCase("passwordChange")){
            otphind.setText("Enter OTP to change your password");
        }
        else if(db.getRetPassOrRegOtp().equalsIgnoreCase("retailerRegister")){
            otphind.setText("Enter OTP to active  your account");
        }
    }

    /**
     * Always hides the login spinner first. Then it either hides the registration spinner, or
     * closes the registration overlay, or finishes the activity when no OTP is pending or the
     * login page is hidden. With an OTP pending and the login page showing, Back keeps the user on
     * the screen.
     */
    @Override
    public void onBackPressed() {

        if (loginLoading.getVisibility() == View.VISIBLE)
        {
            loginLoading.setVisibility(View.GONE);
        }
        if (regLoading.getVisibility() == View.VISIBLE)
        {
            regLoading.setVisibility(View.GONE);
        }
        else  if (regPage.getVisibility() == View.VISIBLE)
        {
            regPage.setVisibility(View.GONE);
            slideDownAndHide(regPage);
            regierror.refreshDrawableState();
        }
        else  if (!db.isRetRegAvailable() || loginPage.getVisibility() == View.GONE)
        {
            finish();
        }


    }

    /**
     * Returns the Settings.Secure ANDROID_ID. It is sent as deviceNo in login and registration and
     * as imei when activating with an OTP.
     */
    private String getDeviceID() {
        return Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

}
