package com.dalnetix.egeanpedometer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 一天 24 小时的步数柱状图。第 i 根柱子在 x = (i+1)*step+60，step = (宽-50)/25，
 * 与 RecordDetailActivity 的触摸判断一致；setText 标记的柱子上方显示其数值。
 */
public class HistogramView extends View {

	private int maxValue = 100;
	private int[] data = new int[25];
	private int[] text = new int[25];
	private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float density;

	public HistogramView(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = context.getResources().getDisplayMetrics().density;
		textPaint.setColor(Color.GRAY);
		textPaint.setTextSize(10 * context.getResources().getDisplayMetrics().scaledDensity);
	}

	/** maxValue：纵轴最大值；data[i]：第 i+1 小时的步数 */
	public void setProgress(int maxValue, int[] data) {
		this.maxValue = maxValue;
		this.data = data;
		invalidate();
	}

	/** flags[i] 为 1 的柱子显示数值 */
	public void setText(int[] flags) {
		this.text = flags;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int step = (getWidth() - 50) / 25;
		float top = 20 * density;
		float bottom = getHeight() - 20 * density;
		float textHeight = textPaint.getTextSize();

		// 纵轴刻度与横轴
		canvas.drawText(String.valueOf(maxValue), 2, top + textHeight / 2, textPaint);
		canvas.drawText("0", 2, bottom, textPaint);
		canvas.drawLine(60, bottom, getWidth(), bottom, textPaint);

		float barWidth = Math.max(step / 2, 2);
		for (int i = 0; i < 24; i++) {
			float x = (i + 1) * step + 60;
			float h = (bottom - top) * data[i] / maxValue;
			barPaint.setColor(text[i] == 1 ? Color.rgb(0xFF, 0x7D, 0x40) : Color.rgb(0x38, 0xBB, 0xD9));
			canvas.drawRect(x, bottom - h, x + barWidth, bottom, barPaint);
			if ((i + 1) % 6 == 0) {
				canvas.drawText(String.valueOf(i + 1), x, bottom + textHeight + 2, textPaint);
			}
			if (text[i] == 1) {
				canvas.drawText(String.valueOf(data[i]), x, bottom - h - 4, textPaint);
			}
		}
	}
}
