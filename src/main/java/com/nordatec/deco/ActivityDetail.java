/*
 * Shows one product that arrives as the "item" map: header and detail text views, a pager of up to
 * five images, and a button that adds the product's UID to the bookmarks. onCreate closes the
 * screen when no map arrived. Otherwise it fills every view from map keys and hides the bookmark
 * button when the UID is already bookmarked. Tapping a pager image or a slider opens
 * ActivityImageViewer with that image's url, and the toolbar's bookmark action opens
 * ActivityBookmark. m_mapItem and m_arrImage are filled once in onCreate and read by the click
 * handlers afterwards.
 */
package com.nordatec.deco;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;

import java.util.ArrayList;
import java.util.HashMap;

import me.relex.circleindicator.CircleIndicator;

public class ActivityDetail extends AppCompatActivity implements BaseSliderView.OnSliderClickListener, ViewPagerEx.OnPageChangeListener, View.OnClickListener
{
    /**
     * TAG용 Class명
     */
    private static String TAG_CLASS = "ActivityDetail::";

    /**
     * 사용자가 선택한 아이템 저장용 map
     */
    HashMap<String,String> m_mapItem = null;

    /**
     * Title 영역
     */
    private TextView m_textViewTopTitle;
    /**
     * Title 영역
     */
    private TextView m_textViewTopSubTitle;

    /**
     * 북마크 버튼
     */
    private ImageButton m_buttonBookmark;
    /**
     * 제목 영역
     */
    private TextView m_textViewTitle;

    /**
     * 소재 영역
     */
    private TextView m_textViewMaterial;

    /**
     * 입고 영역
     */
    private TextView m_textViewImportDate;

    /**
     * 세탁방법 영역
     */
    private TextView m_textViewWashingMethod;

    /**
     * 원산지 영역
     */
    private TextView m_textViewOrigin;

    /**
     * 이미지 ViewPager 객체
     */
    private ClickableViewPager m_viewPager;

    /**
     * 이미지 array list
     */
    ArrayList<String> m_arrImage;

