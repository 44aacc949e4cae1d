/*
 * Builds a small JSON request body from the distributor and retailer codes plus the installed
 * app's version name read from the package manager, e.g.
 * {"distrCode":"D1","rtrCode":"R7","appVersion":"2.3"}.
 */
package com.lantalio.webservices;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class JSonConvertion {
	
	
	/**
	 * Disallow instances
	 */
	private JSonConvertion() {
	}
	
	
	
	public static String convertToJson(String distributorId,String retailerId,Context context)
	{
		PackageInfo pInfo = null;
		String appVersion = null;
		
		// If the package lookup fails, appVersion stays null, and putting a null value into a
		// JSONObject removes the key, so the JSON then has no appVersion field; a null id is
		// omitted the same way.
		try {
			pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			appVersion = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.d("", "" + e.getMessage());
		}
		
		JSONObject jsonToSend = null;
		String jsonString = null;
		
		// On a JSONException the method returns null rather than a partial string, so callers must
		// handle a null result.
		try {
			jsonToSend = new JSONObject();
			jsonToSend.put("distrCode", distributorId);
			jsonToSend.put("rtrCode", retailerId);
			jsonToSend.put("appVersion", appVersion);
			jsonString = jsonToSend.toString();
		} catch (JSONException e) {
			Log.i("dayStart", "JSONException " + e.getMessage());
		}
		
	return jsonString;
	}
}
