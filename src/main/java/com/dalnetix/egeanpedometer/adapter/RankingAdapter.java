/*
 * Feeds a ListView with one row per ContactBean: a name, a mileage figure picked by the type given
 * to the constructor, an avatar, a gender icon and a level badge. The list is kept by reference,
 * so delete and update change the caller's own list and then call notifyDataSetChanged to redraw.
 * Rows are reused through a VerHolder stored as the view's tag, so each bind sets every widget
 * again to overwrite what a recycled row showed.
 */
package com.dalnetix.egeanpedometer.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnetix.egeanpedometer.R;
import com.dalnetix.egeanpedometer.database.ContactBean;
import com.dalnetix.egeanpedometer.tool.ChangeAddress;
import com.dalnetix.egeanpedometer.tool.SharedPre;
import com.dalnetix.egeanpedometer.util.ImageUtil;
import com.dalnetix.egeanpedometer.view.CircleImageView;

import java.util.List;

public class RankingAdapter extends BaseAdapter {
	private Context context;
	List<ContactBean> mData;
	private LayoutInflater layoutInflater;
	 /**
	  * Picks the mileage shown: 0 is total, 1 is month, 2 is week; any other value leaves the
	  * figure at "0".
	  */
	 int type = 0;
	public RankingAdapter(Context contexts,List<ContactBean> mDatas,int type){
		this.context =contexts;
		this.mData =mDatas;
		this.type = type; 
		this.layoutInflater =LayoutInflater.from(context);
	}
	
	
	@Override
	public int getCount() {
		return mData == null ? 0 :mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Removes the first element equal to the bean under ContactBean's equals; the list redraws
	 * even when nothing matched.
	 */
	public void delete(ContactBean contactBean){
		mData.remove(contactBean);
		notifyDataSetChanged();
	}
	
	/**
	 * Appends at the end rather than replacing an entry, so a bean already present gets a second
	 * row.
	 */
	public void update(ContactBean bean){
		mData.add(bean);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VerHolder verHolder=null;
		if(convertView==null){
			verHolder =new VerHolder();
			convertView=layoutInflater.inflate(R.layout.friend_item, null);
			verHolder.friendImg =(CircleImageView)convertView.findViewById(R.id.friendImg);
			verHolder.friendSex=(ImageView)convertView.findViewById(R.id.friendSex);
			verHolder.friendlevel=(ImageView)convertView.findViewById(R.id.friendlevel);
			
			verHolder.friendNameTxt=(TextView)convertView.findViewById(R.id.friendName);
			verHolder.sunlcNumTxt =(TextView)convertView.findViewById(R.id.sunlcNum);
			verHolder.nameTxt =(TextView)convertView.findViewById(R.id.sunlcName);
			convertView.setTag(verHolder);
		}else{
			verHolder=(VerHolder)convertView.getTag();
		}
		
		ContactBean contactBean =mData.get(position);
		verHolder.friendNameTxt.setText(contactBean.name);
		
		String mileage = "0";
		// Kept apart from mileage because the level badge below always uses the total, whatever
		// type is shown.
		String total_mileage = contactBean.TOTAL_MILEAGE;
		if(type == 0){
			verHolder.nameTxt.setText("总里程:");
			mileage = contactBean.TOTAL_MILEAGE;
		}else if(type == 1){
			verHolder.nameTxt.setText("月里程:");
			mileage = contactBean.MONTH_MILEAGE;
		}else if(type == 2){
			verHolder.nameTxt.setText("周里程:");
			mileage = contactBean.WEEK_MILEAGE;
		}
		verHolder.sunlcNumTxt.setText(mileage);
		String localAvatarPath = ChangeAddress.getcollectionheadAddress(context)+contactBean.pn+"/"+"face.jpg" ;
		Bitmap b = ImageUtil.getImagePhotoss(localAvatarPath, contactBean.pn);
		// Cases run in order: the signed-in user's own row after a third-party login loads the
		// saved remote image; that row after other logins, and any other contact's row, uses the
		// local face.jpg when it decodes; everything else gets the default picture.
		if(SharedPre.get(context, SharedPre.user_pn).equals(contactBean.pn) && "theThridLogin".equals(SharedPre.get(context, SharedPre.usewhologin_state))){			
			String photo = SharedPre.get(context, SharedPre.IMAGE_NAME);
		
			ImageUtil.setUrlImage(context,photo,verHolder.friendImg,false);
		}else if(b!=null && SharedPre.get(context, SharedPre.user_pn).equals(contactBean.pn)&&!"theThridLogin".equals(SharedPre.get(context, SharedPre.usewhologin_state))){
			verHolder.friendImg.setImageBitmap(b);
		}else if(b!=null && !SharedPre.get(context, SharedPre.user_pn).equals(contactBean.pn)){
			verHolder.friendImg.setImageBitmap(b);
		}else{
			verHolder.friendImg.setImageResource(R.drawable.friend_photo);
		}
		String sex = contactBean.gendere;
		// Only the exact string "F" picks the girl icon; null or any other value shows the boy
		// icon.
		if(sex != null && sex.equals("F")){
			verHolder.friendSex.setImageResource(R.drawable.recommend_girl);
		}else{
			verHolder.friendSex.setImageResource(R.drawable.recommend_boy);
		}
		 
		 // level by total mileage: below 200, 200 to 400, 400 and above
		 int level = 0;
		 if ("0".equals(total_mileage)) {
			level = 0;
		}else if(total_mileage != null && !total_mileage.equals("") && total_mileage.length()>0){
			if(Double.parseDouble(total_mileage)>0 && Double.parseDouble(total_mileage)<200){
				level = 0;
			}else if(Double.parseDouble(total_mileage)>=200 && Double.parseDouble(total_mileage)<400){
				level = 1;
			}else if(Double.parseDouble(total_mileage)>=400){
				level = 2;
			}
		}
		if(level==1){
			verHolder.friendlevel.setImageResource(R.drawable.friend_zj);
		}else if(level==2){
			verHolder.friendlevel.setImageResource(R.drawable.bg_gj);
		}else{
			verHolder.friendlevel.setImageResource(R.drawable.menu_dj);
		}
		
		return convertView;
	}
	 /**
	  * Caches the row's views so findViewById runs only when a row is first inflated.
	  */
	 class VerHolder{
	    	public TextView nameTxt;
	    	public TextView sunlcNumTxt;
	    	public TextView friendNameTxt;
	    	public CircleImageView friendImg;
	    	public ImageView friendlevel;
	    	public ImageView friendSex;
	    }

}
