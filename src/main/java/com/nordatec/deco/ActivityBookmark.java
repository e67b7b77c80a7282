/*
 * Shows the bookmarked items as a list and lets the user open them, unbookmark one row, or delete
 * several checked rows at once. onCreate builds the loading dialog, an empty m_items and the
 * adapter over it. getList then posts the stored bookmark string to the server and replaces
 * m_items with the returned rows. A row tap hands that row's map to ActivityDetail. The row button
 * and the select-delete button both remove UIDs from the stored bookmarks through WYUtil, drop
 * rows from m_items and push the list back to the adapter. Every listener reads the shared m_items
 * field, so the positions they receive index whatever list the adapter was last given.
 */
package com.nordatec.deco;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;

public class ActivityBookmark extends AppCompatActivity implements View.OnClickListener
{
    /**
     * TAG용 Class명
     */
    private static String TAG_CLASS = "ActivityBookmark::";

    /**
     * Listview용 Adapter 객체
     */
    AdapterListView m_adapter = null;

    /**
     * Listview 객체
     */
    ListView m_listview = null;

    /**
     * loading용 progress dialog 객체
     */
    ProgressDialog m_dialogLoading = null;

    /**
     * Listview용 array list
     */
    ArrayList< HashMap<String,String> > m_items;

    /**
     * Listview의 Button 클릭 이벤트 리스너
     */
    AdapterListView.ListViewButtonClickListener mListViewButtonClickListener = new AdapterListView.ListViewButtonClickListener() {
        // Takes the tapped row's UID out of the stored bookmarks and saves the list back, then
        // removes the row at the same position and refreshes the adapter; for example, stored
        // "7","9" and a tapped row with UID "9" leave ["7"].
        @Override
        public boolean onListViewButtonClick(int position)
        {
            // 해당 아이템을 북마크에서 제거한다.
            ArrayList<String> arrBookmark = WYUtil.getBookmarks(ActivityBookmark.this);
            WYUtil.log(0, TAG_CLASS + "onClick - before bookmark:" + TextUtils.join(",", arrBookmark));
            // The UID must be read before m_items.remove below, because after the removal the same
            // position points at the next row.
            String strBookmark = m_items.get(position).get("UID");
            WYUtil.log(0, TAG_CLASS + "onClick - position:" + position + ", select bookmark:" + strBookmark);
            // A UID that is not in the stored list is left alone, but its row is still removed
            // from the screen.
            if (arrBookmark.contains(strBookmark))
            {
                arrBookmark.remove(strBookmark);
                WYUtil.log(0, TAG_CLASS + "onClick - select bookmark remove:" + strBookmark);
            }
            // The list is saved whether or not anything was removed from it.
            WYUtil.setBookmarks(ActivityBookmark.this, arrBookmark);

            m_items.remove(position);
            m_adapter.updateData(m_items);
            return true;
        }
    };

    /**
     * 액티비티 생성시
     * this.onResume() 전에 실행.
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmark);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("북마크");

        // Non-cancelable, so the user cannot close it while the request runs; getList shows it in
        // onStart and hides it on success or failure.
        m_dialogLoading = new ProgressDialog(this);
        m_dialogLoading.setCancelable(false);
        m_dialogLoading.setMessage("Loading ....");

        m_items = new ArrayList<>();
        m_listview = (ListView) findViewById(R.id.listview);

        // Passes the tapped row's whole map as the Serializable extra "item", which ActivityDetail
        // reads back with getSerializableExtra.
        m_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                WYUtil.log(0, TAG_CLASS + "onViewCreated::onItemClick - " + position);
                HashMap<String,String> map = m_items.get(position);
                Intent intent = new Intent(ActivityBookmark.this, ActivityDetail.class);
                intent.putExtra("item", map);
                startActivity(intent);
            }
        });

        // The adapter starts over the still-empty m_items; getList fills the list once the server
        // answers.
        m_adapter = new AdapterListView(this, m_items, R.layout.listview_item_bookmark, mListViewButtonClickListener);
        m_listview.setAdapter(m_adapter);


        // Called only from onCreate, so the list is fetched once per creation, not on every
        // resume.
        getList();
    }

    /**
     * 백버튼 관련 처리
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * 액티비티 실행
     * 사용자와 인터렉션이 가능
     */
    @Override
    public void onResume()
    {
        super.onResume();
    }

