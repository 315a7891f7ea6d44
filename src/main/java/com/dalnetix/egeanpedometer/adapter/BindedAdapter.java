/*
 * Shows the user's bound devices with name, MAC address, a model and color icon, and a delete
 * button that posts what 11 with the device id, position and sn. One row is marked as the default
 * device with iv_choose_device, and its model is saved under SharedPre.DEFAULT_PTMODEL. The
 * default comes from the beans' "1" mark, or from row 0 while no row is marked. After
 * updateChooseState, chooseposition decides instead. The fields updatestatus, checkitem,
 * chooseposition and showcolor carry state from one getView call to the next.
 */
package com.dalnetix.egeanpedometer.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnetix.egeanpedometer.R;
import com.dalnetix.egeanpedometer.database.DataBaseAdapter;
import com.dalnetix.egeanpedometer.database.DeviceBean;
import com.dalnetix.egeanpedometer.tool.SharedPre;

import java.util.List;

public class BindedAdapter extends BaseAdapter {

	List<DeviceBean> list;
	private LayoutInflater layoutInflater;
	Context mContext;
	Handler handler;
	/**
	 * Both fields are set only by updateChooseState and read in getView. Once true, the chosen
	 * position controls the mark.
	 */
	boolean checkitem = false;
	int chooseposition;
	DataBaseAdapter dataBaseAdapter;
	/**
	 * Starts true and is cleared the first time a row marked "1" is bound. Nothing sets it back,
	 * so from then on unmarked rows never get row 0's default treatment.
	 */
	boolean updatestatus = true;
	/**
	 * Overwritten from each row's bean just before its icon is picked, so it only reflects the row
	 * being bound.
	 */
	int showcolor ;
	/**
	 * These codes are matched against getDevicecolor() to pick the icon color. Any other value
	 * leaves the plain head image.
	 */
	private static final int show_default = 1000;// 灰色
	private static final int show_blue = 1001;// 蓝色
	private static final int show_green = 1002;// 绿色
	private static final int show_red = 1003;// 红色
	private static final int show_black = 1004;// 黑色
	
