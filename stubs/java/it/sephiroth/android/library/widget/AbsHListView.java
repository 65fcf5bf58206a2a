/*
 * Stands in for the HListView library (a horizontal ListView), which no registry serves: own code
 * written from this project's callers. What a horizontal list needs under its layout: the item
 * layout params, the recycler that hands views of the same type back as convertView, the measuring
 * of items (as high as the list) and the highlight drawn around the selected item.
 */
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import java.util.ArrayList;

public abstract class AbsHListView extends AdapterView<ListAdapter> {

    /** An item that wants the selection highlight drawn beyond (or within) its own bounds. */
    public interface SelectionBoundsAdjuster {
        void adjustListItemSelectionBounds(Rect bounds);
    }

    /** Width as given (MATCH_PARENT/FILL_PARENT: the list's inner width); height MATCH_PARENT is the list's. */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        int viewType;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    ListAdapter mAdapter;
    /** Spare views by item view type. */
    final SparseArray<ArrayList<View>> mScrap = new SparseArray<ArrayList<View>>();
    Drawable mSelector;
    final Rect mSelectorRect = new Rect();

    public AbsHListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFocusable(true);
        setFocusableInTouchMode(true);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    /** The adapter's view for position, given a spare view of its type (or convert) to reuse. */
    View obtainView(int position, View convert) {
        int type = mAdapter.getItemViewType(position);
        ArrayList<View> spare = type >= 0 ? mScrap.get(type) : null;
        if (convert == null && spare != null && !spare.isEmpty()) {
            convert = spare.remove(spare.size() - 1);
        }
        View v = mAdapter.getView(position, convert, this);
        if (convert != null && v != convert && convert.getParent() == null) {
            addScrap(convert);
        }
        ViewGroup.LayoutParams p = v.getLayoutParams();
        LayoutParams lp = p == null ? (LayoutParams) generateDefaultLayoutParams()
                : p instanceof LayoutParams ? (LayoutParams) p : new LayoutParams(p);
        lp.viewType = type;
        if (lp != p) {
            v.setLayoutParams(lp);
        }
        return v;
    }

    void addScrap(View v) {
        int type = ((LayoutParams) v.getLayoutParams()).viewType;
        if (type < 0) {
            return;
        }
        ArrayList<View> list = mScrap.get(type);
        if (list == null) {
            mScrap.put(type, list = new ArrayList<View>());
        }
        list.add(v);
    }

    void measureItem(View child) {
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        int w = Math.max(0, getMeasuredWidth() - getPaddingLeft() - getPaddingRight());
        int h = Math.max(0, getMeasuredHeight() - getPaddingTop() - getPaddingBottom());
        int ws = lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                : lp.width == LayoutParams.MATCH_PARENT ? MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int hs = lp.height >= 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(h, lp.height == LayoutParams.MATCH_PARENT ? MeasureSpec.EXACTLY
                : MeasureSpec.AT_MOST);
        child.measure(ws, hs);
    }

    /** Puts the highlight on the selected child, widened by it when it is a SelectionBoundsAdjuster. */
    void positionSelector() {
        View c = getSelectedView();
        if (c == null) {
            mSelectorRect.setEmpty();
            return;
        }
        mSelectorRect.set(c.getLeft(), c.getTop(), c.getRight(), c.getBottom());
        if (c instanceof SelectionBoundsAdjuster) {
            ((SelectionBoundsAdjuster) c).adjustListItemSelectionBounds(mSelectorRect);
        }
    }

    /** The highlight drawn around the selected item: a light frame. */
    Drawable defaultSelector() {
        GradientDrawable d = new GradientDrawable();
        d.setColor(0);
        d.setStroke(Math.max(2, Math.round(3 * getResources().getDisplayMetrics().density)), 0xCCFFFFFF);
        return d;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn while the list or a row in it holds the focus.
        if (mSelector != null && hasFocus() && !mSelectorRect.isEmpty()) {
            mSelector.setBounds(mSelectorRect);
            mSelector.draw(canvas);
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        invalidate();
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }
}
