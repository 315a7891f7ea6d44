// Stand-in for the Baidu map SDK's map: keeps the overlays added since the last clear() and the
// map status last set, which tests read with getOverlays() and getMapStatus(); nothing is drawn.
package com.baidu.mapapi.map;

import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	public interface OnMapTouchListener {
		void onTouch(MotionEvent ev);
	}

	private final List<OverlayOptions> overlays = new ArrayList<OverlayOptions>();
	private MapStatus mapStatus;
	private OnMapTouchListener touchListener;

	BaiduMap() {
	}

	public void setOnMapTouchListener(OnMapTouchListener listener) {
		touchListener = listener;
	}

	void touched(MotionEvent ev) {
		if (touchListener != null) {
			touchListener.onTouch(ev);
		}
	}

	public void clear() {
		overlays.clear();
	}

	public void addOverlay(OverlayOptions options) {
		overlays.add(options);
	}

	public void setMapStatus(MapStatusUpdate update) {
		mapStatus = update.status;
	}

	public List<OverlayOptions> getOverlays() {
		return overlays;
	}

	public MapStatus getMapStatus() {
		return mapStatus;
	}
}
