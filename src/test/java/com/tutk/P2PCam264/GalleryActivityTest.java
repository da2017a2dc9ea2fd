/*
 * Runs GalleryActivity against its real snapshot folder. It checks that files written before
 * onCreate fill the grid, that a tap hands the adapter's list, the position and that entry's path
 * to PhotoViewerActivity, and that a restart after a delete reads the folder again.
 */
package com.tutk.P2PCam264;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import phind.rdi.lorex.lorexcare.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryActivityTest {

    @Test
    public void listsTheSnapshotFolderAndATapOpensThatPhoto() throws Exception {
        // buildActivity only constructs the activity, so the folder can be filled before setup()
        // runs onCreate and the adapter reads it.
        ActivityController<GalleryActivity> controller = Robolectric.buildActivity(GalleryActivity.class);
        File folder = controller.get().getExternalFilesDir("Snapshot");
        for (String name : new String[] {"a.png", "b.png", "c.png"}) PhotoViewerActivityTest.png(folder, name, 64, 48);
        GalleryActivity activity = controller.setup().get();
        GridView grid = (GridView) activity.findViewById(R.id.grid);
        // The paths are compared as a set because the test does not fix the order of the listing.
        String[] files = MyResourceImageAdapter.getImageFileList().toArray(new String[0]);
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals(new HashSet<String>(Arrays.asList(folder + "/a.png", folder + "/b.png", folder + "/c.png")),
                new HashSet<String>(Arrays.asList(files)));

        // performItemClick with position 1 calls GalleryActivity.onItemClick directly, so no touch
        // is needed.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoViewerActivity.class.getName(), started.getComponent().getClassName());
        assertArrayEquals(files, started.getStringArrayExtra("image_files"));
        assertEquals(1, started.getIntExtra("position", -1));
        assertEquals(files[1], started.getStringExtra("filename"));

        new File(files[1]).delete();
        // pause and stop make restart() legal; it triggers onRestart, which rereads the folder and
        // takes the count from 3 to 2.
        controller.pause().stop().restart().resume();
        assertEquals(2, grid.getAdapter().getCount());
    }
}
