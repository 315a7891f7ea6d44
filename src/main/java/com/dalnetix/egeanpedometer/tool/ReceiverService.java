/*
 * Uploads locally cached exercise data whenever the service is started with a network connection.
 * Each upload run happens on a new thread. It sends every pending exercise record, then the GPS
 * points and images linked to it under the number the server returns, then any remaining GPS and
 * image rows. Each local row is deleted once the server accepts it. onCreate must run first
 * because it sets the static context and database adapter that the thread and the static
 * sendBroadCast use.
 */
package com.dalnetix.egeanpedometer.tool;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.dalnetix.egeanpedometer.database.CustExerciseBean;
import com.dalnetix.egeanpedometer.database.DataBaseAdapter;
import com.dalnetix.egeanpedometer.database.GpsBean;
import com.dalnetix.egeanpedometer.database.ImageBean;
import com.dalnetix.egeanpedometer.util.DateUtil;
import com.dalnetix.egeanpedometer.util.ImageUtil;

import java.util.Date;

public class ReceiverService extends Service { 
		private WebService webservice;  
		private static Context context;
		static DataBaseAdapter dataBaseUtil;
		int type = 0;
		/** False while an upload thread runs, so a second start does not send the same rows again. */
		volatile boolean isIdle=true;
		static String filesName = "";  
		@Override
		public void onCreate() {
			super.onCreate();
			// Every creation of the service sends this timer broadcast before anything else is set
			// up.
			Intent intent = new Intent("com.dalnetix.egeanpedometer.tool.timer");
			sendBroadcast(intent);
			webservice = new WebService();
			// Static, so sendBroadCast can use it without an instance. Before onCreate it is null,
			// and sendBroadCast then throws NullPointerException.
			context=this;   
			dataBaseUtil = new DataBaseAdapter(this);
		}

		@Override
		public IBinder onBind(Intent arg0) {
			return null;
		}
		int count = 0;
		@Override
		public void onStart(Intent intent, int startId) { 
			super.onStart(intent, startId);
			// A start while online launches an upload thread, unless one is still running.
			if (webservice.isNetworkConnected(context) && isIdle) {
				isIdle = false;
				sendData();
			}
		}
		
