/*
 * Binds a list of friend-search results, each a Map with "type", "photo", "account", "staus" and
 * "pn" keys, to addfriend_item rows. Rows are grouped by the initial that GetAlphas gives for
 * "type", and a group header shows where a row's initial differs from the row before it. The add
 * button posts what 10 to the caller's handler with the row's pn and position, but only while
 * "staus" is 0. The constructor also builds the section arrays that the fast-scroll index methods
 * read.
 */
package com.dalnetix.egeanpedometer.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.dalnetix.egeanpedometer.R;
import com.dalnetix.egeanpedometer.util.GetAlphas;
import com.dalnetix.egeanpedometer.util.ImageUtil;
import com.dalnetix.egeanpedometer.view.CircleImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddFriendAdapter extends BaseAdapter implements SectionIndexer {
	private LayoutInflater inflater;
	/**
	 * Maps each initial to a row index. Later rows overwrite earlier ones, so it holds the last
	 * row of each initial.
	 */
	private HashMap<String, Integer> alphaIndexer;
	/**
	 * Holds one entry per row, in row order, so repeated initials appear more than once.
	 */
	private String[] sections;
	private List<Map<String, Object>> list;
	private Handler handler;
	Bitmap bitmap;
	private Context mContext;

	public AddFriendAdapter(Context context, List<Map<String, Object>> lists,
			Handler hand) {
		mContext = context;
		this.inflater = LayoutInflater.from(mContext);
		this.alphaIndexer = new HashMap<String, Integer>();
		this.sections = new String[lists.size()];
		this.list = lists;
		handler = hand;
		// Example: types with initials A, A, B give sections [A, A, B] and alphaIndexer {A→1,
		// B→2}.
		for (int i = 0; i < lists.size(); i++) {
			// 当前汉语拼音首字母
			String name=(String) lists.get(i).get("type");;
			String currentStr = GetAlphas.getAlpha(name);
			alphaIndexer.put(currentStr, i);
			sections[i] = currentStr;
		}

	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();

	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		/*
		 * convertView参数用于将之前加载好的布局进行缓存，以便之后可以进行重用，如果convertView为空，则表示第一次加载，
		 * 需要创建一个View
		 */
		ViewHolder viewHolder;
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.addfriend_item, null);
			viewHolder = new ViewHolder();
			/* 得到各个控件的对象 */
			viewHolder.titel = (TextView) convertView
					.findViewById(R.id.titletxt);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.number = (TextView) convertView
					.findViewById(R.id.number);
			viewHolder.photo = (CircleImageView) convertView
					.findViewById(R.id.imageView);
			viewHolder.addButton = (Button) convertView
					.findViewById(R.id.addbtn);
			viewHolder.msglayout = (RelativeLayout) convertView
					.findViewById(R.id.msgayout);
			viewHolder.tiellayout = (LinearLayout) convertView
					.findViewById(R.id.titelyout);

			convertView.setTag(viewHolder);

		} else {

			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The header is hidden first on each bind, so a recycled view that showed one does not
		// keep it.
		viewHolder.tiellayout.setVisibility(View.GONE);
		/* 设置各控件的内容 */

		final Map<String, Object> map = list
				.get(position);
		String currentStr = GetAlphas.getAlpha((String)map.get("type"));
		// Row 0 is compared with a single space, so it shows a header unless its initial is that
		// space.
		String previousStr = (position - 1) >= 0 ? GetAlphas.getAlpha((String) list.get(
				position - 1).get("type")) : " ";
		if (!previousStr.equals(currentStr)) {
			viewHolder.tiellayout.setVisibility(View.VISIBLE);
			// Only the "S" group gets its title text set here. Other groups keep whatever text the
			// title view already had.
			if (currentStr.equals("S")) {
				viewHolder.titel.setText("搜索结果");
			}
		}
		ImageUtil.setUrlImage(mContext, (String) map.get("photo"),
				viewHolder.photo, false);
		viewHolder.number.setText((String) map.get("account"));
		// The "staus" value is unboxed, so a missing key throws NullPointerException. Both
		// branches set color and label on every bind, so recycled buttons show the current row's
		// state.
		if ((Integer) map.get("staus") == 0) {
			viewHolder.addButton.setBackgroundResource(R.color.color_38bbd9);
			viewHolder.addButton.setText("添加");
		} else {
			viewHolder.addButton.setBackgroundResource(R.color.color_eaeaea);
			viewHolder.addButton.setText("已添加");
		}
		viewHolder.addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The map is read again at click time, so a row whose "staus" changed after
				// binding is judged by its new value.
				if ((Integer) map.get("staus") == 0) {
					Message msg = new Message();
					msg.what = 10;
					Bundle bundle = new Bundle();
					bundle.putString("pn", (String) map.get("pn"));
					bundle.putInt("position", position);
					msg.setData(bundle);
					handler.sendMessage(msg);
				}
			}
		});

		return convertView;
	}

	class ViewHolder {
		TextView name;
		TextView number;
		TextView titel;
		CircleImageView photo;
		Button addButton;
		RelativeLayout msglayout;
		LinearLayout tiellayout;
	}

	// ===========分组索引=======
	@Override
	public int getPositionForSection(int section) {
		// The letter always comes from sections, so the map lookup finds it.
		String letter = sections[section];
		return alphaIndexer.get(letter);
	}

	@Override
	public int getSectionForPosition(int position) {
		// Every position reports section 0, whatever its initial.
		return 0;
	}

	@Override
	public Object[] getSections() {
		return sections;
	}

}
