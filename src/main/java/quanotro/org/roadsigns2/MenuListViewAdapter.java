/*
 * Adapts the catalogue array to the menu list, one row per catalogue showing its icon and name. A
 * row's position serves as its id and as its index into the array.
 */
package quanotro.org.roadsigns2;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

class MenuListViewAdapter extends BaseAdapter {
    private final Activity mParentActivity;
    private final SignCatalogue[] mSignCatalogues;

    public MenuListViewAdapter(Activity parentActivity, SignCatalogue[] signCatalogues) {
        mParentActivity = parentActivity;
        mSignCatalogues = signCatalogues;
    }

    @Override
    public int getCount() {
        return mSignCatalogues.length;
    }

    @Override
    public Object getItem(int position) {
        return mSignCatalogues[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated on every call. Passing the parent with false gives the row the list's
        // layout params without attaching it.
        View v = mParentActivity.getLayoutInflater().inflate(R.layout.menu_adapter_item, parent, false);

        final ImageView iv = (ImageView) v.findViewById(R.id.image);
        // The icon is the bitmap SignProvider loaded and scaled to a height of 100 pixels.
        iv.setImageBitmap(mSignCatalogues[position].image);

        final TextView tv = (TextView) v.findViewById(R.id.title);
        tv.setText(mSignCatalogues[position].name);

        return v;
    }
}
