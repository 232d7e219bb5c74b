/*
 * Stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu.lib), which is not served.
 * This is not the library's code: a small working replacement with only what this app uses.
 * A menu lies behind the content; showMenu slides the content aside to uncover it, showContent
 * slides it back. attachToActivity wraps the activity's content view, so the activity's
 * findViewById also finds the menu's views.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	/** Slides the activity's content view. */
	public static final int SLIDING_CONTENT = 1;

	public interface OnOpenListener {
		void onOpen();
	}

	private View mMenu;
	private View mContent;
	private boolean mMenuShowing;
	/** Width in pixels of the content strip left visible while the menu shows. */
	private final int mBehindOffset;

	public SlidingMenu(Context context) {
		super(context);
		mBehindOffset = (int) (60 * context.getResources().getDisplayMetrics().density);
	}

	/** Puts this menu around the activity's content view (call after setContentView). */
	public void attachToActivity(Activity activity, int slideStyle) {
		if (getParent() != null) {
			throw new IllegalStateException("This SlidingMenu appears to already be attached");
		}
		ViewGroup frame = (ViewGroup) activity.findViewById(android.R.id.content);
		View content = frame.getChildCount() > 0 ? frame.getChildAt(0) : null;
		if (content != null) {
			frame.removeView(content);
		}
		frame.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		if (content != null) {
			setContent(content);
		}
	}

	public void setContent(View view) {
		if (mContent != null) {
			removeView(mContent);
		}
		mContent = view;
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		placeContent();
	}

	public void setMenu(int res) {
		setMenu(LayoutInflater.from(getContext()).inflate(res, this, false));
	}

	public void setMenu(View view) {
		if (mMenu != null) {
			removeView(mMenu);
		}
		mMenu = view;
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp.rightMargin = mBehindOffset;
		// index 0: the menu stays behind the content
		addView(view, 0, lp);
		placeContent();
	}

	public boolean isMenuShowing() {
		return mMenuShowing;
	}

	public void toggle() {
		if (mMenuShowing) {
			showContent();
		} else {
			showMenu();
		}
	}

	public void showMenu() {
		if (mMenuShowing) {
			return;
		}
		mMenuShowing = true;
		placeContent();
	}

	public void showContent() {
		if (!mMenuShowing) {
			return;
		}
		mMenuShowing = false;
		placeContent();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		placeContent();
	}

	/** A touch on the uncovered content strip closes the menu. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return mMenuShowing && mContent != null && ev.getX() >= mContent.getTranslationX();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mMenuShowing && ev.getAction() == MotionEvent.ACTION_UP) {
			showContent();
		}
		return mMenuShowing || super.onTouchEvent(ev);
	}

	private void placeContent() {
		if (mMenu != null) {
			mMenu.setVisibility(mMenuShowing ? View.VISIBLE : View.INVISIBLE);
		}
		if (mContent != null) {
			mContent.setTranslationX(mMenuShowing ? Math.max(getWidth() - mBehindOffset, 0) : 0);
		}
	}
}
