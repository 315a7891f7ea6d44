package com.dalnetix.egeanpedometer.util;

import android.content.Context;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.dalnetix.egeanpedometer.HomeFragment;
import com.dalnetix.egeanpedometer.R;
import com.dalnetix.egeanpedometer.tool.SharedPre;

public class TheThirdUtil {
	/**
	 * The shared text and links depend on the share_state preference. For any other value,
	 * describe and str_url stay null, and the text below starts with "null".
	 */
	public static void showShare(Context mContext,String content) {
        ShareSDK.initSDK(mContext);
        OnekeyShare oks = new OnekeyShare();
        oks.setNotification(R.drawable.ic_launcher, mContext.getString(R.string.app_name));
        // title标题
        oks.setTitle(mContext.getString(R.string.share));
        String str_url = null;
        String describe = null;
		// These fallback coordinates are used unless a center-page share has stored latitude and
		// longitude that are both positive.
		String lat = "39.915156";
		String lon = "116.403694";
		String pn = SharedPre.get(mContext, SharedPre.user_pn);
		if ("centerpage_share".equals(SharedPre.get(mContext, SharedPre.share_state))) {
			if (SharedPre.get(mContext, SharedPre.SHARE_LATITUDE) != null && SharedPre.get(mContext, SharedPre.SHARE_LONGITUDE) != null) {
				lat = SharedPre.get(mContext, SharedPre.SHARE_LATITUDE);
				lon = SharedPre.get(mContext, SharedPre.SHARE_LONGITUDE);
				// Stored values must parse as doubles. If either axis is zero or negative, both
				// are reset together to the fallback pair.
				if (Double.parseDouble(lat)<=0 || Double.parseDouble(lon)<=0) {
					lat = "39.915156";
					lon = "116.403694";
				}
			}
			//我的运动记录
			String CeSn = SharedPre.get(mContext, SharedPre.user_sn);
			// Query parameters are appended as they are, with no URL encoding.
			str_url = ImageUtil.SHAREPATH + "sn="+CeSn+"&pn="+pn+"&lat="+lat+"&lng="+lon;
			describe = "我的运动记录：";
		}else if ("mainpage_share".equals(SharedPre.get(mContext, SharedPre.share_state))) {
			//将计划分享出去
			str_url = ImageUtil.PLANPATH +"lat="+HomeFragment.latitude +"&lng="+HomeFragment.longitude+"&calorie="+HomeFragment.planCalorie+"&meleage="+HomeFragment.planMileage+"&time="+HomeFragment.planExercistTime/60+"min"+"&pn="+pn;
			describe = "我的运动计划：";
		}
        // str_url also serves as the title URL, site URL and target URL below, so all three open
        // the same address.
        String str_share = describe+"\n"+str_url+"\n"+content;
		oks.setText(str_share );
        // imagePath是图片的本地路径
		oks.setImagePath(SharedPre.get(mContext, SharedPre.SHARE_PATH));//确保sdcard中有该图片
        // comment是对分享内容的评论
		oks.setComment("宜步分享");
		oks.setTitleUrl(str_url);  
        // site是分享此内容的网站名称
		oks.setSite(mContext.getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl(str_url);
		oks.setUrl(str_url);
        // 启动分享GUI
        oks.show(mContext);
    }
}
