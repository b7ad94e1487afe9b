/*
 * Drives the launcher activity through Robolectric the way a user would, by tapping list rows and
 * grid cells, pressing back and sending synthetic flings, then reading the views on screen. Each
 * test starts from a freshly set-up activity. The tap and back helpers idle the main looper, so
 * fragment changes are in place before the next lookup. The expected texts and counts come from
 * the shipped catalogue data, whose first catalogue has three signs. The hint test also needs the
 * "HelpDialog" shared preferences to survive a relaunch within the same test.
 */
package quanotro.org.roadsigns2;

import android.app.Dialog;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1 to 5, each run from the launcher activity as a user runs it. */
@RunWith(RobolectricTestRunner.class)
public class FragmentControllerTest {
    /**
     * The helpers read this field, so after the relaunch in the hint test they act on the new
     * activity.
     */
    private FragmentController activity;

    @Before
    public void launch() {
        activity = launchActivity();
    }

    private static FragmentController launchActivity() {
        FragmentController activity = Robolectric.buildActivity(FragmentController.class).setup().get();
        // Lets work posted during setup, such as fragment transactions, finish before a test looks
        // up views.
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void tap(int listId, int position) {
        AbsListView list = (AbsListView) activity.findViewById(listId);
        // getChildAt indexes the children on screen, so the position must be a visible row; it is
        // also passed as the item id.
        list.performItemClick(list.getChildAt(position), position, position);
        // The click commits a fragment change that only applies once the looper runs.
        shadowOf(getMainLooper()).idle();
    }

    private void back() {
        activity.onBackPressed();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void launchListsTheCataloguesWithIconAndName() {
        ListView list = (ListView) activity.findViewById(R.id.menuListView);
        assertEquals(2, list.getChildCount());
        assertEquals("Warning signs", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText());
        assertEquals("Prohibitory signs", ((TextView) list.getChildAt(1).findViewById(R.id.title)).getText());
        assertNotNull(((ImageView) list.getChildAt(1).findViewById(R.id.image)).getDrawable());
        assertTrue(activity.getSupportActionBar().isShowing());
    }

    @Test
    public void tapOnARowShowsThatCatalogueAndBackReturnsToTheList() {
        tap(R.id.menuListView, 1);
        assertEquals("Prohibitory signs", text(R.id.title));
        GridView grid = (GridView) activity.findViewById(R.id.signsGridView);
        assertEquals(2, grid.getChildCount());
        assertNotNull(((ImageView) grid.getChildAt(1)).getDrawable());

        back();
        // Back pops the grid fragment, so its grid is gone from the view hierarchy.
        assertNull(activity.findViewById(R.id.signsGridView));
        assertNotNull(activity.findViewById(R.id.menuListView));
    }

    @Test
    public void tapOnACellShowsTheSignAndBackReturnsToTheGrid() {
        tap(R.id.menuListView, 0);
        tap(R.id.signsGridView, 1);
        assertEquals("1.2 Slippery road", text(R.id.title));
        assertEquals("The road ahead may be slippery; the plate below tells for how long.", text(R.id.comment));
        // Two children, as many as the two pictures SignProviderTest loads for sign 1.2.
        assertEquals(2, ((LinearLayout) activity.findViewById(R.id.signsLayout)).getChildCount());

        back();
        assertEquals("Warning signs", text(R.id.title));
        assertNotNull(activity.findViewById(R.id.signsGridView));
    }

    /** Sends a fling of dx, dy px over ms milliseconds, a move every 10 ms, to the registered scroll view. */
    private void fling(float dx, float dy, long ms) {
        // Example: fling(-150, 0, 50) sends a down at x 200, moves at 170, 140, 110 and 80, and an
        // up at 50, so 150 px in 50 ms, which is 3000 px/s. ms should be a multiple of 10 so the
        // last step has i == ms and becomes the up.
        View view = activity.findViewById(R.id.scrollView);
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 200, 0));
        for (long i = 10; i <= ms; i += 10) {
            // The share of the travel done by time i; all events keep down time t.
            float f = (float) i / ms;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, i < ms ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP,
                    200 + f * dx, 200 + f * dy, 0));
        }
    }

    @Test
    public void flingsStepThroughTheCatalogueAndWrap() {
        tap(R.id.menuListView, 0);
        // Opens sign 1.1, the first of the three warning signs.
        tap(R.id.signsGridView, 0);

        // A leftward fling goes to the next sign. Three of them go 1.1, 1.2, 1.3 and wrap back to
        // 1.1, and rightward flings step back from 1.1 to 1.3.
        fling(-150, 0, 50);
        assertEquals("1.2 Slippery road", text(R.id.title));
        fling(-150, 0, 50);
        fling(-150, 0, 50);
        assertEquals("1.1 Level crossing with a barrier", text(R.id.title));
        fling(150, 0, 50);
        assertEquals("1.3 Falling rocks", text(R.id.title));
        fling(150, 0, 50);
        assertEquals("1.2 Slippery road", text(R.id.title));

        // Since these must leave the page as it is, the distance limit lies above 80 px and the
        // speed limit above 75 px/s.
        fling(-150, 200, 50);   // mostly vertical
        fling(-80, 0, 50);      // too short
        fling(-150, 0, 2000);   // too slow: 75 px/s
        assertEquals("1.2 Slippery road", text(R.id.title));
    }

    @Test
    public void hintShowsOnEverySignPageUntilTurnedOff() {
        tap(R.id.menuListView, 0);
        tap(R.id.signsGridView, 0);
        // The most recently shown dialog, which is the hint opened with the sign page.
        Dialog hint = ShadowDialog.getLatestDialog();
        assertTrue(hint.isShowing());
        assertEquals(activity.getString(R.string.next_prev_help), ((TextView) hint.findViewById(R.id.text)).getText());
        hint.findViewById(R.id.close_btn).performClick();
        assertFalse(hint.isShowing());

        back();
        // A second sign page shows the hint again, because closing it only hid it.
        tap(R.id.signsGridView, 1);
        hint = ShadowDialog.getLatestDialog();
        assertTrue(hint.isShowing());
        hint.findViewById(R.id.dont_show_again_btn).performClick();
        assertFalse(hint.isShowing());
        // The default true means the test fails if the button did not store the key.
        assertFalse(activity.getSharedPreferences("HelpDialog", Context.MODE_PRIVATE).getBoolean("next_prev_help", true));

        activity = launchActivity();
        tap(R.id.menuListView, 0);
        tap(R.id.signsGridView, 0);
        assertEquals("1.1 Level crossing with a barrier", text(R.id.title));
        // No new hint is opened after the relaunch, so whichever dialog is latest must not be
        // showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
