package com.dalnetix.egeanpedometer.tool;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.TelephonyManager;

/**
 * 基站信息和基站定位
 */
public class UtilTool {

	/**
	 * 读取手机周围的GSM/WCDMA/LTE基站
	 */
	public static ArrayList<CellInfo> init(Context context) {
		ArrayList<CellInfo> cells = new ArrayList<CellInfo>();
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		List<android.telephony.CellInfo> infos = tm.getAllCellInfo();
		if (infos == null) {
			return cells;
		}
		for (android.telephony.CellInfo info : infos) {
			CellInfo cell = new CellInfo();
			if (info instanceof CellInfoGsm) {
				CellIdentityGsm id = ((CellInfoGsm) info).getCellIdentity();
				cell.mcc = id.getMcc();
				cell.mnc = id.getMnc();
				cell.lac = id.getLac();
				cell.cid = id.getCid();
			} else if (info instanceof CellInfoWcdma) {
				CellIdentityWcdma id = ((CellInfoWcdma) info).getCellIdentity();
				cell.mcc = id.getMcc();
				cell.mnc = id.getMnc();
				cell.lac = id.getLac();
				cell.cid = id.getCid();
			} else if (info instanceof CellInfoLte) {
				CellIdentityLte id = ((CellInfoLte) info).getCellIdentity();
				cell.mcc = id.getMcc();
				cell.mnc = id.getMnc();
				cell.lac = id.getTac();
				cell.cid = id.getCi();
			} else {
				continue;
			}
			cells.add(cell);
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
