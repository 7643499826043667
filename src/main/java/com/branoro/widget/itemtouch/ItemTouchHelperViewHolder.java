package com.branoro.widget.itemtouch;

/**
 * A row told when an ItemTouchHelper picks it up and lets it go.
 */
public interface ItemTouchHelperViewHolder {

    void onItemSelected();

    void onItemClear();
}
