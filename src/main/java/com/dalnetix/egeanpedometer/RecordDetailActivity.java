/*
 * Shows the detail page for one exercise day. The intent supplies the day, mileage, steps and
 * calories. A ring and a step counter animate the steps against the stored daily target, driven by
 * two worker threads that post messages 7 and 8 to the main-thread handler. When the percentage
 * ticks reach their end, message 7 calls getData, which loads the day's runs from the web service
 * on a worker thread or, with no stored pn, from the local database. It fills mData and posts
 * message 1, which builds an hourly step histogram with a rounded scale and copies the server rows
 * into the local database.
 */
package com.dalnetix.egeanpedometer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnetix.egeanpedometer.adapter.RecordAdapter;
import com.dalnetix.egeanpedometer.database.CustExerciseBean;
import com.dalnetix.egeanpedometer.database.DataBaseAdapter;
import com.dalnetix.egeanpedometer.database.DataUtil;
import com.dalnetix.egeanpedometer.domain.HrConfigInfo;
import com.dalnetix.egeanpedometer.tool.Common;
import com.dalnetix.egeanpedometer.tool.SharedPre;
import com.dalnetix.egeanpedometer.tool.WebService;
import com.dalnetix.egeanpedometer.util.DateUtil;
import com.dalnetix.egeanpedometer.view.HistogramView;
import com.dalnetix.egeanpedometer.view.LoadMoreListView;
import com.dalnetix.egeanpedometer.view.RoundProgressBar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

//运动记录
@SuppressLint("SimpleDateFormat")
public class RecordDetailActivity extends Activity implements  AbsListView.OnScrollListener, View.OnClickListener,LoadMoreListView.OnLoadMore{
	public static final int WIDTH = 280;
	public static final int HEIGHT = 500;

	/**
	 * Static; set to this activity in onCreate and passed to the DataBaseAdapter built there.
	 */
	private static Context context;
    private TextView detail_title;
	
	private ProgressDialog dialog = null;

	/**
	 * Runs listed for the day, each a map keyed PN, SN, MILEAGE, EXERCISE_TIME, CALORIE, DATE and
	 * STEPS (server rows add HR_MARK and ischeck); getData only appends, and setUpViews replaces
	 * it with an empty list.
	 */
	private List<Map<String, Object>> mData;
	private String date;
	private String mileage;
	private String steps;
	private String calorie;

	/**
	 * Paging state: page and pageSize go into the server query, while totalNum, count and
	 * reachedEnd decide in onScrollStateChanged whether another page is asked for; setUpViews
	 * resets the first four.
	 */
	private int totalNum = 0;
	private int page = 1;
	private int pageSize = 1000;
	private int count = 0;
	private boolean reachedEnd = false;
	
	/**
	 * Browsed month; onCreate starts it at today, the left and right buttons move it, and year and
	 * month are kept in step through DateUtil; getData derives lastDay from firstDate.
	 */
	private static Date firstDate;
	private static int year;
	private static int month;
	private String title_date;
	
	/**
	 * Stored user pn; null selects the local-database path in getData and makes loadMore skip
	 * fetching.
	 */
	private static String pn;

	private LoadMoreListView mRecordList;

	private LinearLayout loadingLayout;

	private RecordAdapter recordAdapter;
	static WebService webService;
	
	/**
	 * The date extra split at its space, so dates[0] is the yyyy-MM-dd day used for the title, the
	 * server query and the local filter.
	 */
	private String[] dates;
	/**
	 * Raw server rows of the last fetch, kept so message 1 can copy them into the local database;
	 * message 1 clears it afterwards.
	 */
	JSONArray dataArray;
	
	RoundProgressBar pbbar;
	/**
	 * progress counts percent ticks from 0 up past finishprogress, the whole-number percentage of
	 * finishstep against targetstep; daystep climbs to finishstep by averagestep per tick;
	 * targetMultiple is the count of whole targets reached and sets the tick delay.
	 */
	private int progress = 0;
	private long daystep = 0;
	private long finishstep = 0;
	private int targetstep = 5000;
	private long averagestep = 0;
	private int finishprogress = 0;
    private long targetMultiple = 0;
	
	TextView percent;
    TextView step;
    TextView show_distance;
    TextView show_cal;
    TextView show_targetstep;
    
    String lastDay = "";
    
