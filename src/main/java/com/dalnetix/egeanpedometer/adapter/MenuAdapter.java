/*
 * Supplies one menu_item row per map in menuData to a list. It inflates the layout only when no
 * recycled view is given, and otherwise reuses the view and its cached holder.
 */
package com.dalnetix.egeanpedometer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnetix.egeanpedometer.R;

import java.util.List;
import java.util.Map;

public class MenuAdapter extends BaseAdapter {

	private Context context;// 运行上下文
	List<Map<String, Object>> menuData;
	private LayoutInflater layoutInflater;

	public MenuAdapter(Context context,
			List<Map<String, Object>> menuData) {
		super();
		this.context = context;
		this.menuData = menuData;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list is treated as empty, so the list shows no rows instead of failing.
		return menuData == null ? 0 : menuData.size();
	}

	@Override
	public Object getItem(int position) {
		return menuData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		VerHolder verHolder = null;
		// A recycled view already carries its holder as its tag, so the layout is inflated and
		// searched only once per view.
		if (convertView == null) {
			verHolder = new VerHolder();
			convertView = layoutInflater.inflate(R.layout.menu_item, null);
			verHolder.photoImage = (ImageView) convertView.findViewById(R.id.menuImg);
			verHolder.nameTxt = (TextView) convertView.findViewById(R.id.menuName);
			
			convertView.setTag(verHolder);
		}else {
			verHolder = (VerHolder) convertView.getTag();
		}
		
		return convertView;
	}

	/**
	 * Caches the menuImg and menuName views so findViewById is not repeated for recycled rows.
	 */
	class VerHolder {
		public ImageView photoImage;
		public TextView nameTxt;
	}

}
