/*
 * Draws a bank-card scanning overlay: a green guide frame plus a thin scan line placed 32/54 of
 * the way across it. It also reports finished scans to an OnResultReturnListener. The recognizer
 * calls invalideView with an orientation code, which swaps guidRect and sets mOrientation; onDraw
 * derives the line from both. getRectByOrientation hands back the current guidRect whatever the
 * argument, and onBankCardDetected forwards BankManager's card info with a null image.
 */
package com.branoro.web.finace.identification;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import dalravex.bankcard.BankManager;
import dalravex.bankcard.EXBankCardInfo;
import dalravex.bankcard.ViewEvent;

public class BankCustomView extends View implements ViewEvent {
	/**
	 * Guide frame used until invalideView is called; orientations 1, 3 and 4 replace it with a new
	 * Rect rather than changing it in place.
	 */
	private Rect guidRect = new Rect(100, 50, 950, 567);
	private OnResultReturnListener mListener;
	private int mOrientation;

	public BankCustomView(Context context) {
		super(context);
	}

	public BankCustomView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BankCustomView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int lft = 0;
		int top = 0;
		int rgt = 0;
		int btm = 0;
		// Orientations 3 and 4 give a vertical line and 1 a horizontal one. Any other value,
		// including the initial 0, leaves all four edges at 0, so the line rect is empty at the
		// origin. Example for 3 with frame (100,100,699,1050): the width 599 gives 599*32/54 =
		// 354, so lft = 699-354-3 = 342 and rgt = 345.
		switch (mOrientation) {
			case 3:
				top = guidRect.top;
				btm = guidRect.bottom;
				lft = guidRect.right - (int) (guidRect.width() * 32.0 / 54.0) - 3; // 3是扫描线的宽度
				rgt = lft + 3;
				break;
			case 4:
				top = guidRect.top;
				btm = guidRect.bottom;
				// Mirror of case 3 measured from the left edge. With frame (50,100,649,1050), rgt
				// = 50+354+3 = 407 and lft = 404.
				rgt = guidRect.left + (int) (guidRect.width() * 32.0 / 54.0) + 3; // 3是扫描线的宽度
				lft = rgt - 3;
				break;
			case 1:
				lft = guidRect.left;
				rgt = guidRect.right;
				// For 1 with frame (100,50,950,649), the height 599 gives 354, so top = 354+50-3 =
				// 401 and btm = 404.
				top = (int) (guidRect.height() * 32.0 / 54.0) + guidRect.top - 3; // 3是扫描线的宽度
				btm = top + 3;
				break;
		}
		Rect laserRect = new Rect(lft, top, rgt, btm);

		Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);

		paint.setStrokeWidth(10);
		paint.setColor(Color.GREEN);
		canvas.drawRect(guidRect, paint);

		paint.setStrokeWidth(3);
		canvas.drawRect(laserRect, paint);

		// Schedules another draw after every draw, so the overlay is repainted continuously.
		postInvalidate();

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		getMeasuredWidth();
		getMeasuredHeight();
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setListener(OnResultReturnListener listener) {
		mListener = listener;
	}

	@Override
	public void onBankCardDetected(boolean success) {
		if (success) {
			EXBankCardInfo exBankCardInfo = BankManager.getInstance().getCardInfo();
			mListener.onResult(exBankCardInfo, null);
		}
	}

	@Override
	public void onCameraDenied() {

	}

	@Override
	public Rect getRectByOrientation(int orient) {
		return guidRect;
	}

	@Override
	public void onLightChanged(float lum) {

	}

	@Override
	public void invalideView(int deviceOrientation) {
		Log.i("TAGA", deviceOrientation + "aaa");
		mOrientation = deviceOrientation;
		switch (deviceOrientation) {
			case 1:
				guidRect = new Rect(100, 50, 950, 649);
				break;
			case 3:
				guidRect = new Rect(100, 100, 699, 1050);
				break;
			case 4:
				guidRect = new Rect(50, 100, 649, 1050);
				break;
		}
		invalidate();
	}

	public interface OnResultReturnListener{
		void onResult(EXBankCardInfo exBankCardInfo,String imageUrl);
	}
}
