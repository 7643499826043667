/*
 * Draws a solid line after each visible child of a list: below rows when the orientation is
 * vertical, and to the right of columns otherwise. getItemOffsets reserves size pixels on that
 * side, and onDraw fills that gap with a rectangle of the same size using the shared Paint.
 * setSize and setColor therefore take effect on the next layout and draw.
 */
package com.branoro.filepicker.adapter;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A line of the given size and colour between the rows (or columns) of a list.
 */
public class DividerLine extends RecyclerView.ItemDecoration {

	private final int orientation;
	/**
	 * Thickness in pixels, 1 by default; the same value is the gap reserved and the line drawn.
	 */
	private int size = 1;
	/**
	 * A new Paint is black until setColor changes it.
	 */
	private final Paint paint = new Paint();

	public DividerLine(int orientation) {
		this.orientation = orientation;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public void setColor(int color) {
		paint.setColor(color);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		// Any orientation other than VERTICAL is treated as horizontal.
		if (orientation == LinearLayoutManager.VERTICAL) {
			outRect.set(0, 0, 0, size);
		} else {
			outRect.set(0, 0, size, 0);
		}
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			if (orientation == LinearLayoutManager.VERTICAL) {
				// Example: a child with bottom 120 and size 2 gets a line from y 120 to 122 across
				// its full width.
				c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + size, paint);
			} else {
				c.drawRect(child.getRight(), child.getTop(), child.getRight() + size, child.getBottom(), paint);
			}
		}
	}
}
