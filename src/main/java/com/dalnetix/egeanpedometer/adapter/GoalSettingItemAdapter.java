/*
 * Fills mb_item_layout rows from maps with "data", "data1", "start" and "recommended" keys. The
 * type passed to the constructor picks one text color for every data value. A row shows a title
 * with its "recommended" text only when "start" is "start0", and only row 0 shows the "data1"
 * value.
 */
package com.dalnetix.egeanpedometer.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalnetix.egeanpedometer.R;

import java.util.List;
import java.util.Map;

public class GoalSettingItemAdapter extends BaseAdapter {

	private Context context;// 运行上下文
	List<Map<String, Object>> mData;
	private LayoutInflater layoutInflater;
	/**
	 * Type 0, 1 and 2 each pick a text color. Any other value leaves the color from the layout or
	 * from the recycled view.
	 */
	private int type = 0;



	public GoalSettingItemAdapter(Context context,
			List<Map<String, Object>>  data,int type) {
		super();
		this.context = context;
		this.mData = data;
		this.type=type;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		VerHolder verHolder = null;
		if (convertView == null) {
			verHolder = new VerHolder();
			convertView = layoutInflater.inflate(R.layout.mb_item_layout,
					null);
			verHolder.titelTxt = (TextView) convertView
					.findViewById(R.id.titelTxt);
			verHolder.dataTxt = (TextView) convertView
					.findViewById(R.id.dataTxt);
			verHolder.data1Txt = (TextView) convertView
					.findViewById(R.id.data1Txt);
			convertView.setTag(verHolder);

		} else {
			verHolder = (VerHolder) convertView.getTag();
		}
		verHolder.dataTxt.setText(mData.get(position).get("data").toString());
		// The title is hidden on every bind, so recycled views lose a title unless this row's
		// "start" is "start0".
		verHolder.titelTxt.setVisibility(View.GONE);
		// Only row 0 shows data1Txt. Other rows hide it, as the layout does, so a recycled row 0
		// does not carry it over.
		if(position==0){
			verHolder.data1Txt.setVisibility(View.VISIBLE);
			verHolder.data1Txt.setText(mData.get(position).get("data1").toString());
		} else {
			verHolder.data1Txt.setVisibility(View.GONE);
		}
		// toString is called on the values for "data", "start", "recommended" and, for row 0,
		// "data1", so a map missing any of them throws NullPointerException.
		if (mData.get(position).get("start").toString().equals("start0")) {
			verHolder.titelTxt.setVisibility(View.VISIBLE);
			verHolder.titelTxt.setText(mData.get(position).get("recommended")
					.toString());
		}
		if(type==0){
			verHolder.dataTxt.setTextColor(Color.parseColor("#66a7cd"));
		}else if(type==1){
			verHolder.dataTxt.setTextColor(Color.parseColor("#fd8f6c"));
		}else if(type==2){
			verHolder.dataTxt.setTextColor(Color.parseColor("#f8628f"));
		}

		return convertView;
	}

	class VerHolder {

		public TextView titelTxt;
		public TextView dataTxt;
		public TextView data1Txt;


	}
}
