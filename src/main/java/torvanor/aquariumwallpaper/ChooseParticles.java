/*
 * Lets the user pick which particle images the wallpaper uses, in a two-column grid with a
 * checkbox on each. Taps reach OnRecyclerClickItemListener through a RecyclerClickRouter. That
 * method flips the adapter's selection and then saves the new state to the "particleNum"
 * preferences, so the wallpaper and a reopened screen both see it.
 */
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
 * Grid of the particle images with checkboxes; a tap ticks or unticks one for the wallpaper.
 */
public class ChooseParticles extends AppCompatActivity implements RecyclerClickListener {

    RecyclerView mRecyclerView;
    /**
     * Kept as a field because the click handler needs its Toggle method and its selected array.
     */
    ParticlesAdapter particlesAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_particles);

        Typeface tf = Typeface.createFromAsset(getAssets(), getString(R.string.font));
        ((TextView) findViewById(R.id.txtHeader)).setTypeface(tf);

        mRecyclerView = findViewById(R.id.recyclerParticles);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        particlesAdapter = new ParticlesAdapter(this);
        mRecyclerView.setAdapter(particlesAdapter);
        // The router sets listeners on each item view as it is attached, so items that scroll in
        // later get them as well.
        mRecyclerView.addOnChildAttachStateChangeListener(new RecyclerClickRouter(mRecyclerView, this));
    }

    @Override
    public void OnRecyclerClickItemListener(View v, int position) {
        // PNN_ keys are 0-based, like the adapter's positions.
        particlesAdapter.Toggle(position);
        // Toggle must run first, so that selected[position] already holds the new state. For
        // example, tapping ticked item 1 stores "0" under PNN_1. apply() writes in the background.
        getSharedPreferences("particleNum", Context.MODE_PRIVATE).edit().putString("PNN_" + position, particlesAdapter.selected[position] ? "1" : "0").apply();
    }

    @Override
    public void OnRecyclerLongClickItemListener(View v, int position) {
    }
}
