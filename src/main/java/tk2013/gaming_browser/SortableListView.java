/*
 * Turns a long press into a drag mode that takes every touch event until the finger lifts. It
 * passes row positions to a pluggable DragListener, and the listener's return value becomes the
 * tracked row.
 */
package tk2013.gaming_browser;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * A ListView whose rows can be dragged to a new place: a long press starts the drag, each move over
 * another row reports the two positions, and lifting ends it. The listener does the reordering.
 */
public class SortableListView extends ListView implements AdapterView.OnItemLongClickListener {
    /**
     * Off by default. Until setSortable(true) is called, a long press is left unconsumed.
     */
    private boolean mSortable = false;
    private boolean mDragging = false;
    /**
     * The row the listener last reported as holding the dragged item. It is INVALID_POSITION when
     * no drag is running.
     */
    private int mPosition = INVALID_POSITION;
    /**
     * The default listener leaves every position unchanged, so a drag runs without crashing even
     * when no listener was set.
     */
    private DragListener mDragListener = new SimpleDragListener();

    public SortableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener(this);
    }

    public void setSortable(boolean sortable) {
        mSortable = sortable;
    }

    public void setDragListener(DragListener listener) {
        mDragListener = listener;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (!mSortable) {
            return false;
        }
        // The listener's return value becomes the tracked row, not the pressed position.
        mPosition = mDragListener.onStartDrag(position);
        mDragging = true;
        // Keeps a scrolling parent from taking over the gesture while the finger moves.
        getParent().requestDisallowInterceptTouchEvent(true);
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mDragging) {
            return super.onTouchEvent(event);
        }
        // pointToPosition returns INVALID_POSITION when the point lies over no row.
        int position = pointToPosition((int) event.getX(), (int) event.getY());
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Example: a drag starts on row 2 and the finger moves over row 3, which calls
                // onDuringDrag(2, 3). If that returns 3, further moves within row 3 are ignored
                // until another row is reached.
                if (position != INVALID_POSITION && position != mPosition) {
                    mPosition = mDragListener.onDuringDrag(mPosition, position);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                // positionTo can be INVALID_POSITION when the finger lifts outside every row. The
                // boolean the listener returns is ignored.
                mDragListener.onStopDrag(mPosition, position);
                mPosition = INVALID_POSITION;
                break;
        }
        // Every event is consumed while dragging, so the list itself does not scroll.
        return true;
    }

    public interface DragListener {
        int onStartDrag(int position);

        int onDuringDrag(int positionFrom, int positionTo);

        boolean onStopDrag(int positionFrom, int positionTo);
    }

    public static class SimpleDragListener implements DragListener {
        @Override
        public int onStartDrag(int position) {
            return position;
        }

        @Override
        public int onDuringDrag(int positionFrom, int positionTo) {
            // Returning the old position leaves mPosition fixed, so each move over another row
            // reports the same start row again.
            return positionFrom;
        }

        @Override
        public boolean onStopDrag(int positionFrom, int positionTo) {
            return false;
        }
    }
}
