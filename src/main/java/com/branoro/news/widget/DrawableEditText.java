/*
 * Provides an EditText that reports taps on its compound drawables. It keeps the four drawables
 * from getCompoundDrawables and, on each finger-up, tests the touch point against a strip along
 * the matching edge inside the padding. A hit invokes the registered DrawableClickListener with
 * the side index and the drawable. The event is then turned into a cancel before the normal
 * EditText handling runs.
 */
package com.branoro.news.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

public class DrawableEditText extends EditText {
	private Drawable[] mDrawables;
	private DrawableClickListener mDrawableClickListener;
	/**
	 * These side indexes match the order of getCompoundDrawables and are the pos values passed to
	 * the listener.
	 */
	public static final int LeftDrawable = 0;
	public static final int TopDrawable = 1;
	public static final int RightDrawable = 2;
	public static final int BottomDrawable = 3;
	private Rect rBounds;

	public DrawableEditText(final Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DrawableEditText(final Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public DrawableEditText(final Context context) {
		super(context);
		init();
	}

	/**
	 * The drawables are captured at construction and again whenever they are set. onTouchEvent only hit-tests this array,
	 * indexed left, top, right, bottom.
	 */
	private void init() {
		mDrawables = getCompoundDrawables();
	}

	public void setCompoundDrawables(Drawable left, Drawable top,
			Drawable right, Drawable bottom) {
		super.setCompoundDrawables(left, top, right, bottom);
		// The array is refreshed after super so the hit test uses the drawables just applied.
		mDrawables = getCompoundDrawables();
	}

	public boolean onTouchEvent(MotionEvent event) {
		// Only ACTION_UP is tested, so down and move events pass through unchanged.
		if (event.getAction() == MotionEvent.ACTION_UP && mDrawables != null) {
			int x = (int) event.getX();
			int y = (int) event.getY();
			for (int i = 0, length = mDrawables.length; i < length; i++) {
				Drawable drawable = mDrawables[i];
				if (drawable == null)
					continue;
				// Only the width or height of the bounds is used; positions come from the view's
				// size and padding. For example, a view 300 wide with right padding 10 and a
				// drawable 40 wide gets a right zone of x 250..290, spanning the height between
				// top and bottom padding.
				rBounds = drawable.getBounds();
				if (i == LeftDrawable) {
					if (x >= getPaddingLeft()
							&& x <= getPaddingLeft() + rBounds.width()
							&& y >= getPaddingTop()
							&& y <= getHeight() - getPaddingBottom()) {
						callDrawableClickListener(i, drawable);

						// Turning the up event into a cancel makes the EditText treat the gesture
						// as aborted, so the tap does not also act as a normal click. The break
						// lets only the first matching side fire, in left, top, right, bottom
						// order.
						event.setAction(MotionEvent.ACTION_CANCEL);
						break;
					}
				} else if (i == TopDrawable) {
					if (x >= getPaddingLeft()
							&& x <= getWidth() - getPaddingRight()
							&& y >= getPaddingTop()
							&& y <= getPaddingTop() + rBounds.height()) {
						callDrawableClickListener(i, drawable);
						event.setAction(MotionEvent.ACTION_CANCEL);
						break;
					}
				} else if (i == RightDrawable) {
					if (x >= getWidth() - rBounds.width() - getPaddingRight()
							&& x <= getWidth() - getPaddingRight()
							&& y >= getPaddingTop()
							&& y <= getHeight() - getPaddingBottom()) {
						callDrawableClickListener(i, drawable);
						event.setAction(MotionEvent.ACTION_CANCEL);
						break;
					}
				} else if (i == BottomDrawable) {
					if (x >= getPaddingLeft()
							&& x <= getWidth() - getPaddingRight()
							&& y >= getHeight() - getPaddingBottom()
									- rBounds.height()
							&& y <= getHeight() - getPaddingBottom()) {
						callDrawableClickListener(i, drawable);
						event.setAction(MotionEvent.ACTION_CANCEL);
						break;
					}
				}
			} // end for
		}

		return super.onTouchEvent(event);
	}

	private void callDrawableClickListener(int pos, Drawable drawable) {
		// With no listener set, hits are still detected and the event is still cancelled; nothing
		// is notified.
		if (mDrawableClickListener != null) {
			mDrawableClickListener.onClick(pos, drawable);
		}
	}

	public interface DrawableClickListener {
		public void onClick(int pos, Drawable drawable);
	}

	public void setOnCompoundDrawableClick(DrawableClickListener l) {
		mDrawableClickListener = l;
	}

	protected void finalize() throws Throwable {
		try {
			mDrawables = null;
			rBounds = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.finalize();
	}
}
