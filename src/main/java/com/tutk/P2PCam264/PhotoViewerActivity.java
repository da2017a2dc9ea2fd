/*
 * Shows one saved snapshot scaled to full width and lets the user swipe through a list of snapshot
 * paths, delete the shown one after confirming, or share it. The list and the current index arrive
 * as intent extras, and moving to another photo starts a new copy of this activity with the
 * neighbouring index, then finishes the current one. Touches on the layout reach a GestureDetector
 * and touches on the image reach the image's own gesture listener, and both end in fling handlers
 * that share one throttle in onFlingLastCalled.
 */
package com.tutk.P2PCam264;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import phind.rdi.lorex.lorexcare.R;

public class PhotoViewerActivity extends SherlockActivity implements View.OnTouchListener, GestureDetector.OnGestureListener{
	
	ImageViewTouch image;
	LinearLayout layout;
	GestureDetector gestureDetector;
	String[] image_files;
	private String mFileName;
	int position;
	/**
	 * Time in milliseconds of the last accepted fling, read and set by both fling handlers.
	 */
	Long onFlingLastCalled=0L;
	MediaScannerConnection scanner;
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_viewer);
        
        Intent i=getIntent();
        Bundle extras=i.getExtras();
        mFileName=extras.getString("filename");
        position=extras.getInt("position");
        image_files=extras.getStringArray("image_files");
        // The array entry at position replaces the filename extra, so the list and the index
        // decide which file is shown.
        mFileName=image_files[position];
        
        image=(ImageViewTouch) findViewById(R.id.image);
    	Bitmap bm=BitmapFactory.decodeFile(mFileName);
    	
        // Scales to 800 pixels wide and keeps the aspect ratio. For a 640x480 image, 480*800/640
        // gives a height of 600. The multiply happens before the integer divide.
        // A file that is gone or does not decode leaves the view empty.
        if (bm!=null){
            int w=bm.getWidth();
            bm=Bitmap.createScaledBitmap(bm, 800, bm.getHeight()*800/w, false);
            image.setImageBitmap(bm);
        }
    	
    	
        gestureDetector = new GestureDetector(this, this);
        layout = (LinearLayout) findViewById(R.id.layout);
        layout.setOnTouchListener(this);
        layout.setLongClickable(true);
        // The activity also listens to the zoom view's gestures, so swipes over the image and over
        // the surrounding layout both reach onFling.
        image.setOnGestureListener(this);
        image.setLongClickable(true);
    }
    
    
   private void changeToNextPhoto(){
	   // Wraps past the end: at position 4 of 5 files the next index is 0.
	   int nIndex=(position+1)%image_files.length; 
	   Intent intent = new Intent();
       String fileName=image_files[nIndex];
       intent.putExtra("filename", fileName);
       intent.putExtra("image_files", image_files);
       intent.putExtra("position", nIndex);
       intent.setClass(this, PhotoViewerActivity.class);
      
       startActivity(intent);
       // The transition is set right after startActivity so it applies to the switch between the
       // two copies.
       overridePendingTransition(R.anim.animation_enter_left_fast, R.anim.animation_leave_left_fast);

       finish();
   }
   
   private void changeToPreviousPhoto(){
  	   // Adding the length before the modulo keeps the index from going negative: at position 0 of
  	   // 5 it gives (0-1+5)%5 = 4.
  	   int nIndex=(position-1+image_files.length)%image_files.length; 
  	   Intent intent = new Intent();
         String fileName=image_files[nIndex];
         intent.putExtra("filename", fileName);
         intent.putExtra("image_files", image_files);
         intent.putExtra("position", nIndex);
         intent.setClass(this, PhotoViewerActivity.class);
        
         startActivity(intent);
         overridePendingTransition(R.anim.animation_leave_right_fast, R.anim.animation_enter_right_fast);

         finish();
     }

   @Override
    public boolean onCreateOptionsMenu(Menu menu) 
    {
      // Ids 1 and 2 are the values onOptionsItemSelected branches on.
      menu.add(Menu.NONE, 1, 1, R.string.delete_photo)
        .setIcon(R.drawable.ic_menu_album)
        .setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
      menu.add(Menu.NONE, 2, 2, R.string.share_photo)
	      .setIcon(R.drawable.ic_menu_album)
	      .setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
      
      return true;
    }
   
    @Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {
      int itemId = item.getItemId();
      if(itemId==1){
				DialogInterface.OnClickListener dialogClickListener=new DialogInterface.OnClickListener() {
			        @Override
			        public void onClick(DialogInterface dialog, int which) {
			            // Only the positive button acts; the negative button closes the dialog
			            // without deleting.
			            switch (which){
				        	case DialogInterface.BUTTON_POSITIVE:
				        		runOnUiThread( new Runnable()
				    	        {
				    	            @Override
				    	            public void run() 
				    	            {
				    	            	deleteImage();
				    	            }
				    	        });
				        		break;
			        }
			    }
			};
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getResources().getString(R.string.dlgAreYouSureToDeleteThisSnapshot)).setPositiveButton(getResources().getString(R.string.dlgDeleteSnapshotYes), dialogClickListener)
			    .setNegativeButton(getResources().getString(R.string.dlgDeleteSnapshotNo), dialogClickListener).show();
      	
      }else if(itemId==2){
    	    // The broadcast asks the scanner to scan the file; the one share chooser follows.
    	    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
 	        intent.setData(Uri.fromFile(new File(mFileName)));
 	        this.sendBroadcast(intent);
            
            
		    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		    Uri screenshotUri = Uri.fromFile(new File(mFileName));
		    File f=new File(mFileName);
		    ContentValues values = new ContentValues(2);
		    values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		    values.put(MediaStore.Images.Media.DATA, f.getAbsolutePath());
		    // The content URI from the MediaStore insert replaces the file URI, so the receiving
		    // app gets a MediaStore URI with read and write grants. A failed insert keeps the file URI.
		    Uri inserted = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		    if (inserted!=null) screenshotUri = inserted;
		    
		    sharingIntent.setType("image/jpeg");
		    sharingIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
		    sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		    sharingIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		    startActivity(Intent.createChooser(sharingIntent,getResources().getString(R.string.share_photo_using)));
    	  
      }else if (itemId==3){
	        // Scans the file first, then shares the content URI the scanner reports, through
	        // MyMediaConnectorClient once the connection is up.
	        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
	        intent.setData(Uri.fromFile(new File(mFileName)));
	        this.sendBroadcast(intent);
	        MyMediaConnectorClient client=new MyMediaConnectorClient(mFileName);
	        scanner = new MediaScannerConnection(this, client);
	        // The client must hold the connection before connect is called, because
	        // onMediaScannerConnected calls scanFile on it.
	        client.setScanner(scanner);
	       	scanner.connect();
      }
	  return true;
    }	
	    
    @Override
	public boolean onTouch(View v, MotionEvent event) {
		// Layout touches are fed to the detector, which calls back into this activity's gesture
		// methods.
		return gestureDetector.onTouchEvent(event);
	}
	
	@Override
	public boolean onDown(MotionEvent e) {
		// Returning true here keeps the detector receiving the rest of the gesture, which it needs
		// to report a fling.
		return true;
	}
	
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,float velocityY) {
		Long currentTime=new Date().getTime();
		// Multi-finger gestures such as pinch-zoom do not flip photos, and a fling within 1000 ms
		// of the last accepted one is dropped.
		if (e1.getPointerCount()>1 || e2.getPointerCount()>1) return false;
		if (currentTime<onFlingLastCalled+1000) return false;
		
		onFlingLastCalled=currentTime;
		// A positive horizontal velocity, a swipe to the right, shows the previous photo; any
		// other value, zero included, shows the next.
		if(velocityX > 0){
			changeToPreviousPhoto();
        }
        else{
        	changeToNextPhoto();
        }
		return true;
	}
	
	@Override
	public void onLongPress(MotionEvent e) {
	}
	
	@Override
	public void onShowPress(MotionEvent e) {
		
	}
	
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,float distanceY) {
		return true;
	}
	
	public class MyImageViewTouch extends ImageViewTouch{
		public MyImageViewTouch(Context context, AttributeSet attrs) {
			super(context, attrs);
		}
		
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,float velocityY) {
			
			// Navigates only when the zoom view's own fling handling returns false; in that case a
			// positive horizontal velocity goes to the next photo, and the method still returns
			// false.
			if(!super.onFling(e1, e2, velocityX, velocityY)){
				
				Long currentTime=new Date().getTime();
				if (e1.getPointerCount()>1 || e2.getPointerCount()>1)
					return false;
				
				if (currentTime<onFlingLastCalled+1000)
					return false;
				
				onFlingLastCalled=currentTime;
				if(velocityX > 0){
					changeToNextPhoto();
		        }
		        else{
		        	changeToPreviousPhoto();
		        }
				return false;
			}
			return true;
		}
	}
	
	public class MyMediaConnectorClient implements MediaScannerConnection.MediaScannerConnectionClient {
		/**
		 * Path of the file to scan and then share.
		 */
		String _fisier;
		MediaScannerConnection connection;
		
		public MyMediaConnectorClient(String nume){
			_fisier=nume;
		}
		
		public void setScanner(MediaScannerConnection msc){ 
			this.connection=msc; 
		}
		
		@Override
		public void onMediaScannerConnected() {
			connection.scanFile(_fisier, null) ;
		}
		@Override
		public void onScanCompleted(String path, Uri uri) {
			// Completion reports for other paths are ignored, and the connection is closed before
			// the chooser opens.
			if(path.equals(_fisier)){
				Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			    sharingIntent.setType("image/jpeg");
			    sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
			    sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			    connection.disconnect();
			    startActivity(Intent.createChooser(sharingIntent,getResources().getString(R.string.share_photo_using)));
			}
		} 
	}
	
	 public final boolean deleteImage(){
		    File file = new File(mFileName);
	        boolean deleted = file.delete();
	        ArrayList<String>  listString = new ArrayList<String>( Arrays.asList(image_files) );
	        // Drops the first entry equal to the shown path, whether or not the file delete
	        // succeeded.
	        listString.remove(mFileName);
	        String[] files=new String[image_files.length-1];
	        files=listString.toArray(files);
	        image_files=files;
	        // Stepping back one lets changeToNextPhoto land on the entry that followed the deleted
	        // one: deleting index 2 of 5 leaves position 1, and (1+1)%4 = 2 is the old index 3;
	        // deleting index 0 gives -1, and (-1+1)%4 = 0.
	        position--;
	        // With no files left the viewer closes instead of switching.
	        if(image_files.length>0) changeToNextPhoto();
	        else finish();
	        return deleted;
	 }
}
