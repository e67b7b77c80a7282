/*
 * Feeds a ListView with rows built from string maps that carry Title, Image1 (loaded through
 * Glide) and UID. The layout id given at construction picks one of two row builders. The basic row
 * shows a bookmark button that is hidden once the UID is bookmarked; the bookmark row adds a
 * checkbox and a delete button. Checkbox states live in mCheckBoxState, indexed by position.
 * checkAll, uncheckAll, getChecksPosition and updateData all work on that array, while button taps
 * go to the owner through ListViewButtonClickListener.
 */
package com.nordatec.deco;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.HashMap;

public class AdapterListView extends BaseAdapter {

	private static String TAG_CLASS = "AdapterListView::";

	/**
	 * Called with the row position when a row's button is tapped. In the basic row, a true result
	 * hides that button.
	 */
	public interface ListViewButtonClickListener {
		boolean onListViewButtonClick(int position);
	}

	private ListViewButtonClickListener mListViewButtonClickListener = null;

	public final Context mContext;						// 현재 컨텍스트
	public final int mLayoutId;							// 리스트 아이템 레이아웃 ID
	ArrayList<HashMap<String, String>> mItems;			// 리스트뷰 Item 리스트
	/**
	 * One flag per position, kept outside the views because recycled rows would otherwise lose
	 * their check marks or carry them over to other items.
	 */
	boolean[] mCheckBoxState;							// checkbox check 상태 저장 변수(북마크용)

	/**
	 * 생상자
	 */
	public AdapterListView(final Context context
			, ArrayList<HashMap<String, String>> items
			, final int layoutId
			, ListViewButtonClickListener listViewButtonClickListener) {
		mContext = context;
		mItems = items;
		mLayoutId = layoutId;
		mListViewButtonClickListener = listViewButtonClickListener;

		// items must be non-null; its size at this moment fixes the checkbox array length.
		mCheckBoxState = new boolean[items.size()];
	}

	/**
	 * 현재 리스트의 모든 Item 체크
	 */
	public void checkAll() {
		WYUtil.log(0, TAG_CLASS + "selectAll");
		// Only the array changes here; notifyDataSetChanged then redraws the visible rows, which
		// read their check state back from it.
		for (int i = 0; i < mCheckBoxState.length; i++) {
			WYUtil.log(0, TAG_CLASS + "selectAll - Index:" + i);
			mCheckBoxState[i] = true;
		}

		// adapter notify
		notifyDataSetChanged();
	}

	/**
	 * 현재 리스트의 모든 Item 체크 해제
	 */
	public void uncheckAll() {
		WYUtil.log(0, TAG_CLASS + "unselectAll");
		for (int i = 0; i < mCheckBoxState.length; i++) {
			WYUtil.log(0, TAG_CLASS + "selectAll - Index:" + i);
			mCheckBoxState[i] = false;
		}

		// adapter notify
		notifyDataSetChanged();
	}

	/**
	 * 현재 리스트중 체크된 아이템 position 리턴
	 */
	public ArrayList<String> getChecksPosition() {
		// Positions come back as decimal strings in ascending order. For example, states {true,
		// false, true} give ["0", "2"]; an empty list means nothing is checked.
		ArrayList<String> arrCheck = new ArrayList<String>();

		for (int i = 0; i < mCheckBoxState.length; i++) {
			if (mCheckBoxState[i]) {
				arrCheck.add(Integer.toString(i));
			}
		}
		return arrCheck;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	public long getItemId(int position) {
		return position;
	}

	public Object getItem(int position) {
		return mItems.get(position);
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// The layout id fixed at construction selects the row builder.
		if (mLayoutId == R.layout.listview_item) {
			return procGetViewBase(position, convertView, parent);
		} else if (mLayoutId == R.layout.listview_item_bookmark) {
			return procGetViewBookmark(position, convertView, parent);
		}

		return null;
	}

	/**
	 * 리스트뷰 리스트보여주기 - 기본형(홈, 카테고리, 검색)
	 */
	public View procGetViewBase(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		// A new row is inflated and its child views cached in a ViewHolder tag. A recycled row
		// reuses the cached views, so every field below must be set again on each bind.
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			convertView = inflater.inflate(mLayoutId, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.image = (ImageView) convertView.findViewById(R.id.imageview);
			viewHolder.title = (TextView) convertView.findViewById(R.id.textview);
			viewHolder.imageButton = (ImageButton) convertView.findViewById(R.id.bookmark);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		HashMap<String, String> map = mItems.get(position);
		viewHolder.title.setText(map.get("Title"));
		Glide.with(mContext).load(map.get("Image1")).diskCacheStrategy(DiskCacheStrategy.ALL).into(viewHolder.image);

		// A focusable button inside a row would take focus from the ListView and stop the row's
		// item click from firing.
		viewHolder.imageButton.setFocusable(false);

		// Visibility is set in both branches because a recycled row may still carry the previous
		// item's state.
		if (WYUtil.isBookmark(mContext, map.get("UID"))) {
			viewHolder.imageButton.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.imageButton.setVisibility(View.VISIBLE);
		}

		// A new listener on each bind captures this row's position, so a recycled row reports its
		// current position. A true answer hides the tapped button.
		viewHolder.imageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (mListViewButtonClickListener != null) {
					if (mListViewButtonClickListener.onListViewButtonClick(position)) {
						v.setVisibility(View.INVISIBLE);
					}
				}
			}
		});

