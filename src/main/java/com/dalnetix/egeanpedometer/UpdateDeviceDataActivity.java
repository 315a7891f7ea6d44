/*
 * Pulls hourly step records from the chosen pedometer over a Bluetooth LE UART service, then
 * stores them locally or uploads them. onCreate binds MyBluetoothService, registers
 * UARTStatusChangeReceiver and connects to the device picked in preferences; ten seconds after the
 * connect attempt the handler asks the device for its time. Each device reply arrives as a
 * comma-separated string on the receiver, which drives the exchange: a "now" reply leads to a time
 * or PR command, then "PRS" totals, "P" records, a "GETPR" end marker and a "TIME"
 * acknowledgement. The handler's numbered messages check the collected records, set the clock and
 * pass the hours to addData, which saves or uploads them and ends the screen. Fields such as time,
 * nTime, stepList, datalist, hourCount and isInitTime carry state from one step to the next.
 */
package com.dalnetix.egeanpedometer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.dalnetix.egeanpedometer.database.DataBaseAdapter;
import com.dalnetix.egeanpedometer.database.DataUtil;
import com.dalnetix.egeanpedometer.database.DeviceBean;
import com.dalnetix.egeanpedometer.tool.Common;
import com.dalnetix.egeanpedometer.tool.MyBluetoothService;
import com.dalnetix.egeanpedometer.tool.SendByte;
import com.dalnetix.egeanpedometer.tool.SharedPre;
import com.dalnetix.egeanpedometer.tool.WebService;
import com.dalnetix.egeanpedometer.util.CommonUtil;
import com.dalnetix.egeanpedometer.util.DateUtil;
import com.dalnetix.egeanpedometer.util.ShowToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpdateDeviceDataActivity extends Activity {

	/**
	 * Request code that onActivityResult uses to recognise the answer to the Bluetooth enable
	 * prompt.
	 */
	private static final int REQUEST_ENABLE_BT = 1001;
	private MyBluetoothService mService = null;
	private BluetoothDevice mDevice = null;
	private BluetoothAdapter mBtAdapter = null;
	/**
	 * time holds the raw device clock from the latest "now" reply as space-separated fields; pn
	 * comes from preferences, and when it is null, records are saved locally with sync 1 and never
	 * uploaded.
	 */
	String pn,time;
	/**
	 * hourCount and allStepNume come from the device's PRS reply and are checked against the P records
	 * actually received.
	 */
	int allStepNume=0,hourCount=0;//实际同步到的数据
	int type=0;//数据是否录入缓存
	int step=0;//步数
	/**
	 * Set from the TIME reply and saved as STARTTIME whenever the exchange ends through messages 1
	 * (failure), 2 or 3.
	 */
	String  nTime=null;//新的时间

	/**
	 * Defaults feed the distance and calorie formulas unless preferences hold a weight or height.
	 */
	private int weight = 60;// 单位kg
	private int height = 170;// 单位cm
	byte[] data;//发送给设备的指令
	/**
	 * stepList keeps whole "P" lines in arrival order; datalist holds their hourly counts once
	 * message 1 has flattened them.
	 */
	List<String> stepList;
	List<String> datalist;
	DataBaseAdapter dataBaseAdapter;
	StringBuffer sb=null;
	/**
	 * Cleared when the GATT link connects and set again on disconnect or a missing UART service;
	 * onCreate only starts a connection while it is true.
	 */
	boolean isConnt=true;
	String mileage=null,calorie=null;
	WebService webService;
	Dialog loadingDialog;
	/**
	 * Decides what a "TIME" reply means: when true, the exchange ends through message 3; when
	 * false (after a first-use "now"), the PR command is sent next.
	 */
	boolean isInitTime=true;
	String[] msgData;
	
	int CeId;
	//服务连接成功
	private ServiceConnection mServiceConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder rawBinder) {
			// If initialize fails, the activity finishes and no sync starts.
			mService = ((MyBluetoothService.LocalBinder) rawBinder).getService();
			// 初始化服务
			if (!mService.initialize()) {
				System.out.println("我进来了。。。1");
				System.out.println("Unable to initialize Bluetooth");
				finish();
			}
		}
		public void onServiceDisconnected(ComponentName classname) {
			// 服务断开
			mService = null;
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dataBaseAdapter = new DataBaseAdapter(this);
		webService = new WebService();
		pn = SharedPre.get(this, SharedPre.user_pn);
		stepList = new ArrayList<String>();
		if (SharedPre.get(this, SharedPre.WEIGHT) != null) {
			// The stored value is parsed as a float and truncated, so "65.8" gives 65.
			weight = (int)Float.parseFloat((SharedPre.get(this,SharedPre.WEIGHT)));
		}
		if (SharedPre.get(this, SharedPre.HEIGHT) != null) {
			height = (int)Float.parseFloat((SharedPre.get(this, SharedPre.HEIGHT)));
		}
		if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			Toast.makeText(this, R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
			finish();
		}else{
			mBtAdapter = BluetoothAdapter.getDefaultAdapter();
			Common.openBluetooth(mBtAdapter);
			if (mBtAdapter == null) {
				Toast.makeText(this, R.string.ble_notsupport, Toast.LENGTH_LONG).show();
				finish();
			}else{
			// 初始化服务函数
			service_init();
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// 如果蓝牙没有打开
			if (!mBtAdapter.isEnabled()) {
				Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
			} else if (isConnt) {
				// 获取本地的设备
				DeviceBean[] deviceBeans = dataBaseAdapter.queryDeviceAll();
				String str_position;
				if (deviceBeans != null && deviceBeans.length > 0) {
					// 根据设备在列表选择设备的位置，获取设备对象
					str_position = SharedPre.get(this, SharedPre.CHOOSEDEVICE_POSITION);
					if (str_position != null) {
						// The saved position is a string index into queryDeviceAll's array; an
						// index past its end throws.
						String deviceAddress = deviceBeans[Integer.parseInt(str_position)].MacAddress;
						showProgressDialogs(deviceAddress);
					}
				} else {
					// 跳转到设备绑定页面
					Intent intent = new Intent(UpdateDeviceDataActivity.this,BindedDeviceActivity.class);
					startActivity(intent);
					Toast.makeText(UpdateDeviceDataActivity.this,"快去绑定设备，再回来同步数据吧!", Toast.LENGTH_LONG).show();
				}
				// 断开蓝牙与设备的连接
			} else {
				if (mDevice != null) {
					mService.disconnect();
				}
			}
		   }
		}
	}

	
	/**
	 * Shows the loading dialog, then on a worker thread waits 7 s once if the service is not bound
	 * yet, connects, and posts message 11. Message 11 is posted even when mService is still null
	 * and no connect was made.
	 */
	private void showProgressDialogs(final String deviceAddress) {
		showThisProgressDialog();
		new Thread() {
			@Override
			public void run() {
				try {
					if (mService == null) {

						Thread.sleep(7000);

					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				mDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(deviceAddress);
				// 连接蓝牙设备
				if ((mService != null)) {
					mService.connect(deviceAddress);
				}
				handler.sendEmptyMessage(11);
			}

		}.start();
	}
	
     private void updateView(){
  		// The 10 s delay leaves time for the connection and service discovery, which turns on TX
  		// notifications, before the "now" request is written.
  		handler.sendEmptyMessageDelayed(4, 10000);
  	}
    
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {

			// Fields from index 2 of each P record are hourly step counts. Records are read
			// newest-first. For example, "P,a,10,0,5" gives count 3 and all 15, which passes only
			// if PRS reported hourCount 3 and allStepNume at least 15.
			case 1:
				datalist = new ArrayList<String>();
				int all = 0;
				int count = 0;
				if (stepList.size() > 0) {
					System.out.println("我是update11.......");
					for (int i = stepList.size() - 1; i >= 0; i--) {
						String[] strdata = stepList.get(i).split(",");
						for (int j = 2; j < strdata.length; j++) {
							count++;
							all += Integer.parseInt(strdata[j]);
							System.out.println("。。。。步数的数据=" + strdata[j]);
							datalist.add(strdata[j]);
						}
						System.out.println("////datalist/////="
								+ datalist.size());
					}
				}
				
				System.out.println("count=" + count + ",step=" + all);

				// The hour count must match PRS exactly, but PRS's total may exceed the received
				// sum. On success the clock is set, and the resulting TIME reply, with isInitTime
				// true, leads to message 3.
				if (hourCount == count && allStepNume >= all) {
					System.out.println("我是update12.......");
					byte[] value = SendByte.sendTime();
					mService.writeRXCharacteristic(value);// 传递时间
				} else {
					System.out.println("我是update13.......");
					CommonUtil.cancelShowProgressDialog(loadingDialog);
					SharedPre.save(UpdateDeviceDataActivity.this,SharedPre.STARTTIME, nTime);
					Toast.makeText(UpdateDeviceDataActivity.this,
							R.string.updateerror, Toast.LENGTH_SHORT).show();
					finish();
				}
				break;

			// Posted by addData's upload thread whether the upload succeeded or threw.
			case 2://同步时间结束

				System.out.println("我是update2.......");
				CommonUtil.cancelShowProgressDialog(loadingDialog);
				SharedPre.save(UpdateDeviceDataActivity.this,SharedPre.STARTTIME, nTime);
				ShowToastUtil.showToast(UpdateDeviceDataActivity.this,R.string.updatedata_success);
				finish();
				break;
				
			case 3:
				// A zero total, because PRS reported 0 or never arrived, ends with the no-data
				// toast.
				if(allStepNume>0){
					System.out.println("我是update31.......");
					addData();
				}else{
					System.out.println("我是update32.......");
					CommonUtil.cancelShowProgressDialog(loadingDialog);
					SharedPre.save(UpdateDeviceDataActivity.this,SharedPre.STARTTIME, nTime);
					Toast.makeText(UpdateDeviceDataActivity.this, R.string.nodataError, Toast.LENGTH_SHORT).show();
					finish();
				}
				
				break;

			case 4:
				System.out.println("我是update4.......");
				// The device answers with a "now,..." line, which the receiver handles.
				byte[] value = SendByte.sendNow();
				System.out.println("value.....="+value);
				System.out.println("mService.....="+mService);
				mService.writeRXCharacteristic(value);// 传递时间
				break;
			// Posted by the receiver when the device has no UART service.
			case 5:
				System.out.println("我是update5.......");
				CommonUtil.cancelShowProgressDialog(loadingDialog);
				finish();
				break;
			case 11:
				System.out.println("我是update6.......");
				// A screen left during the connect wait starts no "now" request.
				if (!isDestroyed()) {
					updateView();
				}
				break;
			}
		};
	};
	
	/**
	 * Turns datalist into one-hour exercise records. Offline, it saves them locally and only
	 * closes the dialog; online, a worker thread saves or uploads them and then posts message 2.
	 */
	private void addData() {
		//本地保存
		if (!webService.isNetworkConnected(this)) {
			String[] dataTime = time.split(" ");
			System.out.println("之前设定的时间..." + time);
			if (dataTime != null && datalist.size() > 0) {
				// Builds a date from the first five fields; for example "15 03 04 08 00" gives
				// "2015-03-04 08:00".
				String times = "20" + dataTime[0] + "-" + dataTime[1] + "-"
						+ dataTime[2] + " " + dataTime[3] + ":" + dataTime[4];
				if (time != null&& time.replace(" ", "").equals("151292255")) {// 获取当前的时间
					times = DateUtil.getCurrentTimes();
					System.out.println("设备第一次使用获取得到的同步数据的时间="+ times);
				}

				// The time moves before each entry, zero entries included, so every hour keeps its
				// slot: from 08:00 the first entry is stamped 09:00 and the next 10:00. On first
				// use the stamps count back from now instead.
				for (int i = 0; i < datalist.size(); i++) {
					if (time != null&& time.replace(" ", "").equals("151292255")) {// 时间
						times = DateUtil.getExpiredMins(times, 60);// 获取向前推移60分钟的时间
					}else{
						times=DateUtil.getExpiredAddMins(times, 60);
					}
					// Zero hours store nothing but have already used up their hour slot.
					if (!datalist.get(i).toString().equals("0")) {// 过滤得到有效数据
						int step = Integer.parseInt(datalist.get(i));
						mileage = CommonUtil.getDistanceValue(height, step, 0);
						// 将消耗的卡路里
						calorie = String.valueOf(CommonUtil.getCaloriesValues(
								height, weight, step));
						if (calorie != null && !calorie.equals("")) {
							// Calories are cut to an integer string, so "12.7" becomes "12".
							calorie = String.valueOf((int) Double
									.parseDouble(calorie));
						}
						
						int Calorie = 0, Fat = 0;
						String Source="";
						int sync=1;//是否同步
						//本地保存数据
						if(pn!=null){
							sync=0;
						}else{
							sync=1;
						}
						
						// Each record covers "3600" seconds, with mileage formatted to two
						// decimals.
						CeId =  (int) DataUtil.addCustExercise("", pn, Calorie, Fat, 0, Source, times, step,
								String.format("%.2f",Double.parseDouble(mileage)), "3600", calorie, "0", "0", "", sync,
								dataBaseAdapter);
					}
				}
			}

			CommonUtil.cancelShowProgressDialog(loadingDialog);
			Toast.makeText(this, R.string.networkError, Toast.LENGTH_SHORT).show();
		} else {
			//网络连接的情况下实时同步：需要同步到服务器
			new Thread() {
				@Override
				public void run() {
					try {
						String[] dataTime = time.split(" ");
						if (dataTime != null && datalist.size() > 0) {
							sb = new StringBuffer();
							String times = "20" + dataTime[0] + "-"
									+ dataTime[1] + "-" + dataTime[2] + " "
									+ dataTime[3] + ":" + dataTime[4];
							// first use: count back from now, as the offline branch does, not from the factory clock
							if (time.replace(" ", "").equals("151292255")) {
								times = DateUtil.getCurrentTimes();
							}
							for (int i = 0; i < datalist.size(); i++) {
								
								if (time != null&&time.replace(" ", "").equals("151292255")) {// 时间
									times = DateUtil.getExpiredMins(times, 60);// 获取向前推移60分钟的时间
								}else{
									times=DateUtil.getExpiredAddMins(times, 60);
								}
								
								if (!datalist.get(i).toString().equals("0")) {// 过滤得到有效数据
									step = Integer.parseInt(datalist.get(i));
									mileage = CommonUtil.getDistanceValue(height,
											step, 0);
									// 将消耗的卡路里
									calorie = String.valueOf(CommonUtil
											.getCaloriesValues(height, weight,
													step));
									System.out.println("同步记录数据：步数"+step+",里程"+mileage+",卡路里"+calorie+"身高"+height+"体重"+weight);
									if (calorie != null && !calorie.equals("")) {
										calorie = String.valueOf((int) Double
												.parseDouble(calorie));
									}
									
									// Without a pn, the record is saved at once with CeSn -1; with
									// one, it is added to a JSON batch for a single upload.
									if (pn == null) {

										int CeSn = -1;// 服务器的主表唯一流水号
										CeId =  (int) DataUtil.addCustExercise(CeSn+"", pn, 0, 0, 0, "", times, step,
												String.format("%.2f",Double.parseDouble(mileage)), "3600", calorie, "0", "0", "", 1,
												dataBaseAdapter);

									} else {
										System.out.println("打印同步数据的每个时间点="+times);
										JSONObject jsonObject = new JSONObject();
										jsonObject.put("PN", pn);
										jsonObject.put("ReceiveDate", times);// 同步时间
										jsonObject.put("FinishDate", times);// 同步时间
										jsonObject.put("Mileage",
												String.format("%.2f", Double.parseDouble(mileage)));// 里程
										jsonObject.put("ExerciseTime", "3600");// 收集的单位时间
										jsonObject.put("Calorie", calorie);// 卡路里
										jsonObject.put("Steps", step + "");// 步数
										jsonObject.put("AverageSpeed", "0");// 平均速度
										// A fresh GUID per entry lets the server reply name
										// entries by Id.
										jsonObject.put("Id", CommonUtil.getGUID());//生成一个唯一的id
										sb.append(jsonObject);
										sb.append(",");
									}
								}
							}

							if (pn != null) {
								// Drops the trailing comma and wraps the objects in a JSON array.
								String json = "["+ sb.substring(0, sb.length() - 1) + "]";
								String vaString = webService.addCustExerciseForCacheJson(json);
								System.out.println("同步记录的返回值=" + vaString);
								// 返回数据看看是否加入本地数据库
								// 决定是否存进缓存的同步记录主表数据
								if (vaString == null || !vaString.startsWith("0")) {
									
									// 解析返回的json数据最后得到pn.FinishDate+根据vaString的值进行判断同步到本地的主表中
									// A reply naming no Id (null when the call failed, or a bare
									// code) stored none of the entries, so every entry is kept.
									JSONArray jsonArray = new JSONArray(json);
									// String.valueOf turns a null reply into "null". Each comma
									// piece is split at ":", and a second part is matched against
									// entry Ids; for example "1:ab,1:cd" caches the entries with
									// Id ab and cd.
									String[] _str = String.valueOf(vaString).split(",");
									// 遍历json获取同步信息
									for (int i = 0; i < _str.length; i++) {
										String[] str = _str[i].split(":");
										for (int j = 0; j < jsonArray.length(); j++) {
											JSONObject jsonObject = jsonArray
													.getJSONObject(j);
											if(str.length == 1 || str[1].equals(jsonObject.getString("Id"))){
											int CeSn = -1;// 服务器的主表唯一流水号
											DataUtil.addCustExercise(CeSn+"",pn, 0, 0, 0, "",jsonObject.getString("FinishDate"),
													jsonObject.getInt("Steps"),jsonObject.getString("Mileage"), jsonObject.getString("ExerciseTime"),
													jsonObject.getString("Calorie"), "0","0","",0, dataBaseAdapter);
											// A piece with an Id stops at its first match, while a
											// piece without one goes on through every entry.
											if (str.length > 1) {
												break;
											}
										    }
									     }
								     }
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Sent after the try block, so the dialog closes and the screen finishes even
					// after an exception.
					handler.sendEmptyMessage(2);
				}
			}.start();
		}
	}
	
	// UART服务连接
	private void service_init() {
		// Binds with auto-create and listens for the service's local broadcasts; onDestroy undoes
		// both only if the service got connected.
		Intent bindIntent = new Intent(this, MyBluetoothService.class);
		bindService(bindIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
		LocalBroadcastManager.getInstance(this).registerReceiver(UARTStatusChangeReceiver, makeGattUpdateIntentFilter());
	}

	private final BroadcastReceiver UARTStatusChangeReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			
			// Connecting only clears isConnt; the exchange itself starts with message 4.
			if (action.equals("com.dalnetix.egeanpedometer.tool.ACTION_GATT_CONNECTED")) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						System.out.println("我进来了。。。2");
						isConnt=false;
					}
				});
			}

			// Closes the service and logs a connection failure against the device address.
			if (action.equals("com.dalnetix.egeanpedometer.tool.ACTION_GATT_DISCONNECTED")) {
				runOnUiThread(new Runnable() {
					public void run() {
						isConnt=true;
						if (mService != null) {
							System.out.println("我进来了。。。3");
							mService.close();
						}
						if (mDevice != null) {
							System.out.println("我进来了。。。4");
							mService.addAppExceptionLog(
									getString(R.string.ble_connectionfail),
									mDevice.getAddress());
							
						}
					}
				});
			}

			// Turning on TX notifications is what lets device replies arrive as
			// ACTION_DATA_AVAILABLE.
			if (action.equals("com.dalnetix.egeanpedometer.tool.ACTION_GATT_SERVICES_DISCOVERED")) {
				if(mService!=null){
					System.out.println("我进来了。。。5");
					mService.enableTXNotification();
				}
			}
			if (action.equals("com.dalnetix.egeanpedometer.tool.ACTION_DATA_AVAILABLE")) {
               final String txValue = intent.getStringExtra("com.dalnetix.egeanpedometer.tool.EXTRA_DATA");
				System.out.println("update同步数据的时候接收到的蓝牙数据=" + txValue);
				// Parsing runs on the UI thread, so shared fields and handler messages change on
				// the main thread; a parse error is printed and that line is ignored.
				runOnUiThread(new Runnable() {
					public void run() {
						try {
							
							msgData = txValue.split(",");
							if (msgData[0].equals("now")) {// 同步过来的时间

								// On first use the device clock is set before reading data;
								// isInitTime false makes the following TIME reply request PR.
								if (msgData[1].replace(" ", "").equals("151292255")) {// 第一次使用
									data = SendByte.sendTime();
									isInitTime=false;
									System.out.println("我进来了。。。6");
								} else {// 普通的同步数据
									data = SendByte.sendPR();// 传递指令
									isInitTime=true;
									System.out.println("我进来了。。。7");
								}
								// Kept for addData, which dates the hourly entries from it.
								time = msgData[1];
								mService.writeRXCharacteristic(data);
							}

                            if(msgData[0].equals("TIME")){//同步时间
                            	if(isInitTime){//同步数据
                            		System.out.println("我进来了。。。f10");
                            		nTime=msgData[1];
                            		handler.sendEmptyMessage(3);
                            	}else{
                            		System.out.println("我进来了。。。f11");
                            		byte data1[] = SendByte.sendPR();// 传递指令
    								mService.writeRXCharacteristic(data1);
    								isInitTime=true;
                            	}
                            }
                            
							// A time error resends the time and closes the dialog, but the screen
							// stays open.
							if(txValue.equals("TIMEERROR")){
								System.out.println("我进来了。。。12");
								byte value[] = SendByte.sendTime();
								mService.writeRXCharacteristic(value);// 传递时间
								 CommonUtil.cancelShowProgressDialog(loadingDialog);
							}
							if (msgData[0].equals("PRS")) {
								// A "0" field leaves the earlier value; for example "PRS,x,0,120"
								// keeps hourCount and sets allStepNume to 120.
								if (!msgData[2].equals("0")) {
									hourCount = Integer.parseInt(msgData[2]);
									System.out.println("我进来了。。。13");
								}
								if (!msgData[3].equals("0")) {
									allStepNume = Integer.parseInt(msgData[3]);
									System.out.println("我进来了。。。14");
								}
								System.out.println("sun=" + hourCount+ ",allStepNume=" + allStepNume);

							}

							if (msgData[0].equals("P")) {// 操作吧进来的数据
								System.out.println("我进来了。。。15");
								System.out.println("...p的数据="+ txValue);
								// Stored whole; message 1 splits it later.
								stepList.add(txValue);
							}

							// GETPR marks the end of the P records and starts the check.
							if (txValue.startsWith("GETPR")) {// 所有操作

								System.out.println("我进来了。。。16");
								handler.sendEmptyMessage(1);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
			// A device without the UART service is disconnected, logged, and the screen closes
			// through message 5.
			if (action.equals("com.dalnetix.egeanpedometer.tool.DEVICE_DOES_NOT_SUPPORT_UART")) {
				showMessage(R.string.ble_notsupportuart);
				System.out.println("我进来了。。。17");
				isConnt=true;
				mService.disconnect();//断开连接
				if (mDevice != null) {
					System.out.println("我进来了。。。18");
					mService.addAppExceptionLog(getResources().getString(R.string.ble_notsupportuart), mDevice.getAddress());
				}
              
                handler.sendEmptyMessage(5);
			}
		}
	};

	/**
	 * These action strings must match the ones the service broadcasts, or the receiver never
	 * fires.
	 */
	private static IntentFilter makeGattUpdateIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.dalnetix.egeanpedometer.tool.ACTION_GATT_CONNECTED");
		intentFilter.addAction("com.dalnetix.egeanpedometer.tool.ACTION_GATT_DISCONNECTED");
		intentFilter.addAction("com.dalnetix.egeanpedometer.tool.ACTION_GATT_SERVICES_DISCOVERED");
		intentFilter.addAction("com.dalnetix.egeanpedometer.tool.ACTION_DATA_AVAILABLE");
		intentFilter.addAction("com.dalnetix.egeanpedometer.tool.DEVICE_DOES_NOT_SUPPORT_UART");
		return intentFilter;
	}

	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		CommonUtil.cancelShowProgressDialog(loadingDialog);
		// The pending "now" request (message 4) would write to the service released below.
		handler.removeCallbacksAndMessages(null);
		// The receiver is unregistered and the service unbound only when the service had
		// connected.
		if (mService != null) {
			try {
				LocalBroadcastManager.getInstance(this).unregisterReceiver(UARTStatusChangeReceiver);
			} catch (Exception ignore) {
			}
			
			unbindService(mServiceConnection);
			// Also stops the service itself, not just this activity's binding.
			mService.stopSelf();
			mService = null;
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_ENABLE_BT:
			// Approval only shows a toast; the device connection is started only from onCreate.
			if (resultCode == Activity.RESULT_OK) {
				Toast.makeText(this, R.string.ble_started, Toast.LENGTH_SHORT).show();
			}else{
				// 蓝牙功能没有打开
				Toast.makeText(this,R.string.ble_bthasproblem, Toast.LENGTH_SHORT).show();
				finish();
			}
			break;
		}
	}
	
	private void showMessage(int msg) {
		//显示短时提示
		Toast.makeText(UpdateDeviceDataActivity.this, msg, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Each call makes a new dialog and keeps it in loadingDialog so every exit path can cancel it.
	 */
	private void showThisProgressDialog() {
		loadingDialog = new Dialog(this, R.style.loading_dialog);
		CommonUtil.showupdateProgressDialog(loadingDialog, UpdateDeviceDataActivity.this);
	}
}
