/*
 * Lets the user pick a particle movement direction from eight arrows and a speed from three
 * buttons, and turn rotation on or off. Each tap saves its choice to SharedPreferences at once
 * with apply() and swaps the tapped view to its selected image. onCreate finds every view, sets
 * the shared font and registers this activity as the one click listener. SetSelectedImage then
 * restores the highlights from the stored values. Direction is saved as a digit string in the
 * "predefinedWallpaper" file, while speed and rotation go to "customiseWallpaper", so the readers
 * of those values must open the matching file.
 */
package torvanor.aquariumwallpaper;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class ParticleMovement extends AppCompatActivity implements View.OnClickListener {

    TextView txtHeader;
    TextView txtDirection;
    TextView txtSpeed;
    TextView txtRotation;
    Button imgSlow, imgMedium, imgFast;
    ImageView imgBack, imgRotation;
    /**
     * One arrow per direction, and each is tied to one direction code in onClick and
     * SetSelectedImage. Some field names differ from their layout ids: imgArrowUp is imgArrowTop,
     * imgArrowDL is imgArrowLD and imgArrowLT is imgArrowTL.
     */
    ImageView imgArrowUp, imgArrowDL, imgArrowDR, imgArrowLeft, imgArrowLT, imgArrowRight, imgArrowTR, imgArrowDown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_particle_movement);

        // The font asset path is the text of R.string.font. One Typeface is loaded here and shared
        // by all four labels and the three speed buttons.
        Typeface tf = Typeface.createFromAsset(getAssets(), getString(R.string.font));

        txtHeader = findViewById(R.id.txtHeader);
        txtHeader.setTypeface(tf);

        txtDirection = findViewById(R.id.txtDirection);
        txtDirection.setTypeface(tf);

        txtSpeed = findViewById(R.id.txtSpeed);
        txtSpeed.setTypeface(tf);

        txtRotation = findViewById(R.id.txtRotation);
        txtRotation.setTypeface(tf);

        imgArrowUp = findViewById(R.id.imgArrowTop);
        // This activity is the listener for every clickable view, so onClick tells them apart by
        // view id.
        imgArrowUp.setOnClickListener(this);

        imgArrowTR = findViewById(R.id.imgArrowTR);
        imgArrowTR.setOnClickListener(this);

        imgArrowRight = findViewById(R.id.imgArrowRight);
        imgArrowRight.setOnClickListener(this);

        imgArrowDR = findViewById(R.id.imgArrowDR);
        imgArrowDR.setOnClickListener(this);

        imgArrowDown = findViewById(R.id.imgArrowDown);
        imgArrowDown.setOnClickListener(this);

        imgArrowDL = findViewById(R.id.imgArrowLD);
        imgArrowDL.setOnClickListener(this);

        imgArrowLeft = findViewById(R.id.imgArrowLeft);
        imgArrowLeft.setOnClickListener(this);

        imgArrowLT = findViewById(R.id.imgArrowTL);
        imgArrowLT.setOnClickListener(this);

        imgFast = findViewById(R.id.imgSpeedFast);
        imgFast.setOnClickListener(this);
        // Speed buttons show selection through their background resource, unlike the arrows, which
        // swap their bitmap.
        imgFast.setTypeface(tf);

        imgSlow = findViewById(R.id.imgSpeedSlow);
        imgSlow.setOnClickListener(this);
        imgSlow.setTypeface(tf);

        imgMedium = findViewById(R.id.imgSpeedMedium);
        imgMedium.setOnClickListener(this);
        imgMedium.setTypeface(tf);

        imgRotation = findViewById(R.id.imgRotation);
        imgRotation.setOnClickListener(this);

        imgBack = findViewById(R.id.imgBackMovement);
        imgBack.setOnClickListener(this);

        // This has to run after every findViewById above, because it touches all eight arrows, the
        // three speed buttons and the rotation image.
        SetSelectedImage();
    }

    @Override
    public void onClick(View v) {
        // Ids with no case here are ignored. Each arrow case writes its own direction code, and
        // SetSelectedImage reads these codes back the same way.
        switch (v.getId()){

            case R.id.imgBackMovement:
                onBackPressed();
                break;

            case R.id.imgSpeedSlow:
                // ResetSpeedImg clears all three backgrounds first, so only the tapped speed
                // button stays highlighted.
                ResetSpeedImg();
                imgSlow.setBackgroundResource(R.drawable.btn_small_sel);
                // Speed is stored as the text of a string resource, and SetSelectedImage compares
                // against the same resources, so both places must keep using R.string.slow, medium
                // and fast.
                getSharedPreferences("customiseWallpaper", Context.MODE_PRIVATE).edit().putString("speed",getString(R.string.slow)).apply();
                break;

            case R.id.imgSpeedMedium:
                ResetSpeedImg();
                imgMedium.setBackgroundResource(R.drawable.btn_small_sel);
                getSharedPreferences("customiseWallpaper", Context.MODE_PRIVATE).edit().putString("speed",getString(R.string.medium)).apply();
                break;

            case R.id.imgSpeedFast:
                ResetSpeedImg();
                imgFast.setBackgroundResource(R.drawable.btn_small_sel);
                getSharedPreferences("customiseWallpaper", Context.MODE_PRIVATE).edit().putString("speed",getString(R.string.fast)).apply();
                break;

            case R.id.imgArrowTop:
                // ResetArrows repaints all eight arrows unselected before one is marked, so at
                // most one arrow shows its selected image.
                ResetArrows();
                // Codes used here: 1 down, 2 up, 3 right, 4 left, 5 down-right, 6 top-left, 7
                // down-left, 8 top-right. They are stored as strings because SetSelectedImage
                // reads them with getString and then parseInt.
                getSharedPreferences("predefinedWallpaper", Context.MODE_PRIVATE).edit().putString("direction", "2").apply();
                imgArrowUp.setImageBitmap(BitmapFactory.decodeResource(this.getResources(),R.drawable.arrow_up_sel));
                break;

            case R.id.imgArrowTL:
                ResetArrows();
                // In this case and some others the image is set before the preference is written.
                // Both happen on the same tap, so the order has no effect.
                imgArrowLT.setImageBitmap(BitmapFactory.decodeResource(this.getResources(),R.drawable.arrow_tl_sel));
                getSharedPreferences("predefinedWallpaper", Context.MODE_PRIVATE).edit().putString("direction", "6").apply();
                break;

            case R.id.imgArrowTR:
                ResetArrows();
                imgArrowTR.setImageBitmap(BitmapFactory.decodeResource(this.getResources(),R.drawable.arrow_tr_sel));
                getSharedPreferences("predefinedWallpaper", Context.MODE_PRIVATE).edit().putString("direction", "8").apply();
                break;

            case R.id.imgArrowLeft:
                ResetArrows();
                imgArrowLeft.setImageBitmap(BitmapFactory.decodeResource(this.getResources(),R.drawable.arrow_left_sel));
                getSharedPreferences("predefinedWallpaper", Context.MODE_PRIVATE).edit().putString("direction", "4").apply();
                break;

            case R.id.imgArrowRight:
                ResetArrows();
                imgArrowRight.setImageBitmap(BitmapFactory.decodeResource(this.getResources(),R.drawable.arrow_right_sel));
                getSharedPreferences("predefinedWallpaper", Context.MODE_PRIVATE).edit().putString("direction", "3").apply();
                break;

            case R.id.imgArrowLD:
                ResetArrows();
                imgArrowDL.setImageBitmap(BitmapFactory.decodeResource(this.getResources(),R.drawable.arrow_dl_sel));
                getSharedPreferences("predefinedWallpaper", Context.MODE_PRIVATE).edit().putString("direction", "7").apply();
                break;

            case R.id.imgArrowDown:
                ResetArrows();
                imgArrowDown.setImageBitmap(BitmapFactory.decodeResource(this.getResources(),R.drawable.arrow_down_sel));
                getSharedPreferences("predefinedWallpaper", Context.MODE_PRIVATE).edit().putString("direction", "1").apply();
                break;

            case R.id.imgArrowDR:
                ResetArrows();
                imgArrowDR.setImageBitmap(BitmapFactory.decodeResource(this.getResources(),R.drawable.arrow_dr_sel));
                getSharedPreferences("predefinedWallpaper", Context.MODE_PRIVATE).edit().putString("direction", "5").apply();
                break;

            case R.id.imgRotation:
                // A missing rotation value reads as "0", and any value other than "1" counts as
                // off. The first tap on a fresh install therefore stores "1" and shows
                // btn_rotation.
                if (getSharedPreferences("customiseWallpaper", Context.MODE_PRIVATE).getString("rotation","0").equals("1")) {
                    imgRotation.setImageBitmap(BitmapFactory.decodeResource(this.getResources(),R.drawable.btn_no_rotation));
                    getSharedPreferences("customiseWallpaper", Context.MODE_PRIVATE).edit().putString("rotation","0").apply();
                }else {
                    imgRotation.setImageBitmap(BitmapFactory.decodeResource(this.getResources(),R.drawable.btn_rotation));
                    getSharedPreferences("customiseWallpaper", Context.MODE_PRIVATE).edit().putString("rotation","1").apply();
                }
                break;
        }

    }

    /**
     * A new bitmap is decoded for each of the eight arrows on every call, which happens on each
     * arrow tap and once in SetSelectedImage.
     */
    private void ResetArrows(){
        imgArrowUp.setImageBitmap(BitmapFactory.decodeResource(this.getResources(),R.drawable.arrow_up));
        imgArrowTR.setImageBitmap(BitmapFactory.decodeResource(this.getResources(),R.drawable.arrow_tr));
        imgArrowRight.setImageBitmap(BitmapFactory.decodeResource(this.getResources(),R.drawable.arrow_right));
        imgArrowDR.setImageBitmap(BitmapFactory.decodeResource(this.getResources(),R.drawable.arrow_dr));
        imgArrowDown.setImageBitmap(BitmapFactory.decodeResource(this.getResources(),R.drawable.arrow_down));
        imgArrowDL.setImageBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.arrow_dl));
        imgArrowLeft.setImageBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.arrow_left));
        imgArrowLT.setImageBitmap(BitmapFactory.decodeResource(this.getResources(),R.drawable.arrow_tl));
    }

    /**
     * Only backgrounds change here. The button text and font stay as onCreate set them.
     */
    private void ResetSpeedImg(){
        imgSlow.setBackgroundResource(R.drawable.btn_small);
        imgMedium.setBackgroundResource(R.drawable.btn_small);
        imgFast.setBackgroundResource(R.drawable.btn_small);
    }

    /**
     * Starts from all arrows unselected, then highlights one. A missing direction defaults to "1",
     * so the down arrow is shown. A code outside 1 to 8 leaves no arrow highlighted, and a
     * non-numeric stored string makes parseInt throw NumberFormatException.
     */
    private void SetSelectedImage(){
        ResetArrows();
        switch (Integer.parseInt(getSharedPreferences("predefinedWallpaper", Context.MODE_PRIVATE).getString("direction", "1"))){
            case 1:
                imgArrowDown.setImageBitmap(BitmapFactory.decodeResource(this.getResources(),R.drawable.arrow_down_sel));
                break;
            case 2:
                imgArrowUp.setImageBitmap(BitmapFactory.decodeResource(this.getResources(),R.drawable.arrow_up_sel));
                break;
            case 3:
                imgArrowRight.setImageBitmap(BitmapFactory.decodeResource(this.getResources(),R.drawable.arrow_right_sel));
                break;
            case 4:
                imgArrowLeft.setImageBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.arrow_left_sel));
                break;
            case 5:
                imgArrowDR.setImageBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.arrow_dr_sel));
                break;
            case 6:
                imgArrowLT.setImageBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.arrow_tl_sel));
                break;
            case 7:
                imgArrowDL.setImageBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.arrow_dl_sel));
                break;
            case 8:
                imgArrowTR.setImageBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.arrow_tr_sel));
                break;
        }

        // A missing speed defaults to the slow text. Any stored value that matches neither slow
        // nor medium highlights fast. Unlike the arrows, the speed backgrounds are not reset
        // first, so only the matched button is set here.
        if (getSharedPreferences("customiseWallpaper", Context.MODE_PRIVATE).getString("speed",getString(R.string.slow)).equals(getString(R.string.slow)))
            imgSlow.setBackgroundResource(R.drawable.btn_small_sel);
        else if (getSharedPreferences("customiseWallpaper", Context.MODE_PRIVATE).getString("speed",getString(R.string.slow)).equals(getString(R.string.medium)))
            imgMedium.setBackgroundResource(R.drawable.btn_small_sel);
        else
            imgFast.setBackgroundResource(R.drawable.btn_small_sel);

        // Uses the same "1" rule as the toggle in onClick, so the image shown on open matches what
        // the next tap will flip from.
        if (getSharedPreferences("customiseWallpaper", Context.MODE_PRIVATE).getString("rotation","0").equals("1"))
            imgRotation.setImageBitmap(BitmapFactory.decodeResource(this.getResources(),R.drawable.btn_rotation));
        else
            imgRotation.setImageBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.btn_no_rotation));
    }

    @Override
    public void onBackPressed()
    {
        // Both the system back key and the imgBackMovement view end up here and only close this
        // screen. Every choice has already been saved by apply(), so nothing else needs saving.
        finish();
    }
}