    /**
     * 액티비티 일시중지
     */
    @Override
    public void onPause()
    {
        super.onPause();
    }

    /**
     * 액티비티 종료시
     */
    @Override
    public void onStop()
    {
        super.onStop();
    }

    /**
     * 액티비티 소멸
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // The HTTP callbacks check for null because they can still arrive after this point.
        m_dialogLoading.dismiss();
        m_dialogLoading = null;
    }

    /**
     * 데이터 요청.
     * 웹서버 통신
     */
    public void getList()
    {
        // The stored bookmark string is the only input. When it is null or empty, the method
        // returns with no request, no dialog and no toast, and the list stays empty.
        String strBookmarks = WYUtil.getSharePrefData(this, "Bookmarks");

        if(strBookmarks==null || "".equals(strBookmarks))
        {
            return;
        }

        // 요청 파라미터 작성하기
        RequestParams params = new RequestParams();
        params.put("Mode", "Bookmark");
        // The raw stored string is sent unchanged, with Mode set to "Bookmark".
        params.put("Value", WYUtil.getSharePrefData(this, "Bookmarks"));

        // 웹서버 연동
        AsyncHttpClient client = new AsyncHttpClient();
        // getList runs on the main thread from onCreate, and AsyncHttpResponseHandler delivers its
        // callbacks on the thread that created it, so the toasts and adapter updates below run on
        // the UI thread.
        client.post("http://api.example/deco/api.php", params, new AsyncHttpResponseHandler()
        {
            @Override
            public void onStart()
            {
                WYUtil.log(0, TAG_CLASS + "AsyncHttpResponseHandler::onStart");
                // Hidden again in both onSuccess and onFailure. hide() rather than dismiss() lets
                // the same dialog be shown again. After onDestroy there is no dialog to show.
                if (m_dialogLoading != null)
                {
                    m_dialogLoading.show();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response)
            {
                WYUtil.log(0, TAG_CLASS + "AsyncHttpResponseHandler::onSuccess");
                try
                {
                    String strResponse = new String(response);
                    WYUtil.log(0, TAG_CLASS + "onSuccess - response:" + strResponse);

                    // The response must be a JSON object with string fields result and message and
                    // a rows array. A non-JSON body, a missing field, or a result other than "0"
                    // raises an exception, and the catch shows its message as a toast.
                    JsonObject jsonObject = new JsonParser().parse(strResponse).getAsJsonObject();
                    String strResult = jsonObject.get("result").getAsString();
                    String strMessage = jsonObject.get("message").getAsString();
                    WYUtil.log(0, TAG_CLASS + "onSuccess - result:" + strResult + ", message:" + strMessage);

                    if (!"0".equals(strResult))
                    {
                        throw new Exception("서버연동 중 오류가 발생했습니다.[LIST:0001]");
                    }

                    // m_items is then reassigned to the new list that Gson builds, and the
                    // listeners see the new rows because they read the field. For example, rows
                    // [{"UID":"7"}] gives a list of size 1.
                    m_items.clear();

                    Gson gson = new Gson();
                    m_items = gson.fromJson(jsonObject.get("rows").toString(), new TypeToken<ArrayList< HashMap< String, String> >>(){}.getType());

                    // An empty rows array still reaches updateData after the toast, so the screen
                    // is emptied as well.
                    if(m_items.size() <= 0)
                    {
                        Toast.makeText(ActivityBookmark.this, "데이터가 없습니다.[LIST:0002]", Toast.LENGTH_SHORT).show();
                    }

                    m_adapter.updateData(m_items);
                }
                catch (Exception e)
                {
                    WYUtil.log(0, TAG_CLASS + "AsyncHttpResponseHandler::onSuccess - " + e.getMessage());
                    Toast.makeText(ActivityBookmark.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }

                // Runs after both the success path and the catch path, unless onDestroy has
                // already released the dialog.
                if (m_dialogLoading != null)
                {
                    m_dialogLoading.hide();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e)
            {
                // loopj calls onFailure for transport errors and non-2xx status codes; here it
                // only shows a toast and hides the dialog.
                WYUtil.log(0, TAG_CLASS + "AsyncHttpResponseHandler::onSuccess");
                Toast.makeText(ActivityBookmark.this, "서버와 통신중 오류가 발생했습니다.[LIST:0003]", Toast.LENGTH_SHORT).show();

                if (m_dialogLoading != null)
                {
                    m_dialogLoading.hide();
                }
            }

            @Override
            public void onRetry(int retryNo)
            {
                // Retries are only logged; the dialog stays up across them.
                WYUtil.log(0, TAG_CLASS + "AsyncHttpResponseHandler::onSuccess");
            }
        });
    }

    /**
     * 버튼 클릭 이벤트 처리
     * @param v
     */
    @Override
    public void onClick(View v)
    {
        WYUtil.log(0, TAG_CLASS + "onClick");

        // Dispatch is by view id; any other id does nothing.
        switch (v.getId())
        {
            // 전화 연결
            case R.id.button_call:
                WYUtil.log(0, TAG_CLASS + "onClick - call");
                String phone = "01000000000";
                // ACTION_DIAL opens the dialer with the fixed number filled in but does not place
                // the call, so no call permission is used.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phone, null));
                startActivity(intent);
                break;

            // 전체선택 버튼
            case R.id.button_selectall:
                WYUtil.log(0, TAG_CLASS + "onClick - selectall");
                // The cast requires button_selectall to be a CheckBox. Its checked state after the
                // click decides whether all rows are checked or unchecked.
                CheckBox checkBox = (CheckBox)v;
                if(checkBox.isChecked())
                {
                    m_adapter.checkAll();
                }
                else
                {
                    m_adapter.uncheckAll();
                }
                break;

            // 선택삭제 버튼
            case R.id.button_selectdelete:
                WYUtil.log(0, TAG_CLASS + "onClick - selectdelete");
                // Positions come back as strings and are parsed one by one in the loop.
                ArrayList<String> arrCheckPosition = m_adapter.getChecksPosition();
                WYUtil.log(0, TAG_CLASS + "onClick - checkPosition:" + arrCheckPosition.toString());

                // 선택된 것이 있으면..
                if(arrCheckPosition.size() > 0)
                {
                    // 북마크에서 제거한다.
                    ArrayList<String> arrBookmark = WYUtil.getBookmarks(this);
                    WYUtil.log(0, TAG_CLASS + "onClick - before bookmark:" + TextUtils.join(",", arrBookmark));
                    // Checked positions are walked downward so that removing one does not shift
                    // the lower positions still to be visited.
                    for (int i=arrCheckPosition.size()-1; i>=0 ; i--)
                    {
                        // Example: checked positions "1","3" on five rows remove row 3 first and
                        // then row 1, leaving the old rows 0, 2 and 4.
                        int position = Integer.parseInt(arrCheckPosition.get(i));
                        String strBookmark = m_items.get(position).get("UID");
                        WYUtil.log(0, TAG_CLASS + "onClick - index:" + i + ", select bookmark:" + strBookmark);
                        if (arrBookmark.contains(strBookmark))
                        {
                            arrBookmark.remove(strBookmark);
                            WYUtil.log(0, TAG_CLASS + "onClick - select bookmark remove:" + strBookmark);
                        }
                        m_items.remove(position);
                    }
                    WYUtil.log(0, TAG_CLASS + "onClick - after bookmark:" + TextUtils.join(",", arrBookmark));

                    // The bookmark list is saved once, after the loop, not once per row.
                    WYUtil.setBookmarks(this, arrBookmark);
                    m_adapter.updateData(m_items);

                    // The "BOOKMARK_CHANGE" flag is set to "Y" only when at least one row was
                    // deleted.
                    WYUtil.setSharePrefData(this, "BOOKMARK_CHANGE", "Y");
                }
                break;
        }
    }
}
