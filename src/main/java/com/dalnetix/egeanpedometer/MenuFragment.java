/*
 * Builds the side menu: a header with the user's avatar, name, calorie total and a level badge
 * derived from total mileage, plus a four-row list whose tapped row is highlighted and passed to
 * MainActivity.onClickFragment. onCreateView inflates the layout and runs setUpViews. setUpViews
 * fills the header from SharedPre only when a user pn is stored, and then always builds the list.
 * The avatar, name and energy views, the pn and the context are static. The static update methods
 * therefore write to whichever views the latest instance created, and they work only after
 * onCreateView has run.
 */
package com.dalnetix.egeanpedometer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dalnetix.egeanpedometer.domain.CumUserInfo;
import com.dalnetix.egeanpedometer.domain.ParseUserInfo;
import com.dalnetix.egeanpedometer.tool.SharedPre;
import com.dalnetix.egeanpedometer.util.ImageUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("ValidFragment")
public class MenuFragment extends Fragment {
	private ListView menulist;
	private String[] msgStr;
	/**
	 * One icon per row. Its length of 4 sets the row count, so the menuitem string array must have
	 * at least four entries.
	 */
	private int[] imgStr = { R.drawable.menu_kspb, R.drawable.menu_ydjl,
			R.drawable.menu_friend, R.drawable.menu_setting };
	SimpleAdapter adapter;
	/**
	 * Row that gets the highlight background. It starts at 0, so the first row is marked before
	 * any tap.
	 */
	int clickPosition = 0;
	private View menuView;
	
	LinearLayout ll_menu_content , topLayout;

	static TextView tv_name;
	static ImageView iv_head;
	Button btn_level;
	static Button btn_energy;

	static String pn;
	MainActivity menuActivity;
	
	/**
	 * Static and set only by the one-argument constructor. setUpViews, inMenu and the static
	 * updaters all read it, so an instance made with the no-argument constructor relies on a
	 * context left by an earlier instance.
	 */
	static Context context;

	public MenuFragment() {
	}

	public MenuFragment(Context context1) {
		context = context1;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		menuView = inflater.inflate(R.layout.more_layout, null);
		setUpViews();

		return menuView;
	}

