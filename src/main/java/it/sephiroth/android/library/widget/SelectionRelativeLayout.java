/*
 * Lets an item view enlarge the selection rectangle that AbsHListView hands it through the
 * SelectionBoundsAdjuster callback, by per-side margins set through setSelectionBoundsOutSide;
 * with no margins set, the bounds are left as they are.
 */
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;

public class SelectionRelativeLayout extends RelativeLayout implements it.sephiroth.android.library.widget.AbsHListView.SelectionBoundsAdjuster {

    public SelectionRelativeLayout(Context context) {
        super(context);
    }

    public SelectionRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelectionRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Stays null until set, and while null the bounds pass through unchanged.
     */
    Rect mSelectionBoundsOutSide;

    /**
     * Sets how far the list selection bounds extend beyond this item on each side.
     */
    public void setSelectionBoundsOutSide(Rect r) {
        // Kept by reference, so later edits to the same Rect change later adjustments.
        mSelectionBoundsOutSide = r;
    }

    @Override
    public void adjustListItemSelectionBounds(Rect bounds) {
        Log.e("9999999999999999999999999", "00000000000000000000000000000000");
        if (mSelectionBoundsOutSide != null) {
            Log.e("9999999999999999999999999", "111111111111111111111111111");
            // Left and top shrink while right and bottom grow, so each side moves outward: bounds
            // (10,0,90,40) with margins (5,2,5,2) become (5,-2,95,42).
            bounds.left -= mSelectionBoundsOutSide.left;
            bounds.right += mSelectionBoundsOutSide.right;
            bounds.top -= mSelectionBoundsOutSide.top;
            bounds.bottom += mSelectionBoundsOutSide.bottom;
        }
    }
}
