/*
 * Draws a full base ring, then an arc or wedge from 12 o'clock sweeping progress/max of 360
 * degrees, then optionally the percentage text. One shared Paint has its color, style and width
 * reset at each step. Center and radius both come from getWidth(), so the circle is placed as if
 * the view were square.
 */
package com.dalnetix.egeanpedometer.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dalnetix.egeanpedometer.R;

/**
 * 圆环进度条：底环 roundColor，进度弧 roundProgressColor（STROKE 为弧线，FILL 为扇形），
 * textIsDisplayable 时中间显示百分比。setProgress 可在子线程调用。
 */
public class RoundProgressBar extends View {

	private static final int STROKE = 0;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private int roundColor;
	private int roundProgressColor;
	private float roundWidth;
	private int textColor;
	private float textSize;
	private int max;
	private boolean textIsDisplayable;
	private int style;
	private int progress;

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
		roundColor = a.getColor(R.styleable.RoundProgressBar_roundColor, Color.LTGRAY);
		roundProgressColor = a.getColor(R.styleable.RoundProgressBar_roundProgressColor, Color.rgb(0x38, 0xBB, 0xD9));
		roundWidth = a.getDimension(R.styleable.RoundProgressBar_roundWidth, 5);
		textColor = a.getColor(R.styleable.RoundProgressBar_textColor, Color.GRAY);
		textSize = a.getDimension(R.styleable.RoundProgressBar_textSize, 15);
		max = a.getInteger(R.styleable.RoundProgressBar_max, 100);
		textIsDisplayable = a.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, true);
		style = a.getInt(R.styleable.RoundProgressBar_pb_style, STROKE);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float centre = getWidth() / 2f;
		// Inset by half the ring width so the stroke stays inside the view; width 200 and ring 10
		// give centre 100, radius 95.
		float radius = centre - roundWidth / 2;

		// 底环
		paint.setColor(roundColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth);
		canvas.drawCircle(centre, centre, radius, paint);

		// 进度
		int current;
		// Read under the same lock setProgress holds, since setProgress may run on another thread.
		synchronized (this) {
			current = progress;
		}
		paint.setColor(roundProgressColor);
		oval.set(centre - radius, centre - radius, centre + radius, centre + radius);
		if (style == STROKE) {
			// Sweeps clockwise from -90 (the top); 25 of 100 gives 90 degrees. The paint is still
			// STROKE from the base ring.
			canvas.drawArc(oval, -90, 360f * current / max, false, paint);
		} else if (current != 0) {
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			canvas.drawArc(oval, -90, 360f * current / max, true, paint);
		}

		if (textIsDisplayable && style == STROKE) {
			// Truncated to an int, so 1 of 3 shows 33%.
			String percent = (int) (current * 100f / max) + "%";
			paint.setStrokeWidth(0);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(textColor);
			paint.setTextSize(textSize);
			// Centred horizontally by measured width. The baseline sits half a text size below the
			// centre.
			canvas.drawText(percent, centre - paint.measureText(percent) / 2, centre + textSize / 2, paint);
		}
	}

	/**
	 * postInvalidate, unlike invalidate, may be called off the UI thread.
	 */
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
