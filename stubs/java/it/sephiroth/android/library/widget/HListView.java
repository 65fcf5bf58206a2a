/*
 * Stands in for the HListView library (a horizontal ListView with a page-wise "move mode"), which no
 * registry serves: own code written from this project's callers. Items are laid side by side, only
 * those on screen are children (getChildAt(0) is the first visible one), D-pad LEFT/RIGHT move the
 * selection and OK/ENTER clicks it. In move mode the list scrolls a page at a time over the move
 * duration, telling its MovePageListener before and after.
 */
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.AnimationUtils;
import android.widget.ListAdapter;

/**
 * Keeps only the on-screen items as children, placed by fill() from the left edge in mFirstLeft,
 * so a scroll shifts that edge and then refills. Layout, arrow keys and page moves all end in
 * afterSelection(), which marks the selected child and tells the selection listener. Unlike the
 * library's list it handles no touch at all: it does not scroll on a drag or fling, and it does
 * not click an item on a tap. Only D-pad keys, focus changes and setSelection move it.
 */
public class HListView extends AbsHListView {

    public interface MovePageListener {
        void onMoveStart(AdapterView<?> parent, int firstPosition, int lastPosition);

        void onMoveEnd(AdapterView<?> parent, int firstPosition, int lastPosition);
    }

    /** 0: scroll just enough to show the selection; any other value: move a page at a time. */
    private int mMoveMode;
    private int mMoveModeDuration = 300;
    private MovePageListener mMovePageListener;
    private boolean mItemsCanFocus;
    /** Left edge of the first child. */
    private int mFirstLeft;
    private boolean mDataChanged, mInFill, mRestoreFocus;
    private boolean mMoving;
    private int mMoveDistance, mMoveDone;
    private long mMoveStart;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mDataChanged = true;
            mItemCount = mAdapter.getCount();
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    private final Runnable mMoveStep = new Runnable() {
        @Override
        public void run() {
            float t = (AnimationUtils.currentAnimationTimeMillis() - mMoveStart) / (float) mMoveModeDuration;
            if (t >= 1) {
                finishMove();
                return;
            }
            int to = Math.round(mMoveDistance * (1 - (1 - t) * (1 - t)));
            scrollItems(to - mMoveDone);
            mMoveDone = to;
            postDelayed(this, 16);
        }
    };

