/*
 * Adapts one catalogue's sign array to the category grid, showing each sign by its first image. A
 * cell's position serves as its item id and as its index into the array. CategoryFragment passes
 * that position on as the sign index.
 */
package quanotro.org.roadsigns2;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

class SignsGridViewAdapter extends BaseAdapter {
    private final Activity mParentActivity;
    private final Sign[] mSigns;

    public SignsGridViewAdapter(Activity parentActivity, Sign[] signs) {
        mParentActivity = parentActivity;
        mSigns = signs;
    }

    @Override
    public int getCount() {
        return mSigns.length;
    }

    @Override
    public Object getItem(int position) {
        return mSigns[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A cell is inflated on every call, using the parent's layout params without being
        // attached.
        View v = mParentActivity.getLayoutInflater().inflate(R.layout.sign_adapter_item, parent, false);

        final ImageView iv = (ImageView) v.findViewById(R.id.image);
        // Only the first image appears in the grid, while CommentFragment shows all of a sign's
        // images.
        iv.setImageBitmap(mSigns[position].images[0]);

        return v;
    }
}
