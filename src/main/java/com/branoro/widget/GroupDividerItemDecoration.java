package com.branoro.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A one-pixel line under every row whose holder is a GroupDivider: inset by the holder's padding
 * for a row inside a group (BEGIN), across the whole width for the last row of a group (FULL).
 */
public class GroupDividerItemDecoration extends RecyclerView.ItemDecoration {

    public enum Type {
        BEGIN,
        FULL
    }

    public interface GroupDivider {
        Type getType();

        int getPadding();
    }

    private final Paint paint = new Paint();

    public GroupDividerItemDecoration(int color) {
        paint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildViewHolder(view) instanceof GroupDivider) {
            outRect.set(0, 0, 0, 1);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.ViewHolder holder = parent.getChildViewHolder(child);
            if (holder instanceof GroupDivider) {
                GroupDivider divider = (GroupDivider) holder;
                int left = divider.getType() == Type.FULL ? parent.getPaddingLeft() : parent.getPaddingLeft() + divider.getPadding();
                c.drawRect(left, child.getBottom(), parent.getWidth() - parent.getPaddingRight(), child.getBottom() + 1, paint);
            }
        }
    }
}
