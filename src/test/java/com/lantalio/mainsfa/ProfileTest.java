/*
 * Exercises the Dashboard's profile and KYC screens: filling fields, calling salesmen, capturing
 * photos through a fake camera, and validating and uploading KYC details. It also checks what
 * persists in the local database and on the server. Before each test a camera activity is
 * registered and permissions are granted, so capture intents resolve. takePicture imitates the
 * camera by writing a JPEG at the file location the app put in the capture intent, then delivering
 * an OK result. submitShows taps submit and waits for a snackbar message. Many checks poll with
 * waitFor because images and server replies arrive later.
 */
package com.lantalio.mainsfa;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lantalio.models.KYCModel;
import com.lantalio.retailersfadb.RetailerSFADatabase;
import com.lantalio.webservices.WebServices;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static com.lantalio.mainsfa.CartTest.dialog;
import static com.lantalio.mainsfa.CartTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class ProfileTest extends AppTestBase {

    /**
     * The camera activity is registered before its filter is added to it. The filter matches
     * ACTION_IMAGE_CAPTURE with the default category, so implicit capture intents resolve to it,
     * and FEATURE_CAMERA_ANY plus the granted permissions let the screens start a capture.
     */
    @Before
    public void installCamera() throws ReflectiveOperationException {
        // FileProvider keeps the first test's storage folder in a static cache; each test has its own.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static field, so reflection opens it, and clearing the map makes
        // FileProvider rebuild its roots for the current storage.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        packages.addActivityIfNotPresent(camera);
        packages.addIntentFilterForActivity(camera, filter);
        packages.setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Returns the width of the displayed bitmap, or 0 when the drawable is null or not a
     * BitmapDrawable.
     */
    private static int photoWidth(View screen, int id) {
        ImageView image = screen.findViewById(id);
        return image.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() : 0;
    }

    @Test
    public void profileShowsRetailerSavesSalesmenCallsAndKeepsPhoto() {
        Dashboard dashboard = openDashboard();
        View profile = pick(dashboard, 3);
        // The expected value lists the six views' texts in the given order, separated by " | ".
        assertEquals("Sri Balaji Stores | RTR001 | Service By: Lantalio Distributors | 04422334455 | 9876543210 | 12 Usman Road, T Nagar, Chennai",
                text(profile, R.id.username_txt, R.id.user_code_txt, R.id.dist_code_txt, R.id.user_phone_txt, R.id.user_mobile_txt, R.id.user_address_txt));
        // Submit starts disabled and is tapped only after both salesman fields are filled.
        assertFalse(profile.findViewById(R.id.profile_submit_btn).isEnabled());
        type(dashboard, R.id.salesman1_edt, "Ravi Kumar");
        type(dashboard, R.id.salesman1_phone_edt, "9840012345");
        tap(dashboard, R.id.profile_submit_btn);
        assertEquals("Profile Successfully Updated", ShadowToast.getTextOfLatestToast());

        // ph1 must dial the salesman number saved above as a tel: URI, while ph2 gives a toast
        // instead of a call.
        tap(dashboard, R.id.ph1);
        Intent call = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:9840012345"), call.getData());
        tap(dashboard, R.id.ph2);
        assertEquals("Invalid phone number", ShadowToast.getTextOfLatestToast());

        tap(dashboard, R.id.capture_img);
        Intent capture = shadowOf(dashboard).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // Here the camera returns a 120 by 160 bitmap in the "data" extra rather than a file, and
        // the photo appears only after it is processed, hence the wait on the image width.
        shadowOf(dashboard).receiveResult(capture, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888)));
        waitFor("photo", () -> photoWidth(profile, R.id.user_img) == 178);

        // Reopening the screen must reload both the saved salesman fields and the kept photo.
        View reopened = pick(dashboard, 3);
        assertEquals("Ravi Kumar | 9840012345", text(reopened, R.id.salesman1_edt, R.id.salesman1_phone_edt));
        waitFor("kept photo", () -> photoWidth(reopened, R.id.user_img) == 178);
    }

    /**
     * Imitates a full-size capture. The file name comes from the Uri the app placed in
     * EXTRA_OUTPUT, and a 300 by 200 JPEG is written under NEW_IMG_LOCATION before RESULT_OK is
     * delivered with no data, so the screen must read the image from that file. The folder must
     * already exist, otherwise FileOutputStream throws.
     */
    private static void takePicture(Dashboard dashboard, int opener) throws Exception {
        tap(dashboard, opener);
        dialog("camera dialog").findViewById(R.id.camera_img).performClick();
        Intent capture = shadowOf(dashboard).getNextStartedActivityForResult().intent;
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File folder = new File(Environment.getExternalStorageDirectory(), RetailerKYCActivity.NEW_IMG_LOCATION);
        try (OutputStream out = new FileOutputStream(new File(folder, output.getLastPathSegment()))) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(dashboard).receiveResult(capture, Activity.RESULT_OK, null);
    }

    /**
     * The condition checks that the snackbar exists and that its text matches, since an earlier
     * snackbar with another message may still be showing.
     */
    private static void submitShows(Dashboard dashboard, String message) {
        tap(dashboard, R.id.profile_submit_btn);
        waitFor(message, () -> dashboard.findViewById(R.id.snackbar_text) != null
                && message.equals(((TextView) dashboard.findViewById(R.id.snackbar_text)).getText().toString()));
    }

    @Test
    public void kycIsCheckedTakesImagesUploadsAndLocks() throws Exception {
        Dashboard dashboard = openDashboard();
        View kyc = pick(dashboard, 6);
        // The account name field starts empty, hence the trailing separator.
        assertEquals("S. Balaji | 9876543210 | ", text(kyc, R.id.username_txt, R.id.mobilenum_tv, R.id.accname_tv));
        // Widths are recorded before any capture, so later waits detect a change whatever the
        // placeholders look like.
        int placeholder = photoWidth(kyc, R.id.chequeimage), noPhoto = photoWidth(kyc, R.id.user_img);
        takePicture(dashboard, R.id.browse_tv);
        waitFor("cheque", () -> text(kyc, R.id.imagepath_tv).startsWith("IMG_") && photoWidth(kyc, R.id.chequeimage) != placeholder);
        // Each submit reports the first missing or invalid field, and fixing them one at a time
        // walks through the checks. A 7-digit account number is rejected and 12 digits pass; a
        // lowercase IFSC code is rejected and the uppercase one passes.
        submitShows(dashboard, "Account Name required");
        type(dashboard, R.id.accname_tv, "Sri Balaji Stores");
        type(dashboard, R.id.accnum_tv, "1234567");
        submitShows(dashboard, "Account No required");
        type(dashboard, R.id.accnum_tv, "123456789012");
        submitShows(dashboard, "Bank Name required");
        type(dashboard, R.id.bankname_tv, "State Bank of India");
        type(dashboard, R.id.ifsc_tv, "sbin0001234");
        submitShows(dashboard, "Enter Valid IFSC Code");
        type(dashboard, R.id.ifsc_tv, "SBIN0001234");

        takePicture(dashboard, R.id.capture_img);
        waitFor("contact photo", () -> photoWidth(kyc, R.id.user_img) != noPhoto);

        // With all fields valid and both images set, submit first asks for confirmation.
        tap(dashboard, R.id.profile_submit_btn);
        Dialog confirm = dialog("KYC confirmation");
        assertEquals(dashboard.getString(R.string.kyc_confirm_msg), text(confirm.getWindow().getDecorView(), R.id.dialog_msg));
        confirm.findViewById(R.id.yesbtn).performClick();
        waitFor("upload", () -> "Successfully uploaded".equals(ShadowToast.getTextOfLatestToast()));
        // After the upload, every input, both image openers and submit are disabled; each
        // assertion is labelled with the view's resource entry name.
        for (int id : new int[]{R.id.accname_tv, R.id.accnum_tv, R.id.bankname_tv, R.id.ifsc_tv, R.id.browse_tv, R.id.capture_img, R.id.profile_submit_btn}) {
            assertFalse(kyc.getResources().getResourceEntryName(id), kyc.findViewById(id).isEnabled());
        }
        // Reads the record back from the server's download endpoint for RTR001 and checks the
        // first retailerKyc entry. mobileFlag must be Y and both image fields non-empty.
        JSONObject stored = new JSONObject(WebServices.callsettingws("{\"rtrCode\":\"RTR001\"}",
                dashboard.getString(R.string.ip_address) + "download")).getJSONArray("retailerKyc").getJSONObject(0);
        assertEquals("Sri Balaji Stores 123456789012 State Bank of India SBIN0001234 Y", stored.getString("acName1") + " " + stored.getString("acNumber1")
                + " " + stored.getString("bankName1") + " " + stored.getString("iFSCcode1") + " " + stored.getString("mobileFlag"));
        assertFalse(stored.getString("cancelledcheque1").isEmpty() || stored.getString("contactpersonImg").isEmpty());
    }

    // Another retailer's KYC row, as for the child retailer of a division, is stored beside RTR001's.
    @Test
    public void kycSaveKeepsOtherRetailersRows() throws Exception {
        Dashboard dashboard = openDashboard();
        // The extra row goes straight into retailerKyc with an empty acName1. After RTR001's save
        // both rows must remain, RTR001 first, with the second ending in a blank account name.
        new RetailerSFADatabase(dashboard).getWritableDatabase().execSQL("INSERT INTO retailerKyc (distrCode, rtrCode, contactPerson, acName1, isSynced)"
                + " VALUES ('DST01', 'RTR001-FZ', 'K. Murali', '', '')");

        View kyc = pick(dashboard, 6);
        takePicture(dashboard, R.id.browse_tv);
        waitFor("cheque", () -> text(kyc, R.id.imagepath_tv).startsWith("IMG_"));
        type(dashboard, R.id.accname_tv, "Sri Balaji Stores");
        type(dashboard, R.id.accnum_tv, "123456789012");
        type(dashboard, R.id.bankname_tv, "State Bank of India");
        type(dashboard, R.id.ifsc_tv, "SBIN0001234");
        tap(dashboard, R.id.profile_submit_btn);
        List<String> rows = new ArrayList<>();
        for (KYCModel row : new RetailerSFADatabase(dashboard).getRetailerKycDetails()) {
            rows.add(row.getRtrCode() + " " + row.getContactPerson() + " " + row.getAcName1());
        }
        assertEquals(Arrays.asList("RTR001 S. Balaji Sri Balaji Stores", "RTR001-FZ K. Murali "), rows);
    }

    @Test
    public void unreadableStoredPhotoStillClosesTheLoadingDialog() {
        Dashboard dashboard = openDashboard();
        // A stored photo that is not valid base64 must not leave the loading dialog open when the
        // profile screen loads.
        new RetailerSFADatabase(dashboard).insertPhoto("not base64!", "1");
        pick(dashboard, 3);
        waitFor("loading dialog closed", () -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void kycNeedsAChequeSurvivesNoImageFolderAndLeavingDuringUpload() throws Exception {
        Dashboard dashboard = openDashboard();
        View kyc = pick(dashboard, 6);
        type(dashboard, R.id.accname_tv, "Sri Balaji Stores");
        type(dashboard, R.id.accnum_tv, "123456789012");
        type(dashboard, R.id.bankname_tv, "State Bank of India");
        type(dashboard, R.id.ifsc_tv, "SBIN0001234");
        // All text fields are valid, so the only error left is the missing cheque image.
        submitShows(dashboard, "Cancelled cheque image required");

        // A file where the image folder's parent should be: the folder can't be created.
        File folder = new File(Environment.getExternalStorageDirectory(), RetailerKYCActivity.NEW_IMG_LOCATION);
        // listFiles returns null when the folder is absent. Files are removed first because
        // File.delete does nothing on a non-empty folder.
        File[] old = folder.listFiles();
        for (File file : old == null ? new File[0] : old) {
            file.delete();
        }
        folder.delete();
        // After the parent is removed and the grandparent created, a plain file takes the parent's
        // path. The image folder then can't be made, and capture must fail with the snackbar
        // checked below.
        folder.getParentFile().delete();
        folder.getParentFile().getParentFile().mkdirs();
        folder.getParentFile().createNewFile();
        tap(dashboard, R.id.browse_tv);
        dialog("camera dialog").findViewById(R.id.camera_img).performClick();
        waitFor("no folder", () -> dashboard.findViewById(R.id.snackbar_text) != null
                && "Sorry! Failed to capture image".equals(((TextView) dashboard.findViewById(R.id.snackbar_text)).getText().toString()));
        // Deleting the blocking file lets the next capture create the folder again.
        folder.getParentFile().delete();

        takePicture(dashboard, R.id.browse_tv);
        waitFor("cheque", () -> text(kyc, R.id.imagepath_tv).startsWith("IMG_"));
        tap(dashboard, R.id.profile_submit_btn);
        dialog("KYC confirmation").findViewById(R.id.yesbtn).performClick();
        // The upload starts while the main thread waits, then the user leaves before its result is delivered.
        waitFor("upload started", () -> true);
        RetailerSFADatabase db = new RetailerSFADatabase(dashboard);
        // Polls the first KYC row's isSynced up to 500 times at 20 ms, about 10 seconds, and stops
        // early once it is Y. If it never becomes Y, the loop just ends without failing.
        for (int i = 0; i < 500 && !"Y".equals(db.getRetailerKycDetails().get(0).getIsSynced()); i++) {
            Thread.sleep(20);
        }
        // Item 5 of the slider menu switches screens, and executing pending transactions applies
        // the switch at once. Resetting toasts makes the count below cover only what happens after
        // leaving.
        shadowOf((ListView) dashboard.findViewById(R.id.list_slidermenu)).performItemClick(5);
        dashboard.getSupportFragmentManager().executePendingTransactions();
        ShadowToast.reset();
        // The sleep gives the upload time to finish, and idling the main looper delivers any
        // result it posted.
        Thread.sleep(200);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // On a device the left screen's toast has no context and crashes the app.
        assertEquals("toasts after leaving", 0, ShadowToast.shownToastCount());
        // Returning to the KYC screen must find submit disabled.
        assertFalse(pick(dashboard, 6).findViewById(R.id.profile_submit_btn).isEnabled());
    }
}
