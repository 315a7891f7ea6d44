package com.dalnetix.egeanpedometer.view;

import java.util.HashMap;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.dalnetix.egeanpedometer.ImagBrowsingActivity;
import com.dalnetix.egeanpedometer.R;

/**
 * 带翻页特效的 ViewPager。适配器用 setObjectForPosition 登记每页，
 * 翻页时对左右两页按偏移量做 TransitionEffect 的变换。
 */
public class JazzyViewPager extends ViewPager {

	/** 顺序与 attrs 中 style 的枚举值一致 */
	public enum TransitionEffect {
		Standard, Tablet, CubeIn, CubeOut, FlipVertical, FlipHorizontal, Stack, ZoomIn, ZoomOut, RotateUp, RotateDown, Accordion
	}

	private static final float SCALE_MAX = 0.5f;
	private static final float ROT_MAX = 15.0f;

	/** OutlineContainer 读取：是否画页边框及其颜色 */
	public static boolean sOutlineEnabled = false;
	public static int sOutlineColor = Color.WHITE;

	private TransitionEffect mEffect = TransitionEffect.Standard;
	private boolean mFadeEnabled;
	private HashMap<Integer, Object> mObjs = new HashMap<Integer, Object>();

	public JazzyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.JazzyViewPager);
		mEffect = TransitionEffect.values()[ta.getInt(R.styleable.JazzyViewPager_style, 0)];
		mFadeEnabled = ta.getBoolean(R.styleable.JazzyViewPager_fadeEnabledpager, false);
		sOutlineEnabled = ta.getBoolean(R.styleable.JazzyViewPager_outlineEnabled, false);
		sOutlineColor = ta.getColor(R.styleable.JazzyViewPager_outlineColor, Color.WHITE);
		ta.recycle();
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
		View left = findViewFromObject(position);
		View right = findViewFromObject(position + 1);
		if (left != null) {
			animate(left, offset, offsetPixels, true);
		}
		if (right != null) {
			animate(right, 1 - offset, offsetPixels, false);
		}
		super.onPageScrolled(position, offset, offsetPixels);
	}

	/** p：该页离开当前位置的比例（0 为正中）；isLeft：该页在左侧 */
	private void animate(View v, float p, int offsetPixels, boolean isLeft) {
		int w = v.getWidth();
		int h = v.getHeight();
		float sign = isLeft ? 1 : -1;
		resetTransform(v);
		switch (mEffect) {
		case Standard:
			break;
		case Tablet:
			v.setRotationY(sign * 30 * p);
			break;
		case CubeIn:
			v.setPivotX(isLeft ? w : 0);
			v.setPivotY(h / 2f);
			v.setRotationY(sign * 90 * p);
			break;
		case CubeOut:
			v.setPivotX(isLeft ? w : 0);
			v.setPivotY(h / 2f);
			v.setRotationY(-sign * 90 * p);
			break;
		case FlipVertical:
		case FlipHorizontal:
			// 两页叠在原位翻转，各自只在前半程可见
			v.setTranslationX(isLeft ? offsetPixels : offsetPixels - w - getPageMargin());
			v.setVisibility(p <= 0.5f ? View.VISIBLE : View.INVISIBLE);
			if (mEffect == TransitionEffect.FlipHorizontal) {
				v.setRotationY(sign * 180 * p);
			} else {
				v.setRotationX(sign * 180 * p);
			}
			break;
		case Stack:
			// 右页在左页之下放大出现
			if (!isLeft) {
				float scale = (1 - SCALE_MAX) * (1 - p) + SCALE_MAX;
				v.setScaleX(scale);
				v.setScaleY(scale);
				v.setTranslationX(offsetPixels - w - getPageMargin());
			}
			break;
		case ZoomIn:
		case ZoomOut:
			float scale = mEffect == TransitionEffect.ZoomIn ? 1 + SCALE_MAX * p : 1 - SCALE_MAX * p;
			v.setPivotX(isLeft ? w : 0);
			v.setPivotY(h / 2f);
			v.setScaleX(scale);
			v.setScaleY(scale);
			break;
		case RotateUp:
		case RotateDown:
			boolean up = mEffect == TransitionEffect.RotateUp;
			v.setPivotX(w / 2f);
			v.setPivotY(up ? 0 : h);
			v.setRotation((up ? sign : -sign) * ROT_MAX * p);
			break;
		case Accordion:
			v.setPivotX(isLeft ? w : 0);
			v.setScaleX(1 - p);
			break;
		}
		if (mFadeEnabled) {
			v.setAlpha(1 - p);
		}
	}

	private void resetTransform(View v) {
		v.setRotation(0);
		v.setRotationX(0);
		v.setRotationY(0);
		v.setScaleX(1);
		v.setScaleY(1);
		v.setTranslationX(0);
		v.setAlpha(1);
		v.setVisibility(View.VISIBLE);
	}
}
