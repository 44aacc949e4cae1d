/*
 * Runs the retailer KYC screen as a support-library Fragment. It loads the retailer's saved bank
 * details from the local RetailerSFADatabase, fills the form and decides whether it may be edited.
 * The user can then attach a contact-person photo and a cancelled-cheque photo, save the record
 * locally and upload it. Camera and gallery results pass through onActivityResult into
 * getProfileImagePath, which shrinks, rotates and JPEG-encodes them into base64 strings;
 * validation, the local insert and the upload JSON all read those strings. After a successful
 * upload, UpdateRetailerKyc is called with "Y" and the form is reloaded from the database.
 */
package com.lantalio.mainsfa;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lantalio.dialog.Progressbardialog;
import com.lantalio.models.KYCModel;
import com.lantalio.retailersfadb.RetailerSFADatabase;
import com.lantalio.webservices.WebServices;
import com.bumptech.glide.Glide;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is the click listener for its own views, so onClick tells them apart by reference.
 * The state shared across callbacks is iSChequeImage, which picks the image slot, plus the two
 * base64 image strings. The camera's fileUri and photofile must stay set between launching the
 * camera and receiving its result.
 */
public class RetailerKYCActivity extends Fragment implements View.OnClickListener {
    private static final String TAG = RetailerKYCActivity.class.getSimpleName();
    //for permission
    public static final int PERMISSION_REQUEST_CODE = 7;
    /**
     * Request code for the gallery pick; onActivityResult compares it with
     * CAMERA_CAPTURE_IMAGE_REQUEST_CODE to choose how the returned image is located.
     */
    private static final int SELECT_PICTURE = 2;
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    /**
     * Shown both when the device reports no camera and when no installed app can handle the
     * capture intent.
     */
    private static final String INFO = "Device not supporting camera";
    /**
     * getOutputMediaFile only accepts this type; it returns null for any other value.
     */
    private static final int MEDIA_TYPE_IMAGE = 1;
    /**
     * Relative to the external storage root. Camera photos are written here, encoded, and then
     * deleted by deleteSavedImages.
     */
    public static final String NEW_IMG_LOCATION = "Android/data/com.lantalio.retailersfa/Image";
    private TextView username_txt, imagepath_tv, browse_tv;
    private EditText accname_tv, accnum_tv, bankname_tv, ifsc_tv, mobilenum_tv;
    private ImageView back, cancelceque_img, chequeimageView, user_img;
    private Button capture_img, profile_submit_btn;
    private RelativeLayout expandChequeImage_rr, parentlayout;
    /**
     * Set when the camera is launched and read back in onActivityResult. Below Android N it is the
     * only record of where the photo was written, because photofile is not updated on that path.
     */
    private Uri fileUri;
    private File photofile;
    /**
     * "Yes" sends the next image result to the cheque slot and "No" to the person slot. onClick
     * sets it before the picker opens, and it is compared ignoring case with "no" or "yes".
     */
    private String iSChequeImage = "No";
    /**
     * The two base64 fields are what Validation checks, what InsertKYCDate stores and what
     * KYChelper uploads. They start out as the stored images and are replaced only when a new
     * image is encoded successfully.
     */
    private String chequeImagebase64 = "", personImagebase64 = "", chequeImageByteCode = "", personImageByteCode = "";
    Map<String, String> userInfoMap = new HashMap<>();
    public String ContactPersonName = "", ContactPersonPhoneNumver = "", retailerMobileNUmber = "";
    public String distributorCode = "", retailerCode = "";
    /**
     * Values taken from the stored record. mobileFlag, consoleFlag and syncStatus are not shown on
     * screen; InsertKYCDate writes them back as they were loaded.
     */
    String accountName = "", accountNumber = "", bankName = "", ifscCode = "", cancelledChequeImage = "",
            contactPersonImage = "", mobileFlag = "", consoleFlag = "", syncStatus = "";
    /**
     * Shared between AsyncSendKYCData, which creates and shows it, and onPause, which dismisses it
     * if it is still on screen.
     */
    Progressbardialog progressDialog;
    ArrayList<String> userDetails;
    List<KYCModel> kycDetails;
    RetailerSFADatabase database;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This changes the host activity's window, not only this fragment. The keyboard then pans
        // the content instead of resizing it, so the lower fields stay reachable.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        View view = inflater.inflate(R.layout.retailerkyc, container, false);
        Intialize(view);
        return view;
    }

    /**
     * Binds every view before SetDataFromDb runs, because loading writes straight into these
     * views. Six views get this fragment as their listener; imagepath_tv is one of them, but
     * onClick has no branch for it.
     */
    private void Intialize(View view) {
        database = new RetailerSFADatabase(getActivity());
        userDetails = new ArrayList<>();
        kycDetails = new ArrayList<>();
        username_txt = view.findViewById(R.id.username_txt);
        imagepath_tv = view.findViewById(R.id.imagepath_tv);
        browse_tv = view.findViewById(R.id.browse_tv);
        accname_tv = view.findViewById(R.id.accname_tv);
        accnum_tv = view.findViewById(R.id.accnum_tv);
        bankname_tv = view.findViewById(R.id.bankname_tv);
        ifsc_tv = view.findViewById(R.id.ifsc_tv);
        mobilenum_tv = view.findViewById(R.id.mobilenum_tv);
        chequeimageView = view.findViewById(R.id.chequeimage);
        user_img = view.findViewById(R.id.user_img);
        capture_img = view.findViewById(R.id.capture_img);
        profile_submit_btn = view.findViewById(R.id.profile_submit_btn);
        parentlayout = view.findViewById(R.id.parentlayout);
        back = view.findViewById(R.id.back);
        cancelceque_img = view.findViewById(R.id.cancelceque_img);
        expandChequeImage_rr = view.findViewById(R.id.expandChequeImage_rr);
        imagepath_tv.setOnClickListener(this);
        chequeimageView.setOnClickListener(this);
        capture_img.setOnClickListener(this);
        profile_submit_btn.setOnClickListener(this);
        browse_tv.setOnClickListener(this);
        back.setOnClickListener(this);
        SetDataFromDb();
    }

    /**
     * Fills the form from two database sources. The user details list supplies the mobile numbers
     * at indexes 1 and 2, so it must hold at least three entries. The user map supplies default
     * distributor and retailer codes, which a stored KYC record may override. Only the first KYC
     * record is used.
     */
    private void SetDataFromDb() {
        userDetails = database.getUserDetails();
        ContactPersonName = "Contact Person";
        // The mobile field shows the retailer's number and is always read-only, whatever the sync
        // state.
        retailerMobileNUmber = userDetails.get(1);
        ContactPersonPhoneNumver = userDetails.get(2);
        userInfoMap = database.getUserDetail("password");
        distributorCode = userInfoMap.get("distcode");
        retailerCode = userInfoMap.get("retailerCode");
        mobilenum_tv.setText(retailerMobileNUmber);
        mobilenum_tv.setEnabled(false);
        //set data
        kycDetails = database.getRetailerKycDetails();
        // Sync status "Y" passes editable false. A null, empty or "N" status passes true. Any
        // other value, such as "P", calls neither branch, so the fields keep whatever they held
        // before. For an existing record the passed flag is recomputed anyway inside
        // setRetailerKycDetails.
        if (kycDetails != null && kycDetails.size() > 0) {
            if (kycDetails.get(0).getIsSynced() != null
                    && !kycDetails.get(0).getIsSynced().equalsIgnoreCase("") && kycDetails.get(0).getIsSynced().equalsIgnoreCase("Y")) {
                setRetailerKycDetails(kycDetails, false, 1);
            } else {
                if (kycDetails.get(0).getIsSynced() == null || kycDetails.get(0).getIsSynced().equalsIgnoreCase("")
                        | kycDetails.get(0).getIsSynced().equalsIgnoreCase("N")) {
                    setRetailerKycDetails(kycDetails, true, 1);
                }
            }
        } else {
            // No stored record: kyc_flag 2 leaves every field empty and keeps the form editable
            // for a first entry.
            setRetailerKycDetails(kycDetails, true, 2);
        }
    }

    /**
     * With kyc_flag 1, each value from the first record is copied only when it is non-null and not
     * the text "null". Fields that are not copied keep their earlier values, because they are
     * instance fields that survive a reload. The codes and the contact name must also be non-empty
     * before they override the user-map defaults.
     */
    private void setRetailerKycDetails(List<KYCModel> kycDetails, boolean isEditable, int kyc_flag) {
        if (kyc_flag == 1) {
            if (kycDetails.get(0).getAcName1() != null && !kycDetails.get(0).getAcName1().equalsIgnoreCase("null")) {
                accountName = kycDetails.get(0).getAcName1();
            }
            if (kycDetails.get(0).getAcNumber1() != null && !kycDetails.get(0).getAcNumber1().equalsIgnoreCase("null")) {
                accountNumber = kycDetails.get(0).getAcNumber1();
            }
            if (kycDetails.get(0).getBankName1() != null && !kycDetails.get(0).getBankName1().equalsIgnoreCase("null")) {
                bankName = kycDetails.get(0).getBankName1();
            }
            if (kycDetails.get(0).getiFSCcode1() != null && !kycDetails.get(0).getiFSCcode1().equalsIgnoreCase("null")) {
                ifscCode = kycDetails.get(0).getiFSCcode1();
            }
            if (kycDetails.get(0).getCancelledcheque1() != null && !kycDetails.get(0).getCancelledcheque1().equalsIgnoreCase("null")) {
                cancelledChequeImage = kycDetails.get(0).getCancelledcheque1();
            }
            if (kycDetails.get(0).getContactpersonImg() != null && !kycDetails.get(0).getContactpersonImg().equalsIgnoreCase("null")) {
                contactPersonImage = kycDetails.get(0).getContactpersonImg();
            }
            // The file-name label is hidden when a cheque image is already stored, because there
            // is no picked file name to show for it.
            if (kycDetails.get(0).getCancelledcheque1() != null && !kycDetails.get(0).getCancelledcheque1().equalsIgnoreCase("") && !kycDetails.get(0).getCancelledcheque1().equalsIgnoreCase("null")) {
                imagepath_tv.setVisibility(View.GONE);
            } else {
                imagepath_tv.setVisibility(View.VISIBLE);
            }
            if (kycDetails.get(0).getDistrCode() != null && !kycDetails.get(0).getDistrCode().equalsIgnoreCase("") && !kycDetails.get(0).getDistrCode().equalsIgnoreCase("null")) {
                distributorCode = kycDetails.get(0).getDistrCode();
            }
            if (kycDetails.get(0).getRtrCode() != null && !kycDetails.get(0).getRtrCode().equalsIgnoreCase("") && !kycDetails.get(0).getRtrCode().equalsIgnoreCase("null")) {
                retailerCode = kycDetails.get(0).getRtrCode();
            }
            if (kycDetails.get(0).getContactPerson() != null && !kycDetails.get(0).getContactPerson().equalsIgnoreCase("") && !kycDetails.get(0).getContactPerson().equalsIgnoreCase("null")) {
                ContactPersonName = kycDetails.get(0).getContactPerson();
            }
            if (kycDetails.get(0).getMobileFlag() != null && !kycDetails.get(0).getMobileFlag().equalsIgnoreCase("") && !kycDetails.get(0).getMobileFlag().equalsIgnoreCase("null")) {
                mobileFlag = kycDetails.get(0).getMobileFlag();
            } else {
                mobileFlag = "";
            }
            if (kycDetails.get(0).getConsoleFlag() != null && !kycDetails.get(0).getConsoleFlag().equalsIgnoreCase("") && !kycDetails.get(0).getConsoleFlag().equalsIgnoreCase("null")) {
                consoleFlag = kycDetails.get(0).getConsoleFlag();
            } else {
                consoleFlag = "";
            }
            if (kycDetails.get(0).getIsSynced() != null && !kycDetails.get(0).getIsSynced().equalsIgnoreCase("") && !kycDetails.get(0).getIsSynced().equalsIgnoreCase("null")) {
                syncStatus = kycDetails.get(0).getIsSynced();
            } else {
                // A record without a status is treated as unsynced, so the form stays unlocked
                // unless all six fields are filled in.
                syncStatus = "N";
            }

            // Locked when every field is filled in, or when the record has a sync status other than "N"
            isEditable = !((accountName != null && !accountName.equalsIgnoreCase("") && !accountName.equalsIgnoreCase("null")
                    && accountNumber != null && !accountNumber.equalsIgnoreCase("") && !accountNumber.equalsIgnoreCase("null")
                    && bankName != null && !bankName.equalsIgnoreCase("") && !bankName.equalsIgnoreCase("null")
                    && ifscCode != null && !ifscCode.equalsIgnoreCase("") && !ifscCode.equalsIgnoreCase("null")
                    && cancelledChequeImage != null && !cancelledChequeImage.equalsIgnoreCase("") && !cancelledChequeImage.equalsIgnoreCase("null")
                    && contactPersonImage != null && !contactPersonImage.equalsIgnoreCase("") && !contactPersonImage.equalsIgnoreCase("null"))
                    || (syncStatus != null && !syncStatus.equalsIgnoreCase("") && !syncStatus.equalsIgnoreCase("N")));
        } else {
            // A new record starts as unsynced. InsertKYCDate saves this "N" with the first
            // submission.
            syncStatus = "N";
            imagepath_tv.setVisibility(View.VISIBLE);
        }
        // Example: with all six values present and status "N", the computed flag is false and
        // everything below is disabled. With the cheque image missing and status "N", it stays
        // editable. With status "Y", it is locked even if fields are missing.
        if (isEditable) {
            capture_img.setEnabled(true);
            browse_tv.setEnabled(true);
            accname_tv.setEnabled(true);
            accnum_tv.setEnabled(true);
            bankname_tv.setEnabled(true);
            ifsc_tv.setEnabled(true);
            profile_submit_btn.setEnabled(true);
        } else {
            capture_img.setEnabled(false);
            browse_tv.setEnabled(false);
            accname_tv.setEnabled(false);
            accnum_tv.setEnabled(false);
            bankname_tv.setEnabled(false);
            ifsc_tv.setEnabled(false);
            profile_submit_btn.setEnabled(false);
        }
        username_txt.setText(ContactPersonName);
        accname_tv.setText(accountName);
        accnum_tv.setText(accountNumber);
        bankname_tv.setText(bankName);
        ifsc_tv.setText(ifscCode);
        // Seeding the base64 fields from the stored record lets a user resubmit without picking
        // the images again.
        chequeImagebase64 = cancelledChequeImage;
        personImagebase64 = contactPersonImage;
        setProfileImage(personImagebase64);
    }

    /**
     * Decodes the whole cheque image at full size into the enlarged overlay. The thumbnail is
     * loaded through Glide instead. When no cheque image exists, a bundled drawable is shown.
     */
    private void ExpandCancelChequeImage() {
        if (chequeImagebase64 != null && !chequeImagebase64.equalsIgnoreCase("")) {
            byte[] chequeBytes = Base64.decode(chequeImagebase64.getBytes(), Base64.DEFAULT);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            Bitmap bmp = BitmapFactory.decodeByteArray(chequeBytes, 0, chequeBytes.length, options);
            cancelceque_img.setImageBitmap(bmp);
            cancelceque_img.invalidate();
        } else {
            cancelceque_img.setImageResource(R.drawable.logo_amul_t1);
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure, which shows only that message.
     * The person photo is never checked here. The IFSC text is not trimmed, so "ABCD0123456 " with
     * a trailing space fails, although the saved value is trimmed.
     */
    private boolean Validation() {
        String imagepath = imagepath_tv.getText().toString();
        String accountname = accname_tv.getText().toString();
        String accountnum = accnum_tv.getText().toString();
        String bankname = bankname_tv.getText().toString();
        String ifsccode = ifsc_tv.getText().toString();
        mobilenum_tv.getText().toString();
        if (chequeImagebase64 == null || chequeImagebase64.equalsIgnoreCase("")) {
            showValidation("Cancelled cheque image required");
            return false;
        }
        if (accountname == null || accountname.equalsIgnoreCase("")) {
            showValidation("Account Name required");
            return false;
        }
        // Only the length is checked: "1234567" (7 characters) fails and "12345678" passes.
        // Non-digit characters are not rejected here.
        if (accountnum.length() < 8) {
            showValidation("Account No required");
            return false;
        }
        if (bankname == null || bankname.equalsIgnoreCase("")) {
            showValidation("Bank Name required");
            return false;
        }
        if (!isValidIFSCode(ifsccode)) {
            showValidation("Enter Valid IFSC Code");
            return false;
        }
        return true;
    }

    /**
     * Moves the Snackbar to the top of the screen by changing the gravity of its layout params.
     * The cast assumes the Snackbar's own view carries FrameLayout params.
     */
    private void showValidation(String msg) {
        Snackbar snackbar = Snackbar.make(parentlayout, msg, Snackbar.LENGTH_LONG);
        View SnackbarView = snackbar.getView();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) SnackbarView.getLayoutParams();
        params.gravity = Gravity.TOP;
        SnackbarView.setLayoutParams(params);
        snackbar.show();
    }

    //  Camera & Gallery selection once permissions are granted
    private void configCapturePicturesOrFromGalley() {
        // When any permission is missing, only the system request starts and the picker is not
        // shown. onRequestPermissionsResult does not reopen it, so the user taps again after
        // granting.
        if (checkAndRequestPermissions()) {
            showCameraDialog();
        }
    }

    /**
     * Collects the missing permissions among camera, read storage and write storage, and asks for
     * all of them in one request with PERMISSION_REQUEST_CODE. It returns true only when all three
     * were already granted.
     */
    private boolean checkAndRequestPermissions() {
        int permissionCAMERA = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
        int Permission_WRITE_EXTERNAL_STORAGE = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int Permission_READ_EXTERNAL_STORAGE = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (Permission_WRITE_EXTERNAL_STORAGE != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (permissionCAMERA != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }
        if (Permission_READ_EXTERNAL_STORAGE != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(getActivity(), listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), PERMISSION_REQUEST_CODE);
            return false;
        }
        return true;
    }

    /**
     * Opens a non-cancelable chooser, so the user must tap gallery, camera or Cancel. Each of the
     * three paths dismisses it. The result arrives later in onActivityResult, keyed by the request
     * code.
     */
    private void showCameraDialog() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.camera_dialog);
        ImageView gallery_img = dialog.findViewById(R.id.gallery_img);
        ImageView camera_img = dialog.findViewById(R.id.camera_img);
        Button dialogButtonCancle = dialog.findViewById(R.id.dialogButtonCancle);
        dialogButtonCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        gallery_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, SELECT_PICTURE);
                dialog.dismiss();
            }
        });
        camera_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isCameraAvailable(getActivity())) {
                    Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // getOutputMediaFile returns null when the folder can't be created, and no
                        // camera is started then.
                        photofile = getOutputMediaFile(MEDIA_TYPE_IMAGE);
                        if (photofile == null) {
                            showValidation("Sorry! Failed to capture image");
                            dialog.dismiss();
                            return;
                        }
                        // The authority must match a FileProvider declared for this package under
                        // the name package + ".fileprovider"; otherwise getUriForFile throws.
                        fileUri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".fileprovider", photofile);
                        captureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                        Log.e(TAG, "onClick: " + fileUri.toString());
                    } else {
                        fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);
                        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                    }
                    // resolveActivity returns null when no app can take the capture intent, so the
                    // message is shown instead of starting an activity that would fail.
                    if (captureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                        startActivityForResult(captureIntent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
                    } else {
                        showValidation(INFO);
                    }
                } else {
                    showValidation(INFO);
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * FEATURE_CAMERA_ANY exists only from API 17, so older devices always report no camera and get
     * the INFO message.
     */
    public boolean isCameraAvailable(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    //    Returns FileUri From Media File
    public Uri getOutputMediaFileUri(int type) {
        return Uri.fromFile(getOutputMediaFile(type));
    }

    /**
     * Builds a File object only; the camera app creates the actual file when it writes to the URI.
     * The name comes from the clock down to the second. For 14:05:09 the name ends in
     * "_140509.jpg", so two captures in the same second share one path.
     */
    public File getOutputMediaFile(int type) {
        //  External sdcard location
        File storageDir = Environment.getExternalStorageDirectory();
        File mediaStorageDir = new File(storageDir, NEW_IMG_LOCATION);
        //  Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d("", "Oops! Failed create " + " directory");
                return null;
            }
        }
        //  Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String mImageName = "IMG_" + timeStamp + ".jpg";
        java.io.File mediaFile;
        if (type == MEDIA_TYPE_IMAGE) {
            mediaFile = new java.io.File(mediaStorageDir.getPath() + File.separator + mImageName);
            Log.e(TAG, "create file: " + mediaFile.toString());
        } else {
            return null;
        }
        return mediaFile;
    }

    //    Activity Result
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent returnData) {
        Log.e(TAG, "called: called");
        try {
            if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
                if (resultCode == Activity.RESULT_OK) {
                    getProfileImagePath(getActivity(), fileUri, photofile, true);
                    if (iSChequeImage.equalsIgnoreCase("no")) {
                        if (!personImagebase64.isEmpty()) {
                            setImage(personImagebase64);
                        } else {
                            showValidation("camera exception, try again");
                        }
                    } else {
                        if (!chequeImagebase64.isEmpty()) {
                            setImage(chequeImagebase64);
                        } else {
                            showValidation("camera exception, try again");
                        }
                    }
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    showValidation("User cancelled image capture");
                } else {
                    showValidation("Sorry! Failed to capture image");
                }
            } else if (requestCode == SELECT_PICTURE) {
                if (returnData != null) {
                    Uri uri = returnData.getData();
                    getProfileImagePath(getActivity(), uri, photofile, false);
                    if (iSChequeImage.equalsIgnoreCase("no")) {
                        if (!personImagebase64.isEmpty()) {
                            setImage(personImagebase64);
                        } else {
                            showValidation("camera exception, try again1");
                        }
                    } else {
                        if (!chequeImagebase64.isEmpty()) {
                            setImage(chequeImagebase64);
                        } else {
                            showValidation("camera exception, try again2");
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "onActivityResult: " + e.getMessage(), e);
        }
        super.onActivityResult(requestCode, resultCode, returnData);
    }

    //Request Permission
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        Log.d("in fragment on request", "Permission callback called-------");
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE: {
                // Initialize the map with all three permissions
                Map<String, Integer> perms = new HashMap<String, Integer>();
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                // Fill with actual results from user
                if (grantResults.length > 0) {
                    for (int i = 0; i < permissions.length; i++) {
                        perms.put(permissions[i], grantResults[i]);
                    }
                    // Check for all three permissions
                    if (perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                            && perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                            && perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        Log.d("in fragment on request", "CAMERA & WRITE_EXTERNAL_STORAGE READ_EXTERNAL_STORAGE permission granted");
                    } else {
                        Log.d("in fragment on request", "Some permissions are not granted ask again ");
                        // shouldShowRequestPermissionRationale will return true
                        //show the dialog saying its necessary and try again
                        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                || ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)
                                || ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            showDialogOK("Camera and Storage Permission required for this app", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            checkAndRequestPermissions();
                                            break;
                                    }
                                }
                            });
                        }
                        //permission is denied (and never ask again is  checked)
                        //shouldShowRequestPermissionRationale will return false
                        else {
                            Toast.makeText(getActivity(), "Go to settings and enable permissions", Toast.LENGTH_LONG)
                                    .show();
                        }
                    }
                }
            }
        }
    }

    /**
     * Both buttons share one listener, so the listener must check which button was pressed. The
     * caller acts only on BUTTON_POSITIVE, so Cancel simply closes the dialog.
     */
    private void showDialogOK(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", okListener)
                .create()
                .show();
    }

    /**
     * Decodes the base64 image into the slot chosen by iSChequeImage; the person photo is cropped
     * to a circle first. Bad base64 makes Base64.decode throw, and an undecodable image makes
     * getCircleBitmap fail on a null bitmap. Both are swallowed, so the view keeps its previous
     * picture.
     */
    public void setImage(String b64Image) {
        try {
            byte[] byteCodeArray = Base64.decode(b64Image.getBytes(), Base64.DEFAULT);
            if (iSChequeImage.equalsIgnoreCase("no")) {
                user_img.setImageBitmap(getCircleBitmap(BitmapFactory.decodeByteArray(byteCodeArray, 0, byteCodeArray.length)));
                personImageByteCode = byteCodeArray.toString();
            } else {
                chequeimageView.setImageBitmap(BitmapFactory.decodeByteArray(byteCodeArray, 0, byteCodeArray.length));
                chequeImageByteCode = byteCodeArray.toString();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Used while loading. The person photo is drawn only when one is stored. The cheque thumbnail
     * goes through Glide, which decodes off the main thread and sizes the image to the view;
     * without a cheque image a bundled drawable is shown. Both images share one try, so an
     * exception while decoding the person photo also skips the cheque thumbnail.
     */
    public void setProfileImage(String b64Image) {
        try {
            byte[] byteCodeArray = Base64.decode(b64Image.getBytes(), Base64.DEFAULT);
            if (personImagebase64 != null && !personImagebase64.equalsIgnoreCase("null") && !personImagebase64.equalsIgnoreCase("")) {
                user_img.setImageBitmap(getCircleBitmap(BitmapFactory.decodeByteArray(byteCodeArray, 0, byteCodeArray.length)));
                personImageByteCode = byteCodeArray.toString();
            }
            byte[] chequeByteCodeArray = Base64.decode(chequeImagebase64.getBytes(), Base64.DEFAULT);
            if (chequeImagebase64 != null && !chequeImagebase64.equalsIgnoreCase("null") && !chequeImagebase64.equalsIgnoreCase("")) {
                Glide.with(getActivity()).asBitmap().load(chequeByteCodeArray).into(chequeimageView);
            } else {
                chequeimageView.setImageResource(R.drawable.logo_amul_t);
            }
        } catch (Exception e) {
        }
    }

    /**
     * The output is 8 px larger than the input in each dimension, leaving a 4 px margin for the
     * border. Example: 100x60 gives a radius of min(30, 50) = 30, a 108x68 output and a centre at
     * (54, 34). Pixels outside the circle stay transparent.
     */
    public Bitmap getCircleBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int rad = Math.min(height / 2, width / 2);
        Bitmap output = Bitmap.createBitmap(width + 8, height + 8, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Canvas canvas = new Canvas(output);
        canvas.drawARGB(0, 0, 0, 0);
        //draw the background circle
        paint.setStyle(Paint.Style.FILL);
        float centerX = width / 2.0F + 4;
        float centerY = height / 2.0F + 4;
        canvas.drawCircle(centerX, centerY, rad, paint);
        //draw the bitmap
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 4, 4, paint);
        //draw the border
        paint.setXfermode(null);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        // The 3 px stroke is centred on the circle's edge, so about 1.5 px of it lies outside the
        // radius, inside the 4 px margin.
        paint.setStrokeWidth(3);
        canvas.drawCircle(centerX, centerY, rad, paint);
        return output;
    }

    /**
     * Works in two phases. The first finds the file name for the cheque label and, for gallery
     * picks, the real file path. The second decodes, rotates, compresses and base64-encodes the
     * image into the slot chosen by iSChequeImage. Each phase has its own catch, so a failure in
     * the first still lets the second run.
     */
    public void getProfileImagePath(Context context, Uri data, File finalFile, boolean isFromCamera) {
        String filePath = null;
        Cursor cursor = null;
        try {
            if (!isFromCamera) {
                // Gallery picks are resolved to a file path through MediaStore's DATA column. A
                // provider without that column makes getString throw; that is caught, the cursor
                // closed there, and the bitmap stays null.
                String[] projection = {MediaStore.Images.Media.DATA};
                cursor = context.getContentResolver().query(data, projection, null, null, null);
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(projection[0]);
                    filePath = cursor.getString(columnIndex);
                }
                closeCursor(cursor);
            }
            String imageName;
            if (isFromCamera) {
                // Takes the text after the last "/": "/storage/x/Image/IMG_a.jpg" gives
                // "IMG_a.jpg".
                imageName = finalFile.getAbsolutePath().substring(finalFile.getAbsolutePath().lastIndexOf("/") + 1);
            } else {
                // A null filePath throws here. The first catch handles it, the label is left
                // unchanged, and the decode below is skipped because filePath is still null.
                imageName = filePath.substring(filePath.lastIndexOf("/") + 1);
            }
            if (iSChequeImage.equalsIgnoreCase("yes")){
                imagepath_tv.setText(imageName);
                imagepath_tv.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            Log.e(TAG, "getProfileImagePath: " + e.getMessage(), e);
            closeCursor(cursor);
        }
        try {
            //Rotate and compress Picture
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The decoder rounds this down to a power of two, so 3 acts as 2. For example, a
            // 4000x3000 photo decodes at 2000x1500.
            options.inSampleSize = 3; // bitmap factor
            Bitmap bitmap = null, rotatedBitmap = null;
            Log.e(TAG, "intent path: " + data.getPath());
            ExifInterface exif = null;
            if (isFromCamera) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    bitmap = BitmapFactory.decodeFile(finalFile.getAbsolutePath(), options);
                    exif = new ExifInterface(finalFile.getAbsolutePath());
                } else {
                    // gets the image from internal storage
                    bitmap = BitmapFactory.decodeFile(data.getPath(), options);
                    exif = new ExifInterface(data.getPath());
                }
            } else {
                if (filePath != null) {
                    bitmap = BitmapFactory.decodeFile(filePath, options);
                    exif = new ExifInterface(filePath);
                }
            }
            // Rotate bitmap
            int rotateSize = getRotate(0, exif);
            Matrix matrix = getMatrix(rotateSize);
            if (bitmap != null) {
                // A 90 or 270 degree matrix swaps the output width and height, so the encoded
                // image comes out upright.
                rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // JPEG at quality 80. Base64.DEFAULT then inserts line breaks, and those travel in
                // the stored and uploaded strings.
                rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
                byte[] compressedImage = stream.toByteArray();  //returns the byte array
                long imageSize = compressedImage.length / 1024;
                String encodedImage = Base64.encodeToString(compressedImage, Base64.DEFAULT);
                if (iSChequeImage.equalsIgnoreCase("no")) {
                    personImagebase64 = encodedImage;
                } else {
                    chequeImagebase64 = encodedImage;
                }
                bitmap.recycle();
            }
            // Deletes only camera files and only after encoding. Gallery files belong to the user
            // and are never touched.
            deleteSavedImages(data, finalFile, isFromCamera);
        } catch (NullPointerException | IOException e) {
            Log.e(TAG, "getProfileImagePath: " + e.getMessage(), e);
        }
    }

    /**
     * Scales the longer side to maxSize and keeps the aspect ratio. Example: 4000x3000 with
     * maxSize 1000 gives a ratio of 1.333, so the result is 1000x750. A square image takes the
     * else branch and becomes maxSize by maxSize.
     */
    public Bitmap getResizedBitmap(Bitmap bm, int maxSize) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        float bitmapRatio = (float) width / (float) height;
        if (bitmapRatio > 1) {
            width = maxSize;
            height = (int) (width / bitmapRatio);
        } else {
            height = maxSize;
            width = (int) (height * bitmapRatio);
        }
        return Bitmap.createScaledBitmap(bm, width, height, true);
    }

    @NonNull
    public Matrix getMatrix(int rotateSize) {
        Matrix matrix = new Matrix();
        if (rotateSize != 0) {
            matrix.postRotate(rotateSize);
        } else {
            matrix.postRotate(0);
        }
        return matrix;
    }

    /**
     * Maps the EXIF orientation tag to clockwise degrees. The tag defaults to ORIENTATION_NORMAL
     * when it is absent. The rotatedValue argument is returned unchanged when there is no EXIF
     * object or the orientation is not one of the four mapped cases.
     */
    public int getRotate(int rotatedValue, ExifInterface exifInterface) {
        if (exifInterface != null) {
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_NORMAL:
                    rotatedValue = 0;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotatedValue = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotatedValue = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotatedValue = 270;
                    break;
            }
        }
        return rotatedValue;
    }

    private void deleteSavedImages(Uri imageUri, File finalFile, boolean isFromCamera) {
        if (isFromCamera) {
            // The path here must match the one used for capture: from Android N that is photofile;
            // before N it is the file URI's path, because photofile was not set on that path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (finalFile.exists()) {
                    deleteLastPicture(finalFile.getPath());
                }
            } else {
                deleteLastPicture(imageUri.getPath());
            }
        }
    }

    private void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Never throws. A missing file is skipped, and a failed delete is only logged.
     */
    private void deleteLastPicture(String filePath) {
        File file = null;
        try {
            file = new File(filePath);
            if (file.exists()) {
                boolean deleted = file.delete();
                if (deleted) {
                    Log.i(TAG, "deleteLastPicture: file Deleted :" + filePath);
                } else {
                    Log.i(TAG, "deleteLastPicture: file not Deleted :" + filePath);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "deleteLastPicture: " + e.getMessage(), e);
        }
    }

    /**
     * Accepts exactly 11 characters: four uppercase letters, a literal 0, then six uppercase
     * letters or digits. "ABCD0123456" passes; "abcd0123456" fails on case and "ABCD1123456" fails
     * on the fifth character. Null returns false before matching.
     */
    public static boolean isValidIFSCode(String ifsCode) {
        final String IFSC_REGEX = "^[A-Z]{4}0[A-Z0-9]{6}$";
        Pattern pattern = Pattern.compile(IFSC_REGEX);
        if (ifsCode == null) {
            return false;
        }
        Matcher matcher = pattern.matcher(ifsCode);
        return matcher.matches();
    }

    @Override
    public void onClick(View v) {
        // The chosen slot is recorded before permissions are checked, so the eventual result fills
        // the slot of the button that was tapped.
        if (v == browse_tv) {
            iSChequeImage = "Yes";
            configCapturePicturesOrFromGalley();
        } else if (v == chequeimageView) {
            if (expandChequeImage_rr.getVisibility() == View.GONE) {
                expandChequeImage_rr.setVisibility(View.VISIBLE);
                ExpandCancelChequeImage();
            }

        } else if (v == capture_img) {
            iSChequeImage = "No";
            configCapturePicturesOrFromGalley();
        } else if (v == profile_submit_btn) {
            // The record is saved locally before the confirmation appears, so it stays in the
            // database even if the user then taps No or the upload fails.
            if (Validation()) {
                InsertKYCDate();
                kycComfirmationDialog();
            }
        } else if (v == back) {
            if (expandChequeImage_rr.getVisibility() == View.VISIBLE) {
                expandChequeImage_rr.setVisibility(View.GONE);
            }
        }
    }

    //KycCOnfirmation Dialog
    private void kycComfirmationDialog() {
        // Tapping Yes starts the upload only when Globals.isConnected reports a connection;
        // otherwise the network-error dialog is shown. The confirmation closes in both cases, and
        // tapping outside it also cancels.
        final Dialog commonWarning = new Dialog(getActivity(), R.style.ThemeDialogCustom);
        commonWarning.requestWindowFeature(Window.FEATURE_NO_TITLE);
        commonWarning.setCanceledOnTouchOutside(true);
        commonWarning.setContentView(R.layout.delete_order_dialog);
        //Find View By id
        Button noBtn = commonWarning.findViewById(R.id.nobtn);
        Button yesBtn = commonWarning.findViewById(R.id.yesbtn);
        TextView title = commonWarning.findViewById(R.id.dialog_title);
        TextView message = commonWarning.findViewById(R.id.dialog_msg);
        //Clear title drawables
        title.setCompoundDrawables(null, null, null, null);
        message.setText(R.string.kyc_confirm_msg);
        title.setText("KYC Confirmation");
        //  onClick listener for buttons
        noBtn.setOnClickListener(view -> commonWarning.dismiss());
        yesBtn.setOnClickListener(view -> {
            if (Globals.isConnected(getActivity())) {
                new AsyncSendKYCData().execute();
            } else {
                networkError();
            }
            commonWarning.dismiss();
        });
        commonWarning.show();
    }

    /**
     * Builds one record from the trimmed form text, the current base64 images and the flags
     * carried over from the load. syncStatus is written as loaded, so a new record is saved as "N"
     * until the upload succeeds.
     */
    private void InsertKYCDate() {
        List<KYCModel> kycDetails = new ArrayList<>();
        JSONObject jsonKycDetails = new JSONObject();
        KYCModel kycDetail = new KYCModel();
        kycDetail.setDistrCode(distributorCode);
        kycDetail.setRtrCode(retailerCode);
        kycDetail.setContactPerson(ContactPersonName);
        kycDetail.setBankName1(bankname_tv.getText().toString().trim());
        kycDetail.setAcName1(accname_tv.getText().toString().trim());
        kycDetail.setAcNumber1(accnum_tv.getText().toString().trim());
        kycDetail.setiFSCcode1(ifsc_tv.getText().toString().trim());
        kycDetail.setCancelledcheque1(chequeImagebase64);
        kycDetail.setContactpersonImg(personImagebase64);
        kycDetail.setConsoleFlag(consoleFlag);
        kycDetail.setMobileFlag(mobileFlag);
        kycDetail.setIsSynced(syncStatus);
        kycDetails.add(kycDetail);
        database.insertNewKYCDetails(kycDetails);
        Log.i("insertNewKYCDetailsjson", jsonKycDetails.toString());
    }

    //Network Error Dialog
    private void networkError() {
        final Dialog commonWarning = new Dialog(getActivity(), R.style.ThemeDialogCustom);
        commonWarning.requestWindowFeature(Window.FEATURE_NO_TITLE);
        commonWarning.setCanceledOnTouchOutside(false);
        commonWarning.setContentView(R.layout.popup_dialog);
        //Find View By id
        Button close_btn = commonWarning.findViewById(R.id.cancel_btn);
        TextView nettitle = commonWarning.findViewById(R.id.msg_title);
        TextView netmsg = commonWarning.findViewById(R.id.msg_txt);
        //Set Text
        nettitle.setText(R.string.network_err);
        netmsg.setText(R.string.MSG_NONETCONNECTION);
        //  onClick listener for buttons
        close_btn.setOnClickListener(view -> commonWarning.dismiss());
        commonWarning.show();
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        } catch (Exception e) {
            Log.d("", "" + e.getMessage());
        }
    }

    /**
     * An inner, non-static task: it uses the fragment's database, views and progressDialog.
     * onPostExecute checks isAdded because the fragment may have been detached while the request
     * was running.
     */
    private class AsyncSendKYCData extends AsyncTask<Void, Void, Boolean> {
        boolean result = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new Progressbardialog(getActivity(), getResources().getString(
                    R.string.KYC_UPLOADING));
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            // The endpoint is the configured base address with "retailerKycUpload" appended, so
            // the ip_address resource must end with a separator.
            String ip = getResources().getString(R.string.ip_address);
            String url = ip + "retailerKycUpload";
            String response = null;
            JSONObject jsonObject = KYChelper();
            Log.d("Response", jsonObject.toString());
            try {
                response = WebServices.callsettingws(jsonObject.toString(), url);
            } catch (IOException e) {
                Log.d("", "" + e.getMessage());
            }
            // Any non-empty response body counts as accepted. The result is whatever
            // UpdateRetailerKyc returns, and an IOException leaves it false.
            if (response != null && response.length() > 0 && !response.equalsIgnoreCase("")) {
                return result = database.UpdateRetailerKyc("Y");
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            progressDialog.dismiss();
            // Left before the upload ended: the form reloads from the database when it opens again.
            if (!isAdded()) {
                return;
            }
            if (aBoolean) {
                Toast.makeText(getActivity(), "Successfully uploaded", Toast.LENGTH_SHORT).show();
                // Reloads from the database so the form reflects the stored sync status and
                // editable state after the upload.
                SetDataFromDb();
            } else {
                Toast.makeText(getActivity(), "!Oops something went wrong, Please try again ", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Reads the distributor and retailer codes fresh from the user map, not the values a stored
     * KYC record may have overridden. In org.json, putting a null value removes the key, so a
     * missing code is left out of the JSON rather than sent as null. The images are sent exactly
     * as held in the base64 fields.
     */
    public JSONObject KYChelper() {
        //  Database Methods
        userInfoMap = database.getUserDetail("password");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("distrCode", userInfoMap.get("distcode"));
            jsonObject.put("rtrCode", userInfoMap.get("retailerCode"));
            jsonObject.put("bankName1", bankname_tv.getText().toString().trim());
            jsonObject.put("acName1", accname_tv.getText().toString().trim());
            jsonObject.put("acNumber1", accnum_tv.getText().toString().trim());
            jsonObject.put("iFSCcode1", ifsc_tv.getText().toString().trim());
            jsonObject.put("cancelledcheque1", chequeImagebase64);
            jsonObject.put("contactpersonImg", personImagebase64);
            Log.i("jsonObject", jsonObject.toString());
        } catch (JSONException e) {
            Log.d("", "" + e.getMessage());
        }
        return jsonObject;
    }

}
