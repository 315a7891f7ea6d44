/*
 * Shows a three-page swipeable introduction on first launch, then sends the user to the fill-info,
 * login or main screen according to flags stored through SharedPre. Horizontal flings reach
 * onFling through the gesture detector; each page turn moves the ViewFlipper and position together
 * and redraws the dot indicator. Flinging past the last page, or tapping it, saves the
 * "noFirstGuide" flag and calls userValidate. When that flag is already set, onCreate skips the
 * pages and calls userValidate after half a second on a worker thread. userValidate either opens
 * the next screen at once or starts MyThread, which calls WebService.userLogin off the main thread
 * and posts the reply to handler, which then picks the screen.
 */
package com.dalnetix.egeanpedometer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ViewFlipper;

import com.dalnetix.egeanpedometer.tool.SharedPre;
import com.dalnetix.egeanpedometer.tool.WebService;
import com.dalnetix.egeanpedometer.util.ShowToastUtil;

/**
 * 应用引导
 */
public class AppGuideActivity extends Activity implements OnGestureListener,
		OnClickListener {
	/**
	 * Message code that MyThread sets and handler matches to recognise a login reply.
	 */
	private final static int HANDLE_LOGIN = 1001;
	private GestureDetector gestureDetector;
	/**
	 * Minimum horizontal travel, in pixels, for onFling to turn a page; a swipe from x=300 to
	 * x=200 travels 100 and turns the page, while one of 60 is ignored.
	 */
	private static final int FLING_MIN_DISTANCE = 80;
	private ViewFlipper viewFlipper;
	private LinearLayout indicator;
	FlipperView fv = null;
	/**
	 * Index of the page on show, from 0 to guide_images.length - 1 while paging; onCreate sets it
	 * to the length (3) when the guide is skipped.
	 */
	private int position = 0;
	private int imagelength = 0;
	/**
	 * Set in the build loop at i == 2, so after the loop only the last page view gets the click
	 * listener.
	 */
	private boolean isClick = false;
	/**
	 * Page images in display order; one indicator dot and one flipper child are built per entry,
	 * so their indexes match position.
	 */
	private int[] guide_images = new int[] { R.drawable.guide_show_page1,
			R.drawable.guide_show_page2, R.drawable.guide_show_page3 };
	ImageView ivguide;
	Intent intent;
	/**
	 * Stored account and password, read in initView and again in getUserInfo; MyThread sends them
	 * to the login call.
	 */
	String username, userpass;
	WebService service;
	String result;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLE_LOGIN:
				result = (String) msg.obj;
				// The replies "0", "error" and "100" each show a message and send the user to login.
				if ("0".equals(result)) {
					ShowToastUtil.showToast(AppGuideActivity.this,
							R.string.login_validate);
					startActivity(new Intent(AppGuideActivity.this, LoginActivity.class));
					finish();
				} else if ("error".equals(result)) {
					ShowToastUtil
							.showToast(AppGuideActivity.this, R.string.login_error);
					startActivity(new Intent(AppGuideActivity.this, LoginActivity.class));
					finish();
				} else if ("100".equals(result)) {
					ShowToastUtil.showToast(AppGuideActivity.this,
							R.string.login_limit);
					startActivity(new Intent(AppGuideActivity.this, LoginActivity.class));
					finish();
				} else {
					// Any other reply is split on commas and its first field compared with the
					// value saved under SharedPre.user_pn; a reply "A,B" opens MainActivity only
					// if the saved value is "A".
					if (result != null) {
						String str[] = result.split(",");
						if (str[0].equals(SharedPre.get(AppGuideActivity.this,
								SharedPre.user_pn))) {
							intent = new Intent(AppGuideActivity.this,
									MainActivity.class);
							startActivity(intent);
							finish();
						} else {
							intent = new Intent(AppGuideActivity.this,
									LoginActivity.class);
							startActivity(intent);
							finish();
							ShowToastUtil.showToast(AppGuideActivity.this,
									R.string.pass_error);
						}
					} else {
						// A null reply shows the login error toast but still opens MainActivity.
						ShowToastUtil.showToast(AppGuideActivity.this,
								R.string.login_error);
						intent = new Intent(AppGuideActivity.this,
								MainActivity.class);
						startActivity(intent);
						finish();
					}
				}
				break;

			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_guide);
		initView();
		// A returning user skips the pages: position moves past the last page, the dots are
		// hidden, and after a 500 ms pause on a new thread userValidate picks the next screen.
		if ("noFirstGuide".equals(SharedPre.get(this,
				SharedPre.userappguide_state))) {
			position = guide_images.length;
			indicator.setVisibility(View.GONE);
			new Thread() {
				public void run() {
					try {
						sleep(500);
						userValidate();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				};
			}.start();
		}
		getUserInfo();
	}

	/**
	 * 得到控件的ID等信息
	 */
	private void initView() {
		viewFlipper = (ViewFlipper) this.findViewById(R.id.viewFlipper);
		indicator = (LinearLayout) this.findViewById(R.id.indicator);
		ivguide = (ImageView) this.findViewById(R.id.iv_guide);
		// The activity itself is the listener; touches reach the detector only through
		// onTouchEvent below.
		gestureDetector = new GestureDetector(this);
		username = SharedPre.get(this, SharedPre.user_account);
		userpass = SharedPre.get(this, SharedPre.user_pwd);
		imagelength = guide_images.length;
		for (int i = 0; i < imagelength; i++) {
			IndicatorView iv = new IndicatorView(this);
			fv = new FlipperView(this, guide_images[i]);
			if (i == 0) {
				iv.choose();
			}
			if (i == 2) {
				isClick = true;
			}
			indicator.addView(iv);
			viewFlipper.addView(fv);
		}
		if (isClick) {
			// fv still holds the view made in the last loop pass, so tapping the final page works
			// like flinging past it: the guide is marked seen and routing starts.
			fv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					SharedPre.save(AppGuideActivity.this,
							SharedPre.userappguide_state, "noFirstGuide");
					userValidate();
				}
			});
		}
	}

	/**
	 * 得到按钮的ID等信息
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.viewFlipper:
			int len = guide_images.length;
			break;
		}
	}

	/**
	 * 让指示器改变
	 */
	private void setIndicatorChoose() {
		// Resets every dot to normal, then marks the one at position, so exactly one dot stays
		// highlighted; callers update position before calling.
		imagelength = guide_images.length;
		for (int i = 0; i < imagelength; i++) {
			mIndicatorView = (IndicatorView) indicator.getChildAt(i);
			mIndicatorView.normal();
		}
		mIndicatorView = (IndicatorView) indicator.getChildAt(position);
		mIndicatorView.choose();
		// Reaching the last page slides in the ivguide image; nothing here hides it again when
		// paging back.
		if (position == 2) {
			ivguide.startAnimation(AnimationUtils.loadAnimation(
					AppGuideActivity.this, R.anim.guide_push_left_in));
			ivguide.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 将手势传入当前页面
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Passes every touch to the detector so onFling is called; the detector's return value
		// becomes the activity's.
		return gestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	/**
	 * 滑动事件，并保存进入引导页
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Once the guide is marked seen, flings are consumed and do nothing, so a second swipe
		// cannot start the routing in userValidate again.
		if ("noFirstGuide".equals(SharedPre.get(this,
				SharedPre.userappguide_state))) {
			return true;
		}
		// A leftward swipe (start x more than 80 greater than end x) moves forward; on the last
		// page (position 2) it instead saves the seen flag and routes onward.
		if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE) {
			viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this,
					R.anim.guide_push_left_in));
			viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this,
					R.anim.guide_push_left_out));
			if (position < guide_images.length - 1) {
				viewFlipper.showNext();
				position++;
				setIndicatorChoose();
			} else {
				SharedPre.save(this, SharedPre.userappguide_state,
						"noFirstGuide");
				userValidate();
			}
		}
		// A rightward swipe moves back one page and does nothing on the first page.
		if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE) {
			viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this,
					R.anim.guide_push_right_in));
			viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this,
					R.anim.guide_push_right_out));
			if (position > 0) {
				viewFlipper.showPrevious();
				position--;
				setIndicatorChoose();
			}
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/**
	 * Fill in the information link page controlled
	 */
	private void userValidate() {
		// Both the fill-info step and the login step have been passed before
		if (("noFillFirst".equals(SharedPre.get(this,
				SharedPre.userfillinfo_state)))
				&& ("noLoginFirst".equals(SharedPre.get(this,
						SharedPre.userlogin_state)))) {
			// No stored credentials or third-party login: skip the online check
			if (username == null
					|| userpass == null
					|| "theThridLogin".equals(SharedPre.get(this,
							SharedPre.usewhologin_state))) {
				// Without an online check, a saved "noGoFirst" flag or a third-party login opens
				// MainActivity; any other case goes to LoginActivity.
				if ("noGoFirst".equals(SharedPre.get(this, SharedPre.go_state))) {
					intent = new Intent(AppGuideActivity.this, MainActivity.class);
					startActivity(intent);
					finish();
				} else if ("theThridLogin".equals(SharedPre.get(this, SharedPre.usewhologin_state))) {
					intent = new Intent(AppGuideActivity.this, MainActivity.class);
					startActivity(intent);
					finish();
				} else {
					intent = new Intent(AppGuideActivity.this,
							LoginActivity.class);
					startActivity(intent);
					finish();
				}
			} else {
				service = new WebService();
				// With stored credentials, the login is checked on MyThread when a network is
				// available; offline, the user goes straight to MainActivity.
				if (service.isNetworkConnected(AppGuideActivity.this)) {
					MyThread myThread = new MyThread();
					myThread.start();
				} else {
					startActivity(new Intent(AppGuideActivity.this, MainActivity.class));
					finish();
				}
			}
		} else if (("noFillFirst".equals(SharedPre.get(this,
				SharedPre.userfillinfo_state)))
				&& !("noLoginFirst".equals(SharedPre.get(this,
						SharedPre.userlogin_state)))) {
			// Info filled in but login never completed: go to the login screen.
			intent = new Intent(AppGuideActivity.this, LoginActivity.class);
			startActivity(intent);
			finish();
		} else {
			// Any other state, including the fill-info step not yet done, opens FillInfoActivity
			// regardless of the login flag.
			intent = new Intent(AppGuideActivity.this, FillInfoActivity.class);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * 通过Share获取保存的用户账号以及密码
	 */
	private void getUserInfo() {
		username = SharedPre.get(this, SharedPre.user_account);
		userpass = SharedPre.get(this, SharedPre.user_pwd);
	}

	IndicatorView mIndicatorView;

	/**
	 * 引导页的指示器
	 */
	private class IndicatorView extends ImageView {
		/**
		 * Each dot is wrap-content with a 20-pixel left margin, which spaces the dots along the
		 * indicator row.
		 */
		LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		public IndicatorView(Context context) {
			super(context);
			layoutParams.setMargins(20, 0, 0, 0);
			this.setLayoutParams(layoutParams);
			normal();
		}

		public void normal() {
			setBackgroundResource(R.drawable.guide_select_point);
		}

		public void choose() {
			setBackgroundResource(R.drawable.guide_select_point_check);
		}
	}

	/**
	 * 引导页
	 */
	private class FlipperView extends ImageView {
		/**
		 * Shows one guide image stretched to fill the view, ignoring its aspect ratio.
		 */
		public FlipperView(Context context, int resid) {
			super(context);
			super.setImageResource(resid);
			super.setScaleType(ScaleType.FIT_XY);
		}
	}

	// 登录验证线程
	class MyThread extends Thread {
		@Override
		public void run() {
			super.run();
			Message msg = new Message();
			// Blocks on the login call off the main thread, then hands the reply, possibly null,
			// to handler under HANDLE_LOGIN; service is created in userValidate before this thread
			// starts.
			String reString = service.userLogin(username, userpass);
			msg.what = HANDLE_LOGIN;
			msg.obj = reString;
			handler.sendMessage(msg);
		}
	}
}
