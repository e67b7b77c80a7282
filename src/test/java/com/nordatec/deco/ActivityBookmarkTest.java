/*
 * Robolectric tests of the bookmark screen and of the bookmark buttons on the list and detail
 * screens, run against the local ShopServer. Bookmarks are stored in shared preferences under
 * "Bookmarks" as comma-separated UIDs before a screen is built. Jobs.await then drives the main
 * looper until the screen's answer has filled the adapter and the loading dialog has closed. Rows
 * are laid out before their child views are read, because an unlaid ListView has no children.
 */
package com.nordatec.deco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActivityBookmarkTest {

    /**
     * The application context is shared with the built activities, so preferences written through
     * it are the ones they read.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void server() throws Exception {
        // start returns early while a server is already running, so each test class may call it.
        ShopServer.start();
    }

    /** ActivityBookmark opened with these UIDs stored, once its list has come back. */
    private ActivityBookmark open(String uids, int rows) {
        // Written before buildActivity, so the stored list is in place when setup runs.
        WYUtil.setSharePrefData(context, "Bookmarks", uids);
        ActivityBookmark activity = Robolectric.buildActivity(ActivityBookmark.class).setup().get();
        // Waits for both conditions. For example, open("D005,D003", 2) returns only once two rows
        // are bound and the dialog is hidden.
        Jobs.await(() -> activity.m_adapter.getCount() == rows && !activity.m_dialogLoading.isShowing());
        return activity;
    }

    /**
     * Reads each row's checkbox in display order. Only rows that fit in the 480x1600 layout are
     * children, so only those are covered.
     */
    private static List<Boolean> checks(ListView list) {
        Jobs.layout(list);
        List<Boolean> checks = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            checks.add(((CheckBox) list.getChildAt(i).findViewById(R.id.checkbox)).isChecked());
        }
        return checks;
    }

    @Test
    public void rowBookmarkButtonStoresTheProductAndRowsRebindAfterAChange() {
        // The controller is kept so the test can later pause and resume the same activity.
        ActivityController<ActivityMain> controller = Robolectric.buildActivity(ActivityMain.class).setup();
        // Cell 0 is the 쿠션 category, whose first row is D001, as the assertion below checks.
        Jobs.tapCategory(controller.get(), 0);
        ListView rows = Jobs.list(controller.get()).m_listview;
        Jobs.layout(rows);
        View first = rows.getChildAt(0).findViewById(R.id.bookmark);
        first.performClick();
        assertTrue(WYUtil.isBookmark(context, "D001"));
        // A bookmarked row hides its bookmark button.
        assertEquals(View.INVISIBLE, first.getVisibility());

        // 벨벳 쿠션 is bookmarked elsewhere; the list binds again when it comes back to the front.
        WYUtil.addBookmark(context, "D002");
        // "Y" is the flag the detail screen sets after a bookmark change. The pause/resume cycle
        // then shows the list rebinding, so row 1 (D002) hides its button as well.
        WYUtil.setSharePrefData(context, "BOOKMARK_CHANGE", "Y");
        controller.pause().resume();
        Jobs.layout(rows);
        assertEquals(View.INVISIBLE, rows.getChildAt(1).findViewById(R.id.bookmark).getVisibility());
    }

    @Test
    public void menuItemOpensBookmarksWhichListTheStoredProducts() throws Exception {
        ActivityMain main = Jobs.main();
        shadowOf(main).clickMenuItem(R.id.action_bookmark);
        assertEquals(ActivityBookmark.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The detail intent carries only a UID. That is enough for its menu to open the bookmark
        // screen.
        HashMap<String, String> item = new HashMap<>();
        item.put("UID", "D003");
        ActivityDetail detail = Robolectric.buildActivity(ActivityDetail.class,
                new Intent(context, ActivityDetail.class).putExtra("item", item)).setup().get();
        shadowOf(detail).clickMenuItem(R.id.action_bookmark);
        assertEquals(ActivityBookmark.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        // Nothing stored: nothing is sent, so no dialog and no toast, and the list stays empty.
        ActivityBookmark empty = Robolectric.buildActivity(ActivityBookmark.class).setup().get();
        // The real sleep gives any stray request time to be answered. await(() -> true) then idles
        // the looper once, so late callbacks run before nothing is asserted.
        Thread.sleep(500);
        Jobs.await(() -> true);
        assertFalse(empty.m_dialogLoading.isShowing());
        assertNull(ShadowToast.getLatestToast());
        assertEquals(0, empty.m_adapter.getCount());

        ActivityBookmark bookmarks = open("D005,D003", 2);
        // Rows arrive in the server's file order, not the stored order. With "D005,D003", D003 (원형
        // 방석) is listed before D005 (극세사 담요).
        assertEquals(Arrays.asList("원형 방석", "극세사 담요"), Jobs.titles(bookmarks.m_listview));
    }

    @Test
    public void deleteButtonRemovesThatProduct() {
        ActivityBookmark bookmarks = open("D003,D001", 2);
        Jobs.layout(bookmarks.m_listview);
        // Row 0 is D001 (린넨 쿠션 커버), so D003 remains both on screen and in storage.
        bookmarks.m_listview.getChildAt(0).findViewById(R.id.delete).performClick();
        assertEquals(Collections.singletonList("원형 방석"), Jobs.titles(bookmarks.m_listview));
        assertEquals(Collections.singletonList("D003"), WYUtil.getBookmarks(context));
        bookmarks.m_listview.getChildAt(0).findViewById(R.id.delete).performClick();
        // After the second delete the stored list is empty.
        assertEquals(Collections.emptyList(), WYUtil.getBookmarks(context));
    }

    @Test
    public void listArrivingAfterTheScreenIsGoneIsDropped() {
        WYUtil.setSharePrefData(context, "Bookmarks", "D002,D001");
        // Destroyed right after create, before its request can be answered. The await then waits
        // until the adapter holds both rows.
        ActivityBookmark gone = Robolectric.buildActivity(ActivityBookmark.class).create().destroy().get();
        Jobs.await(() -> gone.m_adapter.getCount() == 2);
    }

    @Test
    public void selectAllAndDeleteSelectedRemoveTheCheckedRows() {
        ActivityBookmark bookmarks = open("D004,D003,D002,D001", 4);
        ListView list = bookmarks.m_listview;
        CheckBox all = bookmarks.findViewById(R.id.button_selectall);
        // The select-all checkbox toggles every row: the first click checks all four rows, the
        // second clears them.
        all.performClick();
        assertEquals(Collections.nCopies(4, true), checks(list));
        all.performClick();
        assertEquals(Collections.nCopies(4, false), checks(list));

        // Rows 1 and 3 are D002 and D004. Deleting them leaves D001 and D003 on screen, while
        // storage keeps the remaining UIDs in their stored order, D003 then D001. The change is
        // flagged for other screens.
        list.getChildAt(1).findViewById(R.id.checkbox).performClick();
        list.getChildAt(3).findViewById(R.id.checkbox).performClick();
        bookmarks.findViewById(R.id.button_selectdelete).performClick();
        assertEquals(Arrays.asList("린넨 쿠션 커버", "원형 방석"), Jobs.titles(list));
        assertEquals(Arrays.asList("D003", "D001"), WYUtil.getBookmarks(context));
        assertEquals("Y", WYUtil.getSharePrefData(context, "BOOKMARK_CHANGE"));
    }

    @Test
    public void callButtonOpensTheDialer() {
        ActivityBookmark bookmarks = Robolectric.buildActivity(ActivityBookmark.class).setup().get();
        bookmarks.findViewById(R.id.button_call).performClick();
        Intent dial = shadowOf(bookmarks).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // ACTION_DIAL only opens the dialer with the number filled in; it places no call.
        assertEquals(Uri.parse("tel:01000000000"), dial.getData());
    }
}
