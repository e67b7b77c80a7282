/*
 * Shows a list of items fetched from the server in one of two modes taken from the fragment
 * arguments: a category list or a free search. onViewCreated builds the loading dialog, search box
 * and adapter around m_items, then starts the first request. getList and getSearchList both build
 * form parameters for getListProc, which posts them and, when the result is "0", turns each
 * returned row into a string map for the adapter. Row taps open ActivityDetail, and the row button
 * adds the UID to the stored bookmarks. onDestroyView nulls the dialog, and the response callbacks
 * check for that before touching views.
 */
package com.nordatec.deco;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class FragmentList extends Fragment {

	private static String TAG_CLASS = "FragmentList::";

	String m_strMode = "";							// Fragment 진입 종류 - "Category" : 카테고리리스트, "Search" : 검색
	String m_strValue = "";							// 카테고리명 또는 검색어
	ArrayList<HashMap<String, String>> m_items;		// 리스트 아이템 Object 리스트
	AdapterListView m_adapter = null;				// 리스트뷰 어답터
	EditText m_edittext_search = null;				// 검색 입력창
	ListView m_listview = null;						// 메인 리스트
	ProgressDialog m_dialogLoading = null;			// 풀화면 Loading dialog

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_list, container, false);

		// check bundle
		Bundle bundle = getArguments();
		// Without arguments both strings stay empty, so no title is set and onViewCreated takes
		// the search path with an empty term. Category mode titles the activity with the category
		// name; any other mode shows the search title.
		if (bundle != null) {
			m_strMode = bundle.getString("Mode");
			m_strValue = bundle.getString("Value");

			WYUtil.log(0, TAG_CLASS + "onCreateView - Mode:" + m_strMode + ", Value:" + m_strValue);

			if ("Category".equals(m_strMode)) {
				getActivity().setTitle(m_strValue);
			} else {
				getActivity().setTitle("검색");
			}
		}

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		WYUtil.log(0, TAG_CLASS + "onViewCreated");


		// loading dialog 초기화
		m_dialogLoading = new ProgressDialog(getActivity());
		// Not cancelable, so the user waits until a response callback hides it.
		m_dialogLoading.setCancelable(false);
		m_dialogLoading.setMessage("Loading ....");

		m_edittext_search = (EditText)view.findViewById(R.id.edittext_search);
		m_edittext_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				// Only the keyboard's search action sends a request, using the typed text as the
				// term. Returning true tells the editor the action was consumed.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					WYUtil.log(0, TAG_CLASS + "onEditorAction - text:" + v.getText().toString());
					getSearchList(v.getText().toString());
					WYUtil.hideKeyboard(getActivity(), m_edittext_search);
					handled = true;
				}
				return handled;
			}
		});

		// listview 초기화
		m_items = new ArrayList<HashMap<String, String>>();
		m_listview = (ListView)view.findViewById(R.id.listview);
		m_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				WYUtil.log(0, TAG_CLASS + "onViewCreated::onItemClick - " + Integer.toString(position));

				HashMap<String, String> map = m_items.get(position);
				Intent intent = new Intent(getActivity(), ActivityDetail.class);
				// The whole row map goes along as a serializable extra under "item".
				intent.putExtra("item", map);
				startActivity(intent);
			}
		});

		m_adapter = new AdapterListView(getActivity(), m_items, R.layout.listview_item, mListViewButtonClickListener);
		m_listview.setAdapter(m_adapter);

		// The first load depends on the mode: a category list, or a search for the term passed in
		// Value.
		if ("Category".equals(m_strMode)) {
			getList();
		} else {
			getSearchList(m_strValue);
		}
	}

	@Override
	public void onResume() {
		WYUtil.log(0, TAG_CLASS + "onResume");
		super.onResume();

		// A non-empty BOOKMARK_CHANGE preference triggers a redraw, so each row checks its
		// bookmark state again. onResume runs after onViewCreated, so m_adapter is already set.
		if (!"".equals(WYUtil.getSharePrefData(getActivity(), "BOOKMARK_CHANGE"))) {
			m_adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onDestroyView() {
		WYUtil.log(0, TAG_CLASS + "onDestroyView");
		super.onDestroyView();

		// The null dialog is what the response handlers check, since a request can finish after
		// the views are gone.
		m_dialogLoading.dismiss();
		m_dialogLoading = null;
	}

	/**
	 * 검색리스트 가져오기
	 */
	public void getSearchList(String strValue) {
		RequestParams params = new RequestParams();
		params.put("Mode", "Search");

		// A search inside a category keeps that category as a filter; otherwise the server is
		// asked to search all. For example, in category mode with Value "Lamp", typing "oak" posts
		// Mode=Search, Category=Lamp, Value=oak.
		if ("Category".equals(m_strMode)) {
			params.put("Category", m_strValue);
		} else {
			params.put("Category", "All");
		}
		params.put("Value", strValue);

		getListProc(params);
	}

	/**
	 * 카테고리 리스트 가져오기
	 */
	public void getList() {
		RequestParams params = new RequestParams();
		// Mode tells the server which list to return; Value is the category name from the
		// arguments.
		params.put("Mode", "Category");
		params.put("Value", m_strValue);

		getListProc(params);
	}

	/**
	 * server 와 연동하여 리스트 가져오기 (서버의 api.php 호출: { "Mode" : "XXX", "Value" : "xxx" }
	 */
	public void getListProc(RequestParams params) {
		WYUtil.log(0, TAG_CLASS + "getListProc - params:" + params.toString());

		// The dialog stays up until onSuccess or onFailure hides it.
		m_dialogLoading.show();
		AsyncHttpClient client = new AsyncHttpClient();
		String strURL = "http://shop-server.example/deco/api.php";
		client.post(strURL, params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  byte[] response) {
				// An answer that comes after onDestroyView has no list or dialog left to update.
				if (m_dialogLoading == null) {
					return;
				}
				try {
					// The bytes are decoded with the platform default charset.
					String strResponse = new String(response);
					WYUtil.log(0, TAG_CLASS + "onSuccess - response:" + strResponse);

					JsonParser jsonParser = new JsonParser();
					JsonObject jsonObject = jsonParser.parse(strResponse).getAsJsonObject();

					String strResult = jsonObject.get("result").getAsString();
					String strMessage = jsonObject.get("message").getAsString();

					WYUtil.log(0, TAG_CLASS + "onSuccess - result:" + strResult + ", message:" + strMessage);

					// Any result other than "0" counts as a failure. Throwing sends it to the
					// catch below, which shows the message as a toast and leaves the current rows
					// untouched, because the list has not been cleared yet.
					if (!"0".equals(strResult)) {
						throw new Exception("서버연동 중 오류가 발생했습니다.[LIST:0001]");
					}

					// The list is emptied before rows are added, so each response replaces the old
					// rows instead of appending to them.
					m_items.clear();
					ArrayList<String> arrBookmark = WYUtil.getBookmarks(getActivity());
					JsonArray jsonArray = jsonObject.get("rows").getAsJsonArray();

					for (int i = 0; i < jsonArray.size(); i++) {
						HashMap<String, String> map = new HashMap<String, String>();
						JsonObject oRow = jsonArray.get(i).getAsJsonObject();

						Set<Map.Entry<String, JsonElement>> entrySet = oRow.entrySet();

						for (Map.Entry<String, JsonElement> entry : entrySet) {
							WYUtil.log(0, "Key:" + entry.getKey() + ", Value:" + oRow.get(entry.getKey()).toString());

							// A string value is stored without its JSON quotes, so the UID matches
							// the stored bookmarks; other values keep JsonElement.toString.
							map.put(entry.getKey(), entry.getValue().isJsonPrimitive() ? entry.getValue().getAsString() : entry.getValue().toString());
						}

						// check bookmark
						if (arrBookmark.contains(map.get("UID"))) {
							// Bookmark is "Y" when the row's UID is among the stored bookmarks,
							// and "N" otherwise.
							map.put("Bookmark", "Y");
						} else {
							map.put("Bookmark", "N");
						}

						m_items.add(map);
					}

					// gson 확인용 소스
					Gson gson = new Gson();
					m_items = gson.fromJson(jsonObject.get("rows").toString()
							, new TypeToken<ArrayList<HashMap<String, String>>>(){}.getType());

					// An empty result only adds a toast; the adapter is still updated below, so
					// the list shows empty.
					if (m_items.size() > 0) {
					}

					else {
						Toast.makeText(getActivity(), "데이터가 없습니다.[LIST:0002]", Toast.LENGTH_SHORT).show();
					}

					// Adapter data set
					m_adapter.updateData(m_items);

				}
				catch(Exception e) {
					// JSON errors and the server error thrown above both end here as a toast
					// carrying the exception's message.
					WYUtil.log(0, TAG_CLASS + "AsyncHttpResponseHandler::onSuccess - " + e.getMessage());
					Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
				}

				// hide rather than dismiss keeps the dialog for the next request. It runs after
				// both the normal path and the catch.
				m_dialogLoading.hide();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
								  byte[] errorResponse, Throwable e) {
				if (m_dialogLoading == null) {
					return;
				}

				// Any network or HTTP error shows one fixed message; the status code and body are
				// not inspected.
				Toast.makeText(getActivity(), "서버와 통신중 오류가 발생했습니다.[LIST:0003]", Toast.LENGTH_SHORT).show();

				m_dialogLoading.hide();
			}

			@Override
			public void onRetry(int retryNo) {

			}
		});
	}

	/**
	 * 리스트 Button onClick event(북마크 담기)
	 */
	AdapterListView.ListViewButtonClickListener mListViewButtonClickListener = new AdapterListView.ListViewButtonClickListener() {
		@Override
		public boolean onListViewButtonClick(int position) {
			WYUtil.log(0, TAG_CLASS + "onListViewButtonClick - position:" + Integer.toString(position));

			HashMap<String, String> item = (HashMap<String, String>) m_adapter.getItem(position);

			// A UID that is already bookmarked is not added again; both branches show the same
			// toast.
			if (WYUtil.isBookmark(getActivity(), item.get("UID"))) {
				Toast.makeText(getActivity(), "북마크에 등록돠었습니다", Toast.LENGTH_SHORT).show();
			} else {
				WYUtil.addBookmark(getActivity(), item.get("UID"));
				Toast.makeText(getActivity(), "북마크에 등록돠었습니다", Toast.LENGTH_SHORT).show();
			}

			// Always true, so the adapter hides the bookmark button in that row.
			return true;
		}
	};

}
