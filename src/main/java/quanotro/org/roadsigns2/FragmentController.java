/*
 * Single activity that holds the app's three pages in one frame: the catalogue menu, a category
 * grid and a sign detail page, swapped by fragment transactions. It owns the SignProvider, which
 * every fragment reaches by casting its activity, so the sign data is parsed once per onCreate. It
 * also turns horizontal swipes into next and previous steps. Views passed to
 * registerNextPrevGesture send their touches here, and a GestureDetector sorts them. The swipe
 * handlers act only while the detail fragment is present.
 */
package quanotro.org.roadsigns2;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class FragmentController extends ActionBarActivity implements View.OnTouchListener {
    private SignProvider mSignProvider;
    /**
     * Created in onCreate. The fragments' registerNextPrevGesture calls send touches to it.
     */
    private GestureDetector mGestureDetector;

    class GestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * The distance is in pixels, taken from the difference of event coordinates. The velocity
         * is in pixels per second, as GestureDetector reports it.
         */
        private static final int SWIPE_DISTANCE_THRESHOLD = 100;
        private static final int SWIPE_VELOCITY_THRESHOLD = 100;

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true on the down event is needed. If the detector reports the down as
            // unhandled, the view stops sending the rest of the gesture, and onFling never fires.
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            boolean result = false;
            float diffY = e2.getY()-e1.getY();
            float diffX = e2.getX()-e1.getX();

            // Only moves that are mostly sideways count. For example, dx=-150, dy=40 and vx=-800
            // pass every check, and since dx<0 the result is onSwipeLeft. A move with dx=80 is
            // ignored however fast it is.
            if (Math.abs(diffX) > Math.abs(diffY)) {
                if (Math.abs(diffX) > SWIPE_DISTANCE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                    if (diffX > 0) {
                        onSwipeRight();
                    } else {
                        onSwipeLeft();
                    }
                    result = true;
                }
            }

            return result;
        }
    }

    /**
     * A left swipe goes to the next sign and a right swipe to the previous one. Both do nothing on
     * the menu or the grid.
     */
    private void onSwipeLeft() {
        if (isCommentShows()) {
            ((CommentFragment)getSupportFragmentManager().findFragmentByTag(CommentFragment.FRAGMENT_TAG)).nextSign();
        }
    }

    private void onSwipeRight() {
        if (isCommentShows()) {
            ((CommentFragment)getSupportFragmentManager().findFragmentByTag(CommentFragment.FRAGMENT_TAG)).prevSign();
        }
    }

    private boolean isCommentShows() {
        // The detail page counts as showing when the fragment manager holds a fragment under its
        // tag.
        Fragment f = getSupportFragmentManager().findFragmentByTag(CommentFragment.FRAGMENT_TAG);
        return (f != null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGestureDetector = new GestureDetector(this, new GestureListener());

        // The catalogues are parsed on every onCreate, including recreation. Fragments that the
        // manager restores therefore also find them through getSignProvider.
        mSignProvider = new SignProvider(this);

        setContentView(R.layout.fragment_controller);
        // On recreation the fragment manager restores the page that was showing.
        if (savedInstanceState == null) {
            // The menu is added without a back stack entry, so it remains the bottom page and Back
            // from it leaves the activity.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.frameLayout, MenuFragment.create(), MenuFragment.FRAGMENT_TAG)
                    .commit();
        }
    }

    /**
     * If a grid fragment already exists under its tag, the call is ignored, so a double tap cannot
     * stack two grids. Replace plus addToBackStack lets Back return to the menu.
     */
    public void showCategory(int category) {
        Fragment f = getSupportFragmentManager().findFragmentByTag(CategoryFragment.FRAGMENT_TAG);

        if (f == null) {
            getSupportFragmentManager().beginTransaction()
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                    .replace(R.id.frameLayout, CategoryFragment.create(category), CategoryFragment.FRAGMENT_TAG)
                    .addToBackStack(null)
                    .commit();
        }
    }

    /**
     * Works like showCategory: a second call is ignored while a detail page exists, and Back
     * returns to the grid. The tag is also how the swipe handlers find this fragment.
     */
    public void showComment(int category, int sign) {
        Fragment f = getSupportFragmentManager().findFragmentByTag(CommentFragment.FRAGMENT_TAG);

        if (f == null) {
            getSupportFragmentManager().beginTransaction()
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                    .replace(R.id.frameLayout, CommentFragment.create(category, sign), CommentFragment.FRAGMENT_TAG)
                    .addToBackStack(null)
                    .commit();
        }
    }

    public SignProvider getSignProvider() {
        return mSignProvider;
    }

    public void registerNextPrevGesture(View view) {
        view.setOnTouchListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event){
        // Touches that reach the activity without being consumed go through the same detector as
        // the registered views.
        return mGestureDetector.onTouchEvent(event);
    }

    // Ловим жесты на View, чтобы переключать страницы
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return onTouchEvent(event);
    }
}
