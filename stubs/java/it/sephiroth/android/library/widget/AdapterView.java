/*
 * Stands in for the HListView library (a horizontal ListView), which no registry serves: own code
 * written from this project's callers. The base of the list: adapter, selected position, and the
 * item click and item selection listeners (their parent is this AdapterView, not Android's).
 */
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * Holds the positions and item count that HListView lays out by, and calls its click and selection
 * listeners.
 */
public abstract class AdapterView<T extends Adapter> extends ViewGroup {

    public static final int INVALID_POSITION = -1;

    public interface OnItemClickListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    public interface OnItemSelectedListener {
        void onItemSelected(AdapterView<?> parent, View view, int position, long id);

        void onNothingSelected(AdapterView<?> parent);
    }

    /** Adapter position of the first child; children are the items on screen, in order. */
    int mFirstPosition;
    int mSelectedPosition = INVALID_POSITION;
    /** Position last reported to the selection listener; -2 before the first report. */
    int mOldSelectedPosition = -2;
    int mItemCount;
    private OnItemClickListener mOnItemClickListener;
    private OnItemSelectedListener mOnItemSelectedListener;

    public AdapterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public abstract T getAdapter();

    public abstract void setAdapter(T adapter);

    public abstract void setSelection(int position);

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mOnItemSelectedListener = listener;
    }

    public int getFirstVisiblePosition() {
        return mFirstPosition;
    }

    public int getLastVisiblePosition() {
        return mFirstPosition + getChildCount() - 1;
    }

    /** The child showing the selected item, or null when it is not on screen. */
    public View getSelectedView() {
        return mSelectedPosition < 0 ? null : getChildAt(mSelectedPosition - mFirstPosition);
    }

    public boolean performItemClick(View view, int position, long id) {
        if (mOnItemClickListener == null) {
            return false;
        }
        playSoundEffect(SoundEffectConstants.CLICK);
        mOnItemClickListener.onItemClick(this, view, position, id);
        return true;
    }

    /** Tells the selection listener when the selected position differs from the one last told. */
    void checkSelectionChanged() {
        // The listener is told at once, even during layout, and only positions are compared;
        // Android's AdapterView posts a report made during layout, and it also reports a changed
        // row id at an unchanged position.
        if (mSelectedPosition == mOldSelectedPosition || getAdapter() == null) {
            return;
        }
        mOldSelectedPosition = mSelectedPosition;
        if (mOnItemSelectedListener == null) {
            return;
        }
        if (mSelectedPosition >= 0) {
            mOnItemSelectedListener.onItemSelected(this, getSelectedView(), mSelectedPosition,
                    getAdapter().getItemId(mSelectedPosition));
        } else {
            mOnItemSelectedListener.onNothingSelected(this);
        }
    }
}