    /**
     * Steps per hour of day, keyed by the hour as text without a leading zero, e.g. "8" for 08:xx;
     * never cleared, so keys from earlier loads remain.
     */
    HashMap<String,Integer>hashMap = new HashMap<String,Integer>();
    /**
     * data holds the bars for 24 hours and text marks the touched bar with 1; only the first 24
     * slots are used. totalnumber is the chart's top value, chosen in message 1 from maxstep, the
     * largest single run.
     */
    private int[] data = new int[25];
    private int[] text = new int[25];
    private int totalnumber = 10000;
    private int maxstep = 0;
    
    /**
     * Copy of each run's steps that message 1 turns into a running maximum.
     */
    private int intstep[];
    
    int[] ditancePoint;
    int data_index;
    HrConfigInfo info;
    
    /**
     * Static local database, created in onCreate, read by getData and written in message 1.
     */
    static DataBaseAdapter dataBaseAdapter;
    
    /**
     * Built with the activity, so it is bound to the main looper and every case runs on the UI
     * thread although most messages come from workers: 1 rows loaded, 2 and 3 footer handling, 5
     * no data, 6 no network, 7 a percent tick, 8 a step tick.
     */
    @SuppressLint({ "NewApi", "HandlerLeak" })
	private Handler handler = new Handler() {
      
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 0:
                dialog.setTitle("正在加载...");
                dialog.setMessage("请稍后...");
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                break;
            case 1:
                try {             		
                	// With no rows the histogram part is skipped and the chart keeps its previous
                	// data.
                	if(mData != null && mData.size() > 0){
                		ditancePoint = new int[24];
                		intstep = new int[mData.size()];
                		for(int i = 0; i < mData.size(); i++){
                			System.out.println("运动时长"+mData.get(i).get("EXERCISE_TIME")+"运动完成时间"+mData.get(i).get("DATE")+"运动里程"+mData.get(i).get("MILEAGE"));
                			 // DATE is read as a day, a space and a time: the first two characters
                			 // of the time are the hour, and a leading zero is dropped, so
                			 // "08:15:00" gives key "8".
                			 String str_time = mData.get(i).get("DATE").toString().split(" ")[1].substring(0,2);
                			 if(str_time.substring(0,1).equals("0")){
        	                		str_time = str_time.substring(1);
        	                	}
                             int int_ditance = (int) (Double.parseDouble(mData.get(i).get("MILEAGE").toString())*1000);
                             int everystep = Integer.parseInt(mData.get(i).get("STEPS").toString());
                             
                             intstep[i] = everystep;
                             
                             System.out.println("str_time="+str_time+","+"int_ditance="+int_ditance+","+"everystep="+everystep);
                			 // Two runs in the same hour share one key, so the one put last
                			 // replaces the other rather than adding to it.
                			 hashMap.put(str_time, everystep);
                			}
                		for(int i = 0; i < 24; i++){
                			System.out.println("打印步数数据="+hashMap.get(i+""));
                		}	
                		
                		// carry the running maximum forward; the last element ends up as the maximum
                		for(int i = 1; i < intstep.length; i++){
                			if(intstep[i-1]>intstep[i]){
                				intstep[i] = intstep[i-1];
                			}
                		}	
                		// E.g. steps 300, 1200, 800 become 300, 1200, 1200, so maxstep is 1200.
                		maxstep = intstep[intstep.length-1];
                		
                		// Rounds the largest run up to the next fixed top value so the bars fit;
                		// maxstep 1200 gives a top of 2000, and anything above 40000 uses 50000.
                		if(maxstep<=100){
                			totalnumber = 100;
                		}else if(maxstep>100&&maxstep<=500){
                			totalnumber = 500;
                		}else if(maxstep>500&&maxstep<=1000){
                			totalnumber = 1000;
                		}else if(maxstep>1000&&maxstep<=2000){
                			totalnumber = 2000;
                		}else if(maxstep>2000&&maxstep<=5000){
                			totalnumber = 5000;
                		}else if(maxstep>5000&&maxstep<=8000){
                			totalnumber = 8000;
                		}else if(maxstep>8000&&maxstep<=10000){
                			totalnumber = 10000;
                		}else if(maxstep>10000&&maxstep<=15000){
                			totalnumber = 15000;
                		}else if(maxstep>15000&&maxstep<=20000){
                			totalnumber = 20000;
                		}else if(maxstep>20000&&maxstep<=30000){
                			totalnumber = 30000;
                		}else if(maxstep>30000&&maxstep<=40000){
                			totalnumber = 40000;
                		}else{
                			totalnumber = 50000;
                		}
                	
                		System.out.println("今日的最大步数。。。。。="+maxstep);
                		showHistogram();	
                	}
                    // Reached whether or not rows came back, but an exception above skips it and
                    // the footer removal.
                    dialog.cancel();
                    if (mRecordList.getFooterViewsCount() > 0) {
                        mRecordList.removeFooterView(loadingLayout);
                    }
                    //将数据更改到本地数据库
                    if(dataArray!=null){
                    	CustExerciseBean custExerciseBean;
                    	for(int i=0;i<dataArray.length();i++){
                    		JSONObject joObject  = dataArray.getJSONObject(i);
                    		 custExerciseBean=dataBaseAdapter.queryCustExerciseBySn(joObject.getString("SN"));
                     		int PLAN_MILEAGE = 0;
                			int PLAN_EXERCISE_TIME = 0;
                			int PLAN_CALORIE = 0;
                			int STEPS = 0;
                			if(!joObject.getString("PLAN_MILEAGE").equals("")&&joObject.getString("PLAN_MILEAGE")!=null){
                				PLAN_MILEAGE = Integer.parseInt(joObject.getString("PLAN_MILEAGE"));
                			}
                			if(!joObject.getString("PLAN_EXERCISE_TIME").equals("")&&joObject.getString("PLAN_EXERCISE_TIME")!=null){
                				PLAN_EXERCISE_TIME = Integer.parseInt(joObject.getString("PLAN_EXERCISE_TIME"));
                			}
                			if(!joObject.getString("PLAN_CALORIE").equals("")&&joObject.getString("PLAN_CALORIE")!=null){
                				PLAN_CALORIE = Integer.parseInt(joObject.getString("PLAN_CALORIE"));
                			}
                			if(!joObject.getString("STEPS").equals("")&&joObject.getString("STEPS")!=null){
                				STEPS = Integer.parseInt(joObject.getString("STEPS"));
                			}
                			String dateTime=joObject.getString("FINISH_DATE");
                			if(dateTime!=null&&!dateTime.equals("")){
                				String MILEAGE = "0";
                  			    MILEAGE = joObject.getString("MILEAGE");
                    			if(MILEAGE.equals("")){
                    				MILEAGE = "0";
                    			}
                    			if(custExerciseBean!=null){
                    				DataUtil.UpdateCustExercise(custExerciseBean.id ,joObject.getString("SN"), joObject .getString("PN"),
                            				PLAN_MILEAGE, PLAN_EXERCISE_TIME,
                                            PLAN_CALORIE, joObject.getString("WEATHER"),
                                            joObject.getString("FINISH_DATE"),
                                            STEPS, String.format("%.2f", Double.parseDouble(MILEAGE)),
                                            joObject.getString("EXERCISE_TIME"), joObject.getString("CALORIE"),
                                            joObject.getString("AVERAGE_SPEED"), joObject.getString("PIC_MARK"),
                                            joObject.getString("RECORDS"), 1, dataBaseAdapter);
                    			}else{
                    				DataUtil.addCustExercise(joObject.getString("SN"), joObject .getString("PN"),
                            				PLAN_MILEAGE, PLAN_EXERCISE_TIME,
                                            PLAN_CALORIE, joObject.getString("WEATHER"),
                                            joObject.getString("FINISH_DATE"),
                                            STEPS, String.format("%.2f", Double.parseDouble(MILEAGE)),
                                            joObject.getString("EXERCISE_TIME"), joObject.getString("CALORIE"),
                                            joObject.getString("AVERAGE_SPEED"), joObject.getString("PIC_MARK"),
                                            joObject.getString("RECORDS"), 1, dataBaseAdapter);
                    			}
                			}
                		}
                    }
                    // Cleared so a later message 1 does not write the same rows again.
                    dataArray = null;
                } catch (Exception e) {
                	 
                }
                break;
            case 2:
                if (mRecordList.getFooterViewsCount() > 0) {
                    mRecordList.removeFooterView(loadingLayout);
                }
                break;
            // Adds the loading footer, then takes it straight off again when there is no pn;
            // getData sends this only in that case, when the local database returned nothing.
            case 3:
                mRecordList.addFooterView(loadingLayout);
                if (pn == null) {
                    if (mRecordList.getFooterViewsCount() > 0) {
                        mRecordList.removeFooterView(loadingLayout);
                    }
                }
                break;
                
            // Server reply began with "-1": drop the footer and tell the user there is no data.
            case 5:
                mRecordList.removeFooterView(loadingLayout);
                Toast.makeText(RecordDetailActivity.this,
                        R.string.noData, Toast.LENGTH_SHORT).show();
                break;
            // A pn is stored but the network is down.
            case 6:
                mRecordList.removeFooterView(loadingLayout);
                Toast.makeText(RecordDetailActivity.this,
                        R.string.networkError, Toast.LENGTH_SHORT).show();
                break;
                
            case 7: 
            	// Compares the raw ratio, so exactly reaching the target, e.g. 5000 of 5000, takes
            	// the else branch.
            	if (finishstep*1.0 / targetstep < 1) {
                    // the worker has counted on before this runs: stop at the day's percentage
                    percent.setText(Math.min(progress, finishprogress) + "%");
                }else{
                    percent.setText((progress - 1) + "%");
                }
                
                if (progress > 100 && progress <= 200) {// 超过100%，进度渐变
                    pbbar.setCricleColor(getResources().getColor(R.color.color_38bbd9));
                    pbbar.setCricleProgressColor(getResources().getColor(R.color.color_F0E68C));
                } else if (progress > 200 && progress <= 300 ) {
                    pbbar.setCricleColor(getResources().getColor(R.color.color_F0E68C));
                    pbbar.setCricleProgressColor(getResources().getColor(R.color.color_FF7D40));
                }else if (progress > 300 && progress <= 400 ) {
                    pbbar.setCricleColor(getResources().getColor(R.color.color_FF7D40));
                    pbbar.setCricleProgressColor(getResources().getColor(R.color.color_FF69B4));
                }else if (progress > 400 ) {
                    pbbar.setCricleColor(getResources().getColor(R.color.color_FF69B4));
                    pbbar.setCricleProgressColor(getResources().getColor(R.color.red));
                }
    				// The test reads the shared progress field as it stands when the message is
    				// handled, not its value when the worker sent it.
    				if(progress >= finishprogress){
    					getData();
    				}
            	break;
            case 8: 
				// Shows whatever daystep the worker has reached when the message is handled.
				step.setText(daystep+"");
				break;
            }
        }
    };

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recorddetail_layout);
		// These static fields are overwritten on each creation.
		context = this;
		webService = new WebService();	
		pn = SharedPre.get(this, SharedPre.user_pn);
		
		Intent intent = getIntent();
		date = intent.getStringExtra("date");
		mileage = intent.getStringExtra("mileage");
		steps = intent.getStringExtra("steps");
		calorie = intent.getStringExtra("calorie");
		// Without a steps extra finishstep stays 0, so the step counter never moves and the
		// percentage stays at 0.
		if(steps!=null&&!steps.equals("")){
			finishstep =  Long.parseLong(steps);
		}
		// Expects the date extra as yyyy-MM-dd followed by a space; the title is year, month and
		// day with Chinese unit characters.
		if(date!=null){
		dates = date.split(" ");
		String[] str = dates[0].split("-");
		if(str!=null)	
		title_date = str[0]+"年"+str[1]+"月"+str[2]+"日";
		}
		// The browsed month starts at the current date, not at the record's date.
		firstDate = new Date();
		year = DateUtil.getYear(new Date());
		month =DateUtil.getMonth(new Date());
		dataBaseAdapter = new DataBaseAdapter(context);
		setUpViews();	
	}

	/**
	 * Binds the views, fills the fixed figures, derives the animation values from finishstep and
	 * the target, and starts both animation threads; onClick calls it again after a month change,
	 * which starts another pair of threads and resets paging and mData.
	 */
	public void setUpViews() {
		detail_title = (TextView) findViewById(R.id.tv_recorddetailpage_title);
		pbbar = (RoundProgressBar) findViewById(R.id.recorddetail_pb);
        percent = (TextView) findViewById(R.id.tv_pb_percent);
        step = (TextView) findViewById(R.id.tv_pb_step);
        show_distance = (TextView) findViewById(R.id.recorddetail_distance_content);
        show_cal = (TextView) findViewById(R.id.recorddetail_cal_content);
        show_targetstep = (TextView) findViewById(R.id.tv_pb_targetcontent);
        histogramView = (HistogramView) findViewById(R.id.histogram);
        mRecordList = (LoadMoreListView) findViewById(R.id.recorddetaillist);
        histogramView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Splits the view width into 25 slots after a 50-pixel margin; bar i counts as
				// touched when x lies within 5 pixels left or 15 right of (i+1)*slot+60. E.g.
				// width 1050 gives slot 40, so bar 0 answers to x from 96 to 114.
				int step = (v.getWidth()-50)/25;
				int x = (int) event.getX();
				
				for (int i = 0; i < 24; i++) {
					if (x > ((i + 1) * step + 60) - 5 && x < ((i + 1) * step + 60)+15) {
						text[i] = 1;
						for(int j=0;j<24;j++){
							if(i!=j){
								text[j] = 0;
							}
						}
						histogramView.setText(text);
					}					
				}
				// Returning false leaves the touch unconsumed, so the view's own touch handling
				// still runs.
				return false;
			}
		});
       
        if(mileage!=null){
        	show_distance.setText(mileage);
        }
        
        if(calorie!=null){
        	show_cal.setText(calorie);
        }
        
        // A missing or zero stored target falls back to 5000; non-numeric text makes parseInt
        // throw here.
        String str_targetstep =  SharedPre.get(this, SharedPre.TARGETSTEP);
        if (str_targetstep==null) {
			str_targetstep="0";
		}
        int intstep = Integer.parseInt(str_targetstep);
        if(intstep==0){
        	intstep= 5000;
  		}
        targetstep = intstep;
        System.out.println("步数2.。。。。。。。。。"+targetstep);
        show_targetstep.setText(targetstep+"");
        
    	 // Truncated percentage; averagestep is steps per percent so counter and ring finish in
    	 // about the same number of ticks. E.g. 3000 of 5000 gives 60 and 50 steps per tick; under
    	 // 1% the counter jumps straight to finishstep.
    	 finishprogress  = (int) ((finishstep*1.0/targetstep)*100);
         if(finishprogress == 0){
        	 averagestep = finishstep;
         }else{
        	 averagestep = finishstep/finishprogress;
         }
         
         System.out.println("finishstep="+finishstep+","+"targetstep="+targetstep);
         // Whole multiples only: 12000 against 5000 gives 2, which selects the 50 ms tick.
         targetMultiple = finishstep/targetstep;
        
        showProgressPercent();
        showProgressStep();
		detail_title.setText(title_date);
		totalNum = 0;
		page = 1;
		pageSize = 1000;
		count = 0;
		dialog = new ProgressDialog(this);// message 1 cancels it before saving the day's runs
		mData = new ArrayList<Map<String, Object>>();	
		
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	/**
	 * Only the back image is handled: it closes the page.
	 */
	public void btnClick(View v) {
		switch (v.getId()) {
		case R.id.iv_recorddetailpage_back:
			finish();
			break;
		}
	}
	
	/**
	 * Takes one of three paths: a server fetch on a worker thread when pn is set and the network
	 * is up, the local database on the calling thread when pn is null, otherwise message 6.
	 */
	public void getData(){	
		webService = new WebService();	
	if(pn!=null &&webService.isNetworkConnected(this)){
	 new Thread() {
       @Override
       public void run() {
           Looper.prepare();          	           	  
           try {  
               String accumulation = webService.SelectCUSTOMER_ACCUMULATIONByWhere("pn=" + pn, "order by pn desc", 1, 1);
       	    // An accepted totals reply is not an error text, not "-1" and longer than two
       	    // characters, so more than an empty "[]"; the six totals of its first object go to
       	    // SharedPre.
       	    if(accumulation!=null&&!accumulation.startsWith("error")&&!accumulation.equals("-1")&&accumulation.length()>2){
       	    	   if(accumulation!=null&&!accumulation.startsWith("-1")){
                      JSONArray json = new JSONArray(accumulation);
                      JSONObject data = json.getJSONObject(0);
                      SharedPre.save(RecordDetailActivity.this, SharedPre.TOTAL_NUMBER, data.optString("TOTAL_NUMBER"));
                      SharedPre.save(RecordDetailActivity.this, SharedPre.TOTAL_MILEAGE, data.optString("TOTAL_MILEAGE"));
                      SharedPre.save(RecordDetailActivity.this, SharedPre.TOTAL_EXERCISE_TIME, data.optString("TOTAL_EXERCISE_TIME"));
                      SharedPre.save(RecordDetailActivity.this, SharedPre.TOTAL_CALORIE, data.optString("TOTAL_CALORIE"));
                      SharedPre.save(RecordDetailActivity.this, SharedPre.WEEK_MILEAGE, data.optString("WEEK_MILEAGE"));
                      SharedPre.save(RecordDetailActivity.this, SharedPre.MONTH_MILEAGE, data.optString("MONTH_MILEAGE"));
                    } 
    	    } 
 			// lastDay is the last day of firstDate's month: go to day 1, add a month, step back a
 			// day, so a 30-day month gives day 30.
 			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
 			Calendar lastDate = Calendar.getInstance();
 			lastDate.setTime(firstDate);
 			lastDate.set(Calendar.DATE, 1);
 			lastDate.add(Calendar.MONTH, 1);
 			lastDate.add(Calendar.DATE, -1);
 			lastDay = sdf.format(lastDate.getTime());	           		

               // formatDay rejects an invalid day with ParseException, which ends the thread
               // through the empty catch.
               String day = formatDay(dates[0]);
               // The filter covers the whole day from 00:00:00 to 23:59:59 in to_date's yyyy-mm-dd
               // hh24:mi:ss form, and rows come newest first.
               String strWhere = "pn=" + pn + " and FINISH_DATE between to_date('"
                       + day + " 00:00:00','yyyy-mm-dd hh24:mi:ss') and to_date('"
                       + day + " 23:59:59','yyyy-mm-dd hh24:mi:ss')";

               String dataValue = webService.SelectCUSTOMER_EXERCISEByWhere(
                       strWhere, "order by FINISH_DATE desc", pageSize, page);
               System.out.println(dates[0]+"的详情"+dataValue);
               // A reply over ten characters is taken as data, with the text before the first ";"
               // as the JSON array; a shorter reply starting with "-1" posts message 5, and any
               // other short reply posts nothing.
               if (dataValue.length() > 10) {
            	   String[] values = dataValue.split(";");
           		JSONArray jsonArray= new JSONArray(values[0]);
           		// Every row goes to dataArray for the local copy, while only rows passing the test
           		// below reach mData.
           		dataArray = jsonArray;
                   for (int i = 0; i < jsonArray.length(); i++) {
                       JSONObject joObject = jsonArray.getJSONObject(i);
                       Map<String, Object> map = new HashMap<String, Object>();
                           map.put("PN", joObject.getString("PN"));
                           map.put("SN", joObject.getString("SN"));
                           String MILEAGE = joObject.getString("MILEAGE");
                           if(MILEAGE.equals("")){
                        	   MILEAGE="0";
                        	 
                           }
                         
                           // Empty mileage counts as 0 and is shown with two decimals, e.g.
                           // "3.456" becomes "3.46".
                           map.put("MILEAGE", String.format("%.2f", Double.parseDouble(MILEAGE)));
                           
                           String EXERCISE_TIME = joObject.getString("EXERCISE_TIME");
                           if(EXERCISE_TIME.equals("")){
                        	   EXERCISE_TIME="0";
                           }
                           map.put("EXERCISE_TIME", EXERCISE_TIME);
                           
                           String CALORIE = joObject.getString("CALORIE");
                           if(CALORIE.equals("")){
                        	   CALORIE="0";
                           }
                           map.put("CALORIE", CALORIE);
                           String dateTime=joObject.getString("FINISH_DATE");
                           map.put("DATE", dateTime);
                           String step = joObject.getString("STEPS");
                           map.put("STEPS", step);
                           
                           String HR_MARK = joObject.getString("HR_MARK");                       
                           map.put("HR_MARK",HR_MARK);
                           
                           map.put("ischeck",true); 
                           
                           // A row is listed only with a finish date, a non-zero step count and a
                           // non-zero exercise time.
                           if (dateTime!=null&&!dateTime.equals("")&&!step.equals("")&&!step.equals("0")&&!EXERCISE_TIME.equals("0")) {
                           	 mData.add(map);
						}
                       }
                   // Posted even when every row was filtered out, so the local copy still happens.
                   handler.sendEmptyMessage(1);
               } else if (dataValue.startsWith("-1")) {
            	   handler.sendEmptyMessage(5);                      
               }
           } catch (Exception e) {
        	   
           }
           Looper.myLooper().quit();// 没有消息发给这个线程：加载完就退出，线程随之结束

       }
   }.start();


	}else if(pn==null  ){
		// Reads every local run on the calling thread; this branch never sets dataArray, so
		// message 1 writes nothing back.
		CustExerciseBean[] custExerciseBeans = dataBaseAdapter.queryCustExercise();
		if(custExerciseBeans!=null){
			 for(int i=0;i<custExerciseBeans.length;i++){
 			    Common.systemPrint("sn="+custExerciseBeans[i].sn+","+"time="+custExerciseBeans[i].time+",step="+custExerciseBeans[i].step);
 				Map<String, Object> map = new HashMap<String, Object>();
 			    map.put("PN", custExerciseBeans[i].PN);
 			   // An empty SN or one starting "-1" is replaced by id, "0" and the loop index,
 			   // written back to the database, e.g. id 7 at index 2 gives "702".
 			   if(!custExerciseBeans[i].sn.equals("")&&!custExerciseBeans[i].sn.startsWith("-1")){
 			    	map.put("SN", custExerciseBeans[i].sn);
 			    }else{
 			    	map.put("SN", (custExerciseBeans[i].id)+"0"+i);
 			    	dataBaseAdapter.updateByCustExerciseBySn(custExerciseBeans[i].id, (custExerciseBeans[i].id)+"0"+i);
 			    }			    		  
                 String MILEAGE = custExerciseBeans[i].Mileage;
                 // Empty or "0" mileage both end as "0"; other values are kept as stored, without
                 // the two-decimal formatting of the server path.
                 if(MILEAGE.equals("")||MILEAGE.equals("0")){
              	   MILEAGE="0";
                 }
                 map.put("MILEAGE", MILEAGE);
                 
                 String EXERCISE_TIME = custExerciseBeans[i].ExercistTime;
                 if(EXERCISE_TIME.equals("")){
              	 EXERCISE_TIME="0";
                 }
                 map.put("EXERCISE_TIME", EXERCISE_TIME);
                 
                 String CALORIE = custExerciseBeans[i].Calorie;
                 if(CALORIE.equals("")){
              	   CALORIE="0";
                 }
                 map.put("CALORIE", CALORIE);
                 map.put("DATE", custExerciseBeans[i].time);
                 map.put("STEPS", custExerciseBeans[i].step + "");// message 1 reads it for the histogram
                 if (custExerciseBeans[i].time.startsWith(dates[0])) {// only this day's runs, as the server query asks
                     mData.add(map);
                 }
 			    }
			 // Sent whenever the database returned an array, even if no run matches the day.
			 handler.sendEmptyMessage(1);
		}else{
			// A null result from the database sends message 3 instead of 1.
			handler.sendEmptyMessage(3);
		}	
	}else{
		 handler.sendEmptyMessage(6);
	}
}

	/**
	 * Strict parse and reformat: a one-digit month or day comes back zero-padded, and an
	 * impossible value such as month 13 throws.
	 */
	private static String formatDay(String value) throws ParseException {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		format.setLenient(false);
		return format.format(format.parse(value));
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Acts only when scrolling stops after onScroll saw the last row. Another page is asked
		// for while totalNum exceeds both 10 and count; count goes from 0 to 20 on the first page
		// turn and by 10 after that. Once count has caught up, message 2 drops the footer.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && reachedEnd) {
		    if (totalNum > 10 && totalNum > count) {
		        page++;
		        if (count == 0) {
		            count = 10;
		        }
		        count += 10;
		        getData();
		    } else if (totalNum <= count) {
		        handler.sendEmptyMessage(2);
		    }
			reachedEnd = false;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Set once the last row is visible in a non-empty list; onScrollStateChanged clears it.
		if (firstVisibleItem + visibleItemCount == totalItemCount
				&& totalItemCount > 0) {
			reachedEnd = true;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			// Moves firstDate back through DateUtil, then rebuilds the views, which restarts the
			// animations.
			String tempDate = DateUtil.getBeforeDates(firstDate);			
			Date temp = DateUtil.getDate(tempDate);
			firstDate = temp;
			year = DateUtil.getYear(temp);
			month = DateUtil.getMonth(temp);
			if (mRecordList.getFooterViewsCount()>0) {
				mRecordList.removeFooterView(loadingLayout);
			}
			setUpViews();
			
			
			break;
		case R.id.right: 
			Date date2 = new Date();					
			int years = DateUtil.getYear(date2);
			int months = DateUtil.getMonth(date2);
			// Forward moves are blocked within the current year once month has passed DateUtil's
			// current month minus one; otherwise firstDate steps forward and the views are rebuilt
			// as for left.
			if(years==year&&months-1<month){
				 break;
			}else{
				String tempDates = DateUtil.getAfterDates(firstDate);
				Date temps = DateUtil.getDate(tempDates);
				firstDate = temps;
				year = DateUtil.getYear(temps);
				month = DateUtil.getMonth(temps);
				if (mRecordList.getFooterViewsCount()>0) {
					mRecordList.removeFooterView(loadingLayout);
				}
				setUpViews();	
			}			
			break;
			
		}
	}
   
	@Override
	public void loadMore() {
		// Raises the page at once and fetches after three seconds on the calling thread's looper;
		// with no pn it only ends the loading state.
		page++;
		new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
            	if(pn!=null){
            		getData();
            	}
                mRecordList.onLoadComplete();
                recordAdapter.notifyDataSetChanged();
            }
        }, 3000);		
	}
	
	  private void showProgressPercent() {
	        new Thread(new Runnable() {
	            @Override
	            public void run() {
	                // Ticks finishprogress + 1 times, from 0 up to the day's percentage; larger
	                // target multiples give shorter delays, from 100 ms at one target or less to
	                // 10 ms beyond four. The ring gets progress % 100, so it starts over each time
	                // another 100% is passed.
	                while (progress <= finishprogress) {
	                    try {
	                        if(targetMultiple<=1) {
	                            Thread.sleep(100);
	                        }else if(targetMultiple > 1 && targetMultiple<=2){
	                            Thread.sleep(50);
	                        }else if(targetMultiple > 2 && targetMultiple<=3) {
	                            Thread.sleep(25);
	                        }else if(targetMultiple > 3 && targetMultiple<=4) {
	                            Thread.sleep(15);
	                        }else if(targetMultiple > 4) {
	                            Thread.sleep(10);
	                        }
	                        pbbar.setProgress(progress % 100);
	                        handler.sendEmptyMessage(7);
	                        progress++;
	                    } catch (InterruptedException e) {
	                        e.printStackTrace();
	                    }
	                }
	            }
	        }).start();
	    }
	  
	  private void showProgressStep() {
	        new Thread(new Runnable() {
	            @Override
	            public void run() {
	                // Each tick adds averagestep, clamped at finishstep, e.g. 50 per tick reaches
	                // 3000 after 60 ticks; with finishstep 0 the loop never runs.
	                while (daystep < finishstep) {
	                    try {
	                        if(targetMultiple<=1) {
	                            Thread.sleep(100);
	                        }else if(targetMultiple > 1 && targetMultiple<=2){
	                            Thread.sleep(50);
	                        }else if(targetMultiple > 2 && targetMultiple<=3) {
	                            Thread.sleep(25);
	                        }else if(targetMultiple > 3 && targetMultiple<=4) {
	                            Thread.sleep(15);
	                        }else if(targetMultiple > 4) {
	                            Thread.sleep(10);
	                        }
	                        handler.sendEmptyMessage(8);
	                        if(daystep + averagestep > finishstep){
	                            daystep = finishstep;
	                        }else{
	                            daystep = daystep + averagestep;
	                        }
	                    } catch (InterruptedException e) {
	                        e.printStackTrace();
	                    }
	                }
	            }
	        }).start();
	    }
	  
	    private HistogramView histogramView;
  
	    private void showHistogram()//设置数据
		{
	    	System.out.println("我是11111，我进来了");
			// With no hours recorded the bars and scale stay as they were.
			if(hashMap==null||hashMap.size()<=0){
				return;
			}
			System.out.println("我是22222，我进来了="+totalnumber);
			for(int i = 0;i < 24; i++)
			{
				// Bar i takes the steps stored under hour i + 1, or 0 when that hour has no run.
				data[i] = hashMap.get((i+1)+"")==null?0:hashMap.get((i+1)+"");
				System.out.println(i+"data/======"+data[i]);
			}
			histogramView.setProgress(totalnumber, data);
		}
	  
}
