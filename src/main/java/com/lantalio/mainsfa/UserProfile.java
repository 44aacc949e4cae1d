/*
 * Shows a retailer profile read from the local database, and lets the user edit three salesman
 * names and phone numbers, take a profile photo and call a salesman. onCreateView reads one map of
 * details, fills the views through dataSet and phoneData, then attaches watchers that enable the
 * submit button once an edited field has text. Submit writes all six fields back and disables the
 * button again. Photos go through LoadImagesFromSDCard: a "home" run decodes the stored Base64
 * photo, a "capture" run replaces it with the camera thumbnail, and both draw a 170x170 scaled
 * copy as a circle.
 */
package com.lantalio.mainsfa;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lantalio.dialog.Progressbardialog;
import com.lantalio.retailersfadb.RetailerSFADatabase;

import java.io.ByteArrayOutputStream;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the retailer's profile details, i.e. name, salesmen and their phone numbers.
 */

public class UserProfile extends Fragment implements MediaStore.Images.ImageColumns, MediaStore.MediaColumns {
    ImageView userImage = null;
    int requestCode = 1;  // Request code for the image capture
    Button captureButton;
    TextView username_txt;
    EditText salesman1_edit;
    EditText salesman2_edit;
    EditText salesman3_edit;

    TextView phone_txt;
    TextView mobile_txt;

    TextView address_txt;
    TextView code_txt;
    TextView distCode_txt;

    EditText salesman1_Phone_edit;
    EditText salesman2_Phone_edit;
    EditText salesman3_Phone_edit;

    Uri imageUri = null;
    SharedPreferences pref;
    Button submit_btn;
    RetailerSFADatabase db;
    String retailerId;
    ImageView ph1, ph2, ph3;

    /**
     * Filled once in onCreateView; dataSet and phoneData read keys such as "name", "sman1" and
     * "sman1_phone" from it, and a missing key comes back null.
     */
    Map<String, String> retailerDetails;
    static JSONObject jsonobject;
    String distName;


    /**
     * Queries the content resolver for the given uri and returns the _ID of the first row as a
     * string. It returns "0" when the cursor is null or has no rows.
     */
    public static String convertImageUriToFile(Uri uri, Activity activity)
    {
        int id = 0;
        Cursor cursor = null;
        try {
            String[] projection = { MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID, MediaStore.Images.Media._ID, MediaStore.Images.Media.ORIENTATION };
             cursor = activity.getContentResolver().query(uri, projection, null, null, null);

            // When the cursor is null, the index and count both fall back to 0, so the getInt
            // branch below is skipped.
            int id_index = (cursor != null ? cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID) : 0);

            int count = (cursor != null ? cursor.getCount() : 0);
            if ((count!=0)&&cursor.moveToFirst()){

                id = cursor.getInt(id_index);
            }
        } finally {
            Log.d("","");
        }
        if ((cursor != null)) {
            cursor.close();
        }

