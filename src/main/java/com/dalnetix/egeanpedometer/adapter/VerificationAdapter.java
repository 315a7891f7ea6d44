/*
 * Shows pending contacts with a name, a local avatar and two buttons, and passes button presses to
 * the Handler given to the constructor instead of acting on them itself. Each press sends a
 * Message whose what code marks the action, 4 for the delete button and 5 for the add button, with
 * the contact's id, sn, pn and list position in its Bundle; the add message also carries the
 * account. Listeners are set again on every bind, so a recycled row reports its current contact
 * and position.
 */
package com.dalnetix.egeanpedometer.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnetix.egeanpedometer.R;
import com.dalnetix.egeanpedometer.database.ContactBean;
import com.dalnetix.egeanpedometer.tool.ChangeAddress;
import com.dalnetix.egeanpedometer.util.ImageUtil;

import java.util.List;

public class VerificationAdapter extends BaseAdapter {
	private Context context;
	List<ContactBean> friendsBeans;
	private LayoutInflater layoutInflater;
	/**
	 * Receives the button messages; it must be non-null before any button is pressed.
	 */
	private Handler mHandler;
	public VerificationAdapter(Context contexts,List<ContactBean> friendsBean,Handler mHandlers){
		this.context =contexts;
		this.friendsBeans = friendsBean;
		this.layoutInflater =LayoutInflater.from(context);
		this.mHandler = mHandlers; 
	}
	
	@Override
	public int getCount() {
		return friendsBeans==null?0:friendsBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return friendsBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		VerHolder verHolder=null;
		if(convertView==null){
			verHolder = new VerHolder();
			convertView = layoutInflater.inflate(R.layout.setting_item, null);
			verHolder.photoImage =(ImageView)convertView.findViewById(R.id.friendimg);
			verHolder.nameTxt = (TextView)convertView.findViewById(R.id.friendname);
			verHolder.nameTxts = (TextView) convertView.findViewById(R.id.friendnames);
			verHolder.delBtn = (Button)convertView.findViewById(R.id.deliebtn);
			verHolder.addBtn =(Button)convertView.findViewById(R.id.addbtn);
			convertView.setTag(verHolder);
		}else{
			verHolder =(VerHolder)convertView.getTag();
		}
		// Final so the click listeners below can capture this bind's bean and position.
		final ContactBean fBeans = friendsBeans.get(position);
		verHolder.nameTxt.setText(fBeans.name);
		String localAvatarPath = ChangeAddress.getcollectionheadAddress(context)+fBeans.pn+"/"+"face.jpg";
		// The avatar comes from face.jpg in a per-contact folder keyed by pn; when no bitmap comes
		// back the default picture is shown.
		Bitmap b = ImageUtil.getImagePhotoss(localAvatarPath, fBeans.pn);
		if(b != null){
			verHolder.photoImage.setImageBitmap(b);
		}else{
			verHolder.photoImage.setImageResource(R.drawable.friend_photo);
		}
		verHolder.delBtn.setOnClickListener(new View.OnClickListener() {
			
			
			@Override
			public void onClick(View v) {
				
				Message msg = new Message();
				msg.what = 4;
				Bundle bundle = new Bundle();
				bundle.putInt("id", fBeans.id);
				bundle.putString("sn", fBeans.sn);
				bundle.putString("pn",fBeans.pn);
				bundle.putInt("position",position);
				msg.setData(bundle);
				// Handled on the Handler's own thread; the receiver must read the Bundle keys
				// exactly as they are written here.
				mHandler.sendMessage(msg);
			}
		});
		
		verHolder.addBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Message msg = new Message();
				msg.what = 5;
				Bundle bundle = new Bundle();
				bundle.putInt("id", fBeans.id);
				bundle.putString("sn", fBeans.sn);
				bundle.putString("pn", fBeans.pn);
				bundle.putString("account", fBeans.account);
				bundle.putInt("position", position);
				msg.setData(bundle);
				mHandler.sendMessage(msg);
			}
		});
		return convertView;
	}
	
	class VerHolder{
		
		public TextView  nameTxt;
		public TextView nameTxts;
		public ImageView   photoImage;
		public Button      delBtn;
		public Button addBtn;
	}

}
