/*
 * Backs a product grid that supports fast-scroll by first letter. The constructor copies the given
 * list into productfilterlist as the unfiltered source. It maps each upper-cased first letter to
 * the first position holding it, and sorts those letters into sections. getView fills in the name,
 * price and four status icons: the added, favourite and scheme icons come from database lookups on
 * each bind, and the stock icon comes from the model. It then loads the product image with
 * Universal Image Loader, tracking progress on a bar. catelogfilter refills the shared products
 * list from the source copy and rebuilds the letter map.
 */
package com.lantalio.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.lantalio.mainsfa.R;
import com.lantalio.models.ProductModel;
import com.lantalio.retailersfadb.RetailerSFADatabase;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/*
 *  Grid adapter for products, indexed by the first letter of the product name
 */
public class CustomGridAdapter extends BaseAdapter implements SectionIndexer {
    /**
     * Replaced in the constructor by the caller's own list. catelogfilter clears and refills that
     * same list in place.
     */
    List<ProductModel> products = new ArrayList<>();
    private LayoutInflater inflater = null;
    Context context;
    /**
     * Snapshot of the products taken at construction. Every filter starts from it, so products
     * added to the caller's list later are never matched.
     */
    private ArrayList<ProductModel> productfilterlist = null;
    DisplayImageOptions imageOptions;
    RetailerSFADatabase database;
    /**
     * Key is the upper-cased first letter of a product name; value is the lowest position in
     * products with that letter.
     */
    private HashMap<String, Integer> alphaIndexer;
    /**
     * Letters from the constructor's pass, sorted; returned as the fast-scroll sections.
     */
    private String[] sections;

