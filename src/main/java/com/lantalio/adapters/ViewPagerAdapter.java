/*
 * Pages through remote images in a ViewPager, one inflated image page per position, loading each
 * URL through the Universal Image Loader singleton with one shared set of display options. The
 * page count comes from the images array's length, while a page's URL comes from imageUrls at the
 * same index, so the list must be at least that long. A single ProgressBar, passed in by the
 * caller, is shown when any page starts loading and hidden when any load finishes or fails.
 */
package com.lantalio.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.lantalio.mainsfa.Globals;
import com.lantalio.mainsfa.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

public class ViewPagerAdapter extends PagerAdapter {
	private Context context;
	private Integer[] images;
	private LayoutInflater layoutInflater;
	private ProgressBar spinner;
	private DisplayImageOptions options;
	ArrayList<String> imageUrls;
	public ViewPagerAdapter(Context context, ArrayList<String> urls,
			Integer[] images, ProgressBar spinner) {
		this.context = context;
		this.imageUrls = urls;
		this.images = images;
		this.spinner = spinner;

		// An empty URI or a failed load shows the fallback drawable; the view is cleared before
		// loading; images are cached on disk, scaled to fill the target exactly, decoded as
		// RGB_565 (two bytes per pixel) with EXIF orientation applied, then faded in over 300 ms.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.amul_bg)
				.showImageOnFail(R.drawable.amul_bg)
				.resetViewBeforeLoading(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(300)).build();
	}

	@Override
	public int getCount() {
		return images.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as its key, so comparing identities is
		// enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = layoutInflater.inflate(R.layout.custom_layout, null);

		ImageView imageView = view.findViewById(R.id.imageView);

		ViewPager vp = (ViewPager) container;
		try {

			// If this call throws, for instance on an index beyond imageUrls, the exception is
			// caught and the page is still added without its image.
			ImageLoader.getInstance().displayImage(imageUrls.get(position),
					imageView, options, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							spinner.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {

							Globals.imageError(context,failReason);
							spinner.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							spinner.setVisibility(View.GONE);
						}
					});

		} catch (Exception e) {
		}
		// The page is inserted into the pager before it is returned.
		vp.addView(view, 0);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		ViewPager vp = (ViewPager) container;
		View view = (View) object;
		vp.removeView(view);
	}

	private void imageError(FailReason failReason) {

		String message = null;
		// Decoding errors and unlisted types map to "No Image Found", which the check below
		// suppresses; only IO errors (with empty text), denied network, out of memory and unknown
		// failures raise a toast.
		switch (failReason.getType()) {
		case IO_ERROR:
			message = "";
			break;
		case DECODING_ERROR:
			message = "No Image Found";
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
		if (!message.equals("No Image Found")) {
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		}
	}

}
