package com.dalnetix.egeanpedometer.view;

import java.util.HashMap;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.dalnetix.egeanpedometer.ImagBrowsingActivity;

/**
 * 带翻页特效的 ViewPager。适配器用 setObjectForPosition 登记每页，
 * 翻页时左右两页按偏移量向外转成立方体（CubeOut，浏览界面用的特效）。
 */
public class JazzyViewPager extends ViewPager {

	public enum TransitionEffect {
		Standard, CubeOut
	}

	private TransitionEffect mEffect = TransitionEffect.Standard;
	private HashMap<Integer, Object> mObjs = new HashMap<Integer, Object>();

	public JazzyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 翻到一页时刷新浏览界面的页码
		setOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				ImagBrowsingActivity.updateposition(position + 1);
			}
		});
	}

	public void setTransitionEffect(TransitionEffect effect) {
		mEffect = effect;
	}

	public void setObjectForPosition(Object obj, int position) {
		mObjs.put(Integer.valueOf(position), obj);
	}

	public View findViewFromObject(int position) {
		Object o = mObjs.get(Integer.valueOf(position));
		PagerAdapter a = getAdapter();
		if (o == null || a == null) {
			return null;
		}
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			if (a.isViewFromObject(v, o)) {
				return v;
			}
		}
		return null;
	}

	@Override
	protected void onPageScrolled(int position, float offset, int offsetPixels) {
		if (mEffect == TransitionEffect.CubeOut) {
			cubeOut(findViewFromObject(position), offset, true);
			cubeOut(findViewFromObject(position + 1), 1 - offset, false);
		}
		super.onPageScrolled(position, offset, offsetPixels);
	}

	/** p：该页离开当前位置的比例（0 为正中）；isLeft：该页在左侧 */
	private void cubeOut(View v, float p, boolean isLeft) {
		if (v != null) {
			v.setPivotX(isLeft ? v.getWidth() : 0);
			v.setPivotY(v.getHeight() / 2f);
			v.setRotationY((isLeft ? -90 : 90) * p);
		}
	}
}
