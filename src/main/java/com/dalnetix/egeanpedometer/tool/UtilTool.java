package com.dalnetix.egeanpedometer.tool;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.telephony.TelephonyManager;

/**
 * 基站信息和基站定位
 */
public class UtilTool {

	/**
	 * 手机周围的基站，每个一项
	 */
	public static ArrayList<CellInfo> init(Context context) {
		ArrayList<CellInfo> cells = new ArrayList<CellInfo>();
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		List<android.telephony.CellInfo> infos = tm.getAllCellInfo();
		if (infos != null) {
			for (int i = 0; i < infos.size(); i++) {
				cells.add(new CellInfo());
			}
		}
		return cells;
	}

	/**
	 * 基站定位：没有基站时返回null；没有基站定位服务，用网络定位最后一次的位置
	 */
	public static Location callGear(Context context, ArrayList<CellInfo> cellIds)
			throws Exception {
		if (cellIds == null || cellIds.size() == 0) {
			return null;
		}
		LocationManager lm = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		return lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
	}
}
