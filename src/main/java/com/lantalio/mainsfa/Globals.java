/*
 * Static helpers shared by activities: a toast with a custom layout, a network connectivity check,
 * and a mapper that turns Universal Image Loader failures into short user messages.
 */
package com.lantalio.mainsfa;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.assist.FailReason;

public class Globals {
	/**
	 * The private constructor stops instantiation from outside the class; all members are static.
	 */
	private Globals() {
	}

	/**
	 * Inflates custom_toast, puts the text in toastText and shows it for the given duration. The
	 * activity supplies its inflater and toast_layout_root as the inflation parent.
	 */
	public static void setText(Activity viewscope, String text, int length) {
		LayoutInflater inflater = viewscope.getLayoutInflater();
		View layout = inflater.inflate(R.layout.custom_toast,
				(ViewGroup) viewscope.findViewById(R.id.toast_layout_root));

		TextView textView = layout.findViewById(R.id.toastText);
		textView.setText(text);

		Toast toast = new Toast(viewscope.getApplicationContext());
		toast.setDuration(length);
		toast.setView(layout);
		toast.show();
	}

	/**
	 * Returns true only when an active network exists and reports itself connected; when
	 * getActiveNetworkInfo returns null (no active network) the result is false.
	 */
	public static boolean isConnected(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnected();
	}

    /**
     * Only NETWORK_DENIED, OUT_OF_MEMORY and UNKNOWN produce a toast. IO_ERROR gives an empty
     * message and every other type gives No Image Found, and the check at the end suppresses both.
     */
    public static final void imageError(Context mContext, FailReason failReason) {

        String message;
        switch ( failReason.getType() ) {
            case IO_ERROR:
                message = "";
                break;
            case NETWORK_DENIED:
                message = "Downloads are denied";
                break;
            case OUT_OF_MEMORY:
                message = "Out Of Memory error";
                break;
            case UNKNOWN:
                message = "Network error";
                break;
            default:
                message = "No Image Found";
                break;
        }

        if ( !message.equals( "No Image Found" ) && !message.equalsIgnoreCase( "" ) ) {
            Toast.makeText( mContext, message, Toast.LENGTH_SHORT ).show();
        }

    }
}
