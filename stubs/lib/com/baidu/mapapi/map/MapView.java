// Stand-in for the Baidu map SDK's map view (a renderer): a plain view holding its BaiduMap,
// which gets the touches on the view.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
	private final BaiduMap map = new BaiduMap();

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return map;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		map.touched(ev);
		return super.dispatchTouchEvent(ev);
	}
}
