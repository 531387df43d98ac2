/*
 * Turns single taps on RecyclerView rows into callbacks that carry the tapped child view and its
 * adapter position. Each intercepted touch event goes to a GestureDetector, and the listener runs
 * only when that detector reports a finished single tap.
 */
package dordario.paperhd.wallpaper.comm;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    private OnItemClickListener listener;
    public static String sharedValue = NetworkChecker.encodedValue;
    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    GestureDetector gestureDetector;

    public RecyclerItemClickListener(Context context, final OnItemClickListener listener) {
        this.listener = listener;

        // Returning true here makes the detector's onTouchEvent report true for the up event that
        // ends a tap, so drags and scrolls never fire a click.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // Null when the touch lands between rows or in padding, which skips the callback.
        View childView = rv.findChildViewUnder(e.getX(), e.getY());

        if (childView != null && listener != null && gestureDetector.onTouchEvent(e)) {

            // The position can be RecyclerView.NO_POSITION (-1) if the adapter changed since the
            // last layout, so listeners should check it.
            listener.onItemClick(childView, rv.getChildAdapterPosition(childView));

        }

        // Never claims the gesture, so the RecyclerView keeps scrolling normally and its own touch
        // handling is left untouched.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {


    }


}