        return "" + id;
    }

    /**
     * Compresses the bitmap to PNG, where the quality argument has no effect because PNG is
     * lossless, then Base64-encodes the bytes with DEFAULT flags. Those flags add line breaks;
     * convertBase64ToBitmap decodes with the same flag.
     */
    public static String encodeTobase64(Bitmap image)
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] imageBytes = baos.toByteArray();
        String imageEncoded = Base64.encodeToString(imageBytes,Base64.DEFAULT);

        try {
            jsonobject = new JSONObject(imageEncoded);
            jsonobject.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("Image Log:", imageEncoded);
        return imageEncoded;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only handles the camera request started by the capture button, which uses requestCode 1.
        if(requestCode == this.requestCode)
        {
            if(resultCode == Activity.RESULT_OK)
            {
                // With no output uri set, the camera app returns only a small thumbnail bitmap in
                // the "data" extra; that thumbnail is what gets stored.
                Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                new LoadImagesFromSDCard(bitmap).execute(new String[]{"capture"});
            }
            else if(resultCode == Activity.RESULT_CANCELED)
                Toast.makeText(getActivity(), " Process cancel ", Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(getActivity(), " Process cancel ", Toast.LENGTH_SHORT).show();
        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.activity_user_profile, container, false);
        // The database is opened and the profile map is read once here. Later edits go only to the
        // database, not back into retailerDetails.
        db = new RetailerSFADatabase(getActivity());
        retailerDetails = db.getRetailerProfileDetail();
        pref = getActivity().getApplicationContext().getSharedPreferences("MyPREFERENCES", Context.MODE_PRIVATE);

        userImage = rootView.findViewById(R.id.user_img);
        captureButton = rootView.findViewById(R.id.capture_img);
        username_txt = rootView.findViewById(R.id.username_txt);
        phone_txt = rootView.findViewById(R.id.user_phone_txt);
        mobile_txt = rootView.findViewById(R.id.user_mobile_txt);
        address_txt = rootView.findViewById(R.id.user_address_txt);
        code_txt = rootView.findViewById(R.id.user_code_txt);

        distCode_txt = rootView.findViewById(R.id.dist_code_txt);

        salesman1_edit = rootView.findViewById(R.id.salesman1_edt);
        salesman2_edit = rootView.findViewById(R.id.salesman2_edt);
        salesman3_edit = rootView.findViewById(R.id.salesman3_edt);

        salesman1_Phone_edit = rootView.findViewById(R.id.salesman1_phone_edt);
        salesman2_Phone_edit = rootView.findViewById(R.id.salesman2_phone_edt);
        salesman3_Phone_edit = rootView.findViewById(R.id.salesman3_phone_edt);
        submit_btn = rootView.findViewById(R.id.profile_submit_btn);
        ph1 = rootView.findViewById(R.id.ph1);
        ph2 = rootView.findViewById(R.id.ph2);
        ph3 = rootView.findViewById(R.id.ph3);
        // Stays disabled until a watcher sees text typed into one of the six editable fields.
        submit_btn.setEnabled(false);

        // Shown as the retailer code and used as the key when submit updates the salesman rows.
        retailerId = retailerDetails.get("retailerCode");

        // Runs before the watchers are attached, so filling the fields with stored values does not
        // enable submit.
        dataSet();
        // Each watcher calls its helper only from onTextChanged. A helper only ever enables the
        // button, so clearing a field back to empty leaves it enabled.
        salesman1_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                Log.d("salesman1","");
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                salesmanOnTextChanged();
            }

            @Override
            public void afterTextChanged(Editable editable) {
                Log.d("salesman1","");

            }
        }); // editText listener

        salesman2_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                Log.d("salesman2","");

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                salesman2OnTextChanged();
            }

            @Override
            public void afterTextChanged(Editable editable) {
                Log.d("salesman2","");

            }
        });// editText listener

        salesman3_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                Log.d("salesman3","");

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                salesman3OnTextChanged();
            }

            @Override
            public void afterTextChanged(Editable editable) {
                Log.d("salesman3","");

            }
        }); //editText listener


        salesman1_Phone_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                Log.d("mobile1", "");
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                mobile1OnTextChanged();

            }

            @Override
            public void afterTextChanged(Editable editable) {
                Log.d("mobile1", "");
            }
        }); //editText listener

        salesman2_Phone_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                Log.d("mobile2", "beforeTex");
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                mobile2OnTextChanged();
            }

            @Override
            public void afterTextChanged(Editable editable) {
                Log.d("mobile2", "");

            }
        });//editText listener

        salesman3_Phone_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                Log.d("mobile3", "");

                        }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                mobile3OnTextchanged();
            }

            @Override
            public void afterTextChanged(Editable editable) {
                Log.d("mobile3",""); 
            }
        });  //editText listener

        final UserProfile up = UserProfile.this;
        Log.d("imgid",pref.getString("PREF_Img_id",""));

        // Loads the stored photo as soon as the view is built; an empty stored photo leaves the
        // layout's default image in place.
        new LoadImagesFromSDCard(null).execute(new String[]{"home"}); // get image from database
        captureButton.setOnClickListener(
                view -> {
                  try{
                        Intent captureintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                        // The intent is sent only if some app can handle image capture; otherwise
                        // the click does nothing.
                        if (captureintent.resolveActivity(up.getActivity().getPackageManager()) != null) {
                            up.startActivityForResult(captureintent, requestCode);

                        }}catch (Exception e ) {
                        Log.d("","");
                    }
                });

        submit_btn.setOnClickListener(view ->
        {

            // All six fields are written every time, whichever one was edited, then the button is
            // disabled until the next edit.
            up.db.updateSalesmanDetail(retailerId,salesman1_edit.getText().toString(),
                    salesman2_edit.getText().toString(), salesman3_edit.getText().toString(),
                    salesman1_Phone_edit.getText().toString(),
                    salesman2_Phone_edit.getText().toString(),
                    salesman3_Phone_edit.getText().toString());


            Toast.makeText(up.getActivity(),"Profile Successfully Updated",Toast.LENGTH_SHORT).show();
            up.submit_btn.setEnabled(false);
        });

        // Each icon reads the phone field's current text at click time, so unsaved edits are
        // dialled.
        ph1.setOnClickListener(view -> up.clickPhoneNumber(up.salesman1_Phone_edit.getText().toString()));

        ph2.setOnClickListener(view -> up.clickPhoneNumber2(up.salesman2_Phone_edit.getText().toString()));

        ph3.setOnClickListener(view -> up.clickPhoneNumber3(up.salesman3_Phone_edit.getText().toString()));

        return rootView;
    }

    /**
     * Same checks as clickPhoneNumber, applied to the third salesman's number.
     */
    private void clickPhoneNumber3(String phoneNumber) {
        if(phoneNumber.equals(""))
            showInvalidphoneToast();
        else if (phoneNumber.length() < 10)
            showInvalidphoneToast();
        else {
            String uri = "tel:" + phoneNumber;
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse(uri));
            startActivity(intent);
        }
    }

    /**
     * Same checks as clickPhoneNumber, applied to the second salesman's number.
     */
    private void clickPhoneNumber2(String phoneNumber) {
        if(phoneNumber.equals(""))
            showInvalidphoneToast();
        else if (phoneNumber.length() < 10)
            showInvalidphoneToast();
        else {
            String uri = "tel:" + phoneNumber;
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse(uri));
            startActivity(intent);
        }
          }

    /**
     * Rejects numbers shorter than 10 characters with a toast. For example, "98765" has length 5
     * and is rejected. A longer number is placed directly as a call through ACTION_CALL with a
     * "tel:" uri, which on Android requires the CALL_PHONE permission.
     */
    private void clickPhoneNumber(String phoneNumber) {


        if(phoneNumber.equals(""))
            showInvalidphoneToast();
        else if (phoneNumber.length() < 10)
            showInvalidphoneToast();
        else {
            String uri = "tel:" + phoneNumber;
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse(uri));
            startActivity(intent);
        }


}

    /**
     * Same pattern as the other watcher helpers: enables submit once the third phone field has
     * text.
     */
    private void mobile3OnTextchanged() {

        if (salesman3_Phone_edit.getText().length() > 0) {
            submit_btn.setEnabled(true);    //text more than 0 enable Button
        }
    }

    private void mobile1OnTextChanged() {

        if (salesman1_Phone_edit.getText().length() > 0) {
            submit_btn.setEnabled(true);    //text more than 0 enable Button
        }
    }

    private void mobile2OnTextChanged() {

        if (salesman2_Phone_edit.getText().length() > 0) {
            submit_btn.setEnabled(true);    //text more than 0 enable Button
        }
    }

    /**
     * Copies each stored value into its view. A null value leaves that view as the layout defines
     * it, except phone and mobile, which are hidden when null or empty.
     */
    private void dataSet() {
         distName = retailerDetails.get("distname");
        String name = retailerDetails.get("name");
        String phone = retailerDetails.get("phone");
        String mobile = retailerDetails.get("mobile");
        String address = retailerDetails.get("address");
        String sman1 = retailerDetails.get("sman1");
        String sman2 = retailerDetails.get("sman2");
        String sman3 = retailerDetails.get("sman3");


        if (retailerId != null) {
            code_txt.setText(retailerId);
        }

        if(distName != null){
            // The distributor name is shown with a "Service By: " prefix, for example "Service By:
            // North Depot".
            distCode_txt.setText("Service By: "+distName);
        }

        if (name != null) {
            username_txt.setText(name);
        }
        if(phone != null && phone.length()>0)
        {
            phone_txt.setText(phone);
        }else{phone_txt.setVisibility(View.GONE);}
        if(mobile != null && mobile.length()>0)
        {
            mobile_txt.setText(mobile);
        }else{mobile_txt.setVisibility(View.GONE);}
        if (address != null) {
            address_txt.setText(address);
        }
        if (sman1 != null) {
            salesman1_edit.setText(sman1);
        }
        if (sman2 != null) {
            salesman2_edit.setText(sman2);
        }
        if (sman3 != null) {
            salesman3_edit.setText(sman3);
        }
        // The salesman phone fields are filled last, still before any watcher exists.
        phoneData();
    }

    private void phoneData() {
        String sman1_phone = retailerDetails.get("sman1_phone");
        String sman2_phone = retailerDetails.get("sman2_phone");
        String sman3_phone = retailerDetails.get("sman3_phone");

        if (sman1_phone != null) {
            salesman1_Phone_edit.setText(sman1_phone);
        }
        if (sman2_phone != null) {
            salesman2_Phone_edit.setText(sman2_phone);
        }
        if (sman3_phone != null) {
            salesman3_Phone_edit.setText(sman3_phone);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag, onCreateOptionsMenu below is never called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clears items already added by the host activity so only this fragment's menu remains.
        // Its settings item is then hidden.
        menu.clear();
        inflater.inflate(R.menu.menu_user_profile, menu);
        MenuItem item = menu.findItem(R.id.action_settings);
        item.setVisible(false);
    }

    private void showInvalidphoneToast() {
        Toast.makeText(getActivity(),"Invalid phone number",Toast.LENGTH_SHORT).show();
    }

    private void salesman3OnTextChanged() {

        if (salesman3_edit.getText().length() > 0) {
            submit_btn.setEnabled(true);    //text more than 0 enable Button
        }
    }

    private void salesman2OnTextChanged() {
        if (salesman2_edit.getText().length() > 0) {
            submit_btn.setEnabled(true);    //text more than 0 enable Button
        }
    }

    private void salesmanOnTextChanged() {
        if (salesman1_edit.getText().length() > 0) {
            submit_btn.setEnabled(true);    //text more than 0 enable Button
        }
    }

    /**
     * Raw AsyncTask. The first string parameter chooses the mode: "home" loads from the database,
     * and any other value stores the bitmap given to the constructor. The result is carried in the
     * bitmap field, not in the return value.
     */
    public class LoadImagesFromSDCard extends AsyncTask {

        /**
         * Created with the fragment's activity when the task is constructed, shown in onPreExecute
         * and dismissed in onPostExecute.
         */
        private Progressbardialog dialog = new Progressbardialog(getActivity()," Loading image from Sdcard..");

        Bitmap bitmap;

        @Override
        protected Object doInBackground(Object[] params) {

            return loadImage((String[]) params);

        }

        @Override
        protected void onPostExecute(Object o) {

            // The Void result is always null; showLoadedImage reads the bitmap field instead.
            showLoadedImage((Void) o);
        }

        /**
         * A home run passes null, so bitmap stays null until loadImage decodes the stored photo.
         */
        public LoadImagesFromSDCard(Bitmap bitmap) {

            if(bitmap != null){
                this.bitmap = bitmap;
            }
        }

        @Override
        protected void onPreExecute() {
            dialog.show();
        }

        protected Void loadImage(String... vParams) {
            try {
                // An empty stored photo returns early with bitmap still null, so nothing is drawn.
                if (vParams[0].equalsIgnoreCase("home")) {
                    String images = db.getPhoto();
                    if(images.equalsIgnoreCase("")){
                        return null;
                    }
                   bitmap = convertBase64ToBitmap(images);
                } else {
                    // The photo table is emptied before the insert, so only one photo row, with id
                    // "1", is kept.
                    db.deleteTable("retailerphoto");

                    //Store image in database
                    String image = encodeTobase64(bitmap);

                    db.insertPhoto(image,"1");
                }

                // Scaled to exactly 170x170 whatever the aspect ratio, so a non-square photo is
                // stretched. The full-size bitmap is then recycled to free its memory.
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, 170, 170, true); // reduce size of image
                bitmap.recycle();

                if (scaledBitmap != null) {
                    bitmap = scaledBitmap;
                }

            } catch (Exception e) {
                        // Any failure, such as a null bitmap reaching createScaledBitmap, drops
                        // the image, so onPostExecute closes the dialog and draws nothing.
                        bitmap = null;

            }

            return null;
        }

        private Bitmap convertBase64ToBitmap(String b64) {
            byte[] imageAsBytes = Base64.decode(b64.getBytes(), Base64.DEFAULT);
            // decodeByteArray gives null for bytes that are not an image. createScaledBitmap then
            // throws, and the catch in loadImage drops the image.
            return BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);
        }
        protected void showLoadedImage(Void result) {
            dialog.dismiss();
            // A null bitmap means loading failed or there was no photo; the dialog is still
            // dismissed first.
            if (bitmap != null) {
                userImage.setImageBitmap(getCircleBitmap(bitmap));  // render rounded Bitmap to Image view
            }
        }

        /**
         * Draws a filled circle, keeps only the bitmap pixels inside it using SRC_IN, then strokes
         * a white ring on top. For a 170x170 input: the output is 178x178, the center is (89,89)
         * and the radius is 85.
         */
        private Bitmap getCircleBitmap(Bitmap bitmap)   // Convert bitmap image  to round
        {
            Paint paint = new Paint();
            paint.setAntiAlias(true);

            int bW = bitmap.getWidth();
            int bH = bitmap.getHeight();

            // The smaller half-side is used so the circle fits inside a non-square bitmap.
            int radius = Math.min(bH/2, bW/2);

            int border = 4;

            // The output adds a 4-pixel margin on every side so the ring is not clipped at the
            // edges.
            Bitmap output = Bitmap.createBitmap(bW+ (border * 2), bH+ (border * 2), Bitmap.Config.ARGB_8888);  //Creates a new bitmap
            Canvas canvas = new Canvas(output);  // A Canvas holds the "draw" calls.

            // Starts from fully transparent pixels, so everything outside the circle stays
            // see-through.
            canvas.drawARGB(0, 0, 0, 0);

            paint.setStyle(Paint.Style.FILL);


           float centerX =  Float.parseFloat(String.valueOf(bW))/2+border;
           float centerY =  Float.parseFloat(String.valueOf(bH))/2+border;

            canvas.drawCircle(centerX,centerY, radius, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            // The bitmap is drawn offset by the margin so it lines up with the circle's center.
            canvas.drawBitmap(bitmap, border, border, paint);


            paint.setXfermode(null);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(3);

            // The ring reuses the same center and radius, with a 3-pixel white stroke.
            canvas.drawCircle(Float.parseFloat(String.valueOf(bW))/2+border, Float.parseFloat(String.valueOf(bH))/2+border, radius, paint);
            return output;
        }
    }
}