    public HListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mSelector = defaultSelector();
        mSelector.setState(new int[] {android.R.attr.state_enabled, android.R.attr.state_focused,
                android.R.attr.state_selected});
        mFirstLeft = getPaddingLeft();
    }

    public void setMoveMode(int moveMode) {
        mMoveMode = moveMode;
    }

    public void setMoveModeDuration(int duration) {
        mMoveModeDuration = duration;
    }

    public void setMovePageListener(MovePageListener listener) {
        mMovePageListener = listener;
    }

    public void setMovePageContainFullDividerWidth(boolean contain) {
        // No divider: a page is the list's inner width either way.
    }

    /** True: focusable views inside the items take the focus and the item holding it is selected. */
    public void setItemsCanFocus(boolean itemsCanFocus) {
        mItemsCanFocus = itemsCanFocus;
        setDescendantFocusability(itemsCanFocus ? FOCUS_AFTER_DESCENDANTS : FOCUS_BLOCK_DESCENDANTS);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mMoving) {
            finishMove();
        }
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mRestoreFocus = mItemsCanFocus && getFocusedChild() != null;
        removeAllViewsInLayout();
        mScrap.clear();
        mAdapter = adapter;
        mItemCount = adapter == null ? 0 : adapter.getCount();
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
        mDataChanged = false;
        mFirstPosition = 0;
        mFirstLeft = getPaddingLeft();
        mSelectedPosition = mItemCount > 0 ? 0 : INVALID_POSITION;
        mOldSelectedPosition = -2;
        mSelectorRect.setEmpty();
        requestLayout();
        invalidate();
    }

    /** Selects position; the next layout brings it into view and tells the selection listener. */
    @Override
    public void setSelection(int position) {
        if (mAdapter == null || position < 0 || position >= mItemCount) {
            return;
        }
        if (mMoving) {
            finishMove();
        }
        mSelectedPosition = position;
        requestLayout();
    }

    @Override
    public void requestLayout() {
        if (!mInFill) {
            super.requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int h = MeasureSpec.getSize(heightMeasureSpec), mode = MeasureSpec.getMode(heightMeasureSpec);
        if (mode != MeasureSpec.EXACTLY && getChildCount() > 0) {
            // As high as the first item on screen.
            View c = getChildAt(0);
            int any = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            c.measure(any, any);
            int ch = c.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
            h = mode == MeasureSpec.AT_MOST ? Math.min(h, ch) : ch;
        }
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), h);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mAdapter == null) {
            return;
        }
        if (mDataChanged) {
            rebind();
        }
        int sel = mSelectedPosition;
        if (!mMoving && sel >= 0 && (sel < mFirstPosition - 1 || sel > getLastVisiblePosition() + 1)) {
            // Far from what is on screen: start again at the selection.
            recycleAll();
            mFirstPosition = sel;
        }
        for (int i = 0; i < getChildCount(); i++) {
            measureItem(getChildAt(i));
        }
        fill();
        int d = mMoving ? 0 : distanceToShow(false);
        if (d != 0) {
            scrollItems(d);
        }
        afterSelection();
        if ((mRestoreFocus || (mItemsCanFocus && isFocused())) && getChildCount() > 0) {
            // The rows were replaced (setAdapter) while one held the focus, or the list itself has
            // it while its items can take it: give it to the selected row, as ListView does.
            mRestoreFocus = false;
            View c = getSelectedView();
            if (c != null && (!hasFocus() || findFocus() == this)) {
                c.requestFocus();
            }
        }
    }

    /** After notifyDataSetChanged: binds the items on screen again, each child its own convertView. */
    private void rebind() {
        mDataChanged = false;
        mInFill = true;
        int n = mItemCount;
        mSelectedPosition = n == 0 ? INVALID_POSITION : Math.max(0, Math.min(mSelectedPosition, n - 1));
        for (int i = 0; i < getChildCount(); i++) {
            int pos = mFirstPosition + i;
            if (pos >= n) {
                while (getChildCount() > i) {
                    detach(getChildCount() - 1);
                }
                break;
            }
            View old = getChildAt(i);
            int type = mAdapter.getItemViewType(pos);
            View v = obtainView(pos, type >= 0 && ((LayoutParams) old.getLayoutParams()).viewType == type ? old : null);
            if (v != old) {
                detach(i);
                addViewInLayout(v, i, v.getLayoutParams(), true);
            }
            measureItem(v);
        }
        mInFill = false;
    }

    /**
     * Lays the items from mFirstLeft, adding those that come on screen and removing those gone off it,
     * never scrolling past either end. The selected item and the one holding the focus stay children.
     */
    private void fill() {
        if (mDataChanged) {
            rebind();
        }
        int n = mItemCount, lo = getPaddingLeft(), hi = getWidth() - getPaddingRight();
        if (mAdapter == null || n == 0) {
            recycleAll();
            positionSelector();
            return;
        }
        mInFill = true;
        View f = getFocusedChild();
        int sel = mSelectedPosition, fp = f == null ? sel : positionOf(f);
        int keepLo = Math.min(sel, fp), keepHi = Math.max(sel, fp);
        if (getChildCount() == 0) {
            mFirstPosition = Math.max(0, Math.min(mFirstPosition, n - 1));
            mFirstLeft = lo;
            attach(mFirstPosition, 0);
        }
        int end = append(hi, keepHi);
        if (getLastVisiblePosition() == n - 1 && end < hi) {
            mFirstLeft += Math.max(0, mFirstPosition == 0 ? Math.min(hi - end, lo - mFirstLeft) : hi - end);
        }
        while (mFirstPosition > 0 && (mFirstLeft > lo || mFirstPosition > keepLo)) {
            mFirstPosition--;
            mFirstLeft -= attach(mFirstPosition, 0).getMeasuredWidth();
        }
        if (mFirstPosition == 0 && mFirstLeft > lo) {
            mFirstLeft = lo;
        }
        append(hi, keepHi);
        while (getChildCount() > 1 && mFirstPosition < keepLo && mFirstLeft + getChildAt(0).getMeasuredWidth() <= lo) {
            mFirstLeft += getChildAt(0).getMeasuredWidth();
            detach(0);
            mFirstPosition++;
        }
        int x = mFirstLeft, top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            if (i > 0 && x >= hi && mFirstPosition + i > keepHi) {
                while (getChildCount() > i) {
                    detach(getChildCount() - 1);
                }
                break;
            }
            View c = getChildAt(i);
            c.layout(x, top, x + c.getMeasuredWidth(), top + c.getMeasuredHeight());
            x += c.getMeasuredWidth();
        }
        mInFill = false;
        positionSelector();
    }

    /** Adds items after the last child while they start before hi (or up to keepHi); returns the last right edge. */
    private int append(int hi, int keepHi) {
        int x = mFirstLeft;
        for (int i = 0; i < getChildCount(); i++) {
            x += getChildAt(i).getMeasuredWidth();
        }
        for (int pos = mFirstPosition + getChildCount(); pos < mItemCount && (x < hi || pos <= keepHi); pos++) {
            x += attach(pos, getChildCount()).getMeasuredWidth();
        }
        return x;
    }

    private View attach(int position, int index) {
        View v = obtainView(position, null);
        v.setSelected(position == mSelectedPosition);
        addViewInLayout(v, index, v.getLayoutParams(), true);
        measureItem(v);
        return v;
    }

    private void detach(int index) {
        View c = getChildAt(index);
        removeViewInLayout(c);
        addScrap(c);
    }

    private void recycleAll() {
        while (getChildCount() > 0) {
            detach(getChildCount() - 1);
        }
    }

    /** Moves the items left by dx (right when negative). */
    private void scrollItems(int dx) {
        mFirstLeft -= dx;
        fill();
        invalidate();
    }

    /**
     * How far to scroll (positive: items go left) for the selected item to be wholly in view: just
     * enough, or when paged a page (at most bringing the item to the far edge).
     */
    private int distanceToShow(boolean paged) {
        View c = getSelectedView();
        if (c == null) {
            return 0;
        }
        int lo = getPaddingLeft(), hi = getWidth() - getPaddingRight();
        int page = hi - lo;
        if (c.getWidth() >= hi - lo || c.getLeft() >= lo && c.getRight() <= hi) {
            return c.getLeft() < lo || c.getWidth() > hi - lo ? c.getLeft() - lo : 0;
        }
        if (c.getRight() > hi) {
            int need = c.getRight() - hi;
            return paged ? Math.max(need, Math.min(page, c.getLeft() - lo)) : need;
        }
        int need = lo - c.getLeft();
        return -(paged ? Math.max(need, Math.min(page, hi - c.getRight())) : need);
    }

    private void afterSelection() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(mFirstPosition + i == mSelectedPosition);
        }
        positionSelector();
        invalidate();
        checkSelectionChanged();
    }

    private int positionOf(View v) {
        while (v != null && v.getParent() != this) {
            ViewParent p = v.getParent();
            v = p instanceof View ? (View) p : null;
        }
        return v == null ? INVALID_POSITION : mFirstPosition + indexOfChild(v);
    }

    /** Moves the selection one item (or, with focusable items, to the next focusable) left or right. */
    private boolean arrow(int dir) {
        if (mMoving) {
            finishMove();
        }
        if (mAdapter == null || mSelectedPosition < 0) {
            return false;
        }
        int fd = dir > 0 ? FOCUS_RIGHT : FOCUS_LEFT;
        View focused = mItemsCanFocus ? findFocus() : null;
        if (focused == this) {
            focused = null;
        }
        View next = focused == null ? null : FocusFinder.getInstance().findNextFocus(this, focused, fd);
        int target = next != null ? positionOf(next) : mSelectedPosition + dir;
        if (target < 0 || target >= mItemCount) {
            return false;
        }
        if (target == mSelectedPosition) {
            // Another focusable in the same item.
            return next.requestFocus(fd);
        }
        if (getWidth() == 0 || getChildCount() == 0) {
            mSelectedPosition = target;
            afterSelection();
            requestLayout();
            return true;
        }
        View tv = getChildAt(target - mFirstPosition);
        boolean paged = mMoveMode != 0 && (tv == null || tv.getLeft() < getPaddingLeft()
                || tv.getRight() > getWidth() - getPaddingRight());
        if (paged && mMovePageListener != null) {
            // The listener may move the focus itself, into the item coming on screen.
            mMovePageListener.onMoveStart(this, mFirstPosition, getLastVisiblePosition());
        }
        mSelectedPosition = target;
        fill();
        View now = findFocus();
        if (focused != null && (now == null || now == this || positionOf(now) != target)) {
            View n2 = now == null || now == this ? null : FocusFinder.getInstance().findNextFocus(this, now, fd);
            if (n2 != null && positionOf(n2) == target) {
                n2.requestFocus(fd);
            } else if (getSelectedView() != null) {
                getSelectedView().requestFocus(fd);
            }
        }
        afterSelection();
        int d = distanceToShow(paged);
        if (paged) {
            move(d);
        } else if (d != 0) {
            scrollItems(d);
        }
        return true;
    }

    /** Scrolls by distance over the move duration, then tells the MovePageListener. */
    private void move(int distance) {
        mMoving = true;
        mMoveDistance = distance;
        mMoveDone = 0;
        mMoveStart = AnimationUtils.currentAnimationTimeMillis();
        removeCallbacks(mMoveStep);
        if (mMoveModeDuration <= 0 || distance == 0) {
            finishMove();
        } else {
            postDelayed(mMoveStep, 16);
        }
    }

    private void finishMove() {
        removeCallbacks(mMoveStep);
        scrollItems(mMoveDistance - mMoveDone);
        mMoveDone = mMoveDistance;
        mMoving = false;
        afterSelection();
        if (mMovePageListener != null) {
            mMovePageListener.onMoveEnd(this, mFirstPosition, getLastVisiblePosition());
        }
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        // The item holding the focus is the selected one.
        int pos = mFirstPosition + indexOfChild(child);
        if (mAdapter != null && pos != mSelectedPosition && pos < mItemCount) {
            mSelectedPosition = pos;
            if (!mInFill && !mMoving) {
                afterSelection();
                requestLayout();
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (super.dispatchKeyEvent(event)) {
            return true;
        }
        // A focused view inside an item left the key unused: the list moves along its items.
        return getFocusedChild() != null && event.getAction() == KeyEvent.ACTION_DOWN
                && onKeyDown(event.getKeyCode(), event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_DPAD_LEFT:
        case KeyEvent.KEYCODE_DPAD_RIGHT:
            if (arrow(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ? 1 : -1)) {
                return true;
            }
            break;
        case KeyEvent.KEYCODE_DPAD_CENTER:
        case KeyEvent.KEYCODE_ENTER:
            if (mAdapter != null && mSelectedPosition >= 0 && mSelectedPosition < mItemCount) {
                // The click happens on key down, and repeats just swallow the key. The library's
                // list, like Android's AbsListView, shows the item pressed on key down and clicks
                // it on key up.
                if (event.getRepeatCount() == 0) {
                    performItemClick(getSelectedView(), mSelectedPosition, mAdapter.getItemId(mSelectedPosition));
                }
                return true;
            }
            break;
        default:
            break;
        }
        return super.onKeyDown(keyCode, event);
    }
}
