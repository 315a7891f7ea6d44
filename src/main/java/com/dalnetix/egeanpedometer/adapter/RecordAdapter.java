/*
 * Feeds a ListView with exercise records held as maps keyed by column names such as DATE, MILEAGE,
 * EXERCISE_TIME, STEPS and CALORIE. The ischeck entry picks one of two layouts when a row is first
 * inflated; both fill the same VerHolder fields, so the rest of getView binds either kind of row.
 * What minTxt shows depends on ischeck: a formatted duration for single records, the step count
 * for daily ones.
 */
package com.dalnetix.egeanpedometer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnetix.egeanpedometer.R;
import com.dalnetix.egeanpedometer.util.DateUtil;

import java.util.List;
import java.util.Map;

public class RecordAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Set from row data only when a new view is inflated, then read later in getView to decide
	 * whether timeTxt is filled and what minTxt shows.
	 */
	private boolean ischeck;
	List<Map<String,Object>> mData;
	private LayoutInflater layoutInflater;
	
	public RecordAdapter(Context contexts,List<Map<String,Object>> mDatas){
		this.context =contexts;
		this.mData =mDatas;
		layoutInflater =LayoutInflater.from(context);
		
	}
	@Override
	public int getCount() {
		return mData ==null?0:mData.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		VerHolder verHolder=null;
		if(convertView==null){
			verHolder =new VerHolder();
			// "ischeck" selects the single record layout, otherwise the daily summary layout
			ischeck = (Boolean) mData.get(position).get("ischeck");
			if(ischeck){
				convertView=layoutInflater.inflate(R.layout.record_itme, null);
				verHolder.dateTxt =(TextView)convertView.findViewById(R.id.dateTxt);
				verHolder.workTxt = (TextView)convertView.findViewById(R.id.workTxt);
				verHolder.timeTxt = (TextView)convertView.findViewById(R.id.timeTxt);
				verHolder.lcTxt =(TextView)convertView.findViewById(R.id.lcTxt);
				verHolder.minTxt = (TextView)convertView.findViewById(R.id.minTxt);
				verHolder.kcalTxt = (TextView)convertView.findViewById(R.id.kcalTxt);
				verHolder.heart = (ImageView)convertView.findViewById(R.id.iv_heart);
				
			}else{
				convertView = layoutInflater.inflate(R.layout.recordday_item, null);
				verHolder.dateTxt = (TextView) convertView.findViewById(R.id.recordday_dateTxt);
				verHolder.workTxt = (TextView) convertView.findViewById(R.id.recordday_workTxt);
				verHolder.lcTxt = (TextView)convertView.findViewById(R.id.recordday_distance);
				verHolder.minTxt = (TextView)convertView.findViewById(R.id.recordday_step);
				verHolder.kcalTxt = (TextView)convertView.findViewById(R.id.recordday_cal);
				verHolder.heart = (ImageView) convertView.findViewById(R.id.recordday_heart);
			}
			
			
			convertView.setTag(verHolder);
		}else{
			verHolder=(VerHolder)convertView.getTag();
		}
		// Only "1" shows the heart image; any other value clears what a recycled row showed.
		if(mData.get(position).get("HR_MARK").equals("1")){
			verHolder.heart.setImageResource(R.drawable.heart);
		}else{
			verHolder.heart.setImageDrawable(null);
		}
		// Slashes become hyphens; the text before the first space goes to dateTxt, and for single
		// records the first five characters after it, e.g. 08:30 from 08:30:15, go to timeTxt.
		String date = mData.get(position).get("DATE").toString();
		if(date != null){
			date = date.replace("/", "-");
			String[] dateMsg = date.split(" ");
			verHolder.dateTxt.setText(dateMsg[0]);
			if(ischeck && dateMsg.length > 1){
				verHolder.timeTxt.setText(dateMsg[1].substring(0, 5));
			}
		}
		System.out.println("date/////////////="+date);
		if(date != null){
			verHolder.workTxt.setText(DateUtil.StringDatas(date));
		}
		
		verHolder.lcTxt.setText(mData.get(position).get("MILEAGE").toString());
		// EXERCISE_TIME is whole seconds as text; 3725 gives hour 1, minute (3725-3600)/60 = 2 and
		// second 5.
		int time = Integer.parseInt(mData.get(position).get("EXERCISE_TIME").toString());
		
		int secondsPerHour =  3600;
		int secondsPerMinute = 60;
		
		int hour = time/secondsPerHour;
		int minute = (time-hour*secondsPerHour)/secondsPerMinute ;
		int second = time-(hour*secondsPerHour)-(minute*secondsPerMinute);
		
		String h;
		String m;
		String s;
		// Each part is zero-padded to two digits, so 3725 shows as 01:02:05; hours of 100 or more
		// keep all their digits.
		if(hour<10){
			h="0"+hour;
		}else{
			h=hour+"";
		}
		if(minute<10){
			m="0"+minute;
		}else{
			m=minute+"";
		}
		if(second<10){
			s="0"+second;
		}else{
			s=second+"";
		}
		String step = mData.get(position).get("STEPS").toString();
		
		
		System.out.println("adapter的step......="+step);
		if(ischeck){
			verHolder.minTxt.setText(h + ":" + m + ":" + s);
			
		}else{
			verHolder.minTxt.setText(step);
		}
		String calo = mData.get(position).get("CALORIE").toString();
		if(calo != null && !calo.equals("")){
			// Truncated toward zero, not rounded: "12.7" shows as 12; an empty string is shown
			// unchanged.
			double calories = Double.parseDouble(calo);
			calo = (int) calories+"";
		}
		
		
		verHolder.kcalTxt.setText(calo);
		// A fresh listener is set on every bind; it only shows a toast and reads no row data.
		verHolder.heart.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Toast.makeText(context, "你点中了我的心", Toast.LENGTH_LONG).show();
			}
		});
		
		return convertView;
	}
	 /**
	  * Holds views of either layout; timeTxt stays null for daily rows, which is why it is only
	  * touched when ischeck is true.
	  */
	 class VerHolder{
	    	public TextView dateTxt;
	    	public TextView workTxt;
	    	public TextView timeTxt;
	    	public TextView lcTxt;
	    	public TextView minTxt;
	    	public TextView kcalTxt;
	    	public ImageView heart;
	    }

}
