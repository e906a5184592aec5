/*
 * Shows the tutorial text, in the app's asset font, in a dialog with no title and a transparent
 * window background. A tap on the OK image closes it.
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

/**
 * Untitled dialog that tells how to use the set pictures screen; a tap on its image closes it.
 */
public class DialogTutorial extends Dialog implements View.OnClickListener {

    Context mContext;
    ImageView imgOk;

    public DialogTutorial(Context context) {
        super(context);
        // The context is kept so that onCreate can reach the assets and the font name string.
        mContext = context;
    }

    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        // Android requires window features to be requested before setContentView; a later call
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_tutorial);
        // With the default dialog background removed, only the layout's own drawing shows.
        getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));

        TextView txtTutorial = findViewById(R.id.txtTutorial);
        txtTutorial.setTypeface(Typeface.createFromAsset(mContext.getAssets(), mContext.getString(R.string.font)));

        imgOk = findViewById(R.id.imgOK);
        imgOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
