/*
 * Supplies a RecyclerView with background thumbnails, one per bundled drawable named bg_1, bg_2
 * and so on. The constructor reads the item count from a string resource and the saved background
 * choice from shared preferences. It then sets up the global Universal Image Loader singleton.
 * Each bind ticks the holder's checkbox when its index matches the saved choice, then loads the
 * matching drawable into its image view.
 */
package torvanor.aquariumwallpaper;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class BackgroundAdapter extends RecyclerView.Adapter<BackgroundAdapter.MyViewHolder> {


    private final static int NATIVE_AD = 4321;
    private final static int REC_CONTENT = 1234;

    private Context mContext;
    private int numOfBackgrounds = 0;
    /**
     * Zero-based index of the saved background, separate from the position parameter that the bind
     * methods receive.
     */
    private int position = 0;

    private ImageLoader imageLoader;
    private DisplayImageOptions loaderDisplayOptions;


    public BackgroundAdapter(Context c) {
        this.mContext = c;
        // The count comes from a string resource, so a non-numeric value throws
        // NumberFormatException here.
        numOfBackgrounds = Integer.parseInt(c.getString(R.string.background_num));
        SharedPreferences sp = c.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE);
        // Preferences hold a one-based number with a default of 1, so a stored 3 selects index 2
        // and a missing value selects index 0.
        position = sp.getInt("BG", 1) - 1;


        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mContext).build();

        // Memory and disk caching are both off, so every bind loads its drawable again.
        loaderDisplayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(false)
                .considerExifParams(true)
                .build();


        ImageLoader.getInstance().init(config);
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public BackgroundAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.predefined_item, parent, false));

    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        BindItem(position, holder);

    }

    private void BindItem(int position, MyViewHolder holder) {

        // The checkbox is set in both branches because holders are reused; otherwise a recycled
        // holder would keep the previous item's check state.
        if (position == this.position)
            holder.mCheckBox.setChecked(true);
        else
            holder.mCheckBox.setChecked(false);


        if (position == numOfBackgrounds) {
            holder.mCheckBox.setVisibility(View.GONE);


            imageLoader.displayImage(
                    "drawable://" + mContext.getResources().getIdentifier("more_wallpapers_bg", "drawable",
                            mContext.getPackageName()),
                    holder.mImageView, loaderDisplayOptions);
        } else {
            imageLoader.displayImage(
                    "drawable://" + mContext.getResources().getIdentifier("bg_" + (position + 1), "drawable",
                            mContext.getPackageName()),
                    holder.mImageView, loaderDisplayOptions);

        }

    }


    @Override
    public int getItemCount() {
        return numOfBackgrounds;
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {

        public ImageView mImageView;
        public CheckBox mCheckBox;

        MyViewHolder(View itemView) {
            super(itemView);

            mImageView = itemView.findViewById(R.id.imgListItemPredefined);
            mCheckBox = itemView.findViewById(R.id.checkboxSelector);
        }
    }


    @Override
    public int getItemViewType(int position) {
        return REC_CONTENT;
    }

}
