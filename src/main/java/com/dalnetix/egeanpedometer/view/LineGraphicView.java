package com.dalnetix.egeanpedometer.view;

import java.util.ArrayList;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 心率折线图：纵轴 0..maxValue 每 averageValue 一条横线，横轴每个点一个标注（可为空）。
 */
public class LineGraphicView extends View {

	private ArrayList<Double> yRawData = new ArrayList<Double>();
	private ArrayList<String> xRawDatas = new ArrayList<String>();
	private int maxValue = 300;
	private int averageValue = 60;
	private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float density;

	public LineGraphicView(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = context.getResources().getDisplayMetrics().density;
		gridPaint.setColor(Color.LTGRAY);
		linePaint.setColor(Color.RED);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(2 * density);
		textPaint.setColor(Color.GRAY);
		textPaint.setTextSize(10 * context.getResources().getDisplayMetrics().scaledDensity);
	}

	public void setData(ArrayList<Double> yRawData, ArrayList<String> xRawData, int maxValue, int averageValue) {
		this.yRawData = yRawData;
		this.xRawDatas = xRawData;
		this.maxValue = maxValue;
		this.averageValue = averageValue;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float left = 30 * density;
		float right = getWidth() - 10 * density;
		float top = 10 * density;
		float bottom = getHeight() - 20 * density;
		float textHeight = textPaint.getTextSize();

		// 横向网格与纵轴刻度
		for (int v = 0; v <= maxValue; v += averageValue) {
			float y = bottom - (bottom - top) * v / maxValue;
			canvas.drawLine(left, y, right, y, gridPaint);
			canvas.drawText(String.valueOf(v), 2, y + textHeight / 3, textPaint);
		}

		int n = yRawData.size();
		float space = n > 1 ? (right - left) / (n - 1) : 0;
		Path path = new Path();
		for (int i = 0; i < n; i++) {
			float x = left + space * i;
			float y = bottom - (float) ((bottom - top) * yRawData.get(i) / maxValue);
			if (i == 0) {
				path.moveTo(x, y);
			} else {
				path.lineTo(x, y);
			}
			if (xRawDatas.get(i).length() > 0) {
				canvas.drawText(xRawDatas.get(i), x, bottom + textHeight + 2, textPaint);
			}
		}
		canvas.drawPath(path, linePaint);
	}
}
