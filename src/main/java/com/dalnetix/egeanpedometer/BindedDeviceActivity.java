/*
 * Shows the pedometer devices stored in the local database as a list, lets the user pick the
 * chosen device, and binds or unbinds devices through WebService. Binding starts with a QR scan or
 * a Bluetooth search, then a colour-selection screen; after that MyThread calls the server and
 * posts the reply to handler, which writes the device to the database and the list. Unbinding and
 * the default-device update follow the same pattern through MyThread1 and MyThread2. The chosen
 * row is kept as a string index under CHOOSEDEVICE_POSITION in SharedPre. When the user leaves,
 * that row becomes the default locally and is sent to the server. Worker threads call the server
 * and post a Message, while database and view work runs in handler or in UI callbacks.
 */
package com.dalnetix.egeanpedometer;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.dalnetix.egeanpedometer.adapter.BindedAdapter;
import com.dalnetix.egeanpedometer.database.DataBaseAdapter;
import com.dalnetix.egeanpedometer.database.DeviceBean;
import com.dalnetix.egeanpedometer.domain.BindedDeviceInfo;
import com.dalnetix.egeanpedometer.domain.DeviceInfo;
import com.dalnetix.egeanpedometer.tool.Common;
import com.dalnetix.egeanpedometer.tool.SharedPre;
import com.dalnetix.egeanpedometer.tool.WebService;
import com.dalnetix.egeanpedometer.util.CommonUtil;
import com.dalnetix.egeanpedometer.util.ShowToastUtil;
import com.dalnetix.egeanpedometer.util.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Click callbacks for the back arrow and the two add buttons come here through onClick; list rows
 * are handled by itemClickListener.
 */
public class BindedDeviceActivity extends BaseActivity implements View.OnClickListener{

	ImageView iv_bindedpage_back;
	Button btn_bindbyqrcode,btn_bindbysearch;
	ListView lv;
	EditText et_devicepdsn;
	List<DeviceBean> list;
	BindedAdapter bindedAdapter;

	/**
	 * Request code for the system Bluetooth-enable prompt; onActivityResult has no case for it.
	 */
	private static final int REQUEST_ENABLE_BT = 0x02;
	private BluetoothAdapter mBtAdapter = null;//蓝牙适配器
	Intent intent;

	SimpleDateFormat dateFormat;

	/**
	 * Request codes chain the screens. A scan (1000) leads to colour selection (3002), and a
	 * search (2000) leads to colour selection (3003). Both colour results start MyThread.
	 */
	private static final int SCANNING_REQUEST_CODE=1000;
	private static final int QRCODE_BIND_SELECTCOLOR=3002;
	private static final int SERCH_CODE=2000;
	private static final int SERCH_BIND_SELECTCOLOR=3003;
	/**
	 * Value USEWHO_BIND is reset to after each add reply, so it matches neither bind path until a
	 * new colour result sets it again.
	 */
	private static int EMPTY = 1111;

	/**
	 * Static and mutable, so it is shared by every instance of this activity; it records which
	 * bind path MyThread and the add reply should follow.
	 */
	private static int USEWHO_BIND = 2001;
	private static int QRCODE_BIND = 2002;
	private static int SERCH_BIND = 2003;

	/**
	 * Values for Message.what posted by MyThread, MyThread1 and MyThread2 to handler.
	 */
	private static final int HANDLER_ADDCUSTOMERDEVICE = 1001;
	private static final int HANDLER_DELCUSTOMERDEVICE = 1002;
	private static final int HANDLER_MODDEFAULTCUSTOMERDEVICEBYSN = 1003;
	/**
	 * Row index and serial of the device being unbound; set from the data of a message with what
	 * 11 and read by MyThread1 and by the delete reply.
	 */
	int position;
	int id;
	int deviceid;
	/**
	 * Index of the row sent as default by MyThread2; set just before that thread starts.
	 */
	int int_position = 0;

	String result;
	String sn;
	String pn;
	String str_position;

	/**
	 * Filled from a matching QR code and kept until the add reply builds the DeviceBean from them;
	 * str_scan_mac is also overwritten by the search path.
	 */
	String str_scan_mac;
	String str_scan_devicesn;
	String str_scan_projectcode;
	String str_scan_customersn;
	String str_pdsn = null;
	String str_delpdsn = null;

	DataBaseAdapter dataBaseAdapter;
	DeviceBean deviceBean;
	DeviceBean[] deviceBeans;
	WebService service;
	DeviceInfo deviceInfo;
	BindedDeviceInfo bindedDeviceInfo;
	List<BindedDeviceInfo> bindedDeviceInfos;

