/*
 * Callback through which custom dialogs pass the tapped button view to their owner.
 */
package torvanor.aquariumwallpaper;

import android.view.View;

public interface DialogClickListener {

    public void onDialogButtonClick(View v);
}
