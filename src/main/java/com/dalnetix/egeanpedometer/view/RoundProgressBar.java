package com.dalnetix.egeanpedometer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度条：底环和进度弧（0..100）的颜色由 setCricleColor、setCricleProgressColor 设定；
 * 唯一的布局关掉了百分比文字，所以不画文字。setProgress 可在子线程调用。
 */
public class RoundProgressBar extends View {

	private static final int MAX = 100;
	private static final float WIDTH = 5;// px

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private int roundColor = Color.LTGRAY;
	private int roundProgressColor = Color.rgb(0x38, 0xBB, 0xD9);
	private int progress;

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(WIDTH);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float centre = getWidth() / 2f;
		float radius = centre - WIDTH / 2;

		// 底环
		paint.setColor(roundColor);
		canvas.drawCircle(centre, centre, radius, paint);

		// 进度
		int current;
		synchronized (this) {
			current = progress;
		}
		paint.setColor(roundProgressColor);
		oval.set(centre - radius, centre - radius, centre + radius, centre + radius);
		canvas.drawArc(oval, -90, 360f * current / MAX, false, paint);
	}

	public synchronized void setProgress(int progress) {
		this.progress = progress;
		postInvalidate();
	}

	public void setCricleColor(int color) {
		roundColor = color;
		postInvalidate();
	}

	public void setCricleProgressColor(int color) {
		roundProgressColor = color;
		postInvalidate();
	}
}
