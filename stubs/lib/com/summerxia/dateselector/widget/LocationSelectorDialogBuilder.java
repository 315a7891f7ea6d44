// Replacement of the dateselector library's area dialog: a province list (R.array.province_item)
// beside the city list of the tapped province (its *_province_item array); tapping a city answers
// the location text "<province><city>" and both indexes as the ids.
package com.summerxia.dateselector.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dalnetix.egeanpedometer.R;

public class LocationSelectorDialogBuilder {
	public interface OnSaveLocationLister {
		void onSaveLocation(String location, String provinceId, String cityId);
	}

	// the city arrays in the order of province_item
	private static final int[] CITIES = { R.array.beijin_province_item, R.array.heibei_province_item,
			R.array.shandong_province_item, R.array.shanghai_province_item, R.array.guangdong_province_item,
			R.array.anhui_province_item, R.array.fujian_province_item, R.array.gansu_province_item,
			R.array.guangxi_province_item, R.array.guizhou_province_item, R.array.hainan_province_item,
			R.array.henan_province_item, R.array.heilongjiang_province_item, R.array.hubei_province_item,
			R.array.hunan_province_item, R.array.jilin_province_item, R.array.jiangsu_province_item,
			R.array.jiangxi_province_item, R.array.liaoning_province_item, R.array.neimenggu_province_item,
			R.array.ningxia_province_item, R.array.qinghai_province_item, R.array.shanxi1_province_item,
			R.array.shanxi2_province_item, R.array.sichuan_province_item, R.array.tianjin_province_item,
			R.array.xizang_province_item, R.array.xinjiang_province_item, R.array.yunnan_province_item,
			R.array.zhejiang_province_item, R.array.chongqing_province_item, R.array.taiwan_province_item,
			R.array.hongkong_province_item, R.array.aomen_province_item };

	private final Context context;
	private OnSaveLocationLister listener;
	private AlertDialog dialog;
	private int province;

	private LocationSelectorDialogBuilder(Context context) {
		this.context = context;
	}

	public static LocationSelectorDialogBuilder getInstance_2(Context context) {
		return new LocationSelectorDialogBuilder(context);
	}

	public void setOnSaveLocationLister(OnSaveLocationLister listener) {
		this.listener = listener;
	}

	public void show() {
		if (dialog == null) {
			View view = LayoutInflater.from(context).inflate(R.layout.location_selector_dialog_layout, null);
			final String[] provinces = context.getResources().getStringArray(R.array.province_item);
			ListView provinceList = (ListView) view.findViewById(R.id.wv_province);
			final ListView cityList = (ListView) view.findViewById(R.id.wv_city);
			provinceList.setAdapter(new ArrayAdapter<String>(context,
					android.R.layout.simple_list_item_activated_1, provinces));
			provinceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					province = position;
					cityList.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1,
							context.getResources().getStringArray(CITIES[position])));
				}
			});
			cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					dialog.dismiss();
					if (listener != null) {
						listener.onSaveLocation(provinces[province] + parent.getItemAtPosition(position),
								String.valueOf(province), String.valueOf(position));
					}
				}
			});
			provinceList.performItemClick(null, 0, 0);
			dialog = new AlertDialog.Builder(context).setTitle("选择地区").setView(view)
					.setNegativeButton("取消", null).create();
		}
		dialog.show();
	}
}
