/*
 * Shows one sign's detail page: all of its images in a row, its number and title, and its comment
 * text. The category and sign indexes are kept in the arguments bundle. nextSign and prevSign step
 * the sign index with wrap-around, write it back to the bundle and redraw, so the bundle always
 * holds the sign on screen. These two methods are called by FragmentController, which finds this
 * fragment by FRAGMENT_TAG when the user swipes.
 */
package quanotro.org.roadsigns2;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CommentFragment extends Fragment {
    public final static String FRAGMENT_TAG = "CommentFragment";
    /**
     * Kept so that showSign can refill the same view tree on every next or previous step after
     * creation.
     */
    private View mView;
    private HelpDialog mHelp;

    public static CommentFragment create(int category, int sign) {
        CommentFragment f = new CommentFragment();
        Bundle b = new Bundle();
        b.putInt("CATEGORY", category);
        b.putInt("SIGN", sign);
        f.setArguments(b);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.comment_fragment, container, false);

        // Only the sign index is read here; getSignCatalogue looks up the category again on each
        // call.
        int sign = getArguments().getInt("SIGN");
        showSign(sign);

        return mView;
    }

    /**
     * Runs on every resume; onPause dismisses it. HelpDialog itself stays hidden once the user has
     * chosen not to see "next_prev_help" again.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Показываем подсказку для пользователя
        mHelp = new HelpDialog(getActivity(),
                getActivity().getString(R.string.next_prev_help), "next_prev_help");
        mHelp.show();
    }

    @Override
    public void onPause() {
        super.onPause();
        mHelp.mDialog.dismiss();
    }

    private void showSign(int sign) {
        LinearLayout signsLayout = (LinearLayout) mView.findViewById(R.id.signsLayout);
        // Clearing the row is needed because showSign runs again on every step. Without it, the
        // new sign's images would be added after the old ones.
        signsLayout.removeAllViews();

        Sign s = getSignCatalogue().signs[sign];
        for(Bitmap bmp : s.images) {
            // One sign_item view is inflated per bitmap, so a sign with three images shows three
            // views in array order.
            View ivl = getActivity().getLayoutInflater().inflate(R.layout.sign_item, null);
            final ImageView iv = (ImageView) ivl.findViewById(R.id.image);
            iv.setImageBitmap(bmp);
            signsLayout.addView(ivl);
        }

        TextView title = (TextView) mView.findViewById(R.id.title);
        TextView comment = (TextView) mView.findViewById(R.id.comment);

        // Touches on both scroll views are sent to the activity's gesture detector. Calling this
        // again on each step only sets the same listener again.
        getFragmentController().registerNextPrevGesture(mView.findViewById(R.id.scrollView));
        getFragmentController().registerNextPrevGesture(mView.findViewById(R.id.horizontalScrollView));

        // Number and title are joined by a single space on the title line.
        title.setText(s.number + " " + s.title);
        comment.setText(s.comment);
    }

    private FragmentController getFragmentController() {
        return (FragmentController)getActivity();
    }

    private SignCatalogue getSignCatalogue() {
        final int category = getArguments().getInt("CATEGORY");
        // The catalogue is looked up in the provider on every call rather than cached.
        return getFragmentController().getSignProvider().getSignCatalogues()[category];
    }

    /**
     * Moves forward with wrap-around. With 5 signs, index 4 becomes 5, which is >= 5, so it
     * returns to 0. The bundle is updated before redrawing.
     */
    public void nextSign() {
        int sign = getArguments().getInt("SIGN");
        sign++;
        if(sign >= getSignCatalogue().signs.length) { sign = 0; }
        getArguments().putInt("SIGN", sign);
        showSign(sign);
    }

    /**
     * Moves back with wrap-around. With 5 signs, index 0 becomes -1 and wraps to 4.
     */
    public void prevSign() {
        int sign = getArguments().getInt("SIGN");
        sign--;
        if(sign < 0) { sign = getSignCatalogue().signs.length - 1; }
        getArguments().putInt("SIGN", sign);
        showSign(sign);
    }
}
