/*
 * Draws the children first. Then, when the static JazzyViewPager flag is on, it draws a stroke
 * rectangle in the shared static color, so the border sits over the page content.
 */
package com.dalnetix.egeanpedometer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * JazzyViewPager 的页容器：页内容为第一个子 View，开启 outlineEnabled 时画一圈页边框。
 */
public class OutlineContainer extends FrameLayout {

	private final Paint mOutlinePaint = new Paint();

	public OutlineContainer(Context context) {
		this(context, null);
	}

	public OutlineContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		mOutlinePaint.setStyle(Paint.Style.STROKE);
		mOutlinePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (JazzyViewPager.sOutlineEnabled) {
			mOutlinePaint.setColor(JazzyViewPager.sOutlineColor);
			// Inset by half the stroke so the whole line falls inside the view; at density 2 the
			// stroke is 4px and the rect starts at 2px.
			float half = mOutlinePaint.getStrokeWidth() / 2;
			canvas.drawRect(half, half, getWidth() - half, getHeight() - half, mOutlinePaint);
		}
	}
}