	Dialog loadingDialog;
	/**
	 * Colour returned by SelectDeviceColorActivity; sent to the server and stored in the new
	 * DeviceBean.
	 */
	int color;

	/**
	 * Reads the user's pn, wires the views and fills the list from the database. If there are no
	 * rows, it returns before bindedAdapter is created, which leaves bindedAdapter null until the
	 * first successful bind.
	 */
	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.binded_equipment_layout);
		dataBaseAdapter = new DataBaseAdapter(this);
		pn = SharedPre.get(this, SharedPre.user_pn);
		et_devicepdsn = (EditText) findViewById(R.id.et_inputdevicepdsn);
		iv_bindedpage_back = (ImageView) findViewById(R.id.iv_bindedpage_back);
		btn_bindbyqrcode = (Button) findViewById(R.id.btn_bindedpage_addnew_byqrcode);
		btn_bindbysearch = (Button) findViewById(R.id.btn_bindedpage_addnew_bysearch);
		btn_bindbyqrcode.setOnClickListener(this);
		btn_bindbysearch.setOnClickListener(this);
		iv_bindedpage_back.setOnClickListener(this);
		lv = (ListView) findViewById(R.id.lv_bindedpage);
		lv.setVisibility(View.VISIBLE);
		lv.setOnItemClickListener(itemClickListener);
		str_position = SharedPre.get(BindedDeviceActivity.this, SharedPre.CHOOSEDEVICE_POSITION);
		
		dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		list = new ArrayList<DeviceBean>();
		// A null result and an empty array are handled the same way: show a toast and create no
		// adapter.
		deviceBeans = dataBaseAdapter.queryDeviceAll();
		if(deviceBeans == null){
			Toast.makeText(this, "快去绑定设备吧", Toast.LENGTH_LONG).show();
			return;
		}else if(deviceBeans.length > 0){
			for(int i=0;i<deviceBeans.length;i++){
				list.add(deviceBeans[i]);
			}
			// The adapter receives handler, which is how row actions can post a message with what
			// 11 back here.
			bindedAdapter = new BindedAdapter(this, list,handler);
			lv.setAdapter(bindedAdapter);
		}else{
			Toast.makeText(this, "快去绑定设备吧", Toast.LENGTH_LONG).show();
			return;
		}
	}

	/**
	 * Created with the activity, so its messages run on the main thread; this is what lets the
	 * worker threads report results that touch views and the database.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case HANDLER_ADDCUSTOMERDEVICE:
				result = (String) msg.obj;
				System.out.println("我要打印设备绑定数据="+result);
				String str_devicename = SharedPre.get(BindedDeviceActivity.this, SharedPre.DEVICE_NAME);
				String str_devicemodel = SharedPre.get(BindedDeviceActivity.this, SharedPre.PRODUCT_MODEL);
				if(result != null){
					// A successful add reply has the form "0,<id>". For example, "0,57" gives id
					// 57 and sn "57" for the new DeviceBean.
					String[] str = result.split(",");
					CommonUtil.cancelShowProgressDialog(loadingDialog);
					// Only the success check looks at str[0]; the error codes below are compared
					// with the whole reply, so "2" or "4" match only when the reply has no comma.
					if("0".equals(str[0])){
						// Rows are read again here because the database may have changed since
						// onCreate. A non-null result marks the new device "0" (not default); a
						// null result marks it "1", so the first device bound becomes the default.
						deviceBeans = dataBaseAdapter.queryDeviceAll();
						if(deviceBeans != null){
							dataBaseAdapter.updateAllDefaultMark(deviceBeans);
						}
						if(deviceBeans != null){//表中数据不为空
							// A QR bind stores the scanned device serial; a search bind stores an
							// empty serial.
							if(USEWHO_BIND == QRCODE_BIND){
								deviceBean = new DeviceBean(Integer.parseInt(str[1]),str[1], str_scan_devicesn, dateFormat.format(new Date()), null, str_scan_mac,str_devicename , str_devicemodel,"1.0.1" ,"1.0.1" ,"0",color);
							}else if(USEWHO_BIND == SERCH_BIND){
								deviceBean = new DeviceBean(Integer.parseInt(str[1]),str[1], "", dateFormat.format(new Date()), null, str_scan_mac,str_devicename , str_devicemodel,"1.0.1" ,"1.0.1" ,"0",color);
							}
						}else{//表中数据为空
							// Same two cases as above, but with default mark "1" because the table
							// was empty.
							if(USEWHO_BIND == QRCODE_BIND){
								deviceBean = new DeviceBean(Integer.parseInt(str[1]),str[1], str_scan_devicesn, dateFormat.format(new Date()), null, str_scan_mac,str_devicename , str_devicemodel,"1.0.1" ,"1.0.1" ,"1",color);
							}else if(USEWHO_BIND == SERCH_BIND){
								deviceBean = new DeviceBean(Integer.parseInt(str[1]),str[1], "", dateFormat.format(new Date()), null, str_scan_mac,str_devicename , str_devicemodel,"1.0.1" ,"1.0.1" ,"1",color);
							}
						}

						// The row is written to the database before the list is updated, so the
						// list never shows a device that the database lacks.
						dataBaseAdapter.insertDeviceBean(deviceBean);

						// When onCreate found no rows there is no adapter yet, so the first bound
						// device creates one around the shared list.
						if(bindedAdapter != null){
							bindedAdapter.updateData(deviceBean);
						}else{
							list.add(deviceBean);
							bindedAdapter = new BindedAdapter(BindedDeviceActivity.this, list, handler);
							lv.setAdapter(bindedAdapter);
						}
						SharedPre.save(BindedDeviceActivity.this, SharedPre.IFHAVEDEVICESTATE, "havedefaultdevice");
						Toast.makeText(BindedDeviceActivity.this, "设备绑定成功", Toast.LENGTH_LONG).show();
					}else if("2".equals(result)){
						Toast.makeText(BindedDeviceActivity.this, "个人编码不存在", Toast.LENGTH_LONG).show();
					}else if("3".equals(result)){
						Toast.makeText(BindedDeviceActivity.this, "设备序列号不存在", Toast.LENGTH_LONG).show();
					}else if("4".equals(result)){
						Toast.makeText(BindedDeviceActivity.this, "设备已被绑定", Toast.LENGTH_LONG).show();
					}else if("5".equals(result)){
						Toast.makeText(BindedDeviceActivity.this, "设备无效", Toast.LENGTH_LONG).show();
					}else if("99".equals(result)){
						Toast.makeText(BindedDeviceActivity.this, "数据异常", Toast.LENGTH_LONG).show();
					}else{
						CommonUtil.cancelShowProgressDialog(loadingDialog);
						Toast.makeText(BindedDeviceActivity.this, "数据异常", Toast.LENGTH_LONG).show();
					}
				}else{
					Toast.makeText(BindedDeviceActivity.this, "网络异常", Toast.LENGTH_LONG).show();
					CommonUtil.cancelShowProgressDialog(loadingDialog);
				}
				// Runs for every add reply, whether it succeeded or failed.
				USEWHO_BIND = EMPTY;
				break;
			// Reply to MyThread1. On "0", the local row for sn is removed and the saved choice
			// index is moved so that it still points at a valid row.
			case HANDLER_DELCUSTOMERDEVICE:
				result = (String) msg.obj;
				if(result != null){
					CommonUtil.cancelShowProgressDialog(loadingDialog);
					if("0".equals(result)){
						// If the removed device was the chosen one (the saved position, or the
						// default while none is saved), the first row becomes the chosen one.
						String chosen = SharedPre.get(BindedDeviceActivity.this, SharedPre.CHOOSEDEVICE_POSITION);
						if(String.valueOf(position).equals(chosen) || chosen == null && "1".equals(list.get(position).getDefaultmark())){
							bindedAdapter.updateChooseState(0, true);
							SharedPre.save(BindedDeviceActivity.this, SharedPre.CHOOSEDEVICE_POSITION, "0");
						}
						// Deletes by the serial taken from the message with what 11, while
						// MyThread1 sent the serial of list row position to the server.
						dataBaseAdapter.deleteDeviceBySn(sn);
						bindedAdapter.delete(position);//更新UI
						// A chosen row below the removed one moves up with it.
						if(chosen != null && Integer.parseInt(chosen) > position){
							bindedAdapter.updateChooseState(Integer.parseInt(chosen) - 1, true);
							SharedPre.save(BindedDeviceActivity.this, SharedPre.CHOOSEDEVICE_POSITION, (Integer.parseInt(chosen) - 1)+"");
						}
						Toast.makeText(BindedDeviceActivity.this, "设备解绑成功", Toast.LENGTH_LONG).show();
					}else if("1".equals(result)){
						Toast.makeText(BindedDeviceActivity.this, "设备序列号不存在", Toast.LENGTH_LONG).show();
					}else if("99".equals(result)){
						Toast.makeText(BindedDeviceActivity.this, "数据异常", Toast.LENGTH_LONG).show();
					}else{
						Toast.makeText(BindedDeviceActivity.this, "数据异常", Toast.LENGTH_LONG).show();
					}
				}else{
					CommonUtil.cancelShowProgressDialog(loadingDialog);
					Toast.makeText(BindedDeviceActivity.this, "网络异常", Toast.LENGTH_LONG).show();
				}
				break;
			// Reply to MyThread2. Only error codes give feedback, because the activity has usually
			// finished by the time this arrives.
			case HANDLER_MODDEFAULTCUSTOMERDEVICEBYSN:
				result = (String) msg.obj;
				if(result != null){
					CommonUtil.cancelShowProgressDialog(loadingDialog);
					// results 0, 1 and 2 are not shown to the user
					if("0".equals(result)){
					}else if("1".equals(result)){
					}else if("2".equals(result)){
					}else if("99".equals(result)){
						Toast.makeText(BindedDeviceActivity.this, "数据异常", Toast.LENGTH_LONG).show();
					}else{
						Toast.makeText(BindedDeviceActivity.this, "数据异常", Toast.LENGTH_LONG).show();
					}
				}else{
					CommonUtil.cancelShowProgressDialog(loadingDialog);
					Toast.makeText(BindedDeviceActivity.this, "网络异常", Toast.LENGTH_LONG).show();
				}
				break;
			// Carries "id", "position" and "sn" in its data bundle. It stores them, starts
			// MyThread1 to unbind and shows the loading dialog until the reply arrives.
			case 11:
				deviceid = msg.getData().getInt("id");
				position = msg.getData().getInt("position");
				sn = msg.getData().getString("sn");
				service = new WebService();
				new MyThread1().start();
				showProgressDialog();

				break;

			default:
				break;
			}
		};
	};

	/**
	 * Tapping a row only marks it chosen and saves its index; nothing is sent to the server until
	 * the user leaves.
	 */
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			bindedAdapter.updateChooseState(position, true);
			SharedPre.save(BindedDeviceActivity.this, SharedPre.CHOOSEDEVICE_POSITION, position+"");
		}
		
	};
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.iv_bindedpage_back:
			// The saved index is read again because row taps and unbinds may have changed it since
			// onCreate.
			str_position = SharedPre.get(BindedDeviceActivity.this, SharedPre.CHOOSEDEVICE_POSITION);
			// With exactly one device, that device is always made the chosen one, even if no index
			// was saved.
			if(list.size() == 1){
				str_position = "0";
				bindedAdapter.updateChooseState(0, true);
				SharedPre.save(BindedDeviceActivity.this, SharedPre.CHOOSEDEVICE_POSITION, "0");
			}
			if(str_position != null && list.size() > 0){
				int_position = Integer.parseInt(str_position);
				// Before the chosen serial is marked 1, every stored row is passed to
				// updateAllDefaultMark.
				deviceBeans = dataBaseAdapter.queryDeviceAll();
				if(deviceBeans != null){
					dataBaseAdapter.updateAllDefaultMark(deviceBeans);
				}
				// Example: a saved index "2" marks the serial of list row 2 and makes MyThread2
				// send that same row.
				dataBaseAdapter.updateDefaultMarkBySn(list.get(Integer.parseInt(str_position)).getSn(), 1);
				service = new WebService();
		        // The activity finishes right after this without waiting for the server; the reply
		        // arrives later in handler.
		        new MyThread2().start();
				SharedPre.save(BindedDeviceActivity.this, SharedPre.IFHAVEDEVICESTATE, "havedefaultdevice");
			}else{
				// No saved index or an empty list records that there is no default device.
				SharedPre.save(BindedDeviceActivity.this, SharedPre.IFHAVEDEVICESTATE, "nohavedefaultdevice");
			}
			BindedDeviceActivity.this.finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		case R.id.btn_bindedpage_addnew_byqrcode:{
			Intent intent = new Intent();
			intent.setClass(this, MipcaActivityCapture.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(intent, SCANNING_REQUEST_CODE);
			break;
		}
		// The search path requires BLE support, a Bluetooth adapter and Bluetooth turned on; the
		// second and third checks finish the activity when they fail.
		case R.id.btn_bindedpage_addnew_bysearch:
			if (!getPackageManager().hasSystemFeature(
					PackageManager.FEATURE_BLUETOOTH_LE)) {
				Toast.makeText(this, R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
			}else{
				mBtAdapter = BluetoothAdapter.getDefaultAdapter();
				Common.openBluetooth(mBtAdapter);
				if (mBtAdapter == null) {
					ShowToastUtil.showToast(BindedDeviceActivity.this,R.string.ble_notuse);
					BindedDeviceActivity.this.finish();
					return;
				}
				// When Bluetooth is off, the enable prompt is shown and this screen closes, so the
				// user has to open it again to search.
				if (!mBtAdapter.isEnabled()) {//本地蓝牙开关是关闭的
					Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
					startActivityForResult(enableIntent, REQUEST_ENABLE_BT);//请求用户打开蓝牙
					BindedDeviceActivity.this.finish();
					return;
				}
				// The "type" extra of 1 is read by DeviceListActivity; the chosen device comes
				// back only as a RESULT_OK for request 2000.
				intent = new Intent(this, DeviceListActivity.class);//在此步骤进行选择设备
				intent.putExtra("type", 1);
				startActivityForResult(intent, SERCH_CODE);
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// A scan result must carry the text under "result". Codes that match lead to colour
		// selection; other codes are shown in QrinfoActivity.
		case SCANNING_REQUEST_CODE:
			if(resultCode == RESULT_OK){
				Bundle bundle = data.getExtras();
				String str_result = bundle.getString("result");
				if(str_result != null){
					// The accepted form is this URL with a query. Everything after the first "="
					// and up to the next "=" is split on "&" into four fields in this order: mac,
					// device sn, project code, customer sn. For example, "...index.php?k=M&S&P&C"
					// gives mac M, sn S, project P and customer C. A code with fewer than four
					// fields is not read.
					if(str_result.contains("?") && str_result.contains("=") && str_result.contains("&") && str_result.contains("http://qr.pedometer.example/uboo/index.php")){
						// Splitting on "=" and taking index 1 keeps only the text between the
						// first and second "="; anything after a second "=" is dropped.
						String[] qrresult = str_result.split("=");
						if(qrresult != null){
							String[] footresult = qrresult[1].split("&");
							// A code with four or more fields is accepted, and any field after the
							// fourth is ignored.
							if(footresult.length > 3){
								// The MAC is stored after Util.getMacToHaveMaoHao and passed
								// through Util.getMacToNoHaveMaoHao again before it is sent in
								// MyThread.
								str_scan_mac = Util.getMacToHaveMaoHao(footresult[0]);
								str_scan_devicesn = footresult[1];
								str_scan_projectcode = footresult[2];
								str_scan_customersn = footresult[3];
								// The project code is saved as PRODUCT_MODEL, which the add reply
								// reads as the model of the new DeviceBean.
								SharedPre.save(BindedDeviceActivity.this, SharedPre.PRODUCT_MODEL, str_scan_projectcode);
								Intent intent = new Intent();
								intent.setClass(this, SelectDeviceColorActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivityForResult(intent, QRCODE_BIND_SELECTCOLOR);
							}
						}
					}else{
						intent = new Intent(this, QrinfoActivity.class);
						intent.putExtra("qrcontent", str_result);
						startActivity(intent);
						Toast.makeText(this, "你所扫描的不是约步专用二维码!", Toast.LENGTH_LONG).show();
					}
				}
			}
			break;
		// A search result only opens colour selection; the MAC itself is read later from SharedPre
		// in MyThread.
		case SERCH_CODE:
			if(resultCode == RESULT_OK){
				Intent intent = new Intent();
				intent.setClass(this, SelectDeviceColorActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(intent, SERCH_BIND_SELECTCOLOR);
			}
			break;
		case QRCODE_BIND_SELECTCOLOR:
			if(resultCode == RESULT_OK){
				Bundle bundle = data.getExtras();
				color = bundle.getInt("resultcolor");
				System.out.println("打印颜色1="+color);
				// The bind path must be set before MyThread starts, because the thread reads it to
				// choose the MAC source.
				USEWHO_BIND = QRCODE_BIND;
				service = new WebService();
		        new MyThread().start();
		        showProgressDialog();
			}
			break;
		case SERCH_BIND_SELECTCOLOR:
			if(resultCode == RESULT_OK){
				Bundle bundle = data.getExtras();
				color = bundle.getInt("resultcolor");
				System.out.println("打印颜色2="+color);
				USEWHO_BIND = SERCH_BIND;
				service = new WebService();
		        new MyThread().start();
		        showProgressDialog();
			}
			break;
		}
	}

	/**
	 * Runs the add-device call off the main thread. When no MAC is available, it sends a null
	 * value, and handler treats that as a network error.
	 */
	class MyThread extends Thread{
		   @Override
		public void run() {
			super.run();
			Message msg = new Message();
			String value = null;
			if(USEWHO_BIND == QRCODE_BIND){
				value = service.addCustomerDeviceByMAC(pn, Util.getMacToNoHaveMaoHao(str_scan_mac), Util.formatIntToStr(color), "");
				System.out.println("我要打印的数据：pn="+pn+"macaddress="+Util.getMacToNoHaveMaoHao(str_scan_mac)+"showcolor="+Util.formatIntToStr(color));
			}else if(USEWHO_BIND == SERCH_BIND){
				// The search path takes the MAC from SEARCH_MAC and also copies it into
				// str_scan_mac, so the add reply can store it in the new DeviceBean.
				String str_mac = SharedPre.get(BindedDeviceActivity.this, SharedPre.SEARCH_MAC);
				if(str_mac != null){
					str_scan_mac = str_mac;
					value = service.addCustomerDeviceByMAC(pn,Util.getMacToNoHaveMaoHao(str_mac), Util.formatIntToStr(color), "");
					// Saving null after use means each stored search MAC is used for only one
					// bind.
					SharedPre.save(BindedDeviceActivity.this, SharedPre.SEARCH_MAC, null);
				}
			}
			// Sent in every case, so the loading dialog is always closed by the add reply.
			msg.what = HANDLER_ADDCUSTOMERDEVICE;
			msg.obj = value;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Sends the serial of list row position to the server, using the position stored by the
	 * message with what 11.
	 */
	class MyThread1 extends Thread{
		   @Override
		public void run() {
		       super.run();
		       Message msg = new Message();
		       String value = service.delCustomerDevice(list.get(position).getSn());
		       msg.what = HANDLER_DELCUSTOMERDEVICE;
		       msg.obj = value;
		       handler.sendMessage(msg);
		    }
		}

	/**
	 * Tells the server which device is the default; int_position must already be set by the
	 * caller.
	 */
	class MyThread2 extends Thread{
		   @Override
		public void run() {
		       super.run();
		       Message msg = new Message();
		       String value = service.modDefaultCustomerDeviceBySn(pn, list.get(int_position).getSn());
		       msg.what = HANDLER_MODDEFAULTCUSTOMERDEVICEBYSN;
		       msg.obj = value;
		       handler.sendMessage(msg);
		    }
		}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Repeats the back-arrow logic so that the hardware back key also saves the default. A
		// repeat count of 0 ignores the auto-repeat events from a held key.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			str_position = SharedPre.get(BindedDeviceActivity.this, SharedPre.CHOOSEDEVICE_POSITION);
			if(list.size() == 1){
				str_position = "0";
				bindedAdapter.updateChooseState(0, true);
				SharedPre.save(BindedDeviceActivity.this, SharedPre.CHOOSEDEVICE_POSITION, "0");
			}
			if(str_position != null  && list.size() > 0){
				int_position = Integer.parseInt(str_position);// MyThread2 sends list.get(int_position), as on the arrow path
				deviceBeans = dataBaseAdapter.queryDeviceAll();
				if(deviceBeans != null){
					dataBaseAdapter.updateAllDefaultMark(deviceBeans);
				}
				dataBaseAdapter.updateDefaultMarkBySn(list.get(Integer.parseInt(str_position)).getSn(), 1);
				service = new WebService();
		        new MyThread2().start();
		        SharedPre.save(BindedDeviceActivity.this, SharedPre.IFHAVEDEVICESTATE, "havedefaultdevice");
			}else{
				SharedPre.save(BindedDeviceActivity.this, SharedPre.IFHAVEDEVICESTATE, "nohavedefaultdevice");
			}
			BindedDeviceActivity.this.finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			// Returning true consumes the key, so the system does not close the activity a second
			// time.
			return true;
		}
		return false;
	}

	public static void submitData(){

	}

	/**
	 * A new Dialog is made on each call and kept in loadingDialog, which the handler replies
	 * cancel.
	 */
	private void showProgressDialog(){
		loadingDialog = new Dialog(this, R.style.loading_dialog);
		CommonUtil.showProgressDialog(loadingDialog, BindedDeviceActivity.this);
	}

}
