/*
 * Lists the user's exercise records for one calendar month, either as single sessions or grouped
 * by day, and shows saved totals above the list. setUpViews resets paging, gives the list a fresh
 * row list and adapter, and calls getData. With a saved pn and a network connection, getData
 * fetches totals and one page of records on a worker thread, hands the rows to the main thread and
 * sends message 1. The handler for message 1 then refreshes the list and the totals and stores
 * each fetched record in the local database; without a pn, rows are read from that database
 * instead. The mode flag ischeck and the static year, month and firstDate decide which query runs,
 * so they must be set before setUpViews; the mode buttons and the left and right arrows change
 * them and rebuild.
 */
package com.dalnetix.egeanpedometer;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnetix.egeanpedometer.adapter.RecordAdapter;
import com.dalnetix.egeanpedometer.database.CustExerciseBean;
import com.dalnetix.egeanpedometer.database.DataBaseAdapter;
import com.dalnetix.egeanpedometer.database.DataUtil;
import com.dalnetix.egeanpedometer.tool.Common;
import com.dalnetix.egeanpedometer.tool.SharedPre;
import com.dalnetix.egeanpedometer.tool.WebService;
import com.dalnetix.egeanpedometer.util.DateUtil;
import com.dalnetix.egeanpedometer.view.LoadMoreListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/***
 * 运动记录Fragment
 *
 */
@SuppressLint({ "ValidFragment", "HandlerLeak", "ResourceAsColor","ShowToast","SimpleDateFormat"})
public class RecordFragment extends Fragment implements OnScrollListener,android.view.View.OnClickListener,LoadMoreListView.OnLoadMore{

	// Static, so the inflated root and the summary text views are shared by every instance of this
	// fragment; onCreateView replaces the root each time it inflates.
	private static View recordView;
	private static TextView tv_dataname,tv_scnametxt,tv_sunkcaltxt,tv_suncstxt, timeTxt;
	// The two summary panels, shown only in per-day mode and hidden or shown again by the arrow.
	LinearLayout ll_top1, ll_top2;
	ImageView arrow;
	LinearLayout ll_content;
    private Button dayph, timesph;// 两个Button用来全部显示还是分组显示
    private ProgressDialog dialog = null;
    // Paging state, reset by setUpViews: totalNum is the row count reported by the server, page is
    // the 1-based page requested, and count is the number of rows the scroll paging has asked for
    // so far.
    private int totalNum = 0;
    private String dataValue;
    private int totalPage = 0;
	private int page = 1;
	private int pageSize = 10;
	private int count = 0;
	// Set by onScroll when the last item is on screen and cleared once onScrollStateChanged has
	// acted on it, so each stop at the bottom triggers at most one load.
	private boolean reachedEnd = false;
	// True selects single-session records (CACHE_MARK=0, filtered by FINISH_DATE); false selects
	// per-day records (CACHE_MARK=1, filtered by RECEIVE_DATE).
	private boolean ischeck = false;
	// True while the summary panels are open; each arrow tap flips it together with the panels and
	// the arrow icon.
	private boolean isdownarrow = true;
	// Read from SharedPre in onActivityCreated; null sends getData down the local-database path
	// and keeps the loading footer off the list.
	private static String pn;
	
    private LoadMoreListView mRecordList;
    private RecordAdapter recordAdapter;
    // Rows for the adapter, each a map with keys PN, SN, MILEAGE, EXERCISE_TIME, CALORIE, DATE,
    // STEPS, HR_MARK and ischeck; setUpViews replaces the whole list on every rebuild.
    private List<Map<String, Object>> mData;
    // Latest server page as raw JSON, written by the worker thread and consumed, then cleared, by
    // message 1.
    JSONArray dataArray;
    static DataBaseAdapter dataBaseAdapter;
    static WebService webService;
    // Any date inside the displayed month; year and month are derived from it through DateUtil and
    // feed both the title and the query range.
    private static Date firstDate;
    private static int year;
    private static int month;
    private ImageView rightImg,leftImg;
    private LinearLayout loadingLayout;
	private ProgressBar progressBar;
    // 60 by 60 pixel parameters used for both the progress bar and its wrapper inside the loading
    // footer.
    private android.view.ViewGroup.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(60, 60);
    private static Context mContext;
    
    public RecordFragment(){
    
    }
    
