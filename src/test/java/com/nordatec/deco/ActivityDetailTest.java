/*
 * Robolectric tests of the product detail screen and of the image viewer it opens. The detail
 * screen is reached the way a user gets there: main's home grid, the 쿠션 category, then its first
 * row, whose started intent is replayed into a built ActivityDetail. The tests check the shown
 * fields, the three-image pager and its indicator, the bookmark button and its BOOKMARK_CHANGE
 * flag, and that a page tap opens the viewer with that page's URL. Both screens finish at once
 * when their extras are missing or empty.
 */
package com.nordatec.deco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import me.relex.circleindicator.CircleIndicator;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActivityDetailTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void server() throws Exception {
        ShopServer.start();
    }

    /** ActivityDetail as the first row of the 쿠션 list opens it (린넨 쿠션 커버, three pager images). */
    private ActivityDetail openFirstCushion() {
        // Each call builds a fresh main, but preferences persist within a test. So a second call
        // sees bookmarks stored by the first.
        ActivityMain main = Jobs.main();
        Jobs.tapCategory(main, 0);
        ListView rows = Jobs.list(main).m_listview;
        Jobs.layout(rows);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        // Robolectric records started intents instead of running them. This pops the one the row
        // click produced.
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(ActivityDetail.class, intent).setup().get();
    }

    private static String text(ActivityDetail detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    @Test
    public void rowOpensDetailWithItsValuesPagerAndBookmarkButton() {
        ActivityDetail detail = openFirstCushion();
        assertEquals("쿠션", text(detail, R.id.top_title));
        assertEquals("린넨 쿠션 커버", text(detail, R.id.top_subtitle));
        assertEquals("린넨 쿠션 커버", text(detail, R.id.textview_title));
        assertEquals("린넨 100%", text(detail, R.id.textview_material));
        assertEquals("2026-10-02", text(detail, R.id.textview_importdate));
        assertEquals("손세탁", text(detail, R.id.textview_washingmethod));
        assertEquals("한국", text(detail, R.id.textview_origin));
        ViewPager pager = detail.findViewById(R.id.viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        // The indicator adds one child per pager page, so three children match three images.
        assertEquals(3, ((CircleIndicator) detail.findViewById(R.id.indicator)).getChildCount());

        View bookmark = detail.findViewById(R.id.top_bookmark);
        assertEquals(View.VISIBLE, bookmark.getVisibility());
        bookmark.performClick();
        assertTrue(WYUtil.isBookmark(context, "D001"));
        assertEquals("Y", WYUtil.getSharePrefData(context, "BOOKMARK_CHANGE"));
        assertEquals(View.INVISIBLE, bookmark.getVisibility());
        // A detail screen opened again for D001 hides the button, since D001 is now stored.
        assertEquals(View.INVISIBLE, openFirstCushion().findViewById(R.id.top_bookmark).getVisibility());

        // With no "item" extra the screen finishes during setup.
        assertTrue(Robolectric.buildActivity(ActivityDetail.class).setup().get().isFinishing());
    }

    @Test
    public void pageTapOpensZoomableViewerOfThatImage() {
        ActivityDetail detail = openFirstCushion();
        ViewPager pager = detail.findViewById(R.id.viewpager);
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart are well under the long-press timeout.
        // ClickableViewPager's detector therefore reports a single tap on page 0.
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 100, 0));
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals("http://cdn.shop.example/product/product1.png", intent.getStringExtra("url"));

        ActivityImageViewer viewer = Robolectric.buildActivity(ActivityImageViewer.class, intent).setup().get();
        // Waits until the viewer has set its attacher, then expects its image view to hold a
        // drawable.
        Jobs.await(() -> viewer.m_photoViewAttacher != null);
        assertTrue(viewer.m_imageView.getDrawable() != null);

        // Both an empty URL and a missing extra make the viewer finish at setup.
        Intent empty = new Intent(context, ActivityImageViewer.class).putExtra("url", "");
        assertTrue(Robolectric.buildActivity(ActivityImageViewer.class, empty).setup().get().isFinishing());
        assertTrue(Robolectric.buildActivity(ActivityImageViewer.class).setup().get().isFinishing());
    }
}
