// Stand-in for a class of appcompat-v7 that com.github.rey5137:material 1.2.2 extends for its
// drop-down lists, and that appcompat-v7 28.0.0 no longer has: the ListView helpers rey calls.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ListViewCompat extends ListView {
    public static final int NO_POSITION = -1;

    public ListViewCompat(Context context) {
        super(context);
    }

    public ListViewCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListViewCompat(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected boolean touchModeDrawsInPressedStateCompat() {
        return false;
    }

    /** The nearest enabled position from position on, in the given direction, or INVALID_POSITION. */
    public int lookForSelectablePosition(int position, boolean lookDown) {
        ListAdapter adapter = getAdapter();
        if (adapter == null || isInTouchMode())
            return INVALID_POSITION;
        int count = adapter.getCount();
        if (!adapter.areAllItemsEnabled()) {
            if (lookDown)
                for (position = Math.max(0, position); position < count && !adapter.isEnabled(position); position++);
            else
                for (position = Math.min(position, count - 1); position >= 0 && !adapter.isEnabled(position); position--);
        }
        return position < 0 || position >= count ? INVALID_POSITION : position;
    }

    /**
     * The height of the rows from startPosition to endPosition (NO_POSITION: the last) with the
     * list's padding and dividers, at most maxHeight. Past maxHeight a row at or after
     * disallowPartialChildPosition (when not negative) is left out whole.
     */
    public int measureHeightOfChildrenCompat(int widthMeasureSpec, int startPosition, int endPosition,
                                             int maxHeight, int disallowPartialChildPosition) {
        int height = getListPaddingTop() + getListPaddingBottom();
        ListAdapter adapter = getAdapter();
        if (adapter == null)
            return height;
        int divider = getDivider() != null ? getDividerHeight() : 0;
        int last = endPosition == NO_POSITION ? adapter.getCount() - 1 : endPosition;
        int heightBeforePartial = 0;
        View child = null;
        int viewType = -1;
        for (int i = Math.max(0, startPosition); i <= last; i++) {
            if (adapter.getItemViewType(i) != viewType) {
                child = null;
                viewType = adapter.getItemViewType(i);
            }
            child = adapter.getView(i, child, this);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            int heightSpec = params != null && params.height > 0
                    ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(widthMeasureSpec, heightSpec);
            if (i > 0)
                height += divider;
            height += child.getMeasuredHeight();
            if (height >= maxHeight)
                return disallowPartialChildPosition >= 0 && i > disallowPartialChildPosition
                        && heightBeforePartial > 0 ? heightBeforePartial : maxHeight;
            if (disallowPartialChildPosition >= 0 && i >= disallowPartialChildPosition)
                heightBeforePartial = height;
        }
        return height;
    }
}
