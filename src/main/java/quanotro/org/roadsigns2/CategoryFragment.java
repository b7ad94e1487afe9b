/*
 * Shows the signs of one catalogue in a grid titled with the catalogue name, and hands a tapped
 * cell to the hosting activity so it can open that sign's detail page. The catalogue index is
 * stored in the arguments bundle, and both onCreateView and onItemClick read it from there. Every
 * lookup casts getActivity() to FragmentController, so only that activity can host this fragment.
 */
package quanotro.org.roadsigns2;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

public class CategoryFragment extends Fragment implements AdapterView.OnItemClickListener {
    public final static String FRAGMENT_TAG = "CategoryFragment";

    /**
     * Puts the index under "CATEGORY". Create instances here rather than with the constructor,
     * because onCreateView reads that argument to index the catalogue array.
     */
    public static CategoryFragment create(int category) {
        CategoryFragment f = new CategoryFragment();
        Bundle b = new Bundle();
        b.putInt("CATEGORY", category);
        f.setArguments(b);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.category_fragment, container, false);

        final int category = getArguments().getInt("CATEGORY");

        GridView gv = (GridView) v.findViewById(R.id.signsGridView);
        // Grid positions follow the order of the catalogue's signs array, so the position passed
        // to onItemClick is also the sign index.
        gv.setAdapter(new SignsGridViewAdapter(getActivity(), getFragmentController().getSignProvider().getSignCatalogues()[category].signs));
        gv.setOnItemClickListener(this);

        TextView tv = (TextView) v.findViewById(R.id.title);
        tv.setText(getFragmentController().getSignProvider().getSignCatalogues()[category].name);

        return v;
    }

    private FragmentController getFragmentController() {
        return (FragmentController)getActivity();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        final int category = getArguments().getInt("CATEGORY");
        // The grid position goes on unchanged as the sign index, and CommentFragment uses it to
        // index the same signs array.
        getFragmentController().showComment(category, position);
    }
}
