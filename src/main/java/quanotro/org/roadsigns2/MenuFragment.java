/*
 * Top-level page that lists every sign catalogue from the activity's SignProvider. Tapping a row
 * asks FragmentController to open that catalogue's grid. It needs no arguments bundle because it
 * always shows all catalogues.
 */
package quanotro.org.roadsigns2;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

public class MenuFragment extends Fragment implements AdapterView.OnItemClickListener {
    public final static String FRAGMENT_TAG = "MenuFragment";
    private ListView mListView;

    public static MenuFragment create() {
        return new MenuFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.menu_fragment, container, false);

        mListView = (ListView) v.findViewById(R.id.menuListView);
        // Rows follow the catalogue array order, so the tapped position is the catalogue index
        // that showCategory passes on to CategoryFragment.
        mListView.setAdapter(new MenuListViewAdapter(getActivity(), getFragmentController().getSignProvider().getSignCatalogues()));
        mListView.setOnItemClickListener(this);

        return v;
    }

    private FragmentController getFragmentController() {
        return (FragmentController)getActivity();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        getFragmentController().showCategory(position);
    }
}
