// Stand-in for the cover-flow library's AbstractCoverFlowImageAdapter (not served):
// a plain adapter whose items are the bitmaps that createBitmap makes, each shown in an ImageView.
package pl.polidea.coverflow;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

public abstract class AbstractCoverFlowImageAdapter extends BaseAdapter {

    protected abstract Bitmap createBitmap(int position);

    @Override
    public Object getItem(int position) {
        // Unlike the library, no cache: every call runs createBitmap.
        return createBitmap(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(parent.getContext());
        view.setImageBitmap(createBitmap(position));
        return view;
    }
}
