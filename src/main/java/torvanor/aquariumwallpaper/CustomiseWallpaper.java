/*
 * Shows the customisation menu, whose six buttons each open a settings screen and then try to show
 * a full-screen ad. The buttons use two ad networks. The Facebook interstitial is rebuilt and
 * loaded on every resume. The AdMob interstitial is built and loaded once in onCreate and reloaded
 * after each close. An ad appears only if its network has finished loading; otherwise the button
 * just opens its screen. The live preview button also records a type of 0 in the activity
 * preferences before opening the system wallpaper screen.
 */
package torvanor.aquariumwallpaper;

import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

public class CustomiseWallpaper extends AppCompatActivity implements View.OnClickListener {

    /**
     * Every button shares this activity as its click listener, and onClick tells them apart by
     * view id.
     */
    Button btnBG, btnSetPicture, btnParticle, btnSettings, btnMovement, btnLivePreview;
    ImageView imgCustomiseBack;
    Typeface tf;
    TextView txtHeader;
    ProgressDialog progressDialog;

    private int SCREEN_HEIGHT, SCREEN_WIDTH;
    int SCALE_SIZE = 0;
    RelativeLayout BannerHolder;

    /**
     * Replaced with a new instance on every onResume, so each return to this screen starts a fresh
     * load.
     */
    private InterstitialAd interstitialAdFB;
    private com.google.android.gms.ads.InterstitialAd mInterstitialAdMob;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customise_wallpaper);



        // The AdMob ad must exist before loadAdmobAd runs, because that method calls into it
        // without a null check.
        mInterstitialAdMob = createAdmobFullAd();
        loadAdmobAd();

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.please_wait_text));

        tf = Typeface.createFromAsset(getAssets(), getString(R.string.font));
        txtHeader = findViewById(R.id.txtHeader);
        txtHeader.setTypeface(tf);


        btnBG = findViewById(R.id.btnSetBackground);
        btnBG.setOnClickListener(this);
        btnBG.setTypeface(tf);

        btnSetPicture = findViewById(R.id.btnSetPicture);
        btnSetPicture.setOnClickListener(this);
        btnSetPicture.setTypeface(tf);


        btnParticle = findViewById(R.id.btnChooseParticles);
        btnParticle.setOnClickListener(this);
        btnParticle.setTypeface(tf);


        btnSettings = findViewById(R.id.btnSettings);
        btnSettings.setOnClickListener(this);
        btnSettings.setTypeface(tf);


        btnMovement = findViewById(R.id.btnMovement);
        btnMovement.setOnClickListener(this);
        btnMovement.setTypeface(tf);


        btnLivePreview = findViewById(R.id.btnLivePreview);
        btnLivePreview.setOnClickListener(this);
        btnLivePreview.setTypeface(tf);


        imgCustomiseBack = findViewById(R.id.imgBackCustomise);
        imgCustomiseBack.setOnClickListener(this);


    }

    @Override
    public void onClick(View view) {
        // Each case starts its screen and then tries an ad; the screens alternate between the
        // Facebook and AdMob interstitials.
        switch (view.getId()) {
            case R.id.imgBackCustomise: {
                onBackPressed();
            }
            break;

            case R.id.btnSetBackground: {
                startActivity(new Intent(CustomiseWallpaper.this, ChooseBackground.class));
                showFBInterstitial();

            }
            break;

            case R.id.btnSetPicture: {
                startActivity(new Intent(CustomiseWallpaper.this, SetPictures.class));
                showAdmobInterstitial();
            }

            break;
            case R.id.btnChooseParticles: {
                startActivity(new Intent(CustomiseWallpaper.this, ChooseParticles.class));
                showFBInterstitial();
            }
            break;
            case R.id.btnSettings: {
                startActivity(new Intent(CustomiseWallpaper.this, ParticleSettings.class));
                showAdmobInterstitial();
            }
            break;

            case R.id.btnMovement: {
                startActivity(new Intent(CustomiseWallpaper.this, ParticleMovement.class));
                showFBInterstitial();
            }
            break;

            case R.id.btnLivePreview: {

/** Live preview **/
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                    intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(CustomiseWallpaper.this, MyWallpaper.class));
                    // Both branches store the type value before calling startActivity, so it is
                    // already set when the wallpaper screen opens.
                    getSharedPreferences("activity", Context.MODE_PRIVATE).edit().putString("type", "0").apply();
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
                    getSharedPreferences("activity", Context.MODE_PRIVATE).edit().putString("type", "0").apply();
                    startActivity(intent);
                }
                showAdmobInterstitial();
            }
            break;
        }
    }


    /**
     * AdMob Full Ad
     **/

    private com.google.android.gms.ads.InterstitialAd createAdmobFullAd() {

        com.google.android.gms.ads.InterstitialAd interstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.AdMob_InterstitialAd));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdClosed() {
                // Loading again on close keeps an ad ready for the next button, because a shown
                // AdMob interstitial can't be shown again.
                loadAdmobAd();
            }

            @Override
            public void onAdOpened() {

            }
        });

        return interstitialAd;
    }

    private void loadAdmobAd() {
        // A new request is built each time; load results reach only the listener set in
        // createAdmobFullAd.
        mInterstitialAdMob.loadAd(new AdRequest.Builder().build());
    }

    private void showAdmobInterstitial() {

        // Because the ad shows only when isLoaded is true, a tap before loading finishes, or after
        // a failed load, shows nothing.
        if (mInterstitialAdMob != null && mInterstitialAdMob.isLoaded()) {
            mInterstitialAdMob.show();
        }

    }

    /**
     * Facebook full ad ***
     */

    private void loadFBInterstitialAd() {
        interstitialAdFB = new InterstitialAd(this, getResources().getString(R.string.fb_interstitial));

        // The listener does nothing on any event, including errors, so a failed load simply leaves
        // isAdLoaded false.
        interstitialAdFB.setAdListener(new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {


            }
        });

        interstitialAdFB.loadAd();

    }

    private void showFBInterstitial() {
        // The null check covers taps made before the first onResume has built the ad.
        if (interstitialAdFB != null && interstitialAdFB.isAdLoaded()) {
            interstitialAdFB.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate means each return from a sub-screen brings a newly
        // loaded Facebook ad.
        loadFBInterstitialAd();
    }
}
