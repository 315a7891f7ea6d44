/*
 * Shows the signed-in user's profile page, or a login prompt when no phone number is stored, and
 * derives BMI, body-fat percentage and a mileage level from stored body data. onCreateView picks
 * the branch; the signed-in branch binds views in setUpViews and fills them from SharedPre in
 * getUserInfo. The static updateUserInfo recomputes BMI and fat from a MyDataInfo, writes them
 * into the same static views and saves them back to SharedPre. It therefore only works after a
 * signed-in onCreateView has bound those views and set the static context.
 */
package com.dalnetix.egeanpedometer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalnetix.egeanpedometer.database.CustExerciseBean;
import com.dalnetix.egeanpedometer.database.DataBaseAdapter;
import com.dalnetix.egeanpedometer.database.GpsBean;
import com.dalnetix.egeanpedometer.database.ImageBean;
import com.dalnetix.egeanpedometer.domain.MyDataInfo;
import com.dalnetix.egeanpedometer.tool.SharedPre;
import com.dalnetix.egeanpedometer.util.DateUtil;
import com.dalnetix.egeanpedometer.util.FormatFloatUtil;
import com.dalnetix.egeanpedometer.util.ImageUtil;

/**
 * Handles clicks on the avatar and the data panel through onClick, which opens the data-editing
 * screen.
 */
public class CustomerFragment extends Fragment implements View.OnClickListener {

	/**
	 * These views are static so that updateUserInfo can reach them without an instance; they stay
	 * null until setUpViews runs.
	 */
	private static ImageView imagehead;
	private RelativeLayout userInfoData;
	private static TextView tv_myname, tv_jobsex, tv_age, tv_height,
			tv_weight,  tv_prompt, tv_jobstar,
			tv_show;
    private static TextView tv_bmi,tv_fat,tv_runtimes, tv_rundistance;
	private static ImageView iv_sex;
	private View customerView;
	Button btn_energy, btn_level;
	private static String pn;
	private Intent intent;
	static Context context;
	static String mystar;
	float formatHeight, formatWeight;
	static float formatBmi,formatFat;
	ScrollView sv_personaldata;
	/**
	 * Static so values from one updateUserInfo call carry into the next; if birth is empty, the
	 * age from the previous call (or 0) feeds the fat formula.
	 */
	static int intAge, intGender;
	/**
	 * Stays 0 when no FAT value is stored, so the prompt then falls into the lowest band for
	 * either sex.
	 */
	float intFat ;
	DataBaseAdapter dataBaseAdapter;
	/**
	 * Height is kept in metres, because updateUserInfo divides the stored centimetres by 100.
	 */
	static float ftHeight, ftWeight, ftBmi, ftFat;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		customerView = inflater.inflate(R.layout.personaldata_layout, container, false);
		// A null phone number is treated as signed out and selects the login-prompt branch below.
		pn = SharedPre.get(getActivity(), SharedPre.user_pn);
		dataBaseAdapter = new DataBaseAdapter(getActivity());
		MainActivity mainActivity = (MainActivity) getActivity();
		// Blanks the weather text the host activity shows, so this page comes up without it.
		mainActivity.weathertemp.setText("");
		context = getActivity();
		tv_runtimes =(TextView) customerView.findViewById(R.id.tv_personalpage_runtimes_content);

		tv_rundistance =(TextView) customerView.findViewById(R.id.tv_personalpage_rundistance_content);

		sv_personaldata = (ScrollView) customerView.findViewById(R.id.sv_personaldatapage);
		
		btn_level = (Button)customerView. findViewById(R.id.bt_personalpage_level);
		
		final LinearLayout viewLayout = (LinearLayout) customerView.findViewById(R.id.viewLayout);
		// Both layouts start hidden and exactly one is made visible by the branch below.
		viewLayout.setVisibility(View.GONE);//未登入状态隐藏infolayout
	    
		final LinearLayout logviewLayout = (LinearLayout) customerView.findViewById(R.id.logviewLayout);
        logviewLayout.setVisibility(View.GONE);
        
