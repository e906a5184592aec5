package torvanor.aquariumwallpaper;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

/**
 * Grid of the predefined wallpapers. A tap stores the preset, switches the wallpaper to preset
 * mode and opens the live wallpaper preview.
 */
public class PredefinedWallpapers extends AppCompatActivity implements RecyclerClickListener {

    RecyclerView mRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_predefined_wallpapers);

        Typeface tf = Typeface.createFromAsset(getAssets(), getString(R.string.font));
        ((TextView) findViewById(R.id.txtHeader)).setTypeface(tf);

        mRecyclerView = findViewById(R.id.recyclerPredefined);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        mRecyclerView.setAdapter(new PredefinedAdapter(this));
        mRecyclerView.addOnChildAttachStateChangeListener(new RecyclerClickRouter(mRecyclerView, this));
    }

    @Override
    public void OnRecyclerClickItemListener(View v, int position) {
        // "pw" is 1-based; the adapter reads it when it is made, so a new one moves the tick.
        getSharedPreferences("predefinedWallpaper", Context.MODE_PRIVATE).edit().putString("pw", String.valueOf(position + 1)).apply();
        mRecyclerView.swapAdapter(new PredefinedAdapter(this), false);

        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(PredefinedWallpapers.this, MyWallpaper.class));
        // "type" 1 makes the wallpaper run the preset stored in "pw".
        getSharedPreferences("activity", Context.MODE_PRIVATE).edit().putString("type", "1").apply();
        startActivity(intent);
    }

    @Override
    public void OnRecyclerLongClickItemListener(View v, int position) {
    }
}
