/*
 * Lets the user crop the photo at the path passed in the PATH extra into a square, then saves it
 * as a masked PNG for one particle slot. The storage read permission is checked first, and Init
 * only runs once it is held, because Init decodes the file. Tapping OK hands the cropped bitmap to
 * a background task. That task blends it with a mask and a slot-specific overlay, writes the file
 * and stores its path in shared preferences under the slot's key. The okPressed flag decides
 * whether back shows the exit confirmation or simply finishes.
 */
package torvanor.aquariumwallpaper;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CropImage extends AppCompatActivity implements DialogClickListener {

    /**
     * Request code that onRequestPermissionsResult matches to recognise this permission request.
     */
    private final int PERMISSION_REQUEST = 5555;

    CropImageView mCropImageView;
    private String myPath;
    private int SCREEN_WIDTH, SCREEN_HEIGHT;
    RelativeLayout BannerHolder;
    ProgressDialog mProgressDialog;
    /**
     * Set once the user has either saved or confirmed leaving; from then on onBackPressed finishes
     * instead of asking.
     */
    boolean okPressed = false;

    /**
     * Particle slot being edited, read from the POS preference with a default of 0; it selects the
     * overlay drawable, the output file name and the preference key.
     */
    int position = 0;

    DialogExit mDialogExit;
    DialogClickListener dialogClickListener;
    ImageView imgOk;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);
        mDialogExit = new DialogExit(this, this, getString(R.string.exit_without_saving));

        myPath = getIntent().getStringExtra("PATH");

        // Below API 23 permissions are granted at install time, so no runtime check is needed.
        if (Build.VERSION.SDK_INT < 23)
            Init();
        else {
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                requestPermission();
            else
                Init();
        }
    }

    private void Init() {

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // The screen size must be read before checkRotation, which passes it to the decoder as the
        // target dimensions.
        SCREEN_HEIGHT = displaymetrics.heightPixels;
        SCREEN_WIDTH = displaymetrics.widthPixels;
        ((TextView) findViewById(R.id.txtHeader)).setTypeface(Typeface.createFromAsset(getAssets(), getString(R.string.font)));

        mProgressDialog = new ProgressDialog(CropImage.this);
        mProgressDialog.setMessage(getString(R.string.please_wait_text));

        mCropImageView = findViewById(R.id.cropImageView);
        mCropImageView.setAspectRatio(1, 1);
        mCropImageView.setImageBitmap(checkRotation(myPath));
        SharedPreferences sp = getSharedPreferences("MY_PREF", Context.MODE_PRIVATE);
        position = sp.getInt("POS", 0);


        imgOk = findViewById(R.id.imgCropOK);
        imgOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getCroppedImage runs on the UI thread; only the masking and saving run in the
                // background.
                new AsyncHelper().execute(mCropImageView.getCroppedImage());
            }
        });
    }


    private void requestPermission() {
        // When the user has declined before, a non-cancelable dialog explains the request first;
        // OK asks again and Cancel closes the activity.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.READ_EXTERNAL_STORAGE)) {

            AlertDialog.Builder adb = new AlertDialog.Builder(CropImage.this);
            adb.setTitle(getString(R.string.permission_text));

            adb.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ActivityCompat.requestPermissions(CropImage.this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST);
                }
            });

            adb.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    CropImage.this.finish();
                }
            });
            AlertDialog dialogA = adb.create();
            dialogA.setCancelable(false);
            dialogA.show();

        } else {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST);

        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST) {
            // An empty result array, as happens when the request is interrupted, counts as a
            // refusal and closes the screen.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Init();
            } else
                finish();
        }
    }

    private Bitmap checkRotation(String myPath) {

        Bitmap b = ImageHelper.decodeSampledBitmapFromFile(myPath, SCREEN_WIDTH, SCREEN_HEIGHT);

        // If the EXIF data can't be read, the rotation stays 0 and the image is used as decoded.
        int rotationInDegrees = 0;
        try {
            ExifInterface ei = new ExifInterface(myPath);
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            rotationInDegrees = exifToDegrees(orientation);
        } catch (IOException e) {
            e.printStackTrace();
        }

        Matrix matrix = new Matrix();
        matrix.postRotate(rotationInDegrees);
        // Rotating through the matrix in createBitmap gives an upright bitmap; with 0 degrees the
        // image keeps its orientation.
        return Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);
    }

    /**
     * Maps only the three pure rotation tags to degrees, so ORIENTATION_ROTATE_90 gives 90; every
     * other value, including the mirrored ones, gives 0.
     */
    public static int exifToDegrees(int exifOrientation) {
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
            return 90;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
            return 180;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
            return 270;
        }
        return 0;
    }

    private String cutBitmap(Bitmap original) {


        // For example, position 2 writes "customParticlePhoto2.png". Saving the same slot again
        // overwrites that file.
        File file = new File(getExternalFilesDir(Environment.getDataDirectory().getAbsolutePath()).getAbsolutePath()
                + File.separator + "customParticlePhoto" + position + ".png");

        try {

            // Both images come from drawables; for slot 2 the overlay is overlay2. The mask's size
            // sets the size of the output.
            Bitmap maskBitmap = BitmapFactory.decodeResource(this.getResources(), this.getResources().getIdentifier("mask", "drawable", this.getPackageName()));
            Bitmap overlayBitmap = BitmapFactory.decodeResource(this.getResources(), this.getResources().getIdentifier("overlay" + position, "drawable", this.getPackageName()));
            // The crop is stretched to the mask's exact size without filtering, so all three
            // layers line up from the same origin.
            original = Bitmap.createScaledBitmap(original, maskBitmap.getWidth(), maskBitmap.getHeight(), false);
            Bitmap result = Bitmap.createBitmap(maskBitmap.getWidth(), maskBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(result);

            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
            // DST_IN keeps what is already on the canvas only where the mask is opaque, scaling
            // its alpha by the mask's alpha.
            p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

            c.drawBitmap(original, 0, 0, null);
            c.drawBitmap(maskBitmap, 0, 0, p);
            // The overlay is drawn after masking and with no xfermode, so it lies on top in full
            // and the mask does not clip it.
            c.drawBitmap(overlayBitmap, 0, 0, null);
            p.setXfermode(null);

            FileOutputStream fos = new FileOutputStream(file);


            try {
                // PNG is lossless, so the quality value of 100 does not change the output.
                result.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.close();
            } catch (Exception e) {
                mCropImageView.getCroppedImage().recycle();
                Log.e("SAVE_IMAGE", e.getMessage(), e);
                fos.close();
                // No path is returned on failure, so the caller stores none.
                return null;
            }


        } catch (Exception e) {
            mCropImageView.getCroppedImage().recycle();
            Log.e("SAVE_IMAGE", e.getMessage(), e);
            return null;
        }

        return file.getAbsolutePath();
    }


    private class AsyncHelper extends AsyncTask<Bitmap, Void, String> {


        /**
         * Runs on a worker thread; its return value, a path or null, becomes the argument of
         * onPostExecute.
         */
        @Override
        protected String doInBackground(Bitmap... params) {

            return cutBitmap(params[0]);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            mProgressDialog.show();

        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            SharedPreferences sp = getSharedPreferences("MY_PREF", Context.MODE_PRIVATE);

            // The path is stored per slot, e.g. "IMG_C2" for position 2; a failed save stores
            // nothing.
            if (s != null)
                sp.edit().putString("IMG_C" + position, s).apply();

            mProgressDialog.dismiss();

            // Setting the flag first makes onBackPressed finish at once instead of showing the
            // exit dialog.
            okPressed = true;
            onBackPressed();
        }
    }


    @Override
    public void onBackPressed() {

        // The first back press asks for confirmation through DialogExit; after OK or a save, the
        // activity simply finishes.
        if (!okPressed) {
            mDialogExit.show();
        } else {
            finish();
        }
    }


    public void onDialogButtonClick(View v) {
        // Confirming exit in the dialog leaves without saving: the flag is set and back is
        // replayed so the activity finishes.
        if (v.getId() == R.id.imgOK) {

            okPressed = true;
            onBackPressed();

        } else if (v.getId() == R.id.imgNo) {
            mDialogExit.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the progress window from outliving the activity if it is destroyed
        // during a save.
        if (mProgressDialog != null)
            mProgressDialog.dismiss();
    }

}
