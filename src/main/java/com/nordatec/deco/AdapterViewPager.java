/*
 * Supplies a ViewPager with one ImageView page per URL in the list. instantiateItem creates the
 * view, adds it to the container and returns the view itself as the page key. destroyItem removes
 * it again. isViewFromObject matches views and keys by identity.
 */
package com.nordatec.deco;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

/**
 * One page per image URL, each page an ImageView loaded with Glide.
 */
public class AdapterViewPager extends PagerAdapter {

	private static String TAG_CLASS = "AdapterViewPager::";

	public final Context mContext;						// 현재 컨텍스트
	ArrayList<String> mItems;							// 이미지 URL 리스트

	/**
	 * 생상자
	 */
	public AdapterViewPager(final Context context, ArrayList<String> items) {
		mContext = context;
		mItems = items;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity holds because instantiateItem returns the ImageView itself as the key.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		WYUtil.log(0, TAG_CLASS + "instantiateItem - position:" + position);
		ImageView imageView = new ImageView(mContext);
		// DiskCacheStrategy.ALL keeps both source and resized data on disk, so a page rebuilt
		// after destroyItem can load from cache.
		Glide.with(mContext).load(mItems.get(position)).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The cast holds because every key this adapter hands out is an ImageView.
		container.removeView((View) object);
	}
}
