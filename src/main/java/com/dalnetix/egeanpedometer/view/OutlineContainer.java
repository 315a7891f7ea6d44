package com.dalnetix.egeanpedometer.view;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * JazzyViewPager 的页容器：页内容为第一个子 View。
 */
public class OutlineContainer extends FrameLayout {

	public OutlineContainer(Context context) {
		super(context);
	}
}
