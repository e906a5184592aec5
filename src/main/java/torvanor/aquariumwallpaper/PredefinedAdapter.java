/*
 * Shows the predefined wallpapers as thumbnails decoded from drawables named "predefined_1",
 * "predefined_2" and so on. A checkbox is ticked on the entry whose number is stored under "pw" in
 * the "predefinedWallpaper" preferences. The constructor reads the row count from the
 * wallpapers_num string resource and reads the selection once, so a selection saved later shows
 * only in a newly built adapter.
 */
package torvanor.aquariumwallpaper;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class PredefinedAdapter extends RecyclerView.Adapter<PredefinedAdapter.MyViewHolder>{

    private Context mContext;
    private static final int REC_CONTENT = 1234;

    private int numOfWallpapers = 0;
    private int position = 0;
    public
    class MyViewHolder extends RecyclerView.ViewHolder
    {
        ImageView mImageView;
        CheckBox mCheckBox;
        MyViewHolder(View itemView)
        {
            super(itemView);
            mImageView = itemView.findViewById(R.id.imgListItemPredefined);
            mCheckBox = itemView.findViewById(R.id.checkboxSelector);
        }
    }
    public PredefinedAdapter(Context c)
    {
        mContext = c;
        // mContext must be assigned before this line and before Init, because both read resources
        // or preferences through it.
        numOfWallpapers = Integer.parseInt(mContext.getString(R.string.wallpapers_num));
        Init();
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(mContext).build());
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.predefined_item,parent,false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        BindItem(position,holder);
    }

    private void BindItem(final int position, MyViewHolder holder)
    {
        // Both branches set the checkbox because holders are recycled; a holder that last showed
        // the selected entry would otherwise stay ticked at another position.
        if(position == this.position)
        {
            holder.mCheckBox.setChecked(true);
        }else {
            holder.mCheckBox.setChecked(false);
        }
        if(position == numOfWallpapers)
        {
            holder.mCheckBox.setVisibility(View.GONE);
            holder.mImageView.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(),mContext.getResources().getIdentifier("more_wallpapers_bg", "drawable", mContext.getPackageName())));
        }else {
            // Positions are zero-based and resource names one-based, so position 0 loads
            // predefined_1 and position 4 loads predefined_5.
            holder.mImageView.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(),mContext.getResources().getIdentifier("predefined_" + (position + 1), "drawable", mContext.getPackageName())));
        }
    }

    @Override
    public int getItemCount() {
        return numOfWallpapers;
    }

    @Override
    public int getItemViewType(int position) {

        return REC_CONTENT;
    }

    private void Init()
    {
        // The number is stored as a string that defaults to "1". A stored "3" becomes index 2,
        // which ticks the third thumbnail. A non-numeric value makes parseInt throw.
        position = Integer.parseInt(mContext.getSharedPreferences("predefinedWallpaper", Context.MODE_PRIVATE).getString("pw", "1"));
        position--;
    }
}
