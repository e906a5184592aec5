/*
 * A titleless dialog offering camera and gallery image buttons; each button passes its own view to
 * the listener, so the owner decides what to open.
 */
package torvanor.aquariumwallpaper;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

public class DialogPickImage extends Dialog {

    Context mContext;
    ImageView imgCam, imgGal;
    DialogClickListener mDialogClickListener;

    public DialogPickImage(Context context, DialogClickListener mDialogClickListener) {
        super(context);
        this.mContext= context;
        this.mDialogClickListener= mDialogClickListener;
    }

    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_pick_image);
        getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        // Outside touches don't close the dialog, but back still does through the onBackPressed
        // override.
        this.setCancelable(false);

        TextView txtChoose = findViewById(R.id.txtChoose);
        txtChoose.setTypeface(Typeface.createFromAsset(mContext.getAssets(), mContext.getString(R.string.font)));


        imgCam = findViewById(R.id.imgCamera);
        imgCam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored field is passed instead of v; both refer to the same camera view.
                mDialogClickListener.onDialogButtonClick(imgCam);
            }
        });

        imgGal = findViewById(R.id.imgGallery);
        imgGal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialogClickListener.onDialogButtonClick(imgGal);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // With cancelable turned off the superclass call does nothing, so the explicit dismiss is
        // what closes the dialog on back.
        super.onBackPressed();
        dismiss();

    }
}
