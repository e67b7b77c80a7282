/*
 * Robolectric tests of FragmentList as ActivityMain shows it: by tapping a grid cell, from the
 * drawer menu, from searches on home and inside a list, and with errors. Each screen's rows come
 * from ShopServer's form posts. The test waits through Jobs.list until the list is resumed and its
 * dialog is hidden. The error test stops the server to force a failed request, then always
 * restarts it.
 */
package com.nordatec.deco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.Toolbar;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FragmentListTest {

    @BeforeClass
    public static void server() throws Exception {
        ShopServer.start();
    }

    private static List<String> rows(FragmentList list) {
        return Jobs.titles(list.m_listview);
    }

    private static void search(EditText box, String text) {
        box.setText(text);
        // Runs the editor action listener as the keyboard's search key would.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void categoryCellListsThatCategory() {
        ActivityMain main = Jobs.main();
        Jobs.tapCategory(main, 0);
        FragmentList list = Jobs.list(main);
        assertEquals("쿠션", main.getTitle().toString());
        assertEquals(Arrays.asList("린넨 쿠션 커버", "벨벳 쿠션"), rows(list));
    }

    @Test
    public void drawerOpensCategoryAndHomeComesBack() {
        ActivityMain main = Jobs.main();
        NavigationView nav = main.findViewById(R.id.nav_view);
        Toolbar toolbar = main.findViewById(R.id.toolbar);

        // performIdentifierAction runs the menu item as a tap would. nav_grp2_menu5 is 카펫, whose
        // only row is 울 카펫.
        nav.getMenu().performIdentifierAction(R.id.nav_grp2_menu5, 0);
        assertEquals(Collections.singletonList("울 카펫"), rows(Jobs.list(main)));
        assertEquals("카펫", toolbar.getTitle().toString());

        // The first group's first item returns home and restores the "DECORS" title.
        nav.getMenu().performIdentifierAction(R.id.nav_grp1_menu1, 0);
        Jobs.await(() -> main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof FragmentMain);
        assertEquals("DECORS", toolbar.getTitle().toString());
    }

    @Test
    public void listLeftBeforeItsAnswerIgnoresIt() {
        ActivityMain main = Jobs.main();
        // Each navigation is committed at once, so the 쿠션 list is replaced while its request is
        // still pending.
        main.procNavigationItemSelected(R.id.nav_grp2_menu1, "쿠션");
        main.getSupportFragmentManager().executePendingTransactions();
        main.procNavigationItemSelected(R.id.nav_grp2_menu5, "카펫");
        main.getSupportFragmentManager().executePendingTransactions();
        // 쿠션's answer came first from the server, whose requests are taken in turn.
        assertEquals(Collections.singletonList("울 카펫"), rows(Jobs.list(main)));
    }

    @Test
    public void searchFromHomeCoversAllCategories() {
        ActivityMain main = Jobs.main();
        // On home the search lists every category. 린넨 앞치마 is not a 쿠션 row but still matches.
        search(main.findViewById(R.id.edittext_search), "린넨");
        FragmentList list = Jobs.list(main);
        assertEquals("Search", list.m_strMode);
        assertEquals(Arrays.asList("린넨 쿠션 커버", "린넨 앞치마"), rows(list));
    }

    @Test
    public void searchInsideListStaysInItsCategory() {
        ActivityMain main = Jobs.main();
        Jobs.tapCategory(main, 0);
        FragmentList list = Jobs.list(main);
        search(list.m_edittext_search, "린넨");
        // The list already shows two 쿠션 rows, so the test waits for the search answer to cut them
        // to one.
        Jobs.await(() -> rows(list).size() == 1);
        assertEquals(Collections.singletonList("린넨 쿠션 커버"), rows(list));
    }

    @Test
    public void listErrorsShowTheirToastAndHideTheDialog() throws Exception {
        ActivityMain main = Jobs.main();
        // No rows: nothing is sold under 슬리퍼.
        Jobs.tapCategory(main, 10);
        FragmentList list = Jobs.list(main);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("[LIST:0002]"));
        assertTrue(rows(list).isEmpty());

        // A result other than "0": a category list without its Value is refused by the server.
        FragmentList noValue = new FragmentList();
        Bundle bundle = new Bundle();
        bundle.putString("Mode", "Category");
        noValue.setArguments(bundle);
        main.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, noValue).commit();
        Jobs.await(() -> ShadowToast.getTextOfLatestToast().contains("[LIST:0001]"));
        assertFalse(noValue.m_dialogLoading.isShowing());

        // No answer at all.
        ShopServer.stop();
        try {
            main.procNavigationItemSelected(R.id.nav_grp2_menu1, "쿠션");
            Jobs.await(() -> ShadowToast.getTextOfLatestToast().contains("[LIST:0003]"));
            assertFalse(Jobs.list(main).m_dialogLoading.isShowing());
        } finally {
            ShopServer.start();
        }
    }
}
