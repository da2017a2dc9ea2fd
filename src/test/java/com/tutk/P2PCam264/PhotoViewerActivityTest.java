/*
 * Exercises PhotoViewerActivity through the intent it is opened with and the intents it starts. A
 * move to another photo shows up as a new PhotoViewerActivity intent with a new position while the
 * current one finishes. The tests cover scaling on display, swipes that wrap around the list, the
 * fling guard, the delete dialog, and sharing through the media store.
 */
package com.tutk.P2PCam264;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import com.android.providers.media.MediaProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import phind.rdi.lorex.lorexcare.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoViewerActivityTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    /**
     * This writes a blank ARGB PNG of the given size; GalleryActivityTest and
     * MyResourceImageAdapterTest also use it.
     */
    static File png(File dir, String name, int width, int height) throws IOException {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsoluteFile();
    }

    private String[] photos(int count) throws IOException {
        String[] files = new String[count];
        // Files are named 0.png, 1.png and so on, each 640 by 480.
        for (int i = 0; i < count; i++) files[i] = png(folder.getRoot(), i + ".png", 640, 480).getPath();
        return files;
    }

    private PhotoViewerActivity open(String[] files, int position) {
        // These are the same three extras that GalleryActivity.onItemClick puts.
        Intent intent = new Intent().putExtra("image_files", files).putExtra("position", position)
                .putExtra("filename", files[position]);
        return Robolectric.buildActivity(PhotoViewerActivity.class, intent).setup().get();
    }

    private static int startedPosition(PhotoViewerActivity activity) {
        // getNextStartedActivity removes the intent it returns, so a second call sees only later
        // starts.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoViewerActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        return started.getIntExtra("position", -1);
    }

    private static void swipe(View view, float fromX, float toX) {
        // DOWN, MOVE and UP come 10 ms apart at y 300. A 500-pixel move over 20 ms is about 25000
        // px/s, well above a GestureDetector's minimum fling speed.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 300, 0));
    }

    @Test
    public void showsTheFileAtPositionScaledTo800Wide() throws IOException {
        String[] files = photos(2);
        // 0.png is rewritten to 320 by 80. Showing the wrong file would give 800 by 200, while
        // 1.png's 640 by 480 scales to 800 by 480*800/640 = 600.
        png(folder.getRoot(), "0.png", 320, 80);
        PhotoViewerActivity activity = open(files, 1);
        Bitmap shown = ((BitmapDrawable) activity.image.getDrawable()).getBitmap();
        assertEquals(800, shown.getWidth());
        assertEquals(600, shown.getHeight());
        // An empty file leaves the image view with no drawable.
        assertNull(open(new String[] {folder.newFile("broken.png").getPath()}, 0).image.getDrawable());
    }

    @Test
    public void flingOnThePhotoOpensTheNextOrPreviousAndWraps() throws IOException {
        String[] files = photos(3);
        PhotoViewerActivity activity = open(files, 2);
        // A leftward swipe from the last index, 2, wraps forward to 0.
        swipe(activity.findViewById(R.id.image), 600, 100);
        assertEquals(0, startedPosition(activity));
        activity = open(files, 0);
        // A rightward swipe from index 0 wraps back to 2.
        swipe(activity.findViewById(R.id.image), 100, 600);
        assertEquals(2, startedPosition(activity));
    }

    @Test
    public void secondFlingWithinASecondAndTwoFingerFlingAreIgnored() throws IOException {
        PhotoViewerActivity activity = open(photos(3), 1);
        // onFling is called directly with one event as both ends, so only velocity and pointer
        // count matter.
        MotionEvent one = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0);
        // A negative velocityX moves forward, from 1 to 2.
        assertTrue(activity.onFling(one, one, -5000, 0));
        assertEquals(2, startedPosition(activity));
        // A second fling at once returns false and starts nothing.
        assertFalse(activity.onFling(one, one, -5000, 0));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A fresh activity is opened so the one-second guard from the first fling does not apply.
        activity = open(photos(3), 1);
        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        properties[1].id = 1;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        // The end event carries two pointers; such a fling is refused even on a fresh activity.
        MotionEvent two = MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        assertFalse(activity.onFling(one, two, -5000, 0));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private static void answerDelete(PhotoViewerActivity activity, int button) {
        // Menu item 1 is delete, and it must raise the confirmation dialog before anything is
        // removed.
        assertTrue(shadowOf(activity).clickMenuItem(1));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.dlgAreYouSureToDeleteThisSnapshot), shadowOf(dialog).getMessage());
        dialog.getButton(button).performClick();
        // Idling runs any work the button click posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void deleteAsksAndYesOpensTheFollowingPhoto() throws IOException {
        String[] files = photos(3);
        PhotoViewerActivity activity = open(files, 1);
        answerDelete(activity, AlertDialog.BUTTON_NEGATIVE);
        assertTrue(new File(files[1]).exists());
        assertNull(shadowOf(activity).getNextStartedActivity());

        answerDelete(activity, AlertDialog.BUTTON_POSITIVE);
        assertFalse(new File(files[1]).exists());
        // peek leaves the intent in place for startedPosition to take.
        Intent started = shadowOf(activity).peekNextStartedActivity();
        assertEquals(1, startedPosition(activity));
        // After deleting index 1 of three, the viewer stays at position 1, which now holds the old
        // files[2].
        assertEquals(files[2], started.getStringArrayExtra("image_files")[1]);
    }

    @Test
    public void deletingTheOnlyPhotoClosesTheViewer() throws IOException {
        PhotoViewerActivity activity = open(photos(1), 0);
        answerDelete(activity, AlertDialog.BUTTON_POSITIVE);
        // With no photo left, the viewer finishes without starting another.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shareScansInsertsAndOpensOneChooser() throws Exception {
        // MediaProvider numbers rows from 1 in the order paths first reach it, so this file's row
        // is 1.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        String[] files = photos(1);
        PhotoViewerActivity activity = open(files, 0);
        // Menu item 2 is share.
        assertTrue(shadowOf(activity).clickMenuItem(2));

        Intent broadcast = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, broadcast.getAction());
        assertEquals(Uri.fromFile(new File(files[0])), broadcast.getData());
        // The started intent is a chooser that wraps the ACTION_SEND intent in EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Uri.parse("content://media/external/images/media/1"), share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // After a second and a drained looper, no second chooser may appear.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
