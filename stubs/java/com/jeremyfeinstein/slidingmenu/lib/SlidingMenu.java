/*
 * Stand-in for the SlidingMenu library, which no package registry serves: a small working
 * replacement with only the members this app calls. It takes the activity's content, puts the menu
 * layout behind it at the set width, and toggle slides the content aside to open and close it.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	public static final int LEFT = 0;
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int SLIDING_CONTENT = 1;

	private final FrameLayout mBehind;
	private final FrameLayout mAbove;
	private int mBehindWidth = LayoutParams.WRAP_CONTENT;
	private float mFadeDegree;
	private boolean mShowing;

	public SlidingMenu(Activity activity) {
		super(activity);
		mBehind = new FrameLayout(activity);
		mAbove = new FrameLayout(activity);
		mBehind.setVisibility(View.INVISIBLE);
		addView(mBehind, new LayoutParams(mBehindWidth, LayoutParams.MATCH_PARENT, Gravity.LEFT));
		addView(mAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * Only the left menu is offered.
	 */
	public void setMode(int mode) {
	}

	/**
	 * The menu opens by toggle only; no drag gesture is offered.
	 */
	public void setTouchModeAbove(int mode) {
	}

	public void setShadowDrawable(int resId) {
	}

	public void setBehindWidth(int width) {
		mBehindWidth = width;
		mBehind.getLayoutParams().width = width;
		mBehind.requestLayout();
	}

	/**
	 * @param degree how far the menu fades while it is closed, from 0 to 1
	 */
	public void setFadeDegree(float degree) {
		mFadeDegree = degree;
		mBehind.setAlpha(1 - degree);
	}

	/**
	 * Moves the activity's content into this view and puts this view in its place.
	 */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		while (content.getChildCount() > 0) {
			View child = content.getChildAt(0);
			content.removeViewAt(0);
			mAbove.addView(child);
		}
		content.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int layoutRes) {
		mBehind.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutRes, mBehind, true);
	}

	public boolean isMenuShowing() {
		return mShowing;
	}

	/**
	 * Opens the menu when closed and closes it when open; animated slides the content over.
	 */
	public void toggle(boolean animated) {
		mShowing = !mShowing;
		float x = mShowing ? mBehindWidth : 0;
		mBehind.setVisibility(mShowing ? View.VISIBLE : View.INVISIBLE);
		mBehind.setAlpha(mShowing ? 1 : 1 - mFadeDegree);
		if (animated) {
			mAbove.animate().translationX(x).setDuration(250);
		} else {
			mAbove.setTranslationX(x);
		}
	}
}
