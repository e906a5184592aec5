/*
 * Callback for reporting the view and position of a tapped or long-pressed list item.
 */
package torvanor.aquariumwallpaper;

import android.view.View;

public interface RecyclerClickListener {
    void OnRecyclerClickItemListener(View v, int position);
    void OnRecyclerLongClickItemListener(View v,int position);
}
