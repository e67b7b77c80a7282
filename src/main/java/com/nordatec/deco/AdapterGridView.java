/*
 * Adapts a list of string maps to grid cells. Each cell is inflated from gridview_item once, and
 * its image and text views are kept in a ViewHolder stored as the view's tag. On every bind the
 * cell gets the map's "title" as text, and Glide loads the map's "url" into the image. The list is
 * held by reference, so it must stay non-null and be the same one the grid indexes.
 */
package com.nordatec.deco;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Serves the home grid's category cells: each map's "title" as text and its "url" as image.
 */
public class AdapterGridView extends BaseAdapter {

	private static String TAG_CLASS = "AdapterGridView::";

	public final Context mContext;						// 현재 컨텍스트
	ArrayList<HashMap<String, String>> mItems;			// 그리드뷰 Item 리스트

	/**
	 * 생상자
	 */
	public AdapterGridView(final Context context, ArrayList<HashMap<String, String>> items) {
		mContext = context;
		mItems = items;
	}

	@Override
	public int getCount() {
		// The list is read directly with no null check, so the constructor must be given a
		// non-null list.
		return mItems.size();
	}

	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable if the list is reordered.
		return position;
	}

	public Object getItem(int position) {
		return mItems.get(position);
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		// A null convertView means the grid has no recycled cell to offer. Otherwise the recycled
		// cell already carries its ViewHolder as its tag.
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			// attachToRoot is false because the AdapterView adds the child itself. Attaching here
			// would make AdapterView throw on addView.
			convertView = inflater.inflate(R.layout.gridview_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.image = (ImageView) convertView.findViewById(R.id.imageview);
			viewHolder.title = (TextView) convertView.findViewById(R.id.textview);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		HashMap<String, String> map = mItems.get(position);
		WYUtil.log(0, TAG_CLASS + "getView - position:" + position + ", title:" + map.get("title"));
		viewHolder.title.setText(map.get("title"));
		// Glide cancels any earlier load aimed at the same ImageView, so a recycled cell does not
		// show the previous position's image.
		Glide.with(mContext).load(map.get("url")).into(viewHolder.image);

		return convertView;
	}

	/**
	 * Item View
	 */
	public class ViewHolder {
		public ImageView image;
		public TextView title;
	}
}