	private void setUpViews() {
		// The cast requires the host to be MainActivity. Both click handlers use it to switch
		// screens.
		menuActivity = (MainActivity) getActivity();

		topLayout = (LinearLayout) menuView
				.findViewById(R.id.ll_menu_topLayout);
		iv_head = (ImageView) menuView.findViewById(R.id.iv_menupage_head);
		tv_name = (TextView) menuView.findViewById(R.id.nameTxt);
		ll_menu_content = (LinearLayout) menuView.findViewById(R.id.ll_menu_content);
		btn_level = (Button) menuView.findViewById(R.id.bt_menu_level);
		btn_energy = (Button) menuView.findViewById(R.id.bt_menu_energy);

		pn = SharedPre.get(context, SharedPre.user_pn);
		
		topLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HomeFragment.hideMap(getActivity());
				// The header opens screen index 4, one past the four list rows (0 to 3).
				menuActivity.onClickFragment(4);
			}
		});

		if (pn != null) {
			getUserInfo();
		} 
			// It is indented as if it belonged to the if, but it runs in every case, so the list
			// is built whether or not a user is stored.
			inMenu();
	}

	private void inMenu() {
		menulist = (ListView) menuView.findViewById(R.id.menuList);
		msgStr = context.getResources().getStringArray(R.array.menuitem);
		List<Map<String, Object>> menuData = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < imgStr.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("img", imgStr[i]);
			map.put("name", msgStr[i]);
			menuData.add(map);
		}
		adapter = new SimpleAdapter(context, menuData, R.layout.menu_item,
				new String[] { "img", "name" }, new int[] { R.id.menuImg,
						R.id.menuName }) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View superview = super.getView(position, convertView, parent);
				LinearLayout alllayout = (LinearLayout) superview
						.findViewById(R.id.alllayout);
				// Rows are recycled through convertView, so the transparent background is set
				// first. Otherwise a reused view would keep the highlight of a row it showed
				// before.
				alllayout.setBackgroundResource(R.color.color_00000000);
				if (position == clickPosition)
					alllayout.setBackgroundResource(R.drawable.menu_item);
				return superview;
			}
		};
		menulist.setAdapter(adapter);
		menulist.setSelection(clickPosition);

		menulist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The screen switches before the position is recorded. notifyDataSetChanged then
				// redraws every row, so only the new clickPosition is highlighted.
				menuActivity.onClickFragment(position);
				clickPosition = position;
				HomeFragment.hideMap(getActivity());
				// Any row other than the first clears the weather text on MainActivity.
				if (clickPosition != 0) {
					MainActivity activity = (MainActivity) getActivity();
					activity.weathertemp.setText("");
				}
				adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * 设置用户信息
	 */
	private void getUserInfo() {
		// The avatar source depends on the stored login state: a local image file for localLogin,
		// or the stored image URL for theThridLogin. Any other value leaves the avatar as it is,
		// while name, energy and level are still filled in.
		if ("localLogin".equals(SharedPre.get(context,
				SharedPre.usewhologin_state))) {
			Bitmap roundIcon = ImageUtil.readMyImage(pn, "image_head",
					"face.jpg");

			if (roundIcon != null) {
				iv_head.setImageBitmap(ImageUtil.scaleImageFixed(roundIcon));
			}
			System.out.println("//////本地登陆");
		} else if ("theThridLogin".equals(SharedPre.get(getActivity(),
				SharedPre.usewhologin_state))) {
			String imageUrl = SharedPre.get(getActivity(),
					SharedPre.IMAGE_NAME);
			ImageUtil.setUrlImage(getActivity(), imageUrl, iv_head, true);

			System.out.println("//////第三方登陆");
		}
		String name = SharedPre.get(context, SharedPre.CustName);
		tv_name.setText(name);

		String calorie = SharedPre.get(getActivity(), SharedPre.TOTAL_CALORIE);
		btn_energy.setText(calorie);

		// Level comes from total mileage. Missing, empty, "0" or below 200 gives 0, 200 to below
		// 400 gives 1, and 400 and up gives 2. For example, "250" parses to 250.0, fails the first
		// range, meets 200 <= 250 < 400, and gives level 1.
		int level = 0;
		String TOTAL_MILEAGE = SharedPre.get(getActivity(),
				SharedPre.TOTAL_MILEAGE);
		if (TOTAL_MILEAGE != null && TOTAL_MILEAGE.equals("0")) {
			level = 0;
		} else if (TOTAL_MILEAGE != null && !TOTAL_MILEAGE.equals("")
				&& TOTAL_MILEAGE.length() > 0) {
			if (Double.parseDouble(TOTAL_MILEAGE) > 0
					&& Double.parseDouble(TOTAL_MILEAGE) < 200) {
				level = 0;
			} else if (Double.parseDouble(TOTAL_MILEAGE) >= 200
					&& Double.parseDouble(TOTAL_MILEAGE) < 400) {
				level = 1;
			} else if (Double.parseDouble(TOTAL_MILEAGE) >= 400) {
				level = 2;
			}
		}
		if (level == 1) {
			btn_level.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.friend_zj, 0, 0, 0);
			btn_level.setText(R.string.personalpage_level1);
		} else if (level == 2) {
			btn_level.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bg_gj,
					0, 0, 0);
			btn_level.setText(R.string.personalpage_level2);
		} else {
			// level 0 和异常
			btn_level.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.menu_dj, 0, 0, 0);
			btn_level.setText(R.string.personalpage_level);
		}
	}

	/**
	 * A null argument falls back to the name cached in SharedPre.
	 */
	public static void updateUserinfo(ParseUserInfo parseUserInfo) {
		if (parseUserInfo != null) {
			tv_name.setText(parseUserInfo.getCustomer_name());
		} else {
			String name = SharedPre.get(context, SharedPre.CustName);
			tv_name.setText(name);
		}
	}

	/**
	 * A null bitmap leaves the current avatar unchanged.
	 */
	public static void updateUserHead(Bitmap roundIcon) {
		if (roundIcon != null) {
			iv_head.setImageBitmap(ImageUtil.scaleImageFixed(roundIcon));
		}
	}

	/**
	 * Uses the same fallback as updateUserinfo, applied to the calorie total.
	 */
	public static void updateCumUserInfo(CumUserInfo cumUserInfo) {
		if (cumUserInfo != null) {
			btn_energy.setText(cumUserInfo.getTotal_calorie());
		} else {
			String calorie = SharedPre.get(context, SharedPre.TOTAL_CALORIE);
			btn_energy.setText(calorie);
		}
	}

}
