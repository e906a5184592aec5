/*
 * Runs the launcher screen, where two buttons open the predefined-wallpaper and customise screens,
 * each followed by an AdMob interstitial when one is loaded. Closing an AdMob ad triggers a
 * reload. On the first launch, marked by a FIRST_TIME flag in the MY_PREF preferences, AsyncHelper
 * runs behind a non-cancelable progress dialog. It combines each numbered drawable with a shared
 * mask and a numbered overlay, writes the results as PNG files and saves their paths under IMG_P
 * keys. A Facebook interstitial is rebuilt and loaded on each resume and destroyed with the
 * activity, and the universal image loader singleton is configured here.
 */
package torvanor.aquariumwallpaper;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class MainScreen extends AppCompatActivity implements View.OnClickListener {
    Button imgPredefined, imgCustomize;
    private int SCREEN_HEIGHT, SCREEN_WIDTH;
    private InterstitialAd interstitialAdFB;
    private com.google.android.gms.ads.InterstitialAd mInterstitialAdMob;
    private ImageLoader imageLoader;
    ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_screen);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The field must be assigned before loadAdmobAd runs, because that method calls loadAd on
        // it.
        mInterstitialAdMob = createAdmobFullAd();
        loadAdmobAd();

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        SCREEN_HEIGHT = displaymetrics.heightPixels;
        SCREEN_WIDTH = displaymetrics.widthPixels;

        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(getString(R.string.please_wait_text));
        // The dialog cannot be dismissed with back while the images are built; onPostExecute
        // dismisses it.
        mProgressDialog.setCancelable(false);

        imgPredefined = findViewById(R.id.imgPredefined);
        imgPredefined.setOnClickListener(this);
        imgCustomize = findViewById(R.id.imgCustomize);
        imgCustomize.setOnClickListener(this);

        // On first launch, build the particle images once and remember their paths
        int app_launched = getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getInt("FIRST_TIME", 0);
        // getInt returns the default 0 when the key has never been written, which marks the first
        // launch.
        if (app_launched == 0) {
            new AsyncHelper().execute();
            // apply updates the preferences in memory at once and writes them to disk in the
            // background.
            getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).edit().putInt("FIRST_TIME", 1).apply();
        }


        Log.e("TAG", String.valueOf(getResources().getDisplayMetrics().density));
        initImageLoader();
    }

    private void initImageLoader() {
        // Sets the default options: disc caching, images stretched to fill their target exactly,
        // and RGB_565 at 2 bytes per pixel with no alpha. The memory cache holds weak references,
        // so cached bitmaps can be collected under memory pressure.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(new DisplayImageOptions.Builder()
                        .cacheOnDisc()
                        .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .build())
                .memoryCache(new WeakMemoryCache())
                .build();

        imageLoader = ImageLoader.getInstance();
        // Configures the process-wide singleton that getInstance returns.
        imageLoader.init(config);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.imgPredefined:
                // The new screen starts first and the interstitial is shown after it; when no ad
                // is loaded, navigation happens with no ad.
                startActivity(new Intent(MainScreen.this, PredefinedWallpapers.class));
                showAdmobInterstitial();
                break;
            case R.id.imgCustomize:
                startActivity(new Intent(MainScreen.this, CustomiseWallpaper.class));
                showAdmobInterstitial();
                break;
        }
    }

    private com.google.android.gms.ads.InterstitialAd createAdmobFullAd(){
        com.google.android.gms.ads.InterstitialAd interstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.AdMob_InterstitialAd));

        // The reload on close is needed because a shown interstitial cannot be shown again until a
        // new load completes.
        interstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdClosed() {
                loadAdmobAd();
            }

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdOpened() {
            }
        });

        return interstitialAd;
    }

    private void loadAdmobAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAdMob.loadAd(adRequest);
    }

    private void showAdmobInterstitial() {
        // isLoaded is false while a request is pending or after it failed, so a tap at that moment
        // shows no ad.
        if (mInterstitialAdMob != null && mInterstitialAdMob.isLoaded()) {
            mInterstitialAdMob.show();
        }
    }

    private void loadFBInterstitialAd(){
        // A new ad object is built on every onResume, and the one before it is destroyed.
        if (interstitialAdFB != null)
            interstitialAdFB.destroy();
        // The placement ID comes from the fb_interstitial string resource.
        interstitialAdFB = new InterstitialAd(this, getResources().getString(R.string.fb_interstitial));

        interstitialAdFB.setAdListener(new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
            }
        });

        // All listener callbacks are empty, so load errors are dropped and loading never shows the
        // ad by itself.
        interstitialAdFB.loadAd();
    }

    private void showFBInterstitial(){
        if(interstitialAdFB!=null && interstitialAdFB.isAdLoaded())
            interstitialAdFB.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadFBInterstitialAd();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog from outliving the activity's window if the task is
        // still running.
        mProgressDialog.dismiss();
        if (interstitialAdFB != null)
            interstitialAdFB.destroy();
    }

    /**
     * Returns one entry per particle in index order, with null where building that particle
     * failed.
     */
    private class AsyncHelper extends AsyncTask<Void , Void , ArrayList<String>> {
        @Override
        protected ArrayList<String> doInBackground(Void... params) {
            ArrayList<String> paths = new ArrayList<>();

            // The count is parsed from the particle_num string resource on every iteration; a
            // non-numeric value throws NumberFormatException outside the try.
            for (int i=0; i<Integer.parseInt(getString(R.string.particle_num)); i++) {
                // Files go in the app-specific external files directory, in a subfolder named by
                // the data directory's absolute path, as particlePhoto1.png, particlePhoto2.png
                // and so on.
                File file = new File(getExternalFilesDir(Environment.getDataDirectory().getAbsolutePath()).getAbsolutePath() + File.separator + "particlePhoto" + (i+1) + ".png");
                // The null placeholder is added first so that index i exists for paths.set, and
                // the list length matches the count even when this index fails.
                paths.add(null);
                try {
                    // Drawables are found by name (img1, overlay1 and so on, plus one mask shared
                    // by all); any failure while building this index is caught by the outer
                    // handler.
                    Bitmap image = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("img" + (i + 1), "drawable", MainScreen.this.getPackageName()));
                    Bitmap mask = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("mask", "drawable", MainScreen.this.getPackageName()));
                    Bitmap overlay = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("overlay" + (i + 1), "drawable", MainScreen.this.getPackageName()));
                    // The output takes the mask's size, and image and overlay are drawn unscaled
                    // at the origin, so anything beyond the mask's bounds is cut off.
                    Bitmap result = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas c = new Canvas(result);
                    Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
                    // Cut the image with the mask, then draw the overlay on top
                    p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                    c.drawBitmap(image, 0, 0, null);
                    // With DST_IN, the image keeps its pixels only where the mask is opaque, with
                    // their alpha scaled by the mask's alpha; the overlay then draws normally on
                    // top.
                    c.drawBitmap(mask, 0, 0, p);
                    c.drawBitmap(overlay, 0, 0, null);
                    p.setXfermode(null);
                    FileOutputStream fos = new FileOutputStream(file);
                    try {
                        // PNG is lossless, so the quality argument of 100 has no effect.
                        result.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        fos.close();
                        // A path is set only after its PNG is written and the stream closed; any
                        // exception for an index is logged and leaves its entry null.
                        paths.set(i, file.getAbsolutePath());
                    } catch (Exception e) {
                        Log.e("SAVE_IMAGE", e.getMessage(), e);
                        // The stream is also closed when compressing fails; if this close throws,
                        // the outer catch logs it.
                        fos.close();
                    }
                } catch (Exception e) {
                    Log.e("SAVE_IMAGE", e.getMessage(), e);
                }
            }
            return paths;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // This runs on the UI thread before doInBackground starts, so the dialog is up for the
            // whole job.
            mProgressDialog.show();
        }

        @Override
        protected void onPostExecute(ArrayList<String> result) {
            super.onPostExecute(result);
            for (int j=0; j<Integer.parseInt(getString(R.string.particle_num)); j++) {
                // Stores paths under IMG_P1..IMG_PN in list order; a null entry leaves its key
                // unset.
                getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).edit().putString("IMG_P" + (j + 1), result.get(j)).apply();
            }
            // Runs on the UI thread once every path has been stored.
            mProgressDialog.dismiss();
        }
    }
}
