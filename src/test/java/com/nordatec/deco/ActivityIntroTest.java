/*
 * Launches the splash screen as the launcher would. It checks that ActivityMain is started only
 * after a delay of at least 1.5 s of wall time from build, and that the splash then finishes.
 * Replaying that intent into ActivityMain shows the home grid with twelve categories, the last
 * being 그외 소품.
 */
package com.nordatec.deco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActivityIntroTest {

    @Test
    public void splashOpensMainWithTwelveCategories() throws Exception {
        ShopServer.start();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), ActivityIntro.class);
        long start = System.nanoTime();
        ActivityIntro intro = Robolectric.buildActivity(ActivityIntro.class, launch).setup().get();
        // peek does not consume the record. Nothing has been started right after setup.
        assertNull(shadowOf(intro).peekNextStartedActivity());

        // getNextStartedActivity gives null until the start happens, so await keeps idling and
        // sleeping in real time.
        Intent next = Jobs.await(() -> shadowOf(intro).getNextStartedActivity());
        assertTrue(System.nanoTime() - start >= 1_500_000_000L);
        assertEquals(ActivityMain.class.getName(), next.getComponent().getClassName());
        assertTrue(intro.isFinishing());

        ActivityMain main = Robolectric.buildActivity(ActivityMain.class, next).setup().get();
        GridView grid = main.findViewById(R.id.gridview);
        assertEquals(12, grid.getAdapter().getCount());
        assertEquals("그외 소품", Jobs.titles(grid).get(11));
    }
}
