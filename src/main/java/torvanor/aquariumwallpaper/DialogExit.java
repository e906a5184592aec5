/*
 * A titleless confirmation dialog with a transparent background, showing a given message with OK
 * and No image buttons and leaving every choice to its listener.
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

public class DialogExit extends Dialog implements View.OnClickListener {

    ImageView imgOk, imgNo;
    String myMessage;
    Context mContext;
    private DialogClickListener mDialogClickListener;

    public DialogExit(Context context, DialogClickListener mDialogClickListener, String message) {
        super(context);
       this. mDialogClickListener = mDialogClickListener;
        // The message and context are kept until onCreate, which runs when the dialog is first
        // shown.
        myMessage = message;
        mContext = context;
    }

    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_exit);
        getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        // Not cancelable, so back presses and outside touches don't close it; only the listener
        // can.
        this.setCancelable(false);

        TextView txtExit = findViewById(R.id.txt);
        txtExit.setTypeface(Typeface.createFromAsset(mContext.getAssets(), mContext.getString(R.string.font)));
        txtExit.setText(myMessage);

        imgNo = findViewById(R.id.imgNo);
        imgNo.setOnClickListener(this);

        imgOk = findViewById(R.id.imgOK);
        imgOk.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Both buttons forward their own view, so the listener must tell OK from No by view id.
        mDialogClickListener.onDialogButtonClick(v);
    }
}