    // Stores the context in the static field; onActivityCreated overwrites it with the hosting
    // activity.
    public RecordFragment(Context contexts){
    	super();
    	mContext=contexts;
    	   	
    }
    
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // Not attached here (false) because the returned view is added to the container by the
        // fragment machinery.
        recordView = inflater.inflate(R.layout.recordtab_layout,container, false);

        return recordView;

    }
        
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // All setup depends on the view from onCreateView; without it the fragment stays empty.
        if (recordView != null) {
        	mContext=getActivity();
        	// Browsing starts at the current month.
        	firstDate=new Date();
        	year=DateUtil.getYear(new Date());
        	month=DateUtil.getMonth(new Date());
        	
        	timeTxt=(TextView)recordView.findViewById(R.id.timeTitel);
        	timeTxt.setText(year+"年 "+DateUtil.getMonths(month));
        	dataBaseAdapter=new DataBaseAdapter(mContext);
        	webService=new WebService();
        	
    		pn=SharedPre.get(getActivity(), SharedPre.user_pn);
	        timesph=(Button) recordView.findViewById(R.id.timesPH);
	        dayph=(Button)recordView.findViewById(R.id.dayPH);	       
	        ll_content = (LinearLayout) recordView.findViewById(R.id.recordtab_llcontent);
	        ll_top1 = (LinearLayout) recordView.findViewById(R.id.datalayout);
	        ll_top2 = (LinearLayout) recordView.findViewById(R.id.sunLayout);
	        arrow = (ImageView) recordView.findViewById(R.id.iv_arrow);
	        // Hidden at start because the initial mode is single sessions, where the summary
	        // panels are not shown.
	        ll_top1.setVisibility(View.GONE);
	        ll_top2.setVisibility(View.GONE);
        	
	        ischeck = true;// ischeck为true的时候表示显示为全部，false表示显示为分组（先于setUpViews：其加载线程读它）
        	setUpViews();
        	
	        timesph.setClickable(false);
	        dayph.setClickable(true);
	        timesph.setOnClickListener(new btnOnClick());
	        dayph.setOnClickListener(new btnOnClick());
	        arrow.setOnClickListener(new btnOnClick());
        }
		        
    }
	
	@SuppressLint("NewApi")
    public void setUpViews() {
		
		leftImg=(ImageView)recordView.findViewById(R.id.left);
		rightImg=(ImageView)recordView.findViewById(R.id.right);
		tv_dataname = (TextView) recordView.findViewById(R.id.datanametxt);
		tv_scnametxt = (TextView) recordView.findViewById(R.id.suntimetxt);
		tv_sunkcaltxt = (TextView) recordView.findViewById(R.id.sunkcaltxt);
		tv_suncstxt = (TextView) recordView.findViewById(R.id.suncstxt);
		// Fills the summary from totals saved by an earlier fetch; message 1 refreshes them after
		// the next fetch.
		getUserInfo();
		leftImg.setOnClickListener(this);
		rightImg.setOnClickListener(this);
		
		// Reset so that a mode or month change starts again at page 1 with no rows counted.
		totalNum = 0;
		totalPage = 0;
		page = 1;
		pageSize = 10;
		count = 0;
		
		// Only message 0 shows this dialog, and message 1 cancels it.
		dialog = new ProgressDialog(getActivity());
		// A new list, so a load still running for the previous mode or month keeps the old
		// reference and its rows are dropped by the check in getData.
		mData = new ArrayList<Map<String, Object>>();
		// Runs before mRecordList is looked up below; the messages and posted rows it produces are
		// handled later on the main thread, after this method returns, so the list and footer
		// exist by then.
		getData(); //读取数据
		
		mRecordList = (LoadMoreListView) recordView.findViewById(R.id.recordList); //实例化运动记录列表
		mRecordList.setLoadMoreListen(this);
		//进度条布局
		LinearLayout layout = new LinearLayout(getActivity());
	    layout.setOrientation(LinearLayout.HORIZONTAL);
	    //实例化进度条
	    progressBar = new ProgressBar(getActivity());
	    progressBar.setPadding(0, 0, 3, 0);
	    layout.addView(progressBar,mLayoutParams);
	    layout.setGravity(Gravity.CENTER);
	    layout.setClickable(false);
	    loadingLayout=new LinearLayout(getActivity());
	    loadingLayout.addView(layout,mLayoutParams);
	    loadingLayout.setGravity(Gravity.CENTER);
		// The footer only makes sense for server paging, so it is added only when a pn is saved.
		if(pn!=null){
			mRecordList.addFooterView(loadingLayout);
		}
		// A new adapter bound to the new mData, so rows from the previous list are not shown.
		recordAdapter = new RecordAdapter(getActivity(), mData);
        mRecordList.setAdapter(recordAdapter);
        mRecordList.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
            	
            	// Single-session rows open the session screen with SN, DATE and HR_MARK; per-day
            	// rows open the day screen with DATE, MILEAGE, STEPS and CALORIE, all read from
            	// the row map at the clicked position.
            	if(ischeck){
            		if(mData!=null&&mData.size()>0){
                        Intent intent = new Intent(getActivity(), RecordCenterActivity.class);
                        intent.putExtra("sn", mData.get(position).get("SN").toString());
                        intent.putExtra("time", mData.get(position).get("DATE").toString());
                        intent.putExtra("hrmark", mData.get(position).get("HR_MARK").toString());
                        startActivity(intent);
                	}
            	}else{
                	if(mData!=null&&mData.size()>0){
                        Intent intent = new Intent(getActivity(), RecordDetailActivity.class);
                        intent.putExtra("date", mData.get(position).get("DATE").toString());
                        intent.putExtra("mileage", mData.get(position).get("MILEAGE").toString());
                        intent.putExtra("steps", mData.get(position).get("STEPS").toString());
                        intent.putExtra("calorie", mData.get(position).get("CALORIE").toString());
                        startActivity(intent);
                	}
            	}
                
            }
        });

    }
	
	@Override
    public void onResume(){
		super.onResume();
	}
    
    // Bound to the looper of the thread that constructs the fragment. Codes: 0 shows the loading
    // dialog, 1 means new data, 2 means all pages are loaded, 3 means no local records, 5 means
    // the server had none, 6 means there is no network.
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
            	// Picks up the totals the worker just saved to SharedPre.
            	getUserInfo();
                try {
                	// The rows are already in mData here because the worker posted them to this
                	// same queue before sending message 1.
                	if(recordAdapter!=null&&mData!=null&&mData.size()>0){
                		mRecordList.requestLayout();
                		recordAdapter.notifyDataSetChanged();
                		System.out.println("我也进来了。。。。。");
                	}
                    dialog.cancel();
                    
                    if(mRecordList.getFooterViewsCount()>0){
                    	mRecordList.removeFooterView(loadingLayout);
                    }
                    if (dataArray != null) {
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject joObject = dataArray.getJSONObject(i);
                            // A record already stored under the same SN is updated in place by its
                            // id; otherwise it is added, so fetching a month again does not add a
                            // second copy.
                            CustExerciseBean custExerciseBean=dataBaseAdapter.queryCustExerciseBySn(joObject.getString("SN"));
                            
							// Plan values and steps default to 0 when empty; a non-numeric value
							// throws, which is caught below and skips the rest of the rows.
							int PLAN_MILEAGE=0;
							int PLAN_EXERCISE_TIME=0;
							int PLAN_CALORIE=0;
							int STEPS=0;
							if(joObject.getString("PLAN_MILEAGE")!=null&&!joObject.getString("PLAN_MILEAGE").equals(""))
								PLAN_MILEAGE=Integer.parseInt(joObject.getString("PLAN_MILEAGE"));
                            if(joObject.getString("PLAN_EXERCISE_TIME")!=null&&!joObject.getString("PLAN_EXERCISE_TIME").equals(""))
                            	PLAN_EXERCISE_TIME=Integer.parseInt(joObject.getString("PLAN_EXERCISE_TIME"));
                            if(joObject.getString("PLAN_CALORIE")!=null&&!joObject.getString("PLAN_CALORIE").equals(""))
                            	PLAN_CALORIE=Integer.parseInt(joObject.getString("PLAN_CALORIE"));
                            if(joObject.getString("STEPS")!=null&&!joObject.getString("STEPS").equals(""))
                            	STEPS=Integer.parseInt(joObject.getString("STEPS"));
                            
                            String dateTime=joObject.getString("FINISH_DATE");
                            // Only records with a finish date are written to the local database.
                            if(dateTime!=null&&!dateTime.equals("")){
                            	// An empty mileage becomes "0" so parseDouble succeeds; the value
                            	// is stored with two decimals, so "3.456" becomes "3.46".
                            	String MILEAGE=joObject.getString("MILEAGE");
                                if(MILEAGE.equals(""))
                           		 MILEAGE="0";
                            	if(custExerciseBean!=null){
                            		DataUtil.UpdateCustExercise(custExerciseBean.id,   
                        					joObject.getString("SN"),   
                        					joObject.getString("PN"),
                        					PLAN_MILEAGE,
                        					PLAN_EXERCISE_TIME,
                        					PLAN_CALORIE,
                        					joObject.getString("WEATHER"),
                        					joObject.getString("FINISH_DATE"), 
                        					STEPS, //StepNum
                        					String.format("%.2f",(Double.parseDouble(MILEAGE))),//Miles
                        					joObject.getString("EXERCISE_TIME"),//RunTime
                        					joObject.getString("CALORIE"),//MCal
                        					joObject.getString("AVERAGE_SPEED"),
                    						joObject.getString("PIC_MARK"),
                    						joObject.getString("RECORDS"),
                                            1,                               
                                            dataBaseAdapter); //保存到本地  
                            	}else{
                            		DataUtil.addCustExercise(joObject.getString("SN"),   
                        					joObject.getString("PN"), 
                        					PLAN_MILEAGE,
                        					PLAN_EXERCISE_TIME,
                        					PLAN_CALORIE,
                        					joObject.getString("WEATHER"),
                        					joObject.getString("FINISH_DATE"), 
                        					STEPS,
                        					String.format("%.2f",(Double.parseDouble(MILEAGE))),
                        					joObject.getString("EXERCISE_TIME"),
                        					joObject.getString("CALORIE"),
                        					joObject.getString("AVERAGE_SPEED"),
                    						joObject.getString("PIC_MARK"),
                    						joObject.getString("RECORDS"),
                                            1,                               
                                            dataBaseAdapter); //保存到本地  
                            	}
                            }
                        }
                    }
                    // Cleared so that a later message 1, for example from the local path, does not
                    // store the same page again.
                    dataArray = null;
                } catch (Exception e) {
                }
                break;
                
            case 2:
            	// Every page is loaded, so the footer is dropped.
            	if(mRecordList.getFooterViewsCount()>0){
            		mRecordList.removeFooterView(loadingLayout);
            	}
            	break;
            case 3:
            	// getData sends 3 only when pn is null, so the footer is added and then removed at
            	// once and ends up absent.
            	mRecordList.addFooterView(loadingLayout);
            	if(pn==null&&mRecordList.getFooterViewsCount()>0){
            		mRecordList.removeFooterView(loadingLayout);
            	}
                break;
            case 5:
                 // The server reported no records for this month.
                 if(mRecordList.getFooterViewsCount()>0){
                	mRecordList.removeFooterView(loadingLayout);
                  }
				Toast.makeText(getActivity(), R.string.noData, Toast.LENGTH_SHORT).show();
				break;
			case 6:
		        // A pn is saved but there is no network connection.
		        if(mRecordList.getFooterViewsCount()>0){
		        	mRecordList.removeFooterView(loadingLayout);
		        }
				Toast.makeText(getActivity(), R.string.networkError, Toast.LENGTH_SHORT).show();
				break;
            }
        }

    };
    
    public void getData() {
		webService=new WebService();
    	if(pn!=null&&webService.isNetworkConnected(getActivity())){
    		final List<Map<String, Object>> list = mData;// 本次加载的列表；换标签或月份时setUpViews换了新列表
    		new Thread(){
    	    	@Override
    	          public void run(){
    	              // Gives the worker a Looper; without it, Looper.myLooper() at the end would
    	              // return null.
    	              Looper.prepare();
    	              try{
    	            	  // First request: the user's accumulated totals, one row from page 1.
    	            	  String accumulation=webService.SelectCUSTOMER_ACCUMULATIONByWhere("pn="+pn, "order by pn desc",1, 1);
    	            	  // Accepts only a reply that is not an error or "-1" marker and is longer
    	            	  // than two characters, which skips an empty array "[]".
    	            	  if(accumulation!=null&&!accumulation.startsWith("error")&&!accumulation.equals("-1")&&accumulation.length()>2&&accumulation!=null&&!accumulation.startsWith("-1")){
    	            		  JSONArray json=new JSONArray(accumulation);
        	            	  JSONObject data=json.getJSONObject(0);
        	            	  // Saved for getUserInfo; optString yields "" for a missing key,
        	            	  // which getUserInfo shows as "0".
        	            	  SharedPre.save(getActivity(), SharedPre.TOTAL_NUMBER,data.optString("TOTAL_NUMBER"));
        	            	  SharedPre.save(getActivity(), SharedPre.TOTAL_MILEAGE, data.optString("TOTAL_MILEAGE"));
        	            	  SharedPre.save(getActivity(), SharedPre.TOTAL_EXERCISE_TIME, data.optString("TOTAL_EXERCISE_TIME"));
        	            	  SharedPre.save(getActivity(), SharedPre.TOTAL_CALORIE, data.optString("TOTAL_CALORIE"));
        	            	  SharedPre.save(getActivity(), SharedPre.WEEK_MILEAGE, data.optString("WEEK_MILEAGE"));
        	            	  SharedPre.save(getActivity(), SharedPre.MONTH_MILEAGE, data.optString("MONTH_MILEAGE"));
    	            	  }
    	            	  
    	            	//开始时间和结束时间
    	                	SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
    	                	 // Last day of firstDate's month: move to day 1, add a month, step
    	                	 // back one day; any day of a 30-day month gives its 30th, and any day
    	                	 // of a non-leap February gives the 28th.
    	                	 Calendar lastDate = Calendar.getInstance();
    		             		lastDate.setTime(firstDate);
    		             		lastDate.set(Calendar.DATE, 1);
    	                 	lastDate.add(Calendar.MONTH, 1);
    	                 	lastDate.add(Calendar.DATE, -1);
    	                 	String lastDay = sdf.format(lastDate.getTime());
    	                	if(ischeck){//单次记录
    	                		// The range runs from 00:00:00 on day 1 to 23:59:59 on the last
    	                		// day, so records on both end days are included.
    	                		String strWhere="pn="+pn+" and CACHE_MARK=0 and FINISH_DATE between to_date('"+year+"-"+month+"-01 00:00:00','yyyy-mm-dd hh24:mi:ss') and to_date('"+lastDay+" 23:59:59','yyyy-mm-dd hh24:mi:ss')";
    	                	    dataValue=webService.SelectCUSTOMER_EXERCISEByWhere(strWhere,"order by FINISH_DATE desc", pageSize, page);
    	                		System.out.println("单次记录"+dataValue);
    	                	}else{//日常记录
    	                		String daystrWhere="PN="+pn+" and CACHE_MARK=1 and RECEIVE_DATE between to_date('"+year+"-"+month+"-01 00:00:00','yyyy-mm-dd hh24:mi:ss') and to_date('"+lastDay+" 23:59:59','yyyy-mm-dd hh24:mi:ss')";
    	                		// The grouped query takes page size and page number as strings.
    	                		dataValue=webService.SelectCUSTOMER_EXERCISEByWhereGroupByDay(daystrWhere,"order by RECEIVE_DATE desc", pageSize+"", page+"");
    	                		System.out.println("根据时间段查询运动信息按照每天日期进行分组"+dataValue);
    	                	}
    	                	
    	                	// A reply longer than 10 characters is read as "JSON array;total
    	                	// count": values[0] holds the rows and values[1] the count.
    	                	if(dataValue.length()>10){
    	                		
        	            		String []values = dataValue.split(";");
        	                    totalNum = Integer.parseInt(values[1]);
        	                    // Ceiling division: 23 rows with pageSize 10 give 2 pages plus 1
        	                    // for the remainder of 3, so 3 pages.
        	                    totalPage = totalNum / pageSize;
        	                    if (totalNum % pageSize > 0) {
        	                        totalPage += 1;
        	                    }
        	                    System.out.println("日常记录进来了="+values[0]);
        	                    JSONArray jsonArray = new JSONArray(values[0]);
        	                    dataArray = jsonArray;
        	                    // Rows are built here on the worker and appended to mData only on
        	                    // the main thread.
        	                    final List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        	                    for (int i = 0; i < jsonArray.length(); i++) {
        	                        JSONObject joObject = jsonArray.getJSONObject(i);
       	                        	  
        	                        	Map<String, Object> map = new HashMap<String, Object>();
            	                        map.put("PN", joObject.getString("PN"));
            	                        map.put("SN", joObject.getString("SN"));
            	                        String MILEAGE=joObject.getString("MILEAGE");
            	                        if(MILEAGE.equals(""))
            	                        	 MILEAGE="0";
            	                        map.put("MILEAGE", String.format("%.2f",(Double.parseDouble(MILEAGE))));
            	                        String EXERCISE_TIME=joObject.getString("EXERCISE_TIME");
            	                        if(EXERCISE_TIME.equals(""))
            	                        	 EXERCISE_TIME="0";
            	                        map.put("EXERCISE_TIME", EXERCISE_TIME);
            	                        String CALORIE=joObject.getString("CALORIE");
            	                        if(CALORIE.equals(""))
            	                        	 CALORIE="0";
            	                        map.put("CALORIE", CALORIE);
            	                        // DATE comes from FINISH_DATE in single mode and from
            	                        // RECEIVE_DATE in per-day mode, so the click handler and
            	                        // the adapter read one key in both modes.
            	                        if(ischeck){
            	                        	 String dateTime=joObject.getString("FINISH_DATE");
               	                          	 map.put("DATE", dateTime);
            	                        }else{
            	                        	 String dateTime=joObject.getString("RECEIVE_DATE");
              	                          	 map.put("DATE", dateTime);
                                       }
            	                        String step=joObject.getString("STEPS");
            	                        map.put("STEPS", step);
            	                        System.out.println("frg的step......="+step);
              	                      String HR_MARK=joObject.getString("HR_MARK");
          	                          map.put("HR_MARK", HR_MARK);

            	                        map.put("ischeck", ischeck);
            	                        
            	                        // Empty values were turned into "0" above, so rows with
            	                        // missing or zero steps, or missing or zero time, are left
            	                        // out; a page can therefore show fewer than pageSize rows.
            	                        if (!step.equals("") && !step.equals("0") && !EXERCISE_TIME.equals("0")) {// 没有数据的不要    
            	                        	rows.add(map);
            	                        	System.out.println("ww我也进来了。。。。。");
				                        }
        	                              
        	                        }
        	                        // 列表只在主线程上改动；旧的加载不写进新列表
        	                        handler.post(new Runnable() {
        	                        	public void run() {
        	                        		if (list == mData) {
        	                        			mData.addAll(rows);
        	                        		}
        	                        	}
        	                        });
        	                        // Queued after the posted Runnable, so the rows are appended
        	                        // before message 1 refreshes the list.
        	                        handler.sendEmptyMessage(1);
    	                	}else if(dataValue.startsWith("-1")){
    	                		// A "-1" prefix means no records; other short replies send no
    	                		// message.
    	                		handler.sendEmptyMessage(5);
    	                	}
    	              }catch (Exception e) {
    	          	
    	              }
    	              Looper.myLooper().quit();// 没有消息发给这个线程：加载完就退出，线程随之结束
    	          }    	
    	    }.start();
    	}else if(pn==null){
    		// Local path: queryCustExercise takes no month or page arguments, and it runs on the
    		// calling thread.
    		CustExerciseBean[] custExerciseBeans=dataBaseAdapter.queryCustExercise();
    		if(custExerciseBeans!=null){
    			for(int i=0;i<custExerciseBeans.length;i++){
    				Common.systemPrint("sn="+custExerciseBeans[i].sn+
    						",time="+custExerciseBeans[i].time
    						+",step="+custExerciseBeans[i].step
    						);
    				Map<String, Object> map = new HashMap<String, Object>();
	                map.put("PN", custExerciseBeans[i].PN);
	                // A record with no usable SN gets the id, then "0", then its index (id 7 at
	                // index 3 gives "703"), and the value is written back so the same SN is used
	                // next time.
	                if(custExerciseBeans[i].sn.equals("")||custExerciseBeans[i].sn.startsWith("-1")){
	                	map.put("SN", custExerciseBeans[i].id+"0"+i);
	                	dataBaseAdapter.updateByCustExerciseBySn(custExerciseBeans[i].id, custExerciseBeans[i].id+"0"+i);
	                }else{
		            	map.put("SN", custExerciseBeans[i].sn);
	                }
                    // An empty mileage is shown as "0"; stored mileage is used as is, without
                    // two-decimal formatting.
                    String MILEAGE=custExerciseBeans[i].Mileage;
                    if(MILEAGE.equals("")||MILEAGE.equals("0"))
                   		 MILEAGE="0";
                    map.put("MILEAGE", MILEAGE);
                    String EXERCISE_TIME=custExerciseBeans[i].ExercistTime;
                    if(EXERCISE_TIME.equals(""))
                    	 EXERCISE_TIME="0";
                    map.put("EXERCISE_TIME", EXERCISE_TIME);
                    String CALORIE=custExerciseBeans[i].Calorie;
                    if(CALORIE.equals(""))
                    	 CALORIE="0";
                    map.put("CALORIE", CALORIE);
	                map.put("DATE", custExerciseBeans[i].time);
	                // RecordAdapter reads these keys of every row, as the server rows carry them
	                map.put("STEPS", custExerciseBeans[i].step + "");
	                map.put("HR_MARK", "0");
	                map.put("ischeck", ischeck);
    				// Appended directly, since this path runs on the caller's thread, which is the
    				// main thread when setUpViews calls it.
    				mData.add(map);
    			}
    			handler.sendEmptyMessage(1);
    		}else{
    			handler.sendEmptyMessage(3);
    		}
    	}else{
    		// A pn is saved but there is no network connection.
    		handler.sendEmptyMessage(6);
    	}
    }

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		 // Acts only when scrolling stops at the bottom and more than 10 rows exist.
		 if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && reachedEnd) {
	            // count jumps from 0 to 20 on the first trigger and grows by 10 after that; with
	            // totalNum 25, the first trigger asks for page 2 (count 20), the second for page 3
	            // (count 30), and the third sends message 2.
	            if (totalNum > 10 && totalNum > count) {
	                page++;
	                if (count == 0) {
	                    count = 10;
	                }
	                count += 10;
	                getData();
	            } else if (totalNum <= count) {// 全部数据都加载完了
	                handler.sendEmptyMessage(2);
	            }
	            reachedEnd = false;
	        }
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		 // True once the last adapter item, footer included, is on screen.
		 if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0) {
	            reachedEnd = true;
	        }
		
	}

    // Handles the two mode buttons and the summary arrow.
    class btnOnClick implements  OnClickListener {
        @Override
        public void onClick(View v) {
        	// Both buttons are reset to plain, and only the tapped one is underlined and colored
        	// below.
        	timesph.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            dayph.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            timesph.setTextColor(getResources().getColor(R.color.color_575757));
            dayph.setTextColor(getResources().getColor(R.color.color_575757));
	            if(v==timesph){	            	
	            	timesph.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.f_lhx);		           
		            timesph.setTextColor(getResources().getColor(R.color.color_38bbd9));	
		            arrow.setVisibility(View.GONE);
	            	// Rebuilds only when the mode actually changes; tapping the active button
	            	// again just redraws its highlight.
	            	if (!ischeck) {
	            		if(mRecordList.getFooterViewsCount()>0){
			            	mRecordList.removeFooterView(loadingLayout);
			            }
		                ll_top1.setVisibility(View.GONE);
		                ll_top2.setVisibility(View.GONE);
		                ischeck = true;
		                setUpViews();
		                // After the switch, the active button is made unclickable and the other
		                // one clickable.
		                timesph.setClickable(false);
		                dayph.setClickable(true);
	                }	            	
	            }else if(v==dayph){
	            	dayph.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.f_lhx);		           
	            	dayph.setTextColor(getResources().getColor(R.color.color_38bbd9));
	            	arrow.setVisibility(View.VISIBLE);
		                if (ischeck) {
		                	if(mRecordList.getFooterViewsCount()>0){
				            	mRecordList.removeFooterView(loadingLayout);
				            }
		                    ll_top1.setVisibility(View.VISIBLE);
		                    ll_top2.setVisibility(View.VISIBLE);
		                    ischeck = false;
		                    setUpViews();
		                    timesph.setClickable(true);
		                    dayph.setClickable(false);
		                }		                
		            }else if(v==arrow){
	            		// Toggles both summary panels together and swaps the arrow icon to match.
	            		if (isdownarrow) {
		            		ll_top1.setVisibility(View.GONE);
			                ll_top2.setVisibility(View.GONE);
			                arrow.setImageResource(R.drawable.down_arrow);
			                isdownarrow = false;
		            	}else{
		            		ll_top1.setVisibility(View.VISIBLE);
			                ll_top2.setVisibility(View.VISIBLE);		                
			                arrow.setImageResource(R.drawable.up_arrow);
			                isdownarrow = true;
		            	}
	            	
		            }

        }
    }

