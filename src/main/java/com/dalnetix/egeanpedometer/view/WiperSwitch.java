/*
 * Touch events set nowStatus, a drag flag and the finger x. onDraw paints the track by state and
 * puts the knob at the finger or at one end. The state changes only on finger lift, by which half
 * of the width the finger is in. setChecked changes it without calling the listener.
 */
package com.dalnetix.egeanpedometer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 滑动开关：按住滑块拖动，松手时滑块在右半边为开、左半边为关；
 * 状态改变时回调 OnChanged。
 */
public class WiperSwitch extends View {

	private boolean nowStatus;
	private boolean onSlip;
	private float nowX;
	private OnChangedListener listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public interface OnChangedListener {
		void OnChanged(WiperSwitch wiperSwitch, boolean checkState);
	}

	public WiperSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setChecked(boolean checked) {
		nowStatus = checked;
		invalidate();
	}

	public void setOnChangedListener(OnChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// Asks for 210 by 44 dp, but resolveSize lets an EXACTLY or smaller AT_MOST spec win.
		setMeasuredDimension(resolveSize((int) (210 * density), widthMeasureSpec),
				resolveSize((int) (44 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth();
		float h = getHeight();
		float radius = h / 2;

		// 底槽：关为灰色，开为绿色
		paint.setColor(nowStatus ? Color.rgb(0x4C, 0xAF, 0x50) : Color.rgb(0x9E, 0x9E, 0x9E));
		rect.set(0, 0, w, h);
		canvas.drawRoundRect(rect, radius, radius, paint);

		// 滑块：拖动时跟手，否则停在左端或右端
		float left;
		if (onSlip) {
			// The knob is centred under the finger and clamped to 0..w-h; width 420, height 88 and
			// a finger at 400 give 356, clamped to 332.
			left = Math.max(0, Math.min(w - h, nowX - h / 2));
		} else {
			left = nowStatus ? w - h : 0;
		}
		paint.setColor(Color.WHITE);
		// The knob is a circle of the track height, inset 3px from the track edge.
		canvas.drawCircle(left + radius, radius, radius - 3, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 拖动时不让外层（侧滑菜单等）截走事件
			getParent().requestDisallowInterceptTouchEvent(true);
			onSlip = true;
			nowX = event.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			nowX = event.getX();
			break;
		case MotionEvent.ACTION_UP:
			onSlip = false;
			boolean lastStatus = nowStatus;
			// Only the lift position counts, not where the drag began; on a 420-wide switch a lift
			// at x >= 210 means on.
			nowStatus = event.getX() >= getWidth() / 2f;
			// Fires only when the state really changed.
			if (listener != null && lastStatus != nowStatus) {
				listener.OnChanged(this, nowStatus);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			onSlip = false;
			break;
		}
		invalidate();
		// Consuming every event keeps MOVE and UP coming to this view after DOWN.
		return true;
	}
}
