/*
 * Calls a RecyclerClickListener with the item's adapter position whenever an item in the grid is
 * tapped or long-pressed. The listeners are set on each item view when it is attached to the
 * window.
 */
package torvanor.aquariumwallpaper;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Routes taps and long taps on a grid's items to a RecyclerClickListener with the item's adapter
 * position. Added to a RecyclerView with addOnChildAttachStateChangeListener.
 */
public class RecyclerClickRouter implements RecyclerView.OnChildAttachStateChangeListener {

    private RecyclerView mRecyclerView;
    private RecyclerClickListener mRecyclerClickListener;

    public RecyclerClickRouter(RecyclerView recyclerView, RecyclerClickListener recyclerClickListener) {
        mRecyclerView = recyclerView;
        mRecyclerClickListener = recyclerClickListener;
    }

    @Override
    public void onChildViewAttachedToWindow(View view) {
        // A recycled view gets new listeners each time it is attached, and these replace the old
        // ones.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time rather than at attach time, so it matches the
                // item the view shows now. It can be RecyclerView.NO_POSITION (-1), which is
                // passed on unchanged.
                mRecyclerClickListener.OnRecyclerClickItemListener(v, mRecyclerView.getChildAdapterPosition(v));
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mRecyclerClickListener.OnRecyclerLongClickItemListener(v, mRecyclerView.getChildAdapterPosition(v));
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });
    }

    /**
     * Nothing needs undoing here, because the listeners stay on the view until the next attach
     * replaces them.
     */
    @Override
    public void onChildViewDetachedFromWindow(View view) {
    }
}