@Override
public void onClick(View v) {
	switch (v.getId())
	{
		// Moves to the previous month through DateUtil's string form, then rebuilds; the old
		// footer is removed first so setUpViews can add just one.
		case R.id.left:
	    	Date temp;
			String tempDate=DateUtil.getBeforeDates(firstDate);
			temp=DateUtil.getDate(tempDate);
			firstDate=temp;
			year=DateUtil.getYear(temp);
			month=DateUtil.getMonth(temp);
			timeTxt.setText(year+"年 "+DateUtil.getMonths(month));
			if(mRecordList.getFooterViewsCount()>0){
	           	mRecordList.removeFooterView(loadingLayout);
	        }
			setUpViews();
			
			
			break;
			
		case R.id.right:
			
			Date date2=new Date();
        	int years=DateUtil.getYear(date2);
        	int months=DateUtil.getMonth(date2);
        	// Forward moves stop at the current month: in the same year with the current month
        	// value 5, a displayed month of 5 is blocked (4 < 5), while 4 may advance; a displayed
        	// month in an earlier year always may.
        	if(!((years==year)&&months-1<month)){
        		Date temps;
    			String tempDates=DateUtil.getAfterDates(firstDate);
    			temps=DateUtil.getDate(tempDates);
    			firstDate=temps;
    			year=DateUtil.getYear(temps);
    			month=DateUtil.getMonth(temps);
    			timeTxt.setText(year+"年 "+DateUtil.getMonths(month));
    			if(mRecordList.getFooterViewsCount()>0){
               	mRecordList.removeFooterView(loadingLayout);
    			}
    			setUpViews();
    		} 
			
			break;
		default:
			break;
	}
	
}
// Fills the four summary views from SharedPre and shows "0" for any value that is missing or
// empty.
private void getUserInfo() {// 获取用户信息
	String total_mileage=SharedPre.get(getActivity(), SharedPre.TOTAL_MILEAGE);
	if(total_mileage!=null&&!total_mileage.equals("")){
	
		// Mileage is shown with two decimals.
		tv_dataname.setText(String.format("%.2f",(Double.parseDouble(total_mileage))));
	}else{
	tv_dataname.setText("0");
	}
	String total_exercise_time=SharedPre.get(getActivity(), SharedPre.TOTAL_EXERCISE_TIME);
	if(total_exercise_time!=null&&!total_exercise_time.equals("")){
		String hh,mm,s1;
  	  	// The total time is read as seconds and split into hh:mm:ss: 3725 gives h=1, m=2, s=5,
  	  	// shown as "01:02:05"; the hours grow past two digits once they reach 100.
  	  	float hours=Float.parseFloat(total_exercise_time);
  	  	int h=(int)(hours/3600);
  	  	int m=((int)(hours-(h*3600)))/60;
  	  	int s=((int)hours-(h*3600)-(m*60));
  	  	if(h<10)
  	  		hh="0"+h;
  	  	else
  	  		hh=h+"";
  	  	if(m<10)
  	  		mm="0"+m;
  	  	else
  	  		mm=m+"";
  	  	if(s<10)
  	  		s1="0"+s;
  	  	else
  	  		s1=s+"";
	
		tv_scnametxt.setText(hh+":"+mm+":"+s1);
	}else{
		tv_scnametxt.setText("0");
	}
	String total_calorie=SharedPre.get(getActivity(), SharedPre.TOTAL_CALORIE);
	if(total_calorie!=null&&!total_calorie.equals("")){
	
		// Calories and the session count are shown exactly as saved.
		tv_sunkcaltxt.setText(total_calorie);
	}else{
		tv_sunkcaltxt.setText("0");
	}
	String total_number=SharedPre.get(getActivity(), SharedPre.TOTAL_NUMBER);
	if(total_number!=null&&!total_number.equals("")){
		tv_suncstxt.setText(total_number);
	}else{
		tv_suncstxt.setText("0");
	}
}

@Override
public void loadMore() {
	// Advances the page, then after 3 seconds fetches it if a pn is saved; onLoadComplete and the
	// refresh run after that delay whether or not rows have arrived, and message 1 refreshes the
	// list again when they do.
	page++;
	new Handler().postDelayed(new Runnable(){
		public void run(){
			if(pn!=null){
				getData();
			}
			mRecordList.onLoadComplete();
			recordAdapter.notifyDataSetChanged();
		}
		
	},3000);
}
}
