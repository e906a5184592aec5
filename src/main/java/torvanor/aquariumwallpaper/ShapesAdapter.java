/*
 * Fills a grid with as many cells as the particle_num string resource gives, loading each cell's
 * image path from the MY_PREF preferences through the shared ImageLoader. A tap is forwarded to
 * the RecyclerClickListener passed to the constructor, and then the cell's one-based number is
 * saved as POS. The host can later pass that cell's index to Reset, which clears the loader's
 * caches and redraws one cell, or all cells when given 0.
 */
package torvanor.aquariumwallpaper;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.File;

public class ShapesAdapter extends RecyclerView.Adapter<ShapesAdapter.MyViewHolder>
{

    private Context mContext;
    private ImageLoader imageLoader;
    private RecyclerClickListener mRecyclerClickItem;
    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        ImageView mImageView;
        MyViewHolder(View itemView)
        {
            super(itemView);
            mImageView = itemView.findViewById(R.id.imgShapesItem);
            mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // The listener is called without a null check, so the constructor must receive
                    // a non-null one; POS is written only after the callback returns.
                    mRecyclerClickItem.OnRecyclerClickItemListener(mImageView,position);
                    mContext.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).edit().putInt("POS",getAdapterPosition()+1).apply();
                }
            });
        }
    }
    public ShapesAdapter(Context context, RecyclerClickListener recyclerClickItem)
    {
        mContext = context;
        mRecyclerClickItem = recyclerClickItem;
        initImageLoader();
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.shapes_item,parent,false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Keys are one-based, so position 2 uses IMG_C3 and IMG_P3. The value "a" in IMG_C, which
        // is also its default, selects the IMG_P path instead.
        if (mContext.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getString("IMG_C" + (position + 1), "a").equals("a")) {
            imageLoader.displayImage(Uri.fromFile(new File(mContext.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getString("IMG_P" + (position + 1), "a"))).toString(), holder.mImageView);
        } else {
            imageLoader.displayImage(Uri.fromFile(new File(mContext.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getString("IMG_C" + (position + 1), "a"))).toString(), holder.mImageView);
        }
    }

    @Override
    public int getItemCount() {
        return Integer.parseInt(mContext.getString(R.string.particle_num));
    }

    /**
     * RGB_565 halves bitmap memory compared with ARGB_8888 but drops alpha; the fade-in runs over
     * 500 ms, and weakly held bitmaps can be reclaimed under memory pressure.
     */
    private void initImageLoader()
    {
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .displayer(new FadeInBitmapDisplayer(500))
                .cacheOnDisc()
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mContext)
                .defaultDisplayImageOptions(defaultOptions)
                .memoryCache(new WeakMemoryCache()).build();
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);
    }

    /**
     * Clearing both caches forces the redraw to reload from disk; otherwise a file rewritten under
     * the same path would keep showing its cached bitmap. i is an adapter position, and 0 is taken
     * to mean all cells, so position 0 cannot be refreshed alone.
     */
    public void Reset(int i)
    {
        imageLoader.clearDiskCache();
        imageLoader.clearMemoryCache();
        if(i != 0) {
            notifyItemChanged(i);
        }else {
            for(int j=0; j< Integer.parseInt(mContext.getString(R.string.particle_num)); j++)
                notifyItemChanged(j);
        }
    }
}
