/*
 * Shows a stored contact's profile, looked up by the "pn" extra in the local database, and derives
 * display values from the contact's raw strings. Height, weight and birth date feed a BMI and
 * body-fat estimate, which picks one of three advice strings. Total mileage picks a level badge
 * and shifts a small icon along a bar. The head image comes either from a URL or from a locally
 * saved file, depending on whether the contact is the logged-in user and how that user logged in.
 * A praise button keeps a counter that exists only while the screen is open.
 */
package com.dalnetix.egeanpedometer;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalnetix.egeanpedometer.database.ContactBean;
import com.dalnetix.egeanpedometer.database.DataBaseAdapter;
import com.dalnetix.egeanpedometer.tool.Common;
import com.dalnetix.egeanpedometer.tool.SharedPre;
import com.dalnetix.egeanpedometer.util.DateUtil;
import com.dalnetix.egeanpedometer.util.FormatFloatUtil;
import com.dalnetix.egeanpedometer.util.ImageUtil;

import java.util.Calendar;
import java.util.Date;

/**
 * 朋友个人资料页面
 */
public class FriendInfoActivity extends BaseActivity implements View.OnClickListener {
	private TextView mTitelTxt;// 标题栏
	private Button backbtn;// 返回按钮
	private Button praiseBtn;// 点赞按钮
	/**
	 * Starts at 0 on every open and is never saved, so the count is lost when the screen closes.
	 */
	private int praiseNum = 0;
	ContactBean contactBean;
	DataBaseAdapter dataBaseAdapter;
	private String pn;
	private RelativeLayout userInfoTitel;
	private ImageView imagehead;// 头像预览
	private ImageView iv_personalpage_runleft_icon;// 小红人
	private TextView tv_myname;// 用户名
	private ImageView iv_sex;// 男女图
	private TextView tv_jobsex;// 男女
	private TextView tv_age;// 年龄
	private TextView tv_height;// 身高
	private TextView tv_weight;// 体重
	private TextView tv_bmi;// BMI
	private TextView tv_fat;// 体脂率
	private TextView tv_prompt;// 提示
	private Button btn_energy;// 消耗能量
	private Button bt_personalpage_level;// 等级
	private TextView tv_personalpage_rundistance_content;// 总跑步距离
	private TextView tv_personalpage_jobstar;// 星座
	private TextView tv_personalpage_runtimes_content;// 总跑步次数
	private TextView tv_personalpage_tvshow;// 个人签名
	String xzStr;
	/**
	 * Stays 0 when the contact has no birth date, in which case the fat formula below runs with an
	 * age of 0.
	 */
	int intAge;
	int intGender;
	float ftHeight;
	float ftWeight;
	float ftBmi;
	float ftFat;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personaldata_layout);
		dataBaseAdapter = new DataBaseAdapter(this);
		pn = getIntent().getStringExtra("pn");
		// Null when no contact matches pn. In that case inView only clears the title and leaves
		// every other view at its layout default.
		contactBean = dataBaseAdapter.queryContactByPn(pn);
		userInfoTitel = (RelativeLayout) findViewById(R.id.userInfolayout);
		userInfoTitel.setVisibility(View.VISIBLE);
		inView();

	}

	@SuppressLint("NewApi")
	private void inView() {
		mTitelTxt = (TextView) findViewById(R.id.tv_personalpage_title);
		mTitelTxt.setText("");
		backbtn = (Button) findViewById(R.id.backbtn);
		praiseBtn = (Button) findViewById(R.id.btn_personalpage_parise);
		praiseBtn.setText(praiseNum + "");
		backbtn.setOnClickListener(this);
		praiseBtn.setOnClickListener(this);
		// 初如化控件
		imagehead = (ImageView) findViewById(R.id.iv_personalpage_head);
		iv_personalpage_runleft_icon = (ImageView) findViewById(R.id.iv_personalpage_runleft_icon);
		tv_myname = (TextView) findViewById(R.id.tv_personalpage_myname);
		iv_sex = (ImageView) findViewById(R.id.iv_personalpage_sex);
		tv_jobsex = (TextView) findViewById(R.id.tv_personalpage_jobsex);
		tv_age = (TextView) findViewById(R.id.tv_personalpage_jobage);
		tv_height = (TextView) findViewById(R.id.tv_personalpage_height_content);
		tv_weight = (TextView) findViewById(R.id.tv_personalpage_weight_content);
		tv_bmi = (TextView) findViewById(R.id.tv_personalpage_bmi_content);
		tv_fat = (TextView) findViewById(R.id.tv_personalpage_fat_content);
		tv_prompt = (TextView) findViewById(R.id.tv_personal_bodycontent);
		btn_energy = (Button) findViewById(R.id.bt_personalpage_energy);
		bt_personalpage_level = (Button) findViewById(R.id.bt_personalpage_level);
		tv_personalpage_rundistance_content = (TextView) findViewById(R.id.tv_personalpage_rundistance_content);
		tv_personalpage_jobstar = (TextView) findViewById(R.id.tv_personalpage_jobstar);
		tv_personalpage_runtimes_content = (TextView) findViewById(R.id.tv_personalpage_runtimes_content);
		tv_personalpage_tvshow = (TextView) findViewById(R.id.tv_personalpage_tvshow);
		if (contactBean != null) {
			mTitelTxt.setText(contactBean.name);
			Bitmap bitmap = ImageUtil.readMyImage(pn, "image_head","face.jpg");
			// The head image has three cases. If this is the logged-in user after a third-party
			// login, the saved image URL is loaded. For any other contact, a saved file is shown
			// scaled. For the logged-in user after a normal login, the saved file is shown
			// unscaled. If none of these cases applies, the layout's default image stays.
			if(SharedPre.get(context,SharedPre.user_pn).equals(contactBean.pn)&&"theThridLogin".equals(SharedPre.get(context,SharedPre.usewhologin_state))){
				String imageUrl=SharedPre.get(context,SharedPre.IMAGE_NAME);
				ImageUtil.setUrlImage(context, imageUrl, imagehead, true);
			}
			else if(bitmap!=null&&!SharedPre.get(context,SharedPre.user_pn).equals(contactBean.pn)){
				imagehead.setImageBitmap(ImageUtil.scaleImageFixed(bitmap));
			}
			else if(bitmap!=null&&SharedPre.get(context,SharedPre.user_pn).equals(contactBean.pn)&&!"theThridLogin".equals(SharedPre.get(context,SharedPre.usewhologin_state))){
				imagehead.setImageBitmap(bitmap);
			}
			tv_myname.setText(contactBean.name);
			String sex = contactBean.gendere;
			if (sex != null && sex.equals("M")) {
				iv_sex.setImageResource(R.drawable.recommend_boy);
				tv_jobsex.setText("男");
				intGender = 1;
			} else {
				iv_sex.setImageResource(R.drawable.recommend_girl);
				tv_jobsex.setText("女");
				intGender = 0;
			}
			String height = contactBean.height;
			if (height != null && !height.equals("")) {
				// Height is stored in centimetres and converted to metres for BMI, e.g. "170"
				// becomes 1.7. The 1.7 m default only feeds the calculation; tv_height still shows
				// the raw string.
				ftHeight = Float.parseFloat(height) / 100;
			} else {
				ftHeight = 1.7f;

			}
			tv_height.setText(height + "");
			String weight = contactBean.weight;
			if (weight != null && !weight.equals("")) {
				ftWeight = Float.parseFloat(weight);
			} else {
				ftWeight = 60f;
				// The string is replaced as well, so the format on the next line parses "60" and
				// shows "60.0".
				weight="60";
			}
			tv_weight.setText(String.format("%.1f", Float.parseFloat(weight)));
			int energy = 0;
			// The calorie total is truncated, not rounded, e.g. "123.7" becomes 123.
			if (!contactBean.TOTAL_CALORIE.equals("")&&!contactBean.TOTAL_CALORIE.equals("0")) {

				energy = (int) Double.parseDouble(contactBean.TOTAL_CALORIE);

			}
			btn_energy.setText(energy+"");
			String births = contactBean.birth.replace("/", "-");
			if (births != null && !births.equals("")) {
				// 处理时间格式
				String[] birth = births.split(" ")[0].split("-");
				// yyyy-MM-dd, as the server sends it
				int year = Integer.parseInt(birth[0]);
				// Month and day keep their one-based values here for the star-sign lookup; only
				// oldDate.set subtracts one, because Calendar months start at 0.
				int month = Integer.parseInt(birth[1]);
				int day = Integer.parseInt(birth[2]);
				Calendar nowDate = Calendar.getInstance();
				// 设定为当前时间
				Calendar oldDate = Calendar.getInstance();
				// 设定为生日
				nowDate.setTime(new Date());
				// 实例化系统 当前时间
				oldDate.set(year, month - 1, day);
				// 设定生日 时间
				long timeNow = nowDate.getTimeInMillis();
				// 获得 毫秒型 当前时间
				long timeOld = oldDate.getTimeInMillis();
				// 获得 毫秒型 生日时间
				// 用现在的时间减去年命的时间 这样就能出来天数啦
				long newday = (timeNow - timeOld) / (1000 * 60 * 60 * 24);
				// 按一年等于365天来计算
				int sui = (int) (newday / 365);
				// Age counts whole days and divides by 365, ignoring leap days, e.g. 10957 days
				// gives 30 years.
				tv_age.setText(sui + "岁");
				intAge = (int) (newday / 365);
				xzStr = DateUtil.getConstellation(month, day);
			}
			// Example: 60 kg and 1.7 m give 60 / 2.89 ≈ 20.76.
			ftBmi = ftWeight / (ftHeight * ftHeight);
			// Gender counts 1 for "M" and 0 otherwise. Example: BMI 20.76, age 30, male gives
			// 24.91 + 6.9 − 10.8 − 5.4 ≈ 15.61.
			ftFat = (float) (1.2 * ftBmi + 0.23 * intAge - 10.8 * intGender - 5.4);
			ftBmi=FormatFloatUtil.ForTwoFloat(ftBmi);
			ftFat=FormatFloatUtil.ForTwoFloat(ftFat);
			// Values are rounded to two places first, then shown with one decimal place.
			tv_bmi.setText(String.format("%.1f", ftBmi));
			tv_fat.setText(String.format("%.1f", ftFat));
			String mileage ="0";
			if (!contactBean.TOTAL_MILEAGE.equals("")&&!contactBean.TOTAL_MILEAGE.equals("0")) {
				mileage=contactBean.TOTAL_MILEAGE;
			}
			// 男性判断体脂率
			if (sex != null && sex.equals("M")) {
				// 体脂率达到10%以下  肥胖
				if (ftFat < 10) {
					// For "M", a value of exactly 10 or exactly 25 fails both strict tests and
					// falls to the last branch. A contact whose sex is neither "M" nor "F" gets no
					// prompt text at all.
					tv_prompt.setText(R.string.body_fat);
				}
				// 10 - 25 健康  恭喜  
				else if (ftFat > 10 && ftFat < 25) {
					tv_prompt.setText(R.string.body_health);
				} else {//体脂率25以上过瘦
					tv_prompt.setText(R.string.body_thin);
				}
			}
			// 女生判断体脂率
			else if (sex != null && sex.equals("F")) {
				// 女体脂率20以下肥胖
				if (ftFat < 20) {
					// For "F" the bounds are 20 and 35, and exactly 20 or 35 also falls to the
					// last branch.
					tv_prompt.setText(R.string.body_fat);
				}
				// 20 - 35 健康  恭喜  
				else if (ftFat > 20 && ftFat < 35) {
					tv_prompt.setText(R.string.body_health);
				} else {
					tv_prompt.setText(R.string.body_thin);
				}
			}
			
			// The level comes from mileage. "0", or any value from 0 up to 200 exclusive, gives 0;
			// 200 up to 400 gives 1; 400 or more gives 2. Negative values keep the default of 0.
			int jiban=0;//级别
			if (mileage != null && mileage.equals("0")) {
				jiban = 0;
			} else if (mileage != null && !mileage.equals("") && mileage.length() > 0) {
				if (Double.parseDouble(mileage) > 0
						&& Double.parseDouble(mileage) < 200) {
					jiban = 0;
				} else if (Double.parseDouble(mileage) >= 200
						&& Double.parseDouble(mileage) < 400) {
					jiban = 1;
				} else if (Double.parseDouble(mileage) >= 400) {
					jiban = 2;
				}
			}
			if (jiban == 1) {
				bt_personalpage_level.setCompoundDrawablesWithIntrinsicBounds(R.drawable.friend_zj, 0, 0, 0);
				bt_personalpage_level.setText(R.string.personalpage_level1);
			} else if (jiban == 2) {
				bt_personalpage_level.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bg_gj, 0, 0, 0);
				bt_personalpage_level.setText(R.string.personalpage_level2);
			} else {
				bt_personalpage_level.setCompoundDrawablesWithIntrinsicBounds(R.drawable.menu_dj, 0, 0, 0);
				bt_personalpage_level.setText(R.string.personalpage_level);
			}
			tv_personalpage_rundistance_content.setText(mileage);
			
			// 小红人的最小LEFT值为32，按跑步距离增加
			int x = 32;
			// The icon's offset in dp grows in steps. Above 200 it is 112, above 100 it is 72,
			// above 1 it is 52, and otherwise 32; so 150 gives 72.
			if (Double.parseDouble(mileage) > 200) {
				x += 80;
			} else if (Double.parseDouble(mileage) > 100) {
				x += 40;
			} else if (Double.parseDouble(mileage) > 1) {
				x += 20;
			}
			// 修改小红人的LEFT值
			float xx = Common.dip2px(this, x);
			// setX takes pixels, so the dp offset is converted first to keep the position the same
			// across screen densities.
			iv_personalpage_runleft_icon.setX(xx);

			// 设置星座
			tv_personalpage_jobstar.setText(xzStr);
			// Counts of zero or below are shown as "0".
			if (contactBean.TOTAL_NUMBER > 0)
				tv_personalpage_runtimes_content
						.setText(contactBean.TOTAL_NUMBER + "");
			else
				tv_personalpage_runtimes_content.setText("0");
			tv_personalpage_tvshow.setText(contactBean.SIGNATURE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backbtn:
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		case R.id.btn_personalpage_parise:

			// 点赞
			praiseNum++;
			// Only the button text changes; the count is not sent or stored anywhere in this
			// class.
			praiseBtn.setText(praiseNum + "");
			break;

		default:
			break;
		}
	}
}
