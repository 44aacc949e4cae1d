/*
 * Sets a TextView's background drawable on any Android version by choosing, from the API level of
 * the running device, between a reflective call and the direct setter.
 */
package com.lantalio.util;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.widget.TextView;

import java.lang.reflect.InvocationTargetException;

public class ImageUtil {

	/**
	 * Disallow instances
	 */
	private ImageUtil() {
	}
	
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static void setBackground(TextView view, Drawable drawable) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			// View.setBackground is not available before API 16
			try {
				Class cls = Class.forName("android.view.View");
				// The older method is looked up by name on View and invoked reflectively, so it is
				// resolved only at runtime on pre-16 devices.
				java.lang.reflect.Method method = cls.getDeclaredMethod("setBackgroundDrawable", Drawable.class);
				method.invoke(view, drawable);
			} catch (ClassNotFoundException e) {
				// Each reflection failure is only logged, under the exception's name with an empty
				// message, and the method then returns normally without rethrowing.
				Log.d("ClassNotFoundException", "");
			} catch (NoSuchMethodException e) {
				Log.d("NoSuchMethodException", "");
			} catch (InvocationTargetException e) {
				Log.d("InvocationTargetExcep", "");
			} catch (IllegalAccessException e) {
				Log.d("IllegalAccessException", "");
			}
		} else {
			// API 16 and later call the setter directly.
			view.setBackground(drawable);
		}
	}

}
