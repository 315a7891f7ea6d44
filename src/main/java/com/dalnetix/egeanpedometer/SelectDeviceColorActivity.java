/*
 * Lets the user pick one of four device colours spread over two radio groups, previews the device
 * in that colour and returns the colour code to the caller. onCreate runs iniView, which binds the
 * views and calls setShow to load the stored product model and show a grey image before the
 * listeners are attached. The shared listener keeps a single choice across both groups, records
 * show_color and calls setViewImage, which saves the matching device name and swaps the preview.
 * On submit, btnClick returns show_color under "resultcolor" with RESULT_OK.
 */
package com.dalnetix.egeanpedometer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.dalnetix.egeanpedometer.tool.SharedPre;

public class SelectDeviceColorActivity extends Activity{
	RadioGroup top_group;
	RadioGroup bottom_group;
	RadioButton rb_blue;
	RadioButton rb_green;
	RadioButton rb_red;
	RadioButton rb_black;
	ImageView iv_back;
	ImageView iv_show;
	//标志位，清除另一组选中状态时忽略回调
    private Boolean changeGroup = false;
	/**
	 * The four colour codes that can be returned as "resultcolor"; setFeetImage and setHeartImage
	 * both switch on them.
	 */
	private static final int  show_blue = 1001 ;
	private static final int  show_green= 1002 ;
	private static final int  show_red = 1003;
	private static final int  show_black= 1004 ;
	//showcolor 设备颜色值,未初始化
	private int show_color = 1000;
	String str_productmodel;
	int int_productmodel;
	String devicename;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_devicecolor_layout);
		iniView();
	}
	private void iniView()
	{
		top_group = (RadioGroup) findViewById(R.id.rg_devicecolor_top);
		bottom_group = (RadioGroup) findViewById(R.id.rg_devicecolor_bottom);
		rb_blue = (RadioButton) findViewById(R.id.btn_blue);			
		rb_green = (RadioButton) findViewById(R.id.btn_green);	
		rb_red = (RadioButton) findViewById(R.id.btn_red);	
		rb_black = (RadioButton) findViewById(R.id.btn_black);	
		iv_back = (ImageView) findViewById(R.id.iv_devicecolorpage_back);
		iv_show = (ImageView) findViewById(R.id.iv_devicecolor_show);
		// setShow must run here because it sets int_productmodel, which setViewImage reads on
		// every later colour change.
		setShow();
		top_group.setOnCheckedChangeListener(checkedChangeListener);
		bottom_group.setOnCheckedChangeListener(checkedChangeListener);
	    devicename = SharedPre.get(this, SharedPre.DEVICE_NAME);
	}
	private void setShow()
	{
		// A missing stored model falls back to 302; only 302 and 303 get a grey preview, and any
		// other model leaves iv_show unchanged.
		str_productmodel = SharedPre.get(this, SharedPre.PRODUCT_MODEL);
		if(str_productmodel!=null)
		{
			int_productmodel = Integer.parseInt(str_productmodel);
		}
		else
		{
			int_productmodel = 302;
		}
		switch(int_productmodel)
		{
		case 302:
			iv_show.setImageResource(R.drawable.device_show_feet_gray);
		break;
		case 303:
			iv_show.setImageResource(R.drawable.device_show_heart_gray);
		break;
		}
	}
	public void btnClick(View v)
	{
		switch(v.getId())
		{
			case R.id.iv_devicecolorpage_back:
					finish();
			break;
			case R.id.btn_devicecolor_submit:
				// Submit is refused until a colour is chosen.
				if(show_color==1000)
				{
					Toast.makeText(this, "请选择设备颜色", Toast.LENGTH_LONG).show();
				}
				else
				{
					// The colour travels in a Bundle under "resultcolor", so choosing red returns
					// 1003.
					Intent resultIntent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putInt("resultcolor", show_color);
					resultIntent.putExtras(bundle);
					setResult(RESULT_OK, resultIntent);
					finish();
				}
			break;
					
		}
	}
	RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener()
	{

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId)
		{
		
			// Clearing the other group fires this listener again for that group with checkedId -1;
			// the -1 test and the changeGroup flag both stop that call from touching show_color.
			if(group!=null&&checkedId>-1&&!changeGroup)
			{
				if(group==top_group)
				{
					// The two groups act as one set: picking blue or green empties the bottom
					// group, and the flag is dropped right after so later taps are handled again.
					changeGroup = true;
					bottom_group.clearCheck();
                    changeGroup = false;
					switch(checkedId)
					{
					case R.id.btn_blue:
						show_color = show_blue;
						setViewImage();
					break;
					case R.id.btn_green:
						show_color = show_green;
						setViewImage();
					break;
					}
				}
				// Mirror of the top branch: tapping red empties the top group, sets show_color to
				// 1003 and, for model 303, shows the red heart image.
				if (group == bottom_group)
	            {
	                changeGroup = true;
	                top_group.clearCheck();
	                changeGroup = false;
	                
	                switch(checkedId)
	                {
	                	case R.id.btn_red:
	                		show_color = show_red;
	                		setViewImage();
	                	break;
	                	case R.id.btn_black:
	                		show_color = show_black;
	                		setViewImage();
	                	break;
	                }
	      
	            }
				
			}
		}
		
	};
	/**
	 * Also stores the device name for the model: 302 stores "UBOO" and 303 stores "DALNETIX_HR". Any
	 * other model stores nothing and leaves the image unchanged.
	 */
	private void setViewImage()
	{
		switch(int_productmodel)
		{
		case 302:
			SharedPre.save(this, SharedPre.DEVICE_NAME, "UBOO");
			setFeetImage();
		break;
		case 303:
			SharedPre.save(this, SharedPre.DEVICE_NAME, "DALNETIX_HR");
			setHeartImage();
		break;
		}
	}
	private void setFeetImage()
	{
		// Reached only through setViewImage for model 302; a show_color outside 1001 to 1004
		// leaves the image as it is.
		switch(show_color)
		{
			case show_blue:
				iv_show.setImageResource(R.drawable.device_show_feet_blue);
			break;
			case show_green:
				iv_show.setImageResource(R.drawable.device_show_feet_green);
			break;
			case show_red:
				iv_show.setImageResource(R.drawable.device_show_feet_red);
			break;
			case show_black:
				iv_show.setImageResource(R.drawable.device_show_feet_black);
			break;
		}
	}
	private void setHeartImage()
	{
		// Heart counterpart used for model 303, switching on the same four colour codes.
		switch(show_color)
		{
			case show_blue:
				iv_show.setImageResource(R.drawable.device_show_heart_blue);
			break;
			case show_green:
				iv_show.setImageResource(R.drawable.device_show_heart_green);
			break;
			case show_red:
				iv_show.setImageResource(R.drawable.device_show_heart_red);
			break;
			case show_black:
				iv_show.setImageResource(R.drawable.device_show_heart_black);
			break;
		}
	}
}
