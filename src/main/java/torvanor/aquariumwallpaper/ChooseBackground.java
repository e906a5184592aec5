package torvanor.aquariumwallpaper;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

/**
 * Grid of the backgrounds; a tap stores the chosen one for the grid's tick and for the wallpaper.
 */
public class ChooseBackground extends AppCompatActivity implements RecyclerClickListener {

    RecyclerView mRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_background);

        Typeface tf = Typeface.createFromAsset(getAssets(), getString(R.string.font));
        ((TextView) findViewById(R.id.txtHeader)).setTypeface(tf);

        mRecyclerView = findViewById(R.id.recyclerBackground);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        mRecyclerView.setAdapter(new BackgroundAdapter(this));
        mRecyclerView.addOnChildAttachStateChangeListener(new RecyclerClickRouter(mRecyclerView, this));
    }

    @Override
    public void OnRecyclerClickItemListener(View v, int position) {
        // BackgroundAdapter reads "BG" from MY_PREF as an int, MyWallpaper from customiseWallpaper
        // as a string; both are 1-based.
        getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).edit().putInt("BG", position + 1).apply();
        getSharedPreferences("customiseWallpaper", Context.MODE_PRIVATE).edit().putString("BG", String.valueOf(position + 1)).apply();
        mRecyclerView.swapAdapter(new BackgroundAdapter(this), false);
    }

    @Override
    public void OnRecyclerLongClickItemListener(View v, int position) {
    }
}