        if (pn!=null) {
        	viewLayout.setVisibility(View.VISIBLE);
        	setUpViews();
		}else{//login finish activity

			sv_personaldata.setBackgroundColor(getResources().getColor(R.color.white));
			
			logviewLayout.setVisibility(View.VISIBLE);
			
			Button login = (Button) customerView.findViewById(R.id.logbtn);
			login.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					  // Each local table is queried first and deleted only when the query returns
					  // non-null: exercise records, then GPS points, then images.
					  CustExerciseBean[] cbean = dataBaseAdapter.queryCustExercise();
			            if (cbean != null) {
			                dataBaseAdapter.deleteCustExerciseAll();
			            }
			         
			              GpsBean[] gbean = dataBaseAdapter.queryGPS();
			                if (gbean!= null) {
			                    dataBaseAdapter.deleteGpsAll();
			                   
			                }
			             
			                ImageBean[] ibean = dataBaseAdapter.queryImage();
			                if (ibean!= null) {
			                    dataBaseAdapter.deleteImageAll();
			                }
					SharedPre.clear(getActivity());

					// Runs after SharedPre.clear, so the default values it writes survive; in the
					// reverse order the clear would wipe them.
					restoreSettings();
					
					Intent intent = new Intent(getActivity(),
							LoginActivity.class);
					// Finishing the host activity after starting LoginActivity keeps the
					// signed-out page off the back stack.
					startActivity(intent);
					getActivity().finish();

				}
			});
			
			
		}
	
		return customerView;
		
	}
    /**
     * init views
     */
	private void setUpViews() {
		
		imagehead = (ImageView) customerView.findViewById(R.id.iv_personalpage_head);
		

		userInfoData = (RelativeLayout) customerView.findViewById(R.id.rl_personalpage_mydata);
		tv_myname = (TextView)customerView. findViewById(R.id.tv_personalpage_myname);
		iv_sex = (ImageView) customerView.findViewById(R.id.iv_personalpage_sex);
		tv_jobsex = (TextView)customerView. findViewById(R.id.tv_personalpage_jobsex);
		tv_age = (TextView)customerView. findViewById(R.id.tv_personalpage_jobage);
		tv_height = (TextView)customerView. findViewById(R.id.tv_personalpage_height_content);
		tv_weight = (TextView)customerView. findViewById(R.id.tv_personalpage_weight_content);
		tv_bmi =(TextView)customerView.findViewById(R.id.tv_personalpage_bmi_content);
		tv_fat = (TextView)customerView.findViewById(R.id.tv_personalpage_fat_content);
		btn_energy = (Button)customerView.findViewById(R.id.bt_personalpage_energy);
		tv_prompt = (TextView)customerView. findViewById(R.id.tv_personal_bodycontent);
		tv_jobstar = (TextView)customerView.findViewById(R.id.tv_personalpage_jobstar);
		tv_show = (TextView)customerView.findViewById(R.id.tv_personalpage_tvshow);

		
		// The avatar and the data panel share the same target, so onClick treats both ids alike.
		imagehead.setOnClickListener(this);
		userInfoData.setOnClickListener(this);
		// Must come after the findViewById calls above, since getUserInfo writes into the fields
		// they set.
		getUserInfo();
	}

	@Override
	public void onClick(View v) {
		// Either id opens MyDataActivity; any other id is ignored.
		switch (v.getId()) {

		    case R.id.iv_personalpage_head:
			intent = new Intent(getActivity(), MyDataActivity.class);
			startActivity(intent);
			
			break;
		case R.id.rl_personalpage_mydata:
			intent = new Intent(getActivity(), MyDataActivity.class);
			startActivity(intent);
			
			break;

		default:
			break;
		}
	}

	/**
	 * Fills the page from SharedPre values only. The avatar comes from the local file for local
	 * logins, or from the stored image name through ImageUtil.setUrlImage for third-party logins.
	 */
	private void getUserInfo() {

		// Load head portrait of avatar
		if ("localLogin".equals(SharedPre.get(getActivity(), SharedPre.usewhologin_state))) {
			Bitmap bitmap = ImageUtil.readMyImage(pn, "image_head",
					"face.jpg");
			if (bitmap != null) {
				imagehead.setImageBitmap(ImageUtil.scaleImageFixed(bitmap));
			}
		} else if ("theThridLogin".equals(SharedPre.get(getActivity(),
				SharedPre.usewhologin_state))) {
			String imageName = SharedPre.get(getActivity(), SharedPre.IMAGE_NAME);
			ImageUtil.setUrlImage(getActivity(), imageName, imagehead, true);
		}

		// Read and show the name of customer
		String name = SharedPre.get(getActivity(), SharedPre.CustName);
		tv_myname.setText(name);
		//show signature
        
		String mysign = SharedPre.get(getActivity(), SharedPre.SIGN);
		tv_show.setText(mysign);
		// Read and show Sex
		String sex = SharedPre.get(getActivity(), SharedPre.SEX);
		// Any sex value other than "男", including null, shows the female icon and label.
		if (sex != null && sex.equals("男")) {
			iv_sex.setImageResource(R.drawable.recommend_boy);
			tv_jobsex.setText("男");
		} else {
			iv_sex.setImageResource(R.drawable.recommend_girl);
			tv_jobsex.setText("女");
		}
		// Read and show Height
		String height = SharedPre.get(getActivity(), SharedPre.HEIGHT);
		tv_height.setText(height);
		// Read and show Wieght
		String weight = SharedPre.get(getActivity(), SharedPre.WEIGHT);
		tv_weight.setText(weight);
		// Read BMI
		String bmi = SharedPre.get(getActivity(), SharedPre.BMI);
		tv_bmi.setText(bmi);
		//Read Fat
		String fat = SharedPre.get(getActivity(), SharedPre.FAT);
		tv_fat.setText(fat);
		
	    // Float.parseFloat throws on an empty or non-numeric string, so a stored FAT value must be
	    // a number.
	    if (fat != null ) {
			intFat = Float.parseFloat(fat);
		}
	    // Male bands: below 10 gives body_fat, 10 up to 25 gives body_health, and 25 or more gives
	    // body_thin. The female branch uses 20 and 35, and a null sex sets no prompt.
	    if (sex != null && sex.equals("男")) {
			
			if (intFat < 10) {
				tv_prompt.setText(R.string.body_fat);
			} else if (intFat >= 10 && intFat < 25) {
				tv_prompt.setText(R.string.body_health);
			} else
				tv_prompt.setText(R.string.body_thin);
			
		} else if ("女".equals(sex)){
			
			if (intFat < 20) {
				tv_prompt.setText(R.string.body_fat);
			} else if (intFat >= 20 && intFat < 35) {
				tv_prompt.setText(R.string.body_health);
			} else
				tv_prompt.setText(R.string.body_thin);
			
		}
		
		//read the energy
		
		String energy = SharedPre.get(getActivity(), SharedPre.TOTAL_CALORIE);
		btn_energy.setText(energy);

		//show the runtimes;
		String runtimes = SharedPre.get(getActivity(), SharedPre.TOTAL_NUMBER);
		tv_runtimes.setText(runtimes);
		
		//show the distance
		String distance = SharedPre.get(getActivity(), SharedPre.TOTAL_MILEAGE);

		// The distance is written only when it is positive, with two decimals, for example "3.456"
		// becomes "3.46"; otherwise the layout's text stays.
		if(distance != null && !"".equals(distance)){
			float ftDistance = Float.parseFloat(distance);
			if(ftDistance > 0) {
				String strDistance = String.format("%.2f", ftDistance);
				tv_rundistance.setText(strDistance);
			}
		}

		// Read the year of birth and calculate the age
		String birth = SharedPre.get(getActivity(), SharedPre.BIRTHDAY);
		if (birth!=null && !birth.equals("")) {
			int myage = DateUtil.formatDateForAge(birth);
			tv_age.setText(myage+"岁");

			// Expects a yyyy-MM-dd birthday, so "1996-01-01" gives month 1 and day 1 for the
			// constellation lookup.
			String[] birtharray = birth.split("-");
			int month = Integer.parseInt(birtharray[1]);
			int day = Integer.parseInt(birtharray[2]);
			mystar = DateUtil.getConstellation(month, day);
			tv_jobstar.setText(mystar);
		}
		
		int result = 0;
		String mileage = SharedPre.get(getActivity(), SharedPre.TOTAL_MILEAGE);
		// Level from total mileage: null, empty, "0" or up to 200 give 0, 200 up to 400 gives 1,
		// and 400 or more gives 2. For example, 250 gives level 1.
		if (mileage != null && mileage.equals("0")) {
			result = 0;
		} else {
			if (mileage != null && !mileage.equals("") && mileage.length() > 0) {
				if (Double.parseDouble(mileage) > 0 && Double.parseDouble(mileage) < 200) {
					result = 0;
				} else if (Double.parseDouble(mileage) >= 200 && Double.parseDouble(mileage) < 400) {
					result = 1;
				} else if (Double.parseDouble(mileage) >= 400) {
					result = 2;
				}
			}
		}
		// Level 0 and any unmatched value share the default icon and text in the else branch.
		if (result == 1) {
			btn_level.setCompoundDrawablesWithIntrinsicBounds(R.drawable.friend_zj, 0, 0, 0);
			btn_level.setText(R.string.personalpage_level1);
		}else if (result == 2) {
			btn_level.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bg_gj, 0, 0, 0);
			btn_level.setText(R.string.personalpage_level2);
		}else {
			btn_level.setCompoundDrawablesWithIntrinsicBounds(R.drawable.menu_dj, 0, 0, 0);
			btn_level.setText(R.string.personalpage_level);
		}

		
		
	}
	/**
	 * Requires a prior signed-in onCreateView; calling it earlier dereferences null static views
	 * and a null context. getSex must be non-null, because equals is called on it.
	 */
	public static void updateUserInfo(MyDataInfo myDataInfo) {
		tv_myname.setText(myDataInfo.getName());
		tv_show.setText(myDataInfo.getSign());
		if (myDataInfo.getSex().equals("男")) {
			intGender = 1;
			iv_sex.setImageResource(R.drawable.recommend_boy);
			tv_jobsex.setText("男");
		} else {
			intGender = 0;
			iv_sex.setImageResource(R.drawable.recommend_girl);
			tv_jobsex.setText("女");
		}
		tv_height.setText(myDataInfo.getHeight());
		tv_weight.setText(myDataInfo.getWeight());
		// Calculate Body BMI and fat
		if (myDataInfo.getHeight()!=null) {
			// Height arrives in centimetres and is divided by 100, so "170" becomes 1.70 m; a null
			// height keeps the previous ftHeight.
			ftHeight = (Float.parseFloat(myDataInfo.getHeight()))/100;
		}
		if (myDataInfo.getWeight()!=null) {
			ftWeight = Float.parseFloat(myDataInfo.getWeight());
		}

		if (myDataInfo.getBirth() != null && !"".equals(myDataInfo.getBirth())) {
			intAge = com.dalnetix.egeanpedometer.util.DateUtil.formatDateForAge(myDataInfo.getBirth());
			tv_age.setText(intAge+"岁");

			String[] birtharray = myDataInfo.getBirth().split("-");
			int month = Integer.parseInt(birtharray[1]);
			int day = Integer.parseInt(birtharray[2]);

			mystar = DateUtil.getConstellation(month, day);
			tv_jobstar.setText(mystar);
		}

		// Example: 60 kg at 1.70 m gives 60 / 2.89 ≈ 20.76. A male aged 30 (gender 1) then gets
		// 1.2*20.76 + 0.23*30 - 10.8 - 5.4 ≈ 15.6 for fat.
		ftBmi = ftWeight/(ftHeight*ftHeight);
		ftFat = ((float) (1.2*ftBmi+0.23*intAge-10.8*intGender-5.4));
		formatBmi = FormatFloatUtil.ForOneFloat(ftBmi);
		formatFat = FormatFloatUtil.ForOneFloat(ftFat);
		// The fat formula can go negative for low BMI and young age, so both values are clamped to
		// 0 before display and saving.
		if (formatBmi<0) {
			formatBmi = 0;
		}
		if (formatFat<0) {
			formatFat = 0;
		}
		tv_bmi.setText(formatBmi+"");
		tv_fat.setText(formatFat+"");
		// Saving these lets a later getUserInfo show the same BMI and fat without recomputing
		// them.
		SharedPre.save(context, SharedPre.BMI, formatBmi+"");
		SharedPre.save(context, SharedPre.FAT, formatFat+"");

		
		// Load head portrait of avatar
		Bitmap bitmap = ImageUtil.readMyImage(pn, "image_head",
				"face.jpg");
		// The avatar is refreshed, and passed to MenuFragment, only for local logins with a
		// readable face.jpg.
		if (bitmap != null && SharedPre.get(context, SharedPre.usewhologin_state)
				.equals("localLogin")) {
			imagehead.setImageBitmap(ImageUtil.scaleImageFixed(bitmap));
			//update head portrait of avatar
			MenuFragment.updateUserHead(bitmap);
		}
		
		//BODY FAT INDEX PROMPT
        if (myDataInfo.getSex().equals("男")) {
			
			// Uses the same male and female thresholds as getUserInfo, but on the freshly computed
			// formatFat and with literal prompt text instead of string resources.
			if (formatFat < 10) {
				tv_prompt.setText("体重不足,请关注营养,保持运动!");
			} else if (formatFat >= 10 && formatFat < 25) {
				tv_prompt.setText("魔鬼身材，请保持！");
			} else
				tv_prompt.setText("超重,请保持适量的运动!");
			
		} else if (myDataInfo.getSex().equals("女")){
			
			if (formatFat < 20) {
				tv_prompt.setText("体重不足,请关注营养,保持运动!");
			} else if (formatFat >= 20 && formatFat < 35) {
				tv_prompt.setText("魔鬼身材，请保持！");
			} else
				tv_prompt.setText("超重,请保持适量的运动!");
			
		}
		
	}

	/**
	 * Writes first-run defaults after a logout: guide and fill-in flags, male, 170 cm, 60 kg, a
	 * default birthday and address. A later BMI calculation therefore has parseable height, weight
	 * and birth values.
	 */
	public void restoreSettings() {
		SharedPre.save(getActivity(), SharedPre.userappguide_state, "noFirstGuide");
		SharedPre.save(getActivity(), SharedPre.userfillinfo_state, "noFillFirst");
		SharedPre.save(getActivity(), SharedPre.SEX, "男");
		SharedPre.save(getActivity(), SharedPre.HEIGHT, "170");
		SharedPre.save(getActivity(), SharedPre.WEIGHT, "60");
		SharedPre.save(getActivity(), SharedPre.BIRTHDAY, "1996-01-01");
		SharedPre.save(getActivity(), SharedPre.ADDRESS, "America");

		
	}

}
