/*
 * Robolectric tests of ActivityMain's back handling and of recreation. Back first closes an open
 * drawer. On a category list, two presses within 2 s return home. On the home grid, the second
 * press opens an exit dialog. After a recreate, the fragment container must still hold exactly one
 * fragment.
 */
package com.nordatec.deco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ActivityMainTest {

    @BeforeClass
    public static void server() throws Exception {
        ShopServer.start();
    }

    @Test
    public void backClosesDrawerThenTwoPressesGoHomeOrAskToExit() {
        ActivityMain main = Jobs.main();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // Opened without animation so the drawer is fully open at once.
        drawer.openDrawer(GravityCompat.START, false);
        main.onBackPressed();
        // Sixty 16 ms frames give about a second. computeScroll is called by hand because nothing
        // draws, so the drag helper's scroller would not otherwise advance.
        for (int frame = 0; frame < 60; frame++) {     // frames that run the closing slide
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // The press that closes the drawer shows no toast.
        assertNull(ShadowToast.getLatestToast());

        // From a list: a press, then one more after 2 s only warns again; one within 2 s goes home.
        main.procNavigationItemSelected(R.id.nav_grp2_menu1, "쿠션");
        FragmentList list = Jobs.list(main);
        main.onBackPressed();
        assertEquals("'뒤로'버튼을 한번 더 누르시면 홈으로 이동됩니다.", ShadowToast.getTextOfLatestToast());
        // 2100 ms passes the 2 s window, so the next press only warns again and stays on the list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        main.onBackPressed();
        // Idles the looper once so any navigation would have happened before the assertion.
        Jobs.await(() -> true);
        assertSame(list, main.getSupportFragmentManager().findFragmentById(R.id.fragment_container));
        main.onBackPressed();
        Jobs.await(() -> main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof FragmentMain);

        // On the home grid the second press asks whether to exit.
        main.onBackPressed();
        assertEquals("'뒤로'버튼을 한번 더 누르시면 종료됩니다.", ShadowToast.getTextOfLatestToast());
        // Within the window on the home grid, the second press opens an AlertDialog instead of
        // leaving.
        main.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit instanceof AlertDialog && exit.isShowing());
    }

    @Test
    public void recreatedMainKeepsItsOneFragment() {
        // recreate destroys and rebuilds the activity from saved state. Only one fragment may then
        // sit in the container, not a restored one plus a new one.
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().recreate().get();
        assertEquals(1, main.getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment.getId() == R.id.fragment_container).count());
    }
}
