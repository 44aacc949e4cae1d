/*
 * Home screen fragment that downloads the retailer's master data from a server, caches it in the
 * local database, and offers four navigation tiles plus a bulletin count in the toolbar. On view
 * creation it reads the stored retailer and distributor codes. It starts the download task when a
 * sync flag in shared preferences is 1, or when product, bulletin and profile data are all
 * missing; offline, it shows a dialog that closes the activity. Pull-to-refresh can repeat the
 * download. The inner task clears the shared result lists, sends a request, parses the JSON reply
 * into model lists on a worker thread and rewrites the database. Back on the main thread it
 * prompts an upgrade, sends an inactive retailer back to login, or reports the result and updates
 * the bulletin count in the toolbar text field that the menu also sets.
 */
package com.lantalio.mainsfa;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lantalio.dialog.Progressbardialog;
import com.lantalio.models.BulletinBoardModel;
import com.lantalio.models.KYCModel;
import com.lantalio.models.MyFavouriteModel;
import com.lantalio.models.ProductModel;
import com.lantalio.models.RetailerDivisionModel;
import com.lantalio.models.RetailerLedgerDataModel;
import com.lantalio.models.RetailerLedgerHeaderModel;
import com.lantalio.models.SchemeModel;
import com.lantalio.models.UomModel;
import com.lantalio.retailersfadb.RetailerSFADatabase;
import com.lantalio.webservices.JSonConvertion;
import com.lantalio.webservices.WebServices;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends Fragment {


	SwipeRefreshLayout swipeRefreshLayout;
	/**
	 * These lists and the ones below are filled by the download task on its worker thread and
	 * cleared in its onPreExecute, so each run starts empty; bulletinMessages is also read in
	 * onPostExecute for the count.
	 */
	List<MyFavouriteModel> favourites = new ArrayList<>();
	List<BulletinBoardModel> bulletinMessages = new ArrayList<>();
	 List<RetailerDivisionModel>retailerDivisions=new ArrayList<>();

	TextView hotlistCountText;
	ImageView bellIcon;
	Progressbardialog progressDialog;
	RetailerSFADatabase database;
	String retailerCode, distributorCode;
	List<ProductModel> products = new ArrayList<ProductModel>();
	List<UomModel> uomList = new ArrayList<UomModel>();
	List<KYCModel> kycList = new ArrayList<KYCModel>();
	List<SchemeModel> schemeList = new ArrayList<SchemeModel>();
	List<RetailerLedgerHeaderModel> ledgerHeaders = new ArrayList<RetailerLedgerHeaderModel>();
	List<RetailerLedgerDataModel> ledgerData = new ArrayList<RetailerLedgerDataModel>();
	/**
	 * Starts true, so the first swipe downloads; the automatic download from onCreateView does not
	 * clear it.
	 */
	boolean canRefresh = true;
	/**
	 * Replaced in onCreateView by the map the database returns; the two codes read from it go into
	 * the download request.
	 */
	Map<String, String> userDetails = new HashMap<>();

	ImageView newLaunchButton;
	ImageView frequentlyOrderedButton;
	ImageView reportButton, favouriteButton;

	/**
	 * Keys shared by the retailer object and by every ledger header and ledger data entry of the
	 * response.
	 */
	private String distCodekey = "distCode";
	private String rtrCodekey = "rtrCode";

	/**
	 * Holds the upgrade dialog so onDestroy can dismiss it; null until a response reports a new
	 * version.
	 */
	Dialog activeDialog = null;
	public HomeActivity() {
	}

	/**
	 * Reads the stored codes, decides whether to download at once, prunes uploaded orders, and
	 * wires the refresh gesture and the four navigation tiles before returning the inflated
	 * layout.
	 */
	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.activity_new_home, container, false);


		database = new RetailerSFADatabase(getActivity());
		// The codes come from this map under the keys retailerCode and distcode; a missing key
		// leaves the field null, and that null is what convertToJson later receives.
		userDetails = database.getUserDetail("password");

		retailerCode = userDetails.get("retailerCode");
		distributorCode = userDetails.get("distcode");

		SharedPreferences syncSetting = this.getActivity().getSharedPreferences("MyPREFERENCES", Context.MODE_PRIVATE);
		// A syncStatus of 1 forces a download every time the view is created; with the default 0,
		// a download runs only when products, bulletins and the user profile are all missing, so
		// any one cached set skips it.
		if (syncSetting.getInt("syncStatus", 0) == 1) {
			if (Globals.isConnected(this.getActivity())) {
				// execute runs onPreExecute right away on this thread, but onPostExecute runs
				// later on the main thread, by which time swipeRefreshLayout below has been
				// assigned.
				new AsyncSettings().execute();
			} else {
				// Passing true makes the dialog's button also finish the host activity.
				showNetworkError(true);
			}
		} else if (!database.isproductavailable() && !database.isBulletinboadavailable() && !database.isUserProfileAvailable()) {
			if (Globals.isConnected(this.getActivity())) {
				new AsyncSettings().execute();
			} else {
				showNetworkError(true);
			}
		}


		// Orders reported as uploaded are pruned each time the view is created, whether or not a
		// download runs.
		if (database.isOrderUploaded()) {
			database.deleteOrderBefore();
		}

		swipeRefreshLayout = rootView.findViewById(R.id.swipe_container);

		swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);

		// Three outcomes: start a download, show the offline dialog while keeping the activity
		// open, or show the up-to-date toast when canRefresh is false.
		swipeRefreshLayout.setOnRefreshListener(() -> {
            if (canRefresh) {

                if (Globals.isConnected(this.getActivity())) {
                    // A refresh started while online clears this flag and only a failed download
                    // sets it back, so each fragment instance runs at most one successful
                    // pull-to-refresh download; later swipes only stop the spinner and show the
                    // toast.
                    canRefresh = false;
                    new AsyncSettings().execute();
                } else {
                    // Every path that does not start the task stops the spinner by hand, since
                    // nothing else would stop it.
                    swipeRefreshLayout.setRefreshing(false);
                    showNetworkError(false);
                }
            } else {
                swipeRefreshLayout.setRefreshing(false);
                Toast.makeText(getActivity(), "Products is up to date", Toast.LENGTH_LONG).show();
            }

        });

		newLaunchButton = rootView.findViewById(R.id.newlunch);
		frequentlyOrderedButton = rootView.findViewById(R.id.frqorder);
		reportButton = rootView.findViewById(R.id.report_btn);
		favouriteButton = rootView.findViewById(R.id.favourite_btn);
		hotlistCountText = rootView.findViewById(R.id.hotlist_hot);

		// All four tiles open one screen each with the same enter and exit animation pair.
		frequentlyOrderedButton.setOnClickListener((View v) -> {
            startActivity(new Intent(getActivity(), FrequentlyOrdered.class));
            getActivity().overridePendingTransition(R.animator.activityin, R.animator.activityout);
        });

		newLaunchButton.setOnClickListener((View v) -> {
            startActivity(new Intent(getActivity(), NewLaunches.class));
            getActivity().overridePendingTransition(R.animator.activityin, R.animator.activityout);
        });


		reportButton.setOnClickListener((View v) -> {
            startActivity(new Intent(getActivity(), ReportActivity.class));
            getActivity().overridePendingTransition(R.animator.activityin, R.animator.activityout);
        });

		favouriteButton.setOnClickListener((View v) -> {
            startActivity(new Intent(getActivity(), MyFavourites.class));
            getActivity().overridePendingTransition(R.animator.activityin, R.animator.activityout);
        });

		return rootView;

	}

	/**
	 * Called before the menu reads the bulletin messages.
	 */
	public void getDB() {
		database.openToWrite();
	}

	/**
	 * Builds a titleless dialog with the network error title and no-connection text; touching
	 * outside does not close it, and with requireFinish true its button also finishes the host
	 * activity.
	 */
	protected void showNetworkError(final boolean requireFinish) {
		final Dialog dialog = new Dialog(getActivity(),
				R.style.ThemeDialogCustom);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(R.layout.popup_dialog);

		Button exitButton = dialog.findViewById(R.id.cancel_btn);
		TextView titleText = dialog.findViewById(R.id.msg_title);
		TextView descText = dialog.findViewById(R.id.msg_txt);

		titleText.setText(R.string.network_err);
		descText.setText(R.string.MSG_NONETCONNECTION);

		exitButton.setOnClickListener((View v) -> {
            dialog.dismiss();
            if (requireFinish) {
                getActivity().finish();
            }
        });

		dialog.show();
	}

	/**
	 * Needed for onCreateOptionsMenu below to be called for this fragment.
	 */
	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Clearing first drops items that the host activity or an earlier call already added, so
		// the home menu items are not duplicated.
		menu.clear();
		inflater.inflate(R.menu.menu_home, menu);

		MenuItem menuItem = menu.findItem(R.id.menu_count);
		// The count item gets a custom layout whose badge text and bell icon are looked up below.
		menuItem.setActionView(R.layout.bulletinboard_custom_icon);

		View view = menuItem.getActionView();
		// This replaces the TextView found in onCreateView's layout, so onPostExecute updates
		// whichever view was assigned last.
		hotlistCountText = view.findViewById(R.id.hotlist_hot);
		bellIcon = view.findViewById(R.id.hotlist_bell);
		getDB();
		// The count is read when the menu is built; the bell reads the messages again when tapped,
		// so a download after that still opens them.
		final List<BulletinBoardModel> messages = database.getBulletMessage();

		// messages
		String text = String.valueOf(messages.size());
		// Counts under ten get a leading zero, e.g. 3 messages show as 03 while 12 stays 12.
		if (text.length() == 1) {
			hotlistCountText.setText("0" + text);
		} else {
			hotlistCountText.setText(text);
		}

		bellIcon.setOnClickListener((View clickEvent) -> {
            // With an empty board the tap does nothing.
            if (!database.getBulletMessage().isEmpty()) {
                Intent intent = new Intent(getActivity(), BulletinBoardMessage.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.animator.activityin, R.animator.activityout);
            }
        });
	}

	/**
	 * Runs one download: onPreExecute on the calling thread, doInBackground on a worker thread,
	 * onPostExecute on the main thread. An AsyncTask instance can run only once, so every trigger
	 * creates a new one.
	 */
	private class AsyncSettings extends AsyncTask<Void, Void, Boolean> {

		/**
		 * Written by doInBackground and read in onPostExecute; retStatus defaults to 1, so a
		 * failed request or a new-version reply leaves it at 1.
		 */
		String responseJson;
		boolean success;
		String retStatus = "1";
		boolean newVersionAvailable = false;
		/**
		 * Built when the task is constructed on the main thread, from the ip_address string
		 * resource with download appended.
		 */
		String settingsUrl = getResources().getString(R.string.ip_address) + "download";
		// The task's own helper: the main thread opens and closes the fragment's meanwhile.
		RetailerSFADatabase database = new RetailerSFADatabase(getActivity());

		@Override protected void onPreExecute() {
			super.onPreExecute();
			// The lists are fragment fields shared by every task instance, so without clearing, a
			// repeated download would append to the previous results and insert them twice.
			products.clear(); uomList.clear(); schemeList.clear(); kycList.clear(); ledgerHeaders.clear();
			ledgerData.clear(); favourites.clear(); bulletinMessages.clear(); retailerDivisions.clear();

			// Not cancellable by the back key or an outside touch, so it stays up until
			// onPostExecute dismisses it.
			progressDialog = new Progressbardialog(getActivity());
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
		}

		@Override protected Boolean doInBackground(Void... params) {
			// Uses the fragment's fields read in onCreateView, not the codes parsed later in this
			// method.
			String jsondownload = JSonConvertion.convertToJson(distributorCode, retailerCode, getActivity());
			Log.d("download input json", jsondownload);

			// An IOException or NullPointerException is only logged and leaves responseJson null,
			// which leads to success false below.
			try {
				responseJson = WebServices.callsettingws(jsondownload, settingsUrl);

			} catch (IOException e) {
				Log.d("IOException" + e.getMessage(), "");
			}catch (NullPointerException e) {
				Log.d("NullPointerException" + e.getMessage(), "");
			}

			if (responseJson != null) {

				try {

					//Response Json
					JSONObject DownloadResultJson = new JSONObject(responseJson);

					//If New Version Available then,
					if (DownloadResultJson.getBoolean("newVersion")) {
						newVersionAvailable = true;
					}

					//If New Version Not Available then,
					else {
						// Every array and retailer field is read and every list filled before the
						// database is opened and cleared, so a missing key up to that point aborts
						// with the stored data unchanged.
						JSONObject retailerDetJsonObject = DownloadResultJson.getJSONObject("retailer");
						JSONArray productJsonArray = DownloadResultJson.getJSONArray("products");
						Log.v("", "productArray.length()==>> " + productJsonArray.length());
						JSONArray uomJsonArray = DownloadResultJson.getJSONArray("uomGroupList");
						JSONArray schemeJsonArray = DownloadResultJson.getJSONArray("schemeProductCategoryList");
						JSONArray headerJsonArray = DownloadResultJson.getJSONArray("retailerLedgerHDlist");
						JSONArray ledgerDataJsonArray = DownloadResultJson.getJSONArray("retailerLedgerDTlist");
						JSONArray favJsonArray = DownloadResultJson.getJSONArray("favourite");
						JSONArray bulletMsgJsonArray = DownloadResultJson.getJSONArray("bulletinBoard");
						JSONArray retailerDivisionJsonArray=DownloadResultJson.getJSONArray("retailerDivision");
						JSONArray kycJsonArray = DownloadResultJson.getJSONArray("retailerKyc");


						// Retailer
						String retailerCode = retailerDetJsonObject.getString(rtrCodekey);

						String retailerName = retailerDetJsonObject.getString("rtrName");

						String distributorCode = retailerDetJsonObject.getString(distCodekey);

						String channelCode = retailerDetJsonObject.getString("channelCode");

						String channelName = retailerDetJsonObject.getString("channelName");

						String subChannelCode = retailerDetJsonObject.getString("subChannelCode");

						String subChannelName = retailerDetJsonObject.getString("subChannelName");

						String groupCode = retailerDetJsonObject.getString("groupCode");

						String groupName = retailerDetJsonObject.getString("groupName");
						String valueClassCode = retailerDetJsonObject.getString("valueClassCode");

						String valueClassName = retailerDetJsonObject.getString("valueClassName");
						// Retailer Phone, Mobile No, PIN and Address
						String phoneNo = retailerDetJsonObject.getString("rtrPhoneNo");

						String mobileNo = retailerDetJsonObject.getString("rtrMobNo");

						String pinNo = retailerDetJsonObject.getString("rtrPinNo");

						String address = retailerDetJsonObject.getString("rtrAdd1");

						// Distributor
						String distributorName = retailerDetJsonObject.getString("distname");


						String distMobileNum = retailerDetJsonObject.getString("distmobno");

						Log.d("retailer profile data", String.valueOf(retailerDetJsonObject));
						//Retailer Division

						addRetailerDivisions(retailerDivisionJsonArray);

						//Product
						addProduct(productJsonArray); //Add Products into ProductModel

						//Uom Group
						addUOM(uomJsonArray); //Add UOM into UomModel

						//Kyc
						addRetailerKYDetails(kycJsonArray); //Add ky into KYCModel

						//Scheme
						addScheme(schemeJsonArray); // Add Schemes into SchemeModel

						//Retailer Ledger
						//Header
						addLedgerHeader(headerJsonArray); // Add Headers into RetailerLedgerHeaderModel

						//Data
						addLedgerData(ledgerDataJsonArray); // Add Headers Data into RetailerLedgerDataModel

						// favourite
						for (int i = 0; i < favJsonArray.length(); i++) {
							// Each favourite entry is a bare string stored as a product code, not
							// an object.
							MyFavouriteModel model = new MyFavouriteModel();
							model.setMyfavprodCode(favJsonArray.getString(i));
							favourites.add(model);
						}

						for (int i = 0; i < bulletMsgJsonArray.length(); i++) {
							BulletinBoardModel model = new BulletinBoardModel();
							model.setSubject(bulletMsgJsonArray.getJSONObject(i).getString("subject"));
							model.setMsgDesc(bulletMsgJsonArray.getJSONObject(i).getString("msgDesc"));
							bulletinMessages.add(model);
						}

						//clear previous records
						database.openToWrite();
						database.clearDataBase();

						//RetailerModel
						Map<String, String> retailerDetails = new HashMap<>();
						retailerDetails.put("retailerCode", retailerCode);
						retailerDetails.put("retailername", retailerName);
						retailerDetails.put("distcode", distributorCode);
						retailerDetails.put("chennalcode", channelCode);
						retailerDetails.put("chennalname", channelName);
						retailerDetails.put("subchennalcode", subChannelCode);
						retailerDetails.put("subchennalname", subChannelName);
						retailerDetails.put("groupcode", groupCode);
						retailerDetails.put("groupname", groupName);
						retailerDetails.put("valueClassCode", valueClassCode);
						retailerDetails.put("valueClassName", valueClassName);
						retailerDetails.put("phoneno", phoneNo);
						retailerDetails.put("mobileno", mobileNo);
						retailerDetails.put("pinno", pinNo);
						retailerDetails.put("address", address);
						retailerDetails.put("distname", distributorName);
						retailerDetails.put("distmobno", distMobileNum);


						// add table details...

						success = database.addRetailerProfile(retailerDetails);// insert retailer

						// Two bulkInsert overloads split the nine lists, four in this call and
						// five in the next.
						database.bulkInsert(products, uomList, schemeList,kycList); // insert products, uom, scheme products, kyc
						database.bulkInsert(ledgerHeaders, ledgerData, favourites, bulletinMessages,retailerDivisions); // insert ledger header, data, favourite, bulletin, retailer division


						// An empty retstatus keeps the default 1. A missing key throws after the
						// inserts and skips the line that sets success to true, so the task
						// returns what addRetailerProfile returned.
						if (!DownloadResultJson.getString("retstatus").isEmpty()) {
							retStatus = DownloadResultJson.getString("retstatus");
						}

						database.updateRetStatus(retailerCode, retStatus);


						success = true;
					}

				} catch (JSONException e) {
					// Any parse failure ends here, and the method returns success as it stands:
					// false unless addRetailerProfile already set it.
					Log.i("AsyncSetting", "JSONException" + e.getMessage());
				}
			} else {
				success = false;
			}
			return success;
		}

		/**
		 * amount is read as a double and kept as its Java string, e.g. 1500 becomes 1500.0;
		 * crDbAmt goes through getInt, so 12.7 becomes 12.
		 */
		private void addLedgerData(JSONArray ledgerDataJsonArray) throws JSONException {
			for (int i = 0; i < ledgerDataJsonArray.length(); i++) {
				RetailerLedgerDataModel model = new RetailerLedgerDataModel();
				model.setDtamount(String.valueOf(ledgerDataJsonArray.getJSONObject(i).getDouble("amount")));
				model.setDttransDate(ledgerDataJsonArray.getJSONObject(i).getString("transDate"));
				model.setDttransType(ledgerDataJsonArray.getJSONObject(i).getString("transType"));
				model.setDtCrDbAmount(String.valueOf(ledgerDataJsonArray.getJSONObject(i).getInt("crDbAmt")));
				model.setDtrtrCode(ledgerDataJsonArray.getJSONObject(i).getString(rtrCodekey));
				model.setDtdistCode(ledgerDataJsonArray.getJSONObject(i).getString(distCodekey));

				ledgerData.add(model);
			}
		}

		/**
		 * Each balance and total is read as a double and kept as a string, e.g. 250 becomes 250.0;
		 * the retailer and distributor codes use the shared keys.
		 */
		private void addLedgerHeader(JSONArray headerJsonArray) throws JSONException {
			for (int i = 0; i < headerJsonArray.length(); i++) {
				RetailerLedgerHeaderModel model = new RetailerLedgerHeaderModel();
				model.setLfromDate(headerJsonArray.getJSONObject(i).getString("fromDate"));
				model.setLtoDate(headerJsonArray.getJSONObject(i).getString("toDate"));
				model.setLstartBal(String.valueOf(headerJsonArray.getJSONObject(i).getDouble("startBln")));
				model.setLcurBal(String.valueOf(headerJsonArray.getJSONObject(i).getDouble("curBln")));
				model.setLtotDebit(String.valueOf(headerJsonArray.getJSONObject(i).getDouble("totDebit")));
				model.setLtotCredit(String.valueOf(headerJsonArray.getJSONObject(i).getDouble("totCredit")));
				model.setLrtrCode(headerJsonArray.getJSONObject(i).getString(rtrCodekey));
				model.setLdistCode(headerJsonArray.getJSONObject(i).getString(distCodekey));
				model.setLrtrName(headerJsonArray.getJSONObject(i).getString("rtrName"));

				ledgerHeaders.add(model);
			}
		}

		/**
		 * Each entry links a product code to a scheme code and a description; any missing key
		 * throws and aborts the whole download.
		 */
		private void addScheme(JSONArray schemeJsonArray) throws JSONException {
			for (int i = 0; i < schemeJsonArray.length(); i++) {

				SchemeModel model = new SchemeModel();
				model.setProductCode(schemeJsonArray.getJSONObject(i).getString("productCode"));
				model.setSchemeCode(schemeJsonArray.getJSONObject(i).getString("schemeCode"));
				model.setDescription(schemeJsonArray.getJSONObject(i).getString("description"));

				schemeList.add(model);
			}
		}

		/**
		 * Group id, unit id and conversion factor are read with getInt, so a fractional value
		 * loses its fraction, e.g. 2.5 is stored as 2.
		 */
		private void addUOM(JSONArray uomJsonArray) throws JSONException {
			for (int i = 0; i < uomJsonArray.length(); i++) {
				UomModel model = new UomModel();
				model.setUomGroupID(uomJsonArray.getJSONObject(i).getInt("uomGroupId"));
				model.setUomGroupCode(uomJsonArray.getJSONObject(i).getString("uomGroupCode"));
				model.setUomId(uomJsonArray.getJSONObject(i).getInt("uomId"));
				model.setUomCode(uomJsonArray.getJSONObject(i).getString("uomCode"));
				model.setUomDescription(uomJsonArray.getJSONObject(i).getString("uomDescription"));
				model.setBaseUom(uomJsonArray.getJSONObject(i).getString("baseUom"));
				model.setConversionFactor(uomJsonArray.getJSONObject(i).getInt("conversionFactor"));
				uomList.add(model);
			}
		}

		/**
		 * All eleven fields read here are required strings; one missing key in any entry aborts
		 * the whole download.
		 */
		private void addRetailerKYDetails(JSONArray kycJsonArray) throws JSONException{
			if(kycJsonArray.length()>0){
				for(int i=0;i<kycJsonArray.length();i++){
					KYCModel kycModel=new KYCModel();
					kycModel.setDistrCode(kycJsonArray.getJSONObject(i).getString("distrCode"));
					kycModel.setRtrCode(kycJsonArray.getJSONObject(i).getString("rtrCode"));
					kycModel.setContactPerson(kycJsonArray.getJSONObject(i).getString("contactPerson"));
					kycModel.setBankName1(kycJsonArray.getJSONObject(i).getString("bankName1"));
					kycModel.setAcName1(kycJsonArray.getJSONObject(i).getString("acName1"));
					kycModel.setAcNumber1(kycJsonArray.getJSONObject(i).getString("acNumber1"));
					kycModel.setiFSCcode1(kycJsonArray.getJSONObject(i).getString("iFSCcode1"));
					kycModel.setCancelledcheque1(kycJsonArray.getJSONObject(i).getString("cancelledcheque1"));
					kycModel.setContactpersonImg(kycJsonArray.getJSONObject(i).getString("contactpersonImg"));
					kycModel.setConsoleFlag(kycJsonArray.getJSONObject(i).getString("consoleFlag"));
					kycModel.setMobileFlag(kycJsonArray.getJSONObject(i).getString("mobileFlag"));
					kycModel.setIsSynced("");
					kycList.add(kycModel);
				}
			}
		}

		/**
		 * Prices and stock are kept as the text getString returns, so a JSON number 10 is stored
		 * as 10. prodBatCode is the only optional field and becomes an empty string when absent.
		 */
		private void addProduct(JSONArray productsJsonArray) throws JSONException {
			for (int i = 0; i < productsJsonArray.length(); i++) {
				ProductModel model = new ProductModel();
				final String productCodeImg = productsJsonArray.getJSONObject(i).getString("prodCode");
				model.setBrand(productsJsonArray.getJSONObject(i).getString("brandName"));
				model.setBrandID(productsJsonArray.getJSONObject(i).getString("brandid"));
				model.setProductCode(productsJsonArray.getJSONObject(i).getString("prodCode"));
				model.setProductName(productsJsonArray.getJSONObject(i).getString("prodName"));
				model.setProductShName(productsJsonArray.getJSONObject(i).getString("prodShortName"));
				model.setRs(productsJsonArray.getJSONObject(i).getString("mrp"));
				model.setSellingPrice(productsJsonArray.getJSONObject(i).getString("sellPrice"));
				model.setStockInHand(productsJsonArray.getJSONObject(i).getString("stockInHand"));
				model.setUomGroupID(productsJsonArray.getJSONObject(i).getString("uomGroupId"));
				model.setDefaultUomID(productsJsonArray.getJSONObject(i).getString("defaultUomid"));
				model.setProductDate(productsJsonArray.getJSONObject(i).getString("prdDate"));
				model.setDivisionName(productsJsonArray.getJSONObject(i).getString("divisionName"));
				if (productsJsonArray.getJSONObject(i).has("prodBatCode")) {
					model.setProdBatchCode(productsJsonArray.getJSONObject(i).getString("prodBatCode"));
				} else {
					model.setProdBatchCode("");
				}
				// The image URL is the image_url resource, then the product code, then the jpg
				// resource.
				model.setProductimgurl(getResources().getString(R.string.image_url) + productCodeImg + getResources().getString(R.string.jpg));
				products.add(model);
			}
		}

		/**
		 * Each entry pairs a parent retailer and distributor with a child retailer and distributor
		 * under a division name; every field is required.
		 */
		private void addRetailerDivisions(JSONArray retailerDivisionJsonArray) throws JSONException{
			for (int i = 0; i < retailerDivisionJsonArray.length(); i++) {
                                RetailerDivisionModel model=new RetailerDivisionModel();
                   model.setParentRtrCode(retailerDivisionJsonArray.getJSONObject(i).getString("parentRtrCode"));
                   model.setChildDistCode(retailerDivisionJsonArray.getJSONObject(i).getString("childDistCode"));
                   model.setChildRtrCode(retailerDivisionJsonArray.getJSONObject(i).getString("childRtrCode"));
                   model.setDivisionName(retailerDivisionJsonArray.getJSONObject(i).getString("divisionName"));
                   model.setParentDistCode(retailerDivisionJsonArray.getJSONObject(i).getString("parentDistCode"));
                    retailerDivisions.add(model);
			}
		}

		/**
		 * Checks run in order: new version, then inactive status, then the download result.
		 * retStatus is tested with contains, so any value holding the character 0 counts as
		 * inactive.
		 */
		@Override protected void onPostExecute(Boolean done) {
			Log.i("AsyncSetting", "AsyncSetting > Insert_User = " + success);
			progressDialog.dismiss();

			if (newVersionAvailable) {
				upgradeDialog();
			} else if (retStatus.contains("0")) {
				Toast.makeText(getActivity(), "Your status is inactive", Toast.LENGTH_LONG).show();
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
				getActivity().finish();
			} else {
				if (success) {
					swipeRefreshLayout.setRefreshing(false);

					Toast.makeText(getActivity(), "Download Successfull", Toast.LENGTH_LONG).show();

					// Uses the size of the downloaded list rather than re-reading the database,
					// with the same zero padding as the menu.
					String text = String.valueOf(bulletinMessages.size());
					if (text.length() == 1) {
						hotlistCountText.setText("0" + text);
					} else {
						hotlistCountText.setText(text);
					}

				} else {
					swipeRefreshLayout.setRefreshing(false);
					canRefresh = true;
					Toast.makeText(getActivity(), "Download Failed. Please try again.", Toast.LENGTH_LONG).show();
				}
			}

		}

		/**
		 * The dialog cannot be cancelled, so it is still showing when the user returns from the
		 * store; it is kept in activeDialog so onDestroy can dismiss it.
		 */
		private void upgradeDialog() {
			activeDialog = new Dialog(getActivity(), R.style.ThemeDialogCustom);

			activeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			activeDialog.setCanceledOnTouchOutside(false);
			activeDialog.setCancelable(false);
			activeDialog.setContentView(R.layout.upgrade_progress_dialog);

			Button exitButton = activeDialog.findViewById(R.id.upgrade_btn);

			exitButton.setOnClickListener((View v) -> {

                if (Globals.isConnected(getActivity())) {
                    final String appPackageName = getActivity().getPackageName();
                    try {
                        // Tries the store app's market URI first and falls back to the web store
                        // page when no activity handles it.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                    }
                } else {
                    // Offline, the network dialog's button finishes the activity as well.
                    showNetworkError(true);
                }
            });

			activeDialog.show();
		}
	}

	@Override
	public void onDestroy() {
		// Dismissing here keeps the upgrade dialog from outliving the window of the fragment's
		// activity.
		if (activeDialog != null) {
			activeDialog.dismiss();
		}

		super.onDestroy();
	}
}
