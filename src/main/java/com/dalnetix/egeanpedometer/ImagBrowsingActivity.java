/*
 * Shows a set of bitmaps full screen in a paging view with a cube transition and a "current/total"
 * counter. Callers fill the shared static list through updatebitmap, which stores the bitmaps in
 * reverse order. They pass "index" and "length" as string extras, and onCreate mirrors the index
 * to match the reversed list. initView copies the bitmaps into an array behind a PagerAdapter, and
 * each page gets a PhotoViewAttacher so a tap on the photo closes the screen. The static
 * updateposition rewrites the counter text from outside.
 */
package com.dalnetix.egeanpedometer;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnetix.egeanpedometer.view.JazzyViewPager;
import com.dalnetix.egeanpedometer.view.OutlineContainer;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ImagBrowsingActivity extends Activity {
	private static final String STATE_POSITION = "STATE_POSITION";

	static List<Bitmap> lsiBitmaps;
	ImageView iv_back;
	/**
	 * Static so that updateposition can reach it; it refers to the counter of the most recently
	 * created instance.
	 */
	static TextView tv_show;
	int index = 0;

	int size = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.laminatepager_layout);
		iv_back = (ImageView) findViewById(R.id.iv_laminatepage_back);
		tv_show = (TextView) findViewById(R.id.tv_numberpage);

		mJazzy = (JazzyViewPager) findViewById(R.id.id_photoviewPager);
		mJazzy.setTransitionEffect(JazzyViewPager.TransitionEffect.CubeOut);
		mJazzy.setPageMargin(30);

		Bundle bundle = this.getIntent().getExtras();
		String position = bundle.getString("index");
		String bitmapsize = bundle.getString("length");
		if (bitmapsize != null) {
			size = Integer.parseInt(bitmapsize);
		}
		if (position != null) {
			// Mirrors the position for the reversed list: with length "5" and index "1", index
			// becomes 3 and the counter shows 4/5. A missing length leaves size at 0.
			index = size - 1 - Integer.parseInt(position);
		}
		tv_show.setText(new StringBuilder().append(index + 1).append("/").append(bitmapsize));

		initView();
		// A saved page replaces the index from the extras for the pager, but the counter text set
		// above still comes from the extras.
		if (savedInstanceState != null) {
			index = savedInstanceState.getInt(STATE_POSITION);
		}
		mJazzy.setCurrentItem(index);

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(STATE_POSITION, mJazzy.getCurrentItem());
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		photoimgs = new Bitmap[size];
		// lsiBitmaps must hold at least size bitmaps; with size 0 the pager has no pages.
		if (size > 0 && lsiBitmaps.size() > 0) {
			for (int i = 0; i < size; i++) {
				photoimgs[i] = lsiBitmaps.get(i);
			}
		}
		mJazzy.setAdapter(new PagerAdapter() {
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView imageView = new ImageView(ImagBrowsingActivity.this);
				imageView.setImageBitmap(photoimgs[position]);

				setPhotoView(imageView);
				container.addView(imageView);
				// Registers the page with the pager so that destroyItem can find it again by
				// position.
				mJazzy.setObjectForPosition(imageView, position);

				return imageView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object obj) {
				container.removeView(mJazzy.findViewFromObject(position));
			}

			@Override
			public int getCount() {
				return photoimgs.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object obj) {
				// The pager may wrap a page in an OutlineContainer, so in that case the page is
				// compared with the container's first child.
				if (view instanceof OutlineContainer) {
					return ((OutlineContainer) view).getChildAt(0) == obj;
				} else {
					return view == obj;
				}

			}
		});

	}

	public void btnClick(View v) {
		switch (v.getId()) {
		case R.id.iv_laminatepage_back:
			finish();
			break;
		}

	}

	public static void updatebitmap(List<Bitmap> bitmaps) {

		lsiBitmaps = new ArrayList<Bitmap>();
		// Copies in reverse order, so the last bitmap given ends up at position 0.
		for (int i = bitmaps.size() - 1; i >= 0; i--) {
			lsiBitmaps.add(bitmaps.get(i));
		}

	}

	public static void updateposition(int position) {
		// The total comes from the list size, not from the "length" extra.
		tv_show.setText(new StringBuilder().append(position).append("/").append(lsiBitmaps.size()));
	}

	private PhotoViewAttacher mAttacher;
	JazzyViewPager mJazzy;
	Bitmap[] photoimgs = null;

	public void setPhotoView(ImageView image) {

		// The field holds the attacher of whichever page was built last.
		mAttacher = new PhotoViewAttacher(image);
		mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
			@Override
			public void onPhotoTap(View view, float x, float y) {
				ImagBrowsingActivity.this.finish();
			}
		});
		mAttacher.update();
	}
}
