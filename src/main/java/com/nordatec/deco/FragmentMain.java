/*
 * Builds the main screen, with a search box and a grid of twelve fixed categories. Submitting a
 * search or tapping a grid cell replaces whatever is in fragment_container with a new
 * FragmentList. Its arguments hold "Mode" ("Search" or "Category") and "Value" (the typed text or
 * the tapped category's title). Every category image URL ends with the current hour, so the same
 * address is built all through one hour and changes when the hour turns.
 */
package com.nordatec.deco;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class FragmentMain extends Fragment implements View.OnClickListener {
	
	/**
	 * Prefix for every log message from this class.
	 */
	private static String TAG_CLASS = "FragmentMain::";
	
	AdapterGridView m_adapter = null;
	EditText m_edittext_search = null;
	GridView m_gridview = null;
	ProgressDialog m_dialogLoading = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		// attachToRoot is false because the fragment manager adds the returned view to container
		// itself.
		View view = inflater.inflate(R.layout.fragment_main, container, false);
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		WYUtil.log(0, TAG_CLASS + "onViewCreated");
		
		// Built on the hosting activity, so this runs only while the fragment is attached; it
		// cannot be dismissed by back or an outside touch.
		m_dialogLoading = new ProgressDialog(getActivity());
		m_dialogLoading.setCancelable(false);
		m_dialogLoading.setMessage("Loading ....");
		
		m_edittext_search = (EditText) view.findViewById(R.id.edittext_search);
		m_edittext_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				// Only the keyboard's search action is consumed; any other action returns false,
				// so the editor's default handling still runs.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					WYUtil.hideKeyboard(getActivity(), m_edittext_search);
					WYUtil.log(0, TAG_CLASS + "onEditorAction - text:" + v.getText().toString());
					
					// Without addToBackStack, the replaced fragment is not kept, so back does not
					// return to this screen through the fragment manager.
					FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
					FragmentList fragment = new FragmentList();
					Bundle bundle = new Bundle();
					// The category tap below sends the same two keys; only the Mode value differs.
					bundle.putString("Mode", "Search");
					bundle.putString("Value", v.getText().toString()); 
					fragment.setArguments(bundle);
					ft.replace(R.id.fragment_container, fragment, "Search");
					ft.commit();
					
					handled = true;
				}
				return handled;
			}
			
		});
		
		/**
		 * add category list
		 */
		Date date = new Date();
		// "HH" is the 24-hour hour, zero-padded in the default time zone, e.g. 9:40 gives "09" and
		// the URL ends "?date=09".
		SimpleDateFormat dateFormat = new SimpleDateFormat("HH");
		String strDate = dateFormat.format(date);
		
		WYUtil.log(0, TAG_CLASS + "onViewCreated - date:" + strDate);
		// Each entry holds "title" and "url"; list order is grid order, so cell position n maps to
		// items[n].
		ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
		
		HashMap<String, String> item = new HashMap<String, String>();
		item.put("title", "쿠션");
		item.put("url", "http://cdn.shop.example/category/menu001.png?date="+strDate);
		items.add(item);

		item = new HashMap<String, String>();
		item.put("title", "방석");
		item.put("url", "http://cdn.shop.example/category/menu002.png?date="+strDate);
		items.add(item);
		
		item = new HashMap<String, String>();
		item.put("title", "식탁 / 테이블용품");
		item.put("url", "http://cdn.shop.example/category/menu003.png?date="+strDate);
		items.add(item);
		
		item = new HashMap<String, String>();
		item.put("title", "다용도 러그");
		item.put("url", "http://cdn.shop.example/category/menu004.png?date="+strDate);
		items.add(item);
		
		item = new HashMap<String, String>();
		item.put("title", "카펫");
		item.put("url", "http://cdn.shop.example/category/menu005.png?date="+strDate);
		items.add(item);
		
		item = new HashMap<String, String>();
		item.put("title", "현관, 욕실, 씽크매트");
		item.put("url", "http://cdn.shop.example/category/menu006.png?date="+strDate);
		items.add(item);
		
		item = new HashMap<String, String>();
		item.put("title", "침대이불/ 패드/ 베개");
		item.put("url", "http://cdn.shop.example/category/menu007.png?date="+strDate);
		items.add(item);
		
		item = new HashMap<String, String>();
		item.put("title", "담요");
		item.put("url", "http://cdn.shop.example/category/menu008.png?date="+strDate);
		items.add(item);
		
		item = new HashMap<String, String>();
		item.put("title", "쇼파패드");
		item.put("url", "http://cdn.shop.example/category/menu009.png?date="+strDate);
		items.add(item);
		
		item = new HashMap<String, String>();
		item.put("title", "앞치마");
		item.put("url", "http://cdn.shop.example/category/menu010.png?date="+strDate);
		items.add(item);
		
		item = new HashMap<String, String>();
		item.put("title", "슬리퍼");
		item.put("url", "http://cdn.shop.example/category/menu011.png?date="+strDate);
		items.add(item);

		item = new HashMap<String, String>();
		item.put("title", "그외 소품");
		item.put("url", "http://cdn.shop.example/category/menu012.png?date="+strDate);
		items.add(item);
		
	    m_gridview = (GridView) view.findViewById(R.id.gridview);
	    // The adapter receives the same list, which is what lets a click position map back to an
	    // entry.
	    m_adapter = new AdapterGridView(getActivity(), items);
	    m_gridview.setAdapter(m_adapter);
	    m_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				
				// The cast assumes getItem hands back the HashMap entries from items; a different
				// item type would throw ClassCastException here.
				HashMap<String, String> mapItem = (HashMap<String,String>)m_adapter.getItem(position);
				FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            	
				FragmentList fragment = new FragmentList();
				Bundle bundle = new Bundle();
				bundle.putString("Mode", "Category");
				// The display title, not the URL, is sent as the category value, so it must match
				// whatever the list screen filters on.
				bundle.putString("Value", mapItem.get("title")); 
            	fragment.setArguments(bundle); 
                // Tagged "Category" so the new fragment can be found by tag, as the search path
                // uses "Search".
                ft.replace(R.id.fragment_container, fragment, "Category");
                ft.commit();
			}
		});
	}
	
	@Override
	public void onDestroyView() {
		// Logs before super so the message comes before the view is torn down.
		WYUtil.log(0, TAG_CLASS + "onDestroyView");
		super.onDestroyView();
	}

	@Override
	public void onClick(View v) {
		WYUtil.log(0, TAG_CLASS + "onClick");
	}

}
