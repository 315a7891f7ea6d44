// Replacement of the SlidingMenu library's menu view: the behind view (the menu) lies under the
// above view (the activity's content); showMenu slides the above view aside, leaving the behind
// offset of it on screen, showContent brings it back; the canvas transformers act while drawing.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends ViewGroup {
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;

	public interface CanvasTransformer {
		void transformCanvas(Canvas canvas, float percentOpen);
	}

	private final FrameLayout mBehind;
	private final FrameLayout mAbove;
	private float mPercentOpen;
	private int mBehindOffset;
	private float mBehindScrollScale;
	private CanvasTransformer mBehindTransformer, mAboveTransformer;
	// kept as set; this replacement does not drag the menu by touch and draws no fade
	private boolean mSlidingEnabled, mFadeEnabled;
	private int mTouchModeAbove;
	private float mFadeDegree;

	public SlidingMenu(Context context) {
		super(context);
		mBehind = new FrameLayout(context);
		mAbove = new FrameLayout(context);
		addView(mBehind);
		addView(mAbove);
		// as in the library, the menu is hidden while the content covers it
		mBehind.setVisibility(INVISIBLE);
	}

	public void setContent(View view, ViewGroup.LayoutParams params) {
		mAbove.removeAllViews();
		mAbove.addView(view, params);
	}

	public void setMenu(View view) {
		mBehind.removeAllViews();
		mBehind.addView(view);
	}

	public void showMenu() {
		mPercentOpen = 1;
		mBehind.setVisibility(VISIBLE);
		requestLayout();
		invalidate();
	}

	public void showContent() {
		mPercentOpen = 0;
		mBehind.setVisibility(INVISIBLE);
		requestLayout();
		invalidate();
	}

	public void setSlidingEnabled(boolean enabled) {
		mSlidingEnabled = enabled;
	}

	public void setTouchModeAbove(int mode) {
		mTouchModeAbove = mode;
	}

	public void setBehindOffsetRes(int resId) {
		mBehindOffset = getResources().getDimensionPixelSize(resId);
		requestLayout();
	}

	public void setFadeEnabled(boolean enabled) {
		mFadeEnabled = enabled;
	}

	public void setBehindScrollScale(float scale) {
		mBehindScrollScale = scale;
	}

	public void setFadeDegree(float degree) {
		mFadeDegree = degree;
	}

	public void setBackgroundImage(int resId) {
		setBackgroundResource(resId);
	}

	public void setBehindCanvasTransformer(CanvasTransformer t) {
		mBehindTransformer = t;
	}

	public void setAboveCanvasTransformer(CanvasTransformer t) {
		mAboveTransformer = t;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = getDefaultSize(0, widthMeasureSpec);
		int h = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(w, h);
		int hs = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
		mBehind.measure(MeasureSpec.makeMeasureSpec(Math.max(0, w - mBehindOffset), MeasureSpec.EXACTLY), hs);
		mAbove.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), hs);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int w = r - l, h = b - t;
		int behindWidth = Math.max(0, w - mBehindOffset);
		// the menu moves behindScrollScale as far as the content while it opens
		int behindLeft = (int) (-(1 - mPercentOpen) * behindWidth * mBehindScrollScale);
		int aboveLeft = (int) (mPercentOpen * behindWidth);
		mBehind.layout(behindLeft, 0, behindLeft + behindWidth, h);
		mAbove.layout(aboveLeft, 0, aboveLeft + w, h);
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		CanvasTransformer t = child == mBehind ? mBehindTransformer : mAboveTransformer;
		if (t == null) {
			return super.drawChild(canvas, child, drawingTime);
		}
		canvas.save();
		t.transformCanvas(canvas, mPercentOpen);
		boolean more = super.drawChild(canvas, child, drawingTime);
		canvas.restore();
		return more;
	}
}
