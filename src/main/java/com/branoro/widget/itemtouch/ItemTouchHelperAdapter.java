package com.branoro.widget.itemtouch;

/**
 * An adapter whose rows an ItemTouchHelper moves (drag) and dismisses (swipe).
 */
public interface ItemTouchHelperAdapter {

    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
