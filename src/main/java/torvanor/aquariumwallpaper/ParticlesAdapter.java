/*
 * Supplies a RecyclerView with one item per particle, and the count comes from a string resource.
 * The constructor reads that count, loads each position's selected flag from the "particleNum"
 * preferences (keys PNN_0 upward, missing keys count as selected) and stores the count there under
 * "type". It then sets up the process-wide ImageLoader. Binding sets each checkbox from the flag
 * array and loads the image from a file path found in "MY_PREF". Toggle flips one flag and rebinds
 * that row, and it changes only the in-memory array.
 */
package torvanor.aquariumwallpaper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.File;

/**
 * Grid of particle images, each with a checkbox whose state is kept in the selected array, one
 * entry per position.
 */
public class ParticlesAdapter extends RecyclerView.Adapter<ParticlesAdapter.MyViewHolder> {

    private Context mContext;
    private ImageLoader imageLoader;

    /**
     * Indexed by adapter position, starting at 0. The image keys in MY_PREF use position+1
     * instead, so index 0 goes with IMG_C1 and IMG_P1.
     */
    public boolean[] selected;

    /**
     * Returned by getItemViewType for every position, so all rows share one holder type.
     */
    private static final int REC_CONTENT = 1234;
    private static final int NATIVE_AD = 4321;



    private int numOfParticles = 0;

    public ParticlesAdapter(Context context) {

        mContext = context;
        // particle_num must be an integer string resource. It sets both the item count and the
        // length of the selected array.
        numOfParticles = Integer.parseInt(mContext.getString(R.string.particle_num));
        // Init sizes the selected array from numOfParticles, so the count has to be set before
        // this call.
        Init();
        // The loader is configured here, before the adapter is attached, so it is ready when
        // onBindViewHolder first calls displayImage.
        initImageLoader();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // One item layout serves every position, which matches the single view type.
        return new MyViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.predefined_item_particle, parent, false));

    }



    @Override
    public void onBindViewHolder(ParticlesAdapter.MyViewHolder holder, int position) {
        BindItem(position,holder);
    }


    private void BindItem(final int position, final MyViewHolder holder) {


        if (position!=numOfParticles) {


            // The checkbox is set from the array on every bind, because a recycled holder still
            // shows the previous row's state.
            holder.mCheckBox.setChecked(selected[position]);

            // Prefer the custom image path, fall back to the predefined one
            if (mContext.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getString("IMG_C"+(position+1),"a").equals("a")){
                imageLoader.displayImage(Uri.fromFile(new File(mContext.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getString("IMG_P"+(position+1),"a"))).toString(), holder.mImageView);
            }
            else {
                imageLoader.displayImage(Uri.fromFile(new File(mContext.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getString("IMG_C"+(position+1),"a"))).toString(), holder.mImageView);
            }
        }
        else{
            holder.mCheckBox.setVisibility(View.GONE);
            holder.mImageView.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), mContext.getResources().getIdentifier("more_wallpapers_particle", "drawable", mContext.getPackageName())));
        }


    }



    @Override
    public int getItemViewType(int position) {

        return REC_CONTENT;
    }


    @Override
    public int getItemCount() {
        // The count and the array length both come from numOfParticles, so every bound position
        // indexes inside selected.
        return numOfParticles;
    }

    private void Init() {

        selected = new boolean[numOfParticles];

        for (int i=0;i<numOfParticles;i++){
            // Missing keys default to "1", so every particle starts selected. With a count of 3,
            // this reads PNN_0, PNN_1 and PNN_2.
            selected[i] = Integer.parseInt(mContext.getSharedPreferences("particleNum", Context.MODE_PRIVATE).getString("PNN_"+i,"1"))==1;
        }


        mContext.getSharedPreferences("particleNum", Context.MODE_PRIVATE).edit().putString("type",String.valueOf(numOfParticles)).apply();

        notifyDataSetChanged();
    }




    class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView mImageView;
        CheckBox mCheckBox;

        MyViewHolder(View itemView) {
            super(itemView);

            mImageView = itemView
                    .findViewById(R.id.imgListItemPredefined);
            mCheckBox = itemView
                    .findViewById(R.id.checkboxSelector);

        }
    }

    /**
     * Every displayImage call uses these defaults: a 500 ms fade-in, disc caching, images
     * stretched to the view size, RGB_565 bitmaps at two bytes per pixel, and a memory cache of
     * weak references.
     */
    private void initImageLoader() {

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mContext)
                .defaultDisplayImageOptions(new DisplayImageOptions.Builder()
                        .displayer(new FadeInBitmapDisplayer(500))
                        .cacheOnDisc()
                        .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .build())
                .memoryCache(new WeakMemoryCache())
                .build();

        imageLoader= ImageLoader.getInstance();
        imageLoader.init(config);
    }

    public void Toggle(int pos){
        Log.e("TEST",String.valueOf(pos));
        // pos must be between 0 and numOfParticles minus 1, otherwise the array access throws.
        selected[pos] = !selected[pos];
        // Rebinds only this row, and BindItem then sets the checkbox from the flipped flag.
        notifyItemChanged(pos);
    }


}
