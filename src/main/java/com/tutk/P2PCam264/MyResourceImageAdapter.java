/*
 * Backs a cover-flow gallery with a list of image file paths and decodes an entry into a bitmap
 * when the gallery asks for a position. The path list is static, so every adapter instance and
 * getImageFileList share one list, and setImagesPath or setResources clears it before refilling.
 * Deleting by position removes both the file and its entry, then refreshes the gallery.
 */
package com.tutk.P2PCam264;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.polidea.coverflow.AbstractCoverFlowImageAdapter;

class  MyResourceImageAdapter extends AbstractCoverFlowImageAdapter {
    private static final String TAG = MyResourceImageAdapter.class.getSimpleName();

    private final Context context;
    private boolean NEED_TO_CHANGE_BITMAP_SIZE=false;

    private static final int DEFAULT_LIST_SIZE = 20;

    private static final List<String> IMAGE_FILES = new ArrayList<String>(
            DEFAULT_LIST_SIZE);

    public MyResourceImageAdapter(Context context, String path) {
        this.context = context;
        setImagesPath(path);
    }
    /**
     * Entries keep the order File.list returns and are joined to the folder with a slash; no
     * refresh is signalled here, unlike setResources.
     */
    public synchronized final void setImagesPath(String path){
    	IMAGE_FILES.clear();
    	File folder=new File(path);
    	String[] lista=folder.list();
    	// A folder that is missing or cannot be read lists nothing.
    	if (lista==null) return;
    	for (String item : lista) {
            IMAGE_FILES.add(path+"/"+item);
    	}
    }
    
    

    public synchronized final void setResources(String[] resourceIds) {
        IMAGE_FILES.clear();
        for (String resourceId : resourceIds) {
            IMAGE_FILES.add(resourceId);
        }
        notifyDataSetChanged();
    }

    @Override
    public synchronized int getCount() {
        return IMAGE_FILES.size();
    }

    @Override
    protected Bitmap createBitmap(int position) {
        Log.v(TAG, "creating item " + position);
        Bitmap bitmap = BitmapFactory.decodeFile(IMAGE_FILES.get(position));
        // A position that does not decode falls back to the last entry that does, tried from the
        // end: with files a, b, c and b broken, position 1 shows c.
        if(bitmap==null) {
        	for (int i=getCount()-1;i>=0;i--){
        		bitmap = BitmapFactory.decodeFile(IMAGE_FILES.get(i));
        		if (bitmap!=null) break;
        	}
        }
        if (NEED_TO_CHANGE_BITMAP_SIZE){
	        int width = bitmap.getWidth();
	        int height = bitmap.getHeight();
	        Matrix matrix = new Matrix();
	        // resize the bit map
	        matrix.postScale(0.5f, 0.5f);
	        // recreate the new Bitmap
	        bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
        }

        bitmapMap.put(position, new WeakReference<Bitmap>(bitmap));
        
        return bitmap;
    }

    private final Map<Integer, WeakReference<Bitmap>> bitmapMap = new HashMap<Integer, WeakReference<Bitmap>>();

    static final List<String> getImageFileList() {
        return IMAGE_FILES;
    }
    
    final String getFilePath(int position){
    	return IMAGE_FILES.get(position);
    }
    
    final boolean deleteImageAtPosition(int position){
    	File file = new File(IMAGE_FILES.get(position));
        boolean deleted = file.delete();
        // The entry is removed even when the file could not be deleted; the return value reports
        // only the file delete.
        IMAGE_FILES.remove(position);
        notifyDataSetChanged();
        return deleted;
    }

}
