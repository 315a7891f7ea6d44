/*
 * Shows one recorded exercise session: a title built from the "time" extra, distance, calories,
 * steps and duration from the local exercise row found by sn, the GPS route on a Baidu map, photo
 * thumbnails, and an optional heart-rate chart. When SharedPre holds a pn value, photos and
 * positions are fetched from WebService on background threads; otherwise they are read from
 * DataBaseAdapter. Background work reports back through the handler using code 1 for the route, 2
 * for photos and HANDLE_HRDATA for heart rate; the handler updates views on the main thread and
 * closes the loading dialog. Tapping the camera tile sets isShow, so onResume reloads photos and
 * route once PicActivity returns.
 */
package com.dalnetix.egeanpedometer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.dalnetix.egeanpedometer.database.CustExerciseBean;
import com.dalnetix.egeanpedometer.database.DataBaseAdapter;
import com.dalnetix.egeanpedometer.database.GpsBean;
import com.dalnetix.egeanpedometer.database.ImageBean;
import com.dalnetix.egeanpedometer.domain.HrInfo;
import com.dalnetix.egeanpedometer.tool.SharedPre;
import com.dalnetix.egeanpedometer.tool.WebService;
import com.dalnetix.egeanpedometer.util.CommonUtil;
import com.dalnetix.egeanpedometer.util.DateUtil;
import com.dalnetix.egeanpedometer.util.ImageUtil;
import com.dalnetix.egeanpedometer.util.JsonParseUtil;
import com.dalnetix.egeanpedometer.util.TheThirdUtil;
import com.dalnetix.egeanpedometer.view.LineGraphicView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecordCenterActivity extends Activity implements OnClickListener {

	private TextView mTitelTxt;
	private ImageView iv_fenxiang;

	private TextView distanceTxt;
	private TextView timeTxt;
	private TextView kcalTxt;
	private TextView stepTxt;
	private EditText et_msg;

	private LinearLayout photo_group;

	private Button backbtn;

	String pn;
	/**
	 * Static so ImagBrowsingActivity can be handed the same thumbnails; kept index-aligned with
	 * lsiName, so entry i in both lists is the same picture.
	 */
	static List<Bitmap> lsiBitmaps;
	List<String> lsiName;
	String titel;
	String hrmark;
	int day;
	int month;

	static TextView imgnumber;
	MapView mMapView;
	String result;
	BaiduMap mMap;
	ArrayList<LatLng> markerPoints;
	Dialog loadingDialog;
	DataBaseAdapter dataBaseAdapter;
	WebService webService;

	/**
	 * Exercise record sn from the intent; it is parsed as an int for the web queries and for the
	 * PicActivity extras.
	 */
	private String CeSn = null;
	private String time = null;
	CustExerciseBean custExerciseBean = null;
	ImageBean[] imageBeans = null;
	GpsBean[] gpsBeans = null;

	/**
	 * Set when the camera tile opens PicActivity; onResume reloads once and clears it.
	 */
	boolean isShow = false;
	/**
	 * Number of thumbnails shown; the camera tile allows another photo only while this is below 5.
	 */
	int count = 0;

	LineGraphicView hr_graph;// 图表
	private LinearLayout ll_hr;
	private boolean ishrshow = false;

	private static final int HANDLE_HRDATA = 1001;
	List<HrInfo> hr_list;
	/**
	 * Stays null until heart-rate data arrives; ll_hr becomes clickable only after it is filled,
	 * so setLine never runs before then.
	 */
	double[] hrdata = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the keyboard from opening for et_msg when the screen appears.
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.record_center_layout);
		dataBaseAdapter = new DataBaseAdapter(this);
		pn = SharedPre.get(this, SharedPre.user_pn);
		webService = new WebService();
		Intent intent = getIntent();
		CeSn = intent.getStringExtra("sn");
		SharedPre.save(this, SharedPre.user_sn, CeSn);
		time = intent.getStringExtra("time");
		hrmark = intent.getStringExtra("hrmark");

		custExerciseBean = dataBaseAdapter.queryCustExerciseBySn(CeSn);

		SharedPre.save(this, SharedPre.share_state, "centerpage_share");

		hr_list = new ArrayList<HrInfo>();
		hr_graph = (LineGraphicView) findViewById(R.id.line_graphic);
		ll_hr = (LinearLayout) findViewById(R.id.ll_record_hr);

		iv_fenxiang = (ImageView) findViewById(R.id.run_fenxiang);
		mTitelTxt = (TextView) findViewById(R.id.titelTxt);
		distanceTxt = (TextView) findViewById(R.id.distanceTxt);
		timeTxt = (TextView) findViewById(R.id.timeTxt);
		kcalTxt = (TextView) findViewById(R.id.kcalTxt);
		stepTxt = (TextView) findViewById(R.id.stepTxt);
		et_msg = (EditText) findViewById(R.id.msgTxt);
		mMapView = (MapView) findViewById(R.id.map);
		mMap = mMapView.getMap();
		// For an input like "y/m/d hh:mm:ss", slashes become dashes, the date part splits into
		// year, month and day, and the title is the month name from DateUtil.getMonths, the day
		// number, and the first five characters of the time part (hh:mm); for example "03" parses
		// to month 3.
		if (time != null) {
			time = time.replace("/", "-");
			String[] dateMsg = time.split(" ");
			String[] date = dateMsg[0].split("-");
			if (date != null) {
				// These are locals; the month and day fields are not set here.
				int month = Integer.parseInt(date[1]);
				int day = Integer.parseInt(date[2]);
				mTitelTxt.setText(DateUtil.getMonths(month) + " " + day + " "
						+ dateMsg[1].substring(0, 5));
			}
		}
		// The dialog appears only when the network is connected; the handler and the local-data
		// branch below close it.
		showProgressDialog();
		backbtn = (Button) findViewById(R.id.backbtn);
		backbtn.setOnClickListener(this);
		iv_fenxiang.setOnClickListener(this);
		ll_hr.setOnClickListener(this);
		// Disabled until the handler receives heart-rate values, then re-enabled there.
		ll_hr.setClickable(false);
		if (hrmark.equals("1")) {
			ll_hr.setVisibility(View.VISIBLE);
		}

		if (custExerciseBean != null) {
			// Empty or missing values fall back to "0.00" km and "0" kcal.
			if (custExerciseBean.Mileage != null
					&& !custExerciseBean.Mileage.equals("")) {
				distanceTxt.setText(custExerciseBean.Mileage);
			} else {
				distanceTxt.setText("0.00");
			}
			if (custExerciseBean.Calorie != null
					&& !custExerciseBean.Calorie.equals("")) {
				kcalTxt.setText(custExerciseBean.Calorie);
			} else {
				kcalTxt.setText("0");
			}
			stepTxt.setText(custExerciseBean.step + "");
			// Duration in seconds. Example: 3725 gives h = 1, m = (3725 - 3600) / 60 = 2, s = 3725
			// - 3600 - 120 = 5, shown as "01:02:05"; each part is zero-padded only below 10.
			int time = 0;
			if (custExerciseBean.ExercistTime != null
					&& !custExerciseBean.ExercistTime.equals("")
					&& !custExerciseBean.ExercistTime.equals("0")) {
				time = Integer.parseInt(custExerciseBean.ExercistTime);
			}
			int h = time / 3600;
			int m = (time - h * 3600) / 60;
			int s = time - h * 3600 - m * 60;
			String hh = null;
			String mm = null;
			String ss = null;
			if (h < 10) {
				hh = "0" + h;
			} else {
				hh = h + "";
			}
			if (m < 10) {
				mm = "0" + m;
			} else {
				mm = m + "";
			}
			if (s < 10) {
				ss = "0" + s;
			} else {
				ss = s + "";
			}
			timeTxt.setText(hh + ":" + mm + ":" + ss);
			// With a pn value the data comes from the web service; without it, from the local
			// database.
			if (pn != null) {
				getImagData();
				getGpsData();
			} else {
				imageBeans = dataBaseAdapter.queryImageByCesn(CeSn);
				gpsBeans = dataBaseAdapter.queryGPSByCesn(CeSn);
				if (imageBeans != null && imageBeans.length > 0) {
					lsiBitmaps = new ArrayList<Bitmap>();
					lsiName = new ArrayList<String>();
					// Thumbnails are decoded at 80x80 off the main thread; only non-null bitmaps
					// are added, and name and bitmap are added together so both lists stay
					// aligned. Message 2 is sent once the loop ends.
					new Thread() {
						public void run() {
							for (int i = 0; i < imageBeans.length; i++) {
								Bitmap bitmap = ImageUtil.getImage(
										imageBeans[i].PicName, pn,
										RecordCenterActivity.this, 80, 80);
								if (bitmap != null) {
									lsiBitmaps.add(bitmap);
									lsiName.add(imageBeans[i].PicName);
								}
							}
							handler.sendEmptyMessage(2);
						};
					}.start();
				}
				if (gpsBeans != null && gpsBeans.length > 0) {
					// Local points are drawn right away on the main thread, so the dialog is
					// closed here instead of by the handler.
					CommonUtil.cancelShowProgressDialog(loadingDialog);
					markerPoints = new ArrayList<LatLng>();
					for (int i = 0; i < gpsBeans.length; i++) {
						markerPoints.add(new LatLng(Double
								.parseDouble(gpsBeans[i].Lat), Double
								.parseDouble(gpsBeans[i].Long)));
					}
					// The first route point is stored as the share location.
					SharedPre.save(this, SharedPre.SHARE_LATITUDE,
							gpsBeans[0].Lat);
					SharedPre.save(this, SharedPre.SHARE_LONGITUDE,
							gpsBeans[0].Long);
					if (markerPoints != null) {
						drawOptions(markerPoints);
					}
				} else {
					CommonUtil.cancelShowProgressDialog(loadingDialog);
					// With no points the map only zooms to level 18 and keeps its current centre.
					MapStatus mMapStatus = new MapStatus.Builder().zoom(18)
							.build();
					MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
							.newMapStatus(mMapStatus);
					mMap.setMapStatus(mMapStatusUpdate);
				}

			}
		}
		// The heart-rate request is started whether or not the exercise row was found.
		findHrData();

	}

	private void showProgressDialog() {
		boolean flag = webService.isNetworkConnected(RecordCenterActivity.this);
		if (flag) {
			showThisProgressDialog();
		}
	}

	/**
	 * Points arrive in ascending sn order, so the last point is the latest and is where
	 * drawOptions places the marker. A "-1" reply leaves the list empty; a reply longer than 10
	 * characters is read as a JSON array from the text before the first ';', each
	 * LATITUDE/LONGITUDE string parsed to a double. Message 1 can be posted more than once, and
	 * each one redraws from the same list.
	 */
	private void getGpsData() {
		markerPoints = new ArrayList<LatLng>();
		new Thread() {
			@Override
			public void run() {
				try {
					String strWheres = "pn=" + pn + "and CE_SN="
							+ Integer.parseInt(CeSn);
					String Gpsvalue = webService
							.SelectCUSTOMER_POSITIONByWhere(strWheres,
									"order by sn asc", 1000, 1);
					if (Gpsvalue.equals("-1")) {
						handler.sendEmptyMessage(1);
					} else if (Gpsvalue.length() > 10) {
						String value[] = Gpsvalue.split(";");
						JSONArray jsonArrays = new JSONArray(value[0]);
						for (int j = 0; j < jsonArrays.length(); j++) {
							JSONObject jsonObject = jsonArrays.getJSONObject(j);
							markerPoints.add(new LatLng(Double
									.parseDouble(jsonObject
											.getString("LATITUDE")), Double
									.parseDouble(jsonObject
											.getString("LONGITUDE"))));
						}
						SharedPre.save(RecordCenterActivity.this,
								SharedPre.SHARE_LATITUDE, jsonArrays
										.getJSONObject(0).getString("LATITUDE"));
						SharedPre.save(RecordCenterActivity.this,
								SharedPre.SHARE_LONGITUDE, jsonArrays
										.getJSONObject(0)
										.getString("LONGITUDE"));
					}
					handler.sendEmptyMessage(1);
				} catch (Exception e) {
				}
				handler.sendEmptyMessage(1);
			}
		}.start();
	}

	/**
	 * The lists are replaced before the thread starts, so the handler never sees entries from an
	 * earlier load. The web query asks for pictures in descending sn order and keeps only pictures
	 * whose 80x80 thumbnail decodes.
	 */
	private void getImagData() {
		lsiBitmaps = new ArrayList<Bitmap>();
		lsiName = new ArrayList<String>();
		new Thread() {
			@Override
			public void run() {
				try {
					// 网络获取照片
					String ImgstrWhere = "pn=" + pn + "and CE_SN="
							+ Integer.parseInt(CeSn);
					String Imgvalue = webService
							.SelectCUSTOMER_PICTUREByWhere(ImgstrWhere,
									"order by sn desc", 1000, 1);
					if (Imgvalue.equals("-1")) {
						handler.sendEmptyMessage(2);
					} else if (Imgvalue.length() > 10) {
						String[] value = Imgvalue.split(";");
						JSONArray jsonArrays = new JSONArray(value[0]);
						for (int j = 0; j < jsonArrays.length(); j++) {
							JSONObject jsonObject = jsonArrays.getJSONObject(j);
							Bitmap bitmap = ImageUtil.getImage(
									jsonObject.getString("PIC_NAME"), pn,
									RecordCenterActivity.this, 80, 80);
							if (bitmap != null) {
								lsiBitmaps.add(bitmap);
								lsiName.add((jsonObject.getString("PIC_NAME")));
							}
						}
					}
					handler.sendEmptyMessage(2);
				} catch (Exception e) {
				}
				handler.sendEmptyMessage(2);
			}
		}.start();
	}

	/**
	 * Created as an activity field on the main thread, so handleMessage runs there and may touch
	 * views; every message first closes the loading dialog.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			CommonUtil.cancelShowProgressDialog(loadingDialog);
			switch (msg.what) {
			case 1:
				if (markerPoints != null && markerPoints.size() > 0) {
					drawOptions(markerPoints);
				} else {
					MapStatus mMapStatus = new MapStatus.Builder().zoom(18)
							.build();
					MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
							.newMapStatus(mMapStatus);
					mMap.setMapStatus(mMapStatusUpdate);
				}
				break;
			case 2:
				// Resets count to the number of thumbnails actually loaded and rebuilds the photo
				// row.
				if (lsiBitmaps != null) {
					count = lsiBitmaps.size();
					inPhotoView();
				}
				// fall through
			case HANDLE_HRDATA:
				// obj is the list built by JsonParseUtil.getParseHrInfo in MyThread.
				hr_list = (List<HrInfo>) msg.obj;
				if (hr_list != null && hr_list.size() > 0) {
					// Each HrValue string is parsed to a double in order, e.g. "72", "75" gives
					// {72.0, 75.0}.
					hrdata = new double[hr_list.size()];
					for (int i = 0; i < hr_list.size(); i++) {
						hrdata[i] = Double.parseDouble(hr_list.get(i)
								.getHrValue());
						System.out.println("心率有了。。。"
								+ hr_list.get(i).getHrValue() + "//"
								+ Double.parseDouble(hr_list.get(i).getHrValue()));
					}
					// The row becomes clickable and changes background to show the chart can be
					// opened.
					ll_hr.setClickable(true);
					ll_hr.setBackgroundResource(R.drawable.titelimg);
				}
				System.out.println("心率ok");
				break;
			}
		}
	};

	private void drawOptions(ArrayList<LatLng> markerPoints) {
		// Removes the previous line and marker so a reload does not stack overlays.
		mMap.clear();
		if (markerPoints != null || markerPoints.size() != 0) {
			// Three or more points are drawn directly as a 6 px blue polyline.
			if (markerPoints.size() > 2) {
				PolylineOptions lineOptions = new PolylineOptions();
				lineOptions.points(markerPoints);
				lineOptions.width(6);
				lineOptions.color(Color.BLUE);
				mMap.addOverlay(lineOptions);
			} else if (markerPoints.size() == 2) {
				List<LatLng> points = new ArrayList<LatLng>();
				LatLng p2 = new LatLng(markerPoints.get(0).latitude,
						markerPoints.get(0).longitude);
				points.add(markerPoints.get(0));
				points.add(p2);
				points.add(markerPoints.get(1));
				// 建立两个或两个以上的点
				PolylineOptions lineOptions = new PolylineOptions();
				lineOptions.points(points);
				lineOptions.width(6);
				lineOptions.color(Color.BLUE);
				mMap.addOverlay(lineOptions);
			}

			// The map centres on the last point at zoom 18, and the marker is placed there with
			// zIndex 10 so it sits above the route.
			MapStatus mMapStatus = new MapStatus.Builder().target(
					markerPoints.get(markerPoints.size() - 1)).zoom(18).build();
			MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
					.newMapStatus(mMapStatus);
			// 构建Marker图标
			BitmapDescriptor bitmap = BitmapDescriptorFactory
					.fromResource(R.drawable.icon_gcoding);
			// 构建MarkerOption，用于在地图上添加Marker
			OverlayOptions option = new MarkerOptions()
					.position(markerPoints.get(markerPoints.size() - 1))
					.icon(bitmap).zIndex(10);
			// 在地图上添加Marker，并显示
			mMap.addOverlay(option);
			mMap.setMapStatus(mMapStatusUpdate);

		}
	}

	// 添加显示照片的控件
	private void inPhotoView() {
		// 删除里面的
		if (photo_group != null) {
			// Clears the old tiles so a reload replaces them instead of appending.
			photo_group.removeAllViews();
		}

		// 容器控件
		photo_group = (LinearLayout) findViewById(R.id.photo_group);

		// 图片显示的大小
		LayoutParams lp = new LayoutParams(200, 200);
		// 注意, 单位是px， 不是dp
		lp.setMargins(10, 10, 10, 10);

		// Tiles are 200x200 px with 10 px margins and padding.
		if (lsiBitmaps != null) {
			// 拍照按钮在前，照片倒序排列
			for (int i = lsiBitmaps.size(); i >= 0; i--) {
				ImageView img = new ImageView(this);
				if (i == lsiBitmaps.size()) {
					img.setBackgroundResource(R.drawable.r_pz);
					img.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							isShow = true;
							// count is raised here before any photo is saved; it is reset to the
							// real thumbnail count when message 2 arrives after the reload.
							if (count < 5) {
								count++;
								Intent intent = new Intent();
								intent.setClass(RecordCenterActivity.this,
										PicActivity.class);
								intent.putExtra("CeId", custExerciseBean.id);
								intent.putExtra("CeSn",
										Integer.parseInt(CeSn));
								intent.putExtra("type", 1);
								startActivity(intent);

							} else {
								Toast.makeText(RecordCenterActivity.this,
										R.string.mainactivity_limituploadimage,
										Toast.LENGTH_SHORT).show();
							}

						}
					});

				} else {
					// Final copies let the click listener use this tile's picture and position.
					final Bitmap bitmap = lsiBitmaps.get(i);
					final String imgName = lsiName.get(i);
					final int clickposition = i;
					img.setImageBitmap(bitmap);
					img.setBackgroundResource(R.drawable.photo_bg);
					/**
					 * 点击图片查看大图
					 * */
					img.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// The full-size 1000x1000 decode only decides whether to open the
							// browser; the browser gets the thumbnail list through the static
							// updatebitmap call, plus index and length as strings.
							Bitmap bitmaps = ImageUtil.getImage(imgName, pn,
									RecordCenterActivity.this, 1000, 1000);
							if (bitmaps != null) {
								ImagBrowsingActivity.updatebitmap(lsiBitmaps);
								Intent intent = new Intent(
										RecordCenterActivity.this,
										ImagBrowsingActivity.class);
								Bundle bundle = new Bundle();
								bundle.putString("index", clickposition + "");
								bundle.putString("length", lsiBitmaps.size()
										+ "");
								intent.putExtras(bundle);
								startActivity(intent);
							}
						}
					});

				}
				// 设置缩放类型
				img.setScaleType(ImageView.ScaleType.FIT_XY);
				// 设置图片四周的内边框的宽度 单位像素
				img.setPadding(10, 10, 10, 10);
				img.setLayoutParams(lp);
				// 把ImageView添加到容器控件
				photo_group.addView(img);

			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backbtn:
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;
		// Shares the text typed in et_msg through TheThirdUtil.showShare.
		case R.id.run_fenxiang:  //share
			String msg = et_msg.getText().toString();
			TheThirdUtil.showShare(this, msg);
			break;
		case R.id.ll_record_hr: // Heart rate detail
			// Each opening rebuilds the chart from hrdata through setLine.
			if (ishrshow) {
				hr_graph.setVisibility(View.GONE);
				ishrshow = false;
			} else {
				hr_graph.setVisibility(View.VISIBLE);
				setLine();// 显示图表
				ishrshow = true;
			}
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs only after the camera tile was used, so ordinary resumes do not reload.
		if (isShow) {
			isShow = false;
			if (pn != null) {
				getImagData();
				getGpsData();
			} else {
				imageBeans = dataBaseAdapter.queryImageByCesn(CeSn);
				gpsBeans = dataBaseAdapter.queryGPSByCesn(CeSn);
				if (imageBeans != null && imageBeans.length > 0) {
					lsiBitmaps = new ArrayList<Bitmap>();
					lsiName = new ArrayList<String>();
					new Thread() {
						public void run() {
							for (int i = 0; i < imageBeans.length; i++) {
								Bitmap bitmap = ImageUtil.getImage(
										imageBeans[i].PicName, pn,
										RecordCenterActivity.this, 80, 80);
								if (bitmap != null) {
									lsiBitmaps.add(bitmap);
									lsiName.add(imageBeans[i].PicName);
								}
							}
							handler.sendEmptyMessage(2);
						};
					}.start();
				}

				if (gpsBeans != null && gpsBeans.length > 0) {
					markerPoints = new ArrayList<LatLng>();
					for (int i = 0; i < gpsBeans.length; i++) {
						markerPoints.add(new LatLng(Double
								.parseDouble(gpsBeans[i].Lat), Double
								.parseDouble(gpsBeans[i].Long)));
					}

					if (markerPoints != null) {
						drawOptions(markerPoints);
					}
				} else {
					// With no local GPS rows the map is left as it was.
					return;
				}
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the first back press finishes; key repeats are ignored, and the same slide
		// animation as the back button is used. Other keys return false without calling super.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			return true;
		}

		return false;
	}

	ArrayList<Double> yList;

	private void findHrData() {
		// Replaces the WebService field with a new instance before the request thread starts.
		webService = new WebService();
		new MyThread().start();
	}

	class MyThread extends Thread {

		/**
		 * When the service returns null no message is sent, so the heart-rate row stays disabled.
		 */
		public void run() {
			super.run();
			Message msg = new Message();
			String value = webService.findCustHRByPnAndCeSn(pn, CeSn);
			if (value != null) {
				msg.what = HANDLE_HRDATA;
				msg.obj = JsonParseUtil.getParseHrInfo(value);
				handler.sendMessage(msg);
			}
		}
	}

	/**
	 * Kept in loadingDialog so the handler and the local-data branch can close it.
	 */
	private void showThisProgressDialog() {
		loadingDialog = new Dialog(RecordCenterActivity.this,
				R.style.loading_dialog);
		CommonUtil.showProgressDialog(loadingDialog, RecordCenterActivity.this);
	}

	// 绘图
	private void setLine() {

		yList = new ArrayList<Double>();
		// Copies hrdata into yList for the graph.
		for (int i = 0; i < hrdata.length; i++) {
			yList.add(hrdata[i]);
		}
		// x轴的标注
		ArrayList<String> xRawDatas = new ArrayList<String>();
		int index = 1;
		// Labels every num-th sample with a running number. Example: 14 values give num = 14 / 6 =
		// 2, so samples 0, 2, 4, ..., 12 get "1" to "7" and the rest are blank; with fewer than 6
		// values num is 0 and each sample is labelled with its own index, "0", "1", and so on.
		int num = hrdata.length / 6;
		if (num > 0) {
			for (int i = 0; i < hrdata.length; i++) {
				if (i % num == 0) {
					xRawDatas.add(index + "");
					index++;
				} else {
					xRawDatas.add("");
				}
			}
		} else {
			for (int i = 0; i < hrdata.length; i++) {
				xRawDatas.add(i + "");
			}
		}
		hr_graph.setData(yList, xRawDatas, 300, 60);
	}
}
