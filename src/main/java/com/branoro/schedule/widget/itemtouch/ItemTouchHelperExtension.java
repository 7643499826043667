package com.branoro.schedule.widget.itemtouch;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * ItemTouchHelper whose swipe stops at the row's action area: a row implementing Extension counts
 * as swiped once it moved by its action width, and its callback's onChildDraw keeps it there.
 */
public class ItemTouchHelperExtension extends ItemTouchHelper {

    public ItemTouchHelperExtension(Callback callback) {
        super(callback);
    }

    public abstract static class Callback extends ItemTouchHelper.Callback {

        @Override
        public float getSwipeThreshold(RecyclerView.ViewHolder viewHolder) {
            if (viewHolder instanceof Extension && viewHolder.itemView.getWidth() > 0) {
                return ((Extension) viewHolder).getActionWidth() / viewHolder.itemView.getWidth();
            }
            return super.getSwipeThreshold(viewHolder);
        }
    }
}
