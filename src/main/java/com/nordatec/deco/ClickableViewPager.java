/*
 * A ViewPager that passes every touch event to a GestureDetector before normal paging. A single
 * tap calls the registered listener with the index of the page currently shown. Swipes still reach
 * ViewPager unchanged.
 */
package com.nordatec.deco;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * A ViewPager that reports a tap on a page, with the current page's position.
 */
public class ClickableViewPager extends ViewPager {

	/**
	 * 페이지 탭 이벤트 리스너
	 */
	public interface OnItemClickListener {
		void onItemClick(int position);
	}

	private OnItemClickListener mOnItemClickListener = null;

	private final GestureDetector mTapDetector;

	public ClickableViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);

		mTapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				if (mOnItemClickListener != null) {
					// Reports getCurrentItem() at tap-up time. With no listener set, the tap is
					// still recognised but nothing is called.
					mOnItemClickListener.onItemClick(getCurrentItem());
				}
				// This return value only affects the detector's own result, which onTouchEvent
				// discards.
				return true;
			}
		});
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The detector's result is ignored, so paging behaves exactly as in a plain ViewPager.
		mTapDetector.onTouchEvent(ev);
		return super.onTouchEvent(ev);
	}
}