		return convertView;
	}

	/**
	 * 리스트뷰 리스트보여주기 - 북마크
	 */
	public View procGetViewBookmark(final int position, View convertView, ViewGroup parent) {
		ViewHolderBookmark viewHolder;

		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			convertView = inflater.inflate(mLayoutId, parent, false);
			viewHolder = new ViewHolderBookmark();
			viewHolder.image = (ImageView) convertView.findViewById(R.id.imageview);
			viewHolder.checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
			viewHolder.title = (TextView) convertView.findViewById(R.id.textview);
			viewHolder.imageButton = (ImageButton) convertView.findViewById(R.id.delete);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolderBookmark) convertView.getTag();
		}

		WYUtil.log(0, TAG_CLASS + "procGetViewBookmark - position:" + position + ", checked:" + mCheckBoxState[position]);

		HashMap<String, String> map = mItems.get(position);
		viewHolder.title.setText(map.get("Title"));
		Glide.with(mContext).load(map.get("Image1")).diskCacheStrategy(DiskCacheStrategy.ALL).into(viewHolder.image);
		// A click listener fires only on user taps, so restoring the stored state here never
		// writes back into the array.
		viewHolder.checkbox.setChecked(mCheckBoxState[position]);
		viewHolder.checkbox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CheckBox checkbox = (CheckBox) v;
				boolean isChecked = checkbox.isChecked();

				// Taps store the new state at this row's position, where checkAll, uncheckAll and
				// getChecksPosition read it.
				mCheckBoxState[position] = isChecked;
			}
		});

		viewHolder.imageButton.setFocusable(false);
		viewHolder.imageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WYUtil.log(0, TAG_CLASS + "procGetViewBookmark::onClick");

				if (mListViewButtonClickListener != null) {
					// The result is not used in the bookmark row, so the delete button keeps its
					// visibility.
					if (mListViewButtonClickListener.onListViewButtonClick(position)) {

					}
				}
			}
		});

		return convertView;
	}

	/**
	 * Item update
	 */
	public void updateDataItem(int position, HashMap<String, String> item) {
		// Replaces one entry in the shared list without notifying, so the row only redraws on a
		// later notifyDataSetChanged or scroll. The checkbox array is left as it is.
		mItems.set(position, item);
	}

	/**
	 * Items update
	 */
	public void updateData(ArrayList<HashMap<String, String>> items) {
		WYUtil.log(0, TAG_CLASS + "updateData - size : " + Integer.toString(items.size()));
		// The adapter keeps the caller's list itself, so later changes to it appear on the next
		// redraw. The fresh array clears every check and matches the new count; for example, 7
		// items give seven unchecked flags.
		mItems = items;
		mCheckBoxState = new boolean[items.size()];     // reset

		notifyDataSetChanged();
	}

	/**
	 * Item View
	 */
	public class ViewHolder {
		/**
		 * Child views of a basic row, looked up once per inflated row and kept as the row's tag.
		 */
		public ImageView image;
		public TextView title;
		public ImageButton imageButton;
	}

	/**
	 * Same for the bookmark row, plus the checkbox; imageButton holds the delete button.
	 */
	public class ViewHolderBookmark {
		public ImageView image;
		public CheckBox checkbox;
		public TextView title;
		public ImageButton imageButton;
	}
}