		private void sendData() {
			new Thread() {
				@Override
				public void run() {
					// A null reply (the call failed) leaves its row for a later run. Any exception,
					// such as a non-numeric id, silently ends the whole run, and the completion
					// broadcast is then not sent.
					try {
						CustExerciseBean []cBeans = dataBaseUtil.queryCustExerciseByIConnt();
						if (cBeans != null) {
							for (int i = 0; i < cBeans.length; i++) {  
								Date date = DateUtil.getDateTime(cBeans[i].time);
								// The end time is the start plus the duration in seconds: a start
								// of 10:00:00 with 1800 gives 10:30:00. The seconds are multiplied
								// by 1000 in int arithmetic before widening, so durations above
								// 2147483 seconds wrap.
								long endTime = date.getTime()+Integer.parseInt(cBeans[i].ExercistTime)*1000;
								String value = webservice.addCustExerciseForCache(cBeans[i].PN, cBeans[i].time,
										DateUtil.formatFullDateTime2NN(new Date(endTime)), cBeans[i].Mileage,
										cBeans[i].ExercistTime, cBeans[i].Calorie, "0",cBeans[i].step+"");
								if (value != null && value.startsWith("0")) {
									// A reply starting with 0 counts as accepted. Its digits, with
									// commas removed, become the server number that the GPS and
									// image uploads below are tied to, so a reply of 0,45 gives
									// 45.
									int CeSn=Integer.parseInt(value.replace(",", ""));
									GpsBean []gpsBeans=	dataBaseUtil.queryGPSByCEId(cBeans[i].id);	
									if (gpsBeans!=null) {
										for (int j = 0; j < gpsBeans.length; j++) {
											String gpsValue=webservice.addCustPosition(Integer.parseInt(gpsBeans[j].pn),
													gpsBeans[j].guId, gpsBeans[j].DataType, gpsBeans[j].Long, gpsBeans[j].Lat, CeSn);
											if (gpsValue != null && gpsValue.startsWith("0")) {
												// The parsed value is discarded. The parse only
												// matters because it throws on a non-numeric reply,
												// which ends the run before the row is deleted.
												Integer.parseInt(gpsValue.replace(",", ""));
												dataBaseUtil.deleteGpsById(gpsBeans[j].id);
											}
										}
									}
									
									ImageBean []imageBeans=	dataBaseUtil.queryImageByCEId(cBeans[i].id);
									if (imageBeans!=null) {
										for (int k = 0; k < imageBeans.length; k++) {
											String uploadResult = ImageUtil.addImg(
													imageBeans[k].pn,"image_photo", imageBeans[k].PicName,context);
											// The image file is sent first, and the picture record
											// is sent only after that upload returns 0. The row is
											// deleted only when both succeed.
											if ("0".equals(uploadResult)) {
												String imageValue=webservice.addCustPic(Integer.parseInt(imageBeans[k].pn), imageBeans[k].PicName, CeSn);
												if (imageValue != null && imageValue.startsWith("0")) {
													dataBaseUtil.deleteImageById(imageBeans[k].id);
												}
											}
										}
									}
									// The exercise row is deleted even if some of its GPS or image
									// rows failed. Those rows stay in their tables and are retried
									// by the passes below, using the CeSn stored on each row.
									dataBaseUtil.deleteCustExerciseById(cBeans[i].id);
								}
							}
						}
						// Sends every GPS row still cached, including any that failed in the loop
						// above.
						GpsBean []gpsBeans=	dataBaseUtil.queryGPSAll();
						if (gpsBeans!=null) {
							for (int j = 0; j < gpsBeans.length; j++) {
								String gpsValue=webservice.addCustPosition(Integer.parseInt(gpsBeans[j].pn),
										gpsBeans[j].guId, gpsBeans[j].DataType, gpsBeans[j].Long, gpsBeans[j].Lat, Integer.parseInt(gpsBeans[j].CeSn));
								if (gpsValue != null && gpsValue.startsWith("0")) {
									Integer.parseInt(gpsValue.replace(",", ""));
									dataBaseUtil.deleteGpsById(gpsBeans[j].id);
								}
							}
						}
						// Handles cached images the same way, with the same two-step upload and
						// the same delete rule.
						ImageBean []imageBeans=	dataBaseUtil.queryImageAll();
						if (imageBeans!=null) {
							for (int k = 0; k < imageBeans.length; k++) {
								String uploadResult = ImageUtil.addImg(
										imageBeans[k].pn,"image_photo", imageBeans[k].PicName,context);
								if ("0".equals(uploadResult)) {
									String imageValue=webservice.addCustPic(Integer.parseInt(imageBeans[k].pn), imageBeans[k].PicName, Integer.parseInt(imageBeans[k].CeSn));
									if (imageValue != null && imageValue.startsWith("0")) {
										dataBaseUtil.deleteImageById(imageBeans[k].id);
									}
								}
							}
						}
						// Reached only when no exception was thrown, so listeners hear only of
						// complete runs.
						context.sendBroadcast(new Intent("android.dalnetix.recevier.data"));		
					} catch (Exception e) {}
					// Runs after both success and failure, so the next start can launch a new
					// upload.
					isIdle = true;
				}
			}.start();
		}
		
	@Override
	public void onDestroy() { 
		// Cancels the alarm held statically by SMSReceiver, when one has been set.
		if (SMSReceiver.mAlarmSender != null) {
			SMSReceiver.mAlarmSender.cancel();
		} 
		super.onDestroy();
	}
				
	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}
	
	public static void sendBroadCast(String msg) {
		Intent msg_intent = new Intent("message.openfire.conn.collection");
		Bundle mBundle = new Bundle();
		mBundle.putString("MSG", msg);
		msg_intent.putExtras(mBundle);
		// Uses the static context set in onCreate. The message travels as the MSG extra.
		context.sendBroadcast(msg_intent);
	}
	
}