    public CustomGridAdapter(Activity context, List<ProductModel> products) {
        database = new RetailerSFADatabase(context);
        this.products = products;
        this.context = context;
        this.productfilterlist = new ArrayList<>();
        this.productfilterlist.addAll(products);
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        alphaIndexer = new HashMap<>();
        // Walks forward and keeps only the first position per letter. For example, "amul",
        // "Apple", "butter" give A→0 and B→2. A product with an empty name makes substring throw.
        for (int i = 0; i < products.size(); i++) {
            String firstLetter = products.get(i).getProductName().substring(0, 1).toUpperCase();

            if (!alphaIndexer.containsKey(firstLetter))
                alphaIndexer.put(firstLetter, i); // put first appearance
        }
        // now we have map with key = alphabet, value = index of the first appearance
        Set<String> sectionLetters = alphaIndexer.keySet();

        // create a list from the set to sort
        ArrayList<String> sectionList = new ArrayList<>(sectionLetters);

        // Natural String order compares UTF-16 code units, so digits sort before upper-case
        // letters.
        Collections.sort(sectionList);

        sections = new String[sectionList.size()];

        for (int i = 0; i < sectionList.size(); i++)
            sections[i] = sectionList.get(i);

        // Shows a placeholder while loading and a fallback image when the URI is empty or loading
        // fails. Caches in memory and on disk. RGB_565 uses 2 bytes per pixel and has no alpha.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.repeat_img)
                .showImageForEmptyUri(R.drawable.amul_bg)
                .showImageOnFail(R.drawable.amul_bg)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    public int getCount() {
        return this.products.size();
    }

    /**
     * Returns the boxed position, not the model. Product data is read through getProductId and
     * getMRP instead.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Reads the current, possibly filtered, list, so position must come from the grid as it is
     * shown now.
     */
    public String getProductId(int position) {
        return products.get(position).getProductCode();


    }

    public String getMRP(int position) {
        return products.get(position).getRs();

    }

    static class CustomGridViewHolder {
        TextView nameText;
        TextView priceText;
        ImageView productImage;
        ImageView stockIcon;
        ImageView favIcon;
        ImageView schemeIcon;
        ImageView selectedIcon;
        ProgressBar progressBar;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        CustomGridViewHolder viewHolder;
        // Inflates and looks up views only when there is no recycled view. The holder travels as
        // the view's tag for reuse.
        if (view == null) {
            view = this.inflater.inflate(R.layout.product_grid_items, parent, false);
            viewHolder = new CustomGridViewHolder();
            assert view != null;
            viewHolder.nameText = view.findViewById(R.id.product_name);
            viewHolder.priceText = view.findViewById(R.id.product_price);
            viewHolder.productImage = view.findViewById(R.id.product_img);

            // 140dp converted to pixels
            int heightPx = (int) (140 * context.getResources().getDisplayMetrics().density + 0.5f);

            RelativeLayout.LayoutParams relative = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, heightPx);
            relative.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            viewHolder.selectedIcon = view.findViewById(R.id.pro_selected);
            viewHolder.stockIcon = view.findViewById(R.id.cust_stockin_img);
            viewHolder.favIcon = view.findViewById(R.id.myfav_img);
            viewHolder.schemeIcon = view.findViewById(R.id.cust_scheme_img);

            viewHolder.progressBar = view.findViewById(R.id.product_progress);
            view.setTag(viewHolder);
        } else {
            viewHolder = (CustomGridViewHolder) view.getTag();
        }

        // Upper-cased with the default locale.
        viewHolder.nameText.setText(this.products.get(position).getProductName().toUpperCase());
        // The selling price must parse as a double, or NumberFormatException is thrown. "%.2f"
        // uses the default locale, so "45.5" becomes "45.50" and is shown as ₹45.50, though some
        // locales print a comma instead of the point.
        String salesprice = String.format("%.2f", Double.valueOf(this.products.get(position).getSellingPrice()));
        viewHolder.priceText.setText("\u20B9" + salesprice);

        // A product counts as added only for the pair of product code and Rs value, so the same
        // code with another Rs value is a separate entry.
        if (database.isProductAdded(products.get(position).getProductCode(), products.get(position).getRs())) {
            viewHolder.selectedIcon.setImageResource(R.drawable.pro_selected);
        } else {
            viewHolder.selectedIcon.setImageResource(R.drawable.un_selecte);
        }

        if (database.isFavouriteProduct(products.get(position).getProductCode(), products.get(position).getRs())) {
            viewHolder.favIcon.setImageResource(R.drawable.smyfav);
        } else {
            viewHolder.favIcon.setImageResource(R.drawable.sunfav);
        }

        // The stock must parse as an int, or NumberFormatException is thrown. Zero or a negative
        // count shows the out-of-stock label.
        if (Integer.parseInt(products.get(position).getStockInHand()) > 0) {

            viewHolder.stockIcon.setImageResource(R.drawable.instocks);
        } else {
            viewHolder.stockIcon.setImageResource(R.drawable.outofstocklabel);
        }

        // Any non-empty result from getScheme for the product code shows the scheme icon.
        if (!database.getScheme(products.get(position).getProductCode()).isEmpty()) {

            viewHolder.schemeIcon.setImageResource(R.drawable.cust_pro_blue_scheme);
        } else {
            viewHolder.schemeIcon.setImageResource(R.drawable.price_scheme);
        }

        // Setup the progress indicator
        final CustomGridViewHolder viewHolderTemp = viewHolder;
        // On start the bar is reset to 0 and shown; on failure or completion it is hidden.
        ImageLoader.getInstance().displayImage(products.get(position).getProductimgurl(), viewHolder.productImage, imageOptions, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        viewHolderTemp.progressBar.setProgress(0);
                        viewHolderTemp.progressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        viewHolderTemp.progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        viewHolderTemp.progressBar.setVisibility(View.GONE);
                    }
                }, (imageUri, loadedView, current, total) -> {
                    // Example: 512 of 2048 bytes gives round(100 × 512 / 2048) = 25.
                    int percentage = Math.round(100.0f * current / total);
                    viewHolderTemp.progressBar.setProgress(percentage);
                }
        );
        return view;
    }

    @Override
    public int getSectionForPosition(int i) {
        // Every position reports section 0.
        return 0;
    }

    @Override
    public Object[] getSections() {
        return sections;
    }

    @Override
    public int getPositionForSection(int section) {
        // A section index outside sections throws. A letter that is missing from alphaIndexer
        // after filtering maps to position 0.
        Integer position = alphaIndexer.get(sections[section]);
        return position == null ? 0 : position;
    }

    /**
     * Case-insensitive substring match on product name, using the default locale. Empty text
     * restores the full list. products is cleared first, so the caller's list changes too. The
     * letter index is rebuilt for the filtered list.
     */
    public void catelogfilter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        this.products.clear();
        if (charText.length() == 0) {
            this.products.addAll(this.productfilterlist);
        } else {
            for (ProductModel product : productfilterlist) {
                if (product.getProductName().toLowerCase(Locale.getDefault()).contains(charText)) {
                    this.products.add(product);
                }
            }
        }
        alphaIndexer.clear();
        // Walks backwards so the last put for each letter is its lowest index. For example,
        // "Amul", "Bread", "Apple" give A→2, then B→1, then A→0.
        for (int i = products.size() - 1; i >= 0; i--)
            alphaIndexer.put(products.get(i).getProductName().substring(0, 1).toUpperCase(), i);
        // Makes the grid read getCount and getView again over the refilled list.
        notifyDataSetChanged();
    }

}
