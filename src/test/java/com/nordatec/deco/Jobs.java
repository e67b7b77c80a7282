/*
 * Helpers shared by the tests. await alternates idling the main looper with real 50 ms sleeps, so
 * work that finishes on other threads and posts back to the main looper gets run. The other
 * helpers build ActivityMain, find a FragmentList that has settled, tap a grid cell as a user
 * would, and read row texts after a fixed 480x1600 layout.
 */
package com.nordatec.deco;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/** What the tests share: waiting for the app's network and timer work, and reading rows. */
final class Jobs {

    /** Runs the main looper until probe gives a value other than null or false (20 s at most). */
    static <T> T await(Supplier<T> probe) {
        // 400 rounds of 50 ms give at least 20 s of sleep before giving up.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = probe.get();
            // Any non-null value other than Boolean false ends the wait and is returned as is,
            // such as an Intent. A probe of () -> true therefore just idles the looper once.
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupted sleep is turned into a test failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }

    /** ActivityMain as the splash opens it, with its home grid shown. */
    static ActivityMain main() {
        return Robolectric.buildActivity(ActivityMain.class).setup().get();
    }

    /** The FragmentList that main shows once its request has been answered and its dialog hidden. */
    static FragmentList list(ActivityMain main) {
        return await(() -> {
            Fragment fragment = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            // Returning null keeps await waiting until the fragment is resumed and its loading
            // dialog has closed.
            return fragment instanceof FragmentList && fragment.isResumed()
                    && !((FragmentList) fragment).m_dialogLoading.isShowing() ? (FragmentList) fragment : null;
        });
    }

    /** Taps the home grid's cell at position, as a user does. */
    static void tapCategory(ActivityMain main, int position) {
        GridView grid = main.findViewById(R.id.gridview);
        layout(grid);
        // The position is passed as the id too; both are the same number here.
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    /** Lays the list out, so that its rows are bound and on screen as children. */
    static void layout(ViewGroup list) {
        // Exact specs of 480x1600 make the AdapterView create children only for the rows that fit
        // in that height.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
    }

    /** The texts of the rows' textview, as the list shows them. */
    static List<String> titles(ViewGroup list) {
        // Lays the list out first, so the children reflect its current adapter data.
        layout(list);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.textview)).getText().toString());
        }
        return titles;
    }
}