    /**
     * 액티비티 생성시
     * this.onResume() 전에 실행.
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("제품 상세 페이지");

        Intent getIntent = getIntent();
        if (getIntent != null)
        {
            // Unchecked cast. ActivityBookmark puts the extra as a HashMap on a row tap; a missing
            // extra yields null, and the check below closes the activity.
            m_mapItem = (HashMap<String,String>)getIntent.getSerializableExtra("item");
        }

        // 유효성 체크
        if (m_mapItem == null)
        {
            WYUtil.log(0, TAG_CLASS + "onCreate - Item is Null");
            // Because view setup sits in the else branch, none of the view fields are assigned
            // when the map is null.
            finish();
        }
        else
        {
            // 컨트롤 기본 설정
            m_textViewTopTitle = (TextView)findViewById(R.id.top_title);
            m_textViewTopSubTitle = (TextView)findViewById(R.id.top_subtitle);
            m_buttonBookmark = (ImageButton)findViewById(R.id.top_bookmark);

            // 북마크 여부 체크
            if(WYUtil.isBookmark(this, m_mapItem.get("UID")))
            {
                // INVISIBLE, not GONE, so the button keeps its space in the toolbar layout.
                m_buttonBookmark.setVisibility(View.INVISIBLE);
            }
            else
            {
                m_buttonBookmark.setVisibility(View.VISIBLE);
            }

            m_textViewTitle = (TextView)findViewById(R.id.textview_title);
            m_textViewMaterial = (TextView)findViewById(R.id.textview_material);
            m_textViewImportDate = (TextView)findViewById(R.id.textview_importdate);
            m_textViewWashingMethod = (TextView)findViewById(R.id.textview_washingmethod);
            m_textViewOrigin = (TextView)findViewById(R.id.textview_origin);

            // Map에서 상품 기본 정보 로드
            m_textViewTopTitle.setText(m_mapItem.get("Category"));
            // A key absent from the map gives null, and TextView shows null as empty text.
            m_textViewTopSubTitle.setText(m_mapItem.get("Title"));
            m_textViewTitle.setText(m_mapItem.get("Title"));
            m_textViewMaterial.setText(m_mapItem.get("Material"));
            m_textViewImportDate.setText(m_mapItem.get("ImportDate"));
            m_textViewWashingMethod.setText(m_mapItem.get("WashingMethod"));
            m_textViewOrigin.setText(m_mapItem.get("Origin"));

            // 이미지 관련
            m_viewPager = (ClickableViewPager)findViewById(R.id.viewpager);
            m_arrImage = new ArrayList<String>();
            // Image2 to Image6 are added in that order unless a value is exactly the empty string.
            // A missing key returns null, which does not equal "" and is added. Example: Image2
            // "a.jpg", Image4 "b.jpg" and the other three "" give [a.jpg, b.jpg].
            if(!"".equals(m_mapItem.get("Image2")))
            {
                m_arrImage.add(m_mapItem.get("Image2"));
            }
            if(!"".equals(m_mapItem.get("Image3")))
            {
                m_arrImage.add(m_mapItem.get("Image3"));
            }
            if(!"".equals(m_mapItem.get("Image4")))
            {
                m_arrImage.add(m_mapItem.get("Image4"));
            }
            if(!"".equals(m_mapItem.get("Image5")))
            {
                m_arrImage.add(m_mapItem.get("Image5"));
            }
            if(!"".equals(m_mapItem.get("Image6")))
            {
                m_arrImage.add(m_mapItem.get("Image6"));
            }

            // The pager gets the filtered list, so page i is m_arrImage index i. The click
            // listener relies on this; in the example above, tapping page 1 opens b.jpg.
            m_viewPager.setAdapter(new AdapterViewPager(this, m_arrImage));
            m_viewPager.setOnItemClickListener(new ClickableViewPager.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {

                    // 선택한 이미지를 이미지 뷰어로 연다.
                    Intent intent = new Intent(ActivityDetail.this, ActivityImageViewer.class);
                    intent.putExtra("url", m_arrImage.get(position));
                    startActivity(intent);
                }
            });

            CircleIndicator indicator = (CircleIndicator) findViewById(R.id.indicator);
            // The indicator reads the adapter set just above and draws one dot per page.
            indicator.setViewPager(m_viewPager);
        }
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
     * 액션바 생성
     * 툴바의 메뉴 설정을 위함
     * @param menu
     * @return
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_main, menu);
        // Returning true makes the inflated menu display.
        return true;
    }


    /**
     * 액션바 메뉴 클릭시
     * @param item
     * @return
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        WYUtil.log(0, TAG_CLASS + "onOptionsItemSelected");

        int id = item.getItemId();

        // Other items fall through, and the result of super is returned in both cases.
        if (id == R.id.action_bookmark)
        {
            Intent intent = new Intent(this, ActivityBookmark.class);
            startActivity(intent);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * 배너 클릭 이벤트 처리
     * @param slider
     */
    @Override
    public void onSliderClick(BaseSliderView slider)
    {
        Intent intent = new Intent(this, ActivityImageViewer.class);
        // The slider's bundle must carry a "url" string. It is handed on the same way as a pager
        // tap.
        intent.putExtra("url", slider.getBundle().getString("url"));
        startActivity(intent);
    }

    /**
     * 이벤트 적용을 위한 미구현 메서드
     * @param position
     * @param positionOffset
     * @param positionOffsetPixels
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {

    }

    /**
     * 이벤트 적용을 위한 미구현 메서드
     * @param position
     */
    @Override
    public void onPageSelected(int position) {
    }

    /**
     * 이벤트 적용을 위한 미구현 메서드
     * @param state
     */
    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * 버튼 클릭 이벤트 처리
     * @param v
     */
    @Override
    public void onClick(View v)
    {
        WYUtil.log(0, TAG_CLASS + "onClick");

        switch (v.getId())
        {
            // 액션 버튼 - 북마크 버튼
            case R.id.top_bookmark:
                // 북마크에 추가한다.
                if(!WYUtil.isBookmark(this, m_mapItem.get("UID")))
                {
                    WYUtil.addBookmark(this, m_mapItem.get("UID"));
                }
                Toast.makeText(this, "북마크에 등록됐습니다", Toast.LENGTH_SHORT).show();
                WYUtil.setSharePrefData(this, "BOOKMARK_CHANGE", "Y");
                m_buttonBookmark.setVisibility(View.INVISIBLE);
                break;
        }
    }
}