	public BindedAdapter(Context context, List<DeviceBean> list, Handler handler) {
		super();
		this.list = list;
		this.mContext = context;
		this.handler = handler;
		layoutInflater = LayoutInflater.from(context);
		dataBaseAdapter = new DataBaseAdapter(context);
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

	public void delete(int position) {

		// This uses remove(Object), which drops the first element equal to the one at that
		// position.
		list.remove(list.get(position));

		notifyDataSetChanged();

	}

	/**
	 * Null beans are ignored. A new bean is appended at the end and the list redrawn.
	 */
	public void updateData(DeviceBean bean) {
		if (bean != null) {
			showcolor=bean.getDevicecolor();
			list.add(bean);
			notifyDataSetChanged();
		}
	}

	/**
	 * checkitem is never reset, so after the first call every later getView places the mark on
	 * chooseposition.
	 */
	public void updateChooseState(final int position, boolean check) {
		
		chooseposition = position;
		checkitem = check;
		// The chosen device's model is saved at once, before the redraw moves the mark.
		SharedPre.save(mContext, SharedPre.DEFAULT_PTMODEL, list.get(position).getDeviceModel());
		notifyDataSetChanged();

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		VerHolder verHolder = null;
		if (convertView == null) {
			verHolder = new VerHolder();
			convertView = layoutInflater.inflate(
					R.layout.binded_equipment_item, null);
			verHolder.iv_itemhead = (ImageView) convertView
					.findViewById(R.id.iv_binditempage_head);

			verHolder.iv_choose_device = (ImageView) convertView
					.findViewById(R.id.iv_choose_device);
			verHolder.tv_itemheadname = (TextView) convertView
					.findViewById(R.id.tv_binditempage_headname);
			verHolder.tv_itemheadMac = (TextView) convertView
					.findViewById(R.id.tv_binditempage_headmac);
			verHolder.tv_itemhint = (Button) convertView
					.findViewById(R.id.tv_binditempage_hint);
			verHolder.btn_deleteitem = (Button) convertView
					.findViewById(R.id.btn_deletebinditem);
			convertView.setTag(verHolder);

		} else {
			verHolder = (VerHolder) convertView.getTag();
		}
		// The plain head image is set first, so rows whose model or color does not match a case
		// below keep it.
		verHolder.iv_itemhead.setImageResource(R.drawable.binded_equipment_head);
		verHolder.tv_itemheadname.setText(list.get(position).BluName);
		verHolder.tv_itemheadMac.setText(list.get(position).MacAddress);
			showcolor=list.get(position).getDevicecolor();
		
		// A row marked "1" is shown as default, and binding it disables the row-0 fallback for
		// every later bind.
		if ("1".equals(list.get(position).getDefaultmark())) {
			updatestatus=false;
			verHolder.iv_choose_device.setVisibility(View.VISIBLE);
			SharedPre.save(mContext, SharedPre.DEFAULT_PTMODEL, list.get(position).getDeviceModel());
		
		} else {
			// Until a row marked "1" has been bound, row 0 is treated as the default device, unless
			// another device in the list is marked "1".
			boolean marked = false;
			for (DeviceBean bean : list) {
				marked |= "1".equals(bean.getDefaultmark());
			}
			if(updatestatus){
				if (position == 0 && !marked) {
					verHolder.iv_choose_device.setVisibility(View.VISIBLE);
					SharedPre.save(mContext, SharedPre.DEFAULT_PTMODEL, list.get(position).getDeviceModel());
				
			} else {
				verHolder.iv_choose_device.setVisibility(View.GONE);
			}
		}else{
	
			verHolder.iv_choose_device.setVisibility(View.GONE);
		}
	}
		if (checkitem) {
			// If a position was saved under CHOOSEDEVICE_POSITION, that row's mark is cleared to
			// "0". The saved text must parse to a valid index into list.
			String str_position = SharedPre.get(mContext,SharedPre.CHOOSEDEVICE_POSITION);
			if(str_position!=null){
				list.get(
					Integer.parseInt(str_position))
					.setDefaultmark("0");	
			}
			
			// This runs after the branches above, so while checkitem is true only chooseposition
			// shows the mark and becomes the bean marked "1".
			if (position == chooseposition) {
				list.get(position).setDefaultmark("1");
				verHolder.iv_choose_device.setVisibility(View.VISIBLE);
				SharedPre.save(mContext, SharedPre.DEFAULT_PTMODEL, list.get(position).getDeviceModel());
			
			} else {
				verHolder.iv_choose_device.setVisibility(View.GONE);
			}
		}
		
		System.out.println("、、、、我要打印的设备sn="+list.get(position).Sn);
		System.out.println("、、、、我要打印的颜色="+showcolor);
		 // Models are compared as numbers. A null model skips the icon switch, and non-numeric
		 // text throws NumberFormatException.
		 String str_productmodel=list.get(position).DeviceModel;
		 if(str_productmodel!=null){
			 int int_productmodel=Integer.parseInt(str_productmodel);
			 // Model 302 uses the feet icons and 303 the heart icons, each in the color set by
			 // showcolor.
			 switch (int_productmodel) {
				case 302:
					switch (showcolor) {
					case show_default:
						verHolder.iv_itemhead.setImageResource(R.drawable.device_sign_feet_gray);
						break;
					case show_red:
						verHolder.iv_itemhead.setImageResource(R.drawable.device_sign_feet_red);
						break;
					case show_green:
						verHolder.iv_itemhead.setImageResource(R.drawable.device_sign_feet_green);
						break;
					case show_blue:
						verHolder.iv_itemhead.setImageResource(R.drawable.device_sign_feet_blue);
						break;
					case show_black:
						verHolder.iv_itemhead.setImageResource(R.drawable.device_sign_feet_black);
						break;
					default:
						break;
					}
					break;
				case 303:
					switch (showcolor) {
					case show_default:
						verHolder.iv_itemhead.setImageResource(R.drawable.device_sign_heart_gray);
						break;
					case show_red:
						verHolder.iv_itemhead.setImageResource(R.drawable.device_sign_heart_red);
						break;
					case show_green:
						verHolder.iv_itemhead.setImageResource(R.drawable.device_sign_heart_green);
						break;
					case show_blue:
						verHolder.iv_itemhead.setImageResource(R.drawable.device_sign_heart_blue);
						break;
					case show_black:
						verHolder.iv_itemhead.setImageResource(R.drawable.device_sign_heart_black);
						break;
					default:
						break;
					}
					break;
				default:
					break;
				}
		 }
		 

		
		verHolder.btn_deleteitem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Message msg = new Message();
				msg.what = 11;
				Bundle bundle = new Bundle();
				// The values are read from list when the click happens, not when the row was
				// bound.
				bundle.putInt("id", list.get(position).id);
				bundle.putInt("position", position);
				bundle.putString("sn", list.get(position).Sn);
				msg.setData(bundle);
				handler.sendMessage(msg);

			}
		});

		return convertView;
	}

	class VerHolder {
		public ImageView iv_itemhead;
		public ImageView iv_choose_device;
		public TextView tv_itemheadMac;
		public TextView tv_itemheadname;
		public Button tv_itemhint;
		public Button btn_deleteitem;

	}
}
