/*
 * Lets the user choose particle size and particle density, three levels each, and switch
 * interactive mode on or off. Size and density are saved to the "customiseWallpaper" preferences
 * as the text of string resources, and interactive as "1" or "0". onCreate sets the font on the
 * labels and buttons and clears both button groups. SetSelectedImage then highlights the stored
 * choices, and the checkbox is set from the stored flag. Each click writes its preference at once
 * with apply() and updates only its own group.
 */
package torvanor.aquariumwallpaper;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public class ParticleSettings extends AppCompatActivity implements View.OnClickListener {

    TextView txtHeader;
    TextView txtParticleSize;
    TextView txtParticleDensity;
    ImageView imgBack;
    Button imgSizeSmall, imgSizeMedium, imgSizeBig;
    Button imgDLow, imgDMedium, imgDHigh;
    Button cbxCatholic, cbxOrthodox;
    CheckBox cbxInteractive;
    TextView txtInteractiveScreen;
    TextView txtChristmasDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_particle_settings);


        // The font asset path is the text of R.string.font. The Typeface is loaded once and reused
        // for the labels and the six buttons.
        Typeface tf = Typeface.createFromAsset(getAssets(), getString(R.string.font));

        txtHeader = findViewById(R.id.txtHeader);
        txtHeader.setTypeface(tf);

        txtParticleSize = findViewById(R.id.txtParticleSize);
        txtParticleSize.setTypeface(tf);

        txtParticleDensity = findViewById(R.id.txtDensity);
        txtParticleDensity.setTypeface(tf);

        txtInteractiveScreen = findViewById(R.id.txtInteractiveScreen);
        txtInteractiveScreen.setTypeface(tf);

        imgBack = findViewById(R.id.imgBackSettings);
        imgBack.setOnClickListener(this);

        imgSizeSmall = findViewById(R.id.imgSizeSmall);
        imgSizeSmall.setOnClickListener(this);
        imgSizeSmall.setTypeface(tf);

        imgSizeMedium = findViewById(R.id.imgSizeMedium);
        imgSizeMedium.setOnClickListener(this);
        imgSizeMedium.setTypeface(tf);

        imgSizeBig = findViewById(R.id.imgSizeBig);
        imgSizeBig.setOnClickListener(this);
        imgSizeBig.setTypeface(tf);

        imgDLow = findViewById(R.id.imgDensityLow);
        imgDLow.setOnClickListener(this);
        imgDLow.setTypeface(tf);

        imgDMedium = findViewById(R.id.imgDensityMedium);
        imgDMedium.setOnClickListener(this);
        imgDMedium.setTypeface(tf);

        imgDHigh = findViewById(R.id.imgDensityHigh);
        imgDHigh.setOnClickListener(this);
        imgDHigh.setTypeface(tf);

        cbxInteractive = findViewById(R.id.cbxInteractive);
        // The checkbox uses a click listener rather than a change listener, so setChecked in
        // onCreate saves nothing. Only taps by the user are saved.
        cbxInteractive.setOnClickListener(this);

        // Both resets have to come before SetSelectedImage, because that method only sets the
        // selected background and never clears the other two in a group.
        ResetImagesSize();
        ResetImagesDensity();
        SetSelectedImage();

        // A missing value defaults to "1", so interactive mode starts checked. A stored value that
        // is not numeric makes parseInt throw.
        if (Integer.parseInt(getSharedPreferences("customiseWallpaper", Context.MODE_PRIVATE).getString("interactive", "1")) == 1)
            cbxInteractive.setChecked(true);
        else
            cbxInteractive.setChecked(false);

    }

    @Override
    public void onClick(View v) {
        // Every clickable view here shares this listener, and each case handles one id. Ids with
        // no case are ignored.
        switch (v.getId()){
            case R.id.imgBackSettings:
                onBackPressed();
                break;

            case R.id.imgSizeSmall:
                ResetImagesSize();
                imgSizeSmall.setBackgroundResource(R.drawable.btn_small_sel);
                // The stored value is the resource text itself, and SetSelectedImage compares
                // against the same resources. Medium size uses medium_size and medium density uses
                // medium_density, two separate resources.
                getSharedPreferences("customiseWallpaper", Context.MODE_PRIVATE).edit().putString("size", getString(R.string.small)).apply();
                break;

            case R.id.imgSizeMedium:
                ResetImagesSize();
                imgSizeMedium.setBackgroundResource(R.drawable.btn_small_sel);
                getSharedPreferences("customiseWallpaper", Context.MODE_PRIVATE).edit().putString("size", getString(R.string.medium_size)).apply();
                break;

            case R.id.imgSizeBig:
                ResetImagesSize();
                imgSizeBig.setBackgroundResource(R.drawable.btn_small_sel);
                getSharedPreferences("customiseWallpaper", Context.MODE_PRIVATE).edit().putString("size", getString(R.string.big)).apply();
                break;

            case R.id.imgDensityLow:
                // Density has its own reset, so picking a density leaves the size highlight as it
                // was.
                ResetImagesDensity();
                imgDLow.setBackgroundResource(R.drawable.btn_small_sel);
                getSharedPreferences("customiseWallpaper", Context.MODE_PRIVATE).edit().putString("density", getString(R.string.low)).apply();
                break;

            case R.id.imgDensityMedium:
                ResetImagesDensity();
                imgDMedium.setBackgroundResource(R.drawable.btn_small_sel);
                getSharedPreferences("customiseWallpaper", Context.MODE_PRIVATE).edit().putString("density", getString(R.string.medium_density)).apply();
                break;

            case R.id.imgDensityHigh:
                ResetImagesDensity();
                imgDHigh.setBackgroundResource(R.drawable.btn_small_sel);
                getSharedPreferences("customiseWallpaper", Context.MODE_PRIVATE).edit().putString("density", getString(R.string.high)).apply();
                break;

            case R.id.cbxInteractive:
                // isChecked already holds the new state when the click arrives, so the stored
                // value follows what the user now sees.
                if (cbxInteractive.isChecked())
                    getSharedPreferences("customiseWallpaper", Context.MODE_PRIVATE).edit().putString("interactive", "1").apply();
                else
                    getSharedPreferences("customiseWallpaper", Context.MODE_PRIVATE).edit().putString("interactive","0").apply();
                break;
        }

    }

    private void ResetImagesSize(){
        imgSizeSmall.setBackgroundResource(R.drawable.btn_small);
        imgSizeMedium.setBackgroundResource(R.drawable.btn_small);
        imgSizeBig.setBackgroundResource(R.drawable.btn_small);
    }

    private void ResetImagesDensity(){
        imgDLow.setBackgroundResource(R.drawable.btn_small);
        imgDMedium.setBackgroundResource(R.drawable.btn_small);
        imgDHigh.setBackgroundResource(R.drawable.btn_small);
    }

    /**
     * Size defaults to the small text and density to the low text when nothing is stored. In each
     * group, a stored value that matches neither the first nor the medium resource falls through
     * to the last button, big or high.
     */
    private void SetSelectedImage(){
        if (getSharedPreferences("customiseWallpaper", Context.MODE_PRIVATE).getString("size", getString(R.string.small)).equals(getString(R.string.small)))
            imgSizeSmall.setBackgroundResource(R.drawable.btn_small_sel);
        else
            if (getSharedPreferences("customiseWallpaper", Context.MODE_PRIVATE).getString("size", getString(R.string.small)).equals(getString(R.string.medium_size)))
                imgSizeMedium.setBackgroundResource(R.drawable.btn_small_sel);
            else
                imgSizeBig.setBackgroundResource(R.drawable.btn_small_sel);


        if (getSharedPreferences("customiseWallpaper", Context.MODE_PRIVATE).getString("density", getString(R.string.low)).equals(getString(R.string.low)))
            imgDLow.setBackgroundResource(R.drawable.btn_small_sel);
        else
            if (getSharedPreferences("customiseWallpaper", Context.MODE_PRIVATE).getString("density", getString(R.string.low)).equals(getString(R.string.medium_density)))
                imgDMedium.setBackgroundResource(R.drawable.btn_small_sel);
            else
                imgDHigh.setBackgroundResource(R.drawable.btn_small_sel);
    }

    @Override
    public void onBackPressed()
    {
        // Both the back key and imgBackSettings close the screen. Choices are already saved, so
        // there is nothing to save on exit.
        finish();
    }
}
