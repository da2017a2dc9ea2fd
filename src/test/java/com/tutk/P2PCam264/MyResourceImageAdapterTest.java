/*
 * Tests MyResourceImageAdapter on a fresh temporary folder. It covers decode fallback in
 * createBitmap, a folder that does not exist, the file list that setResources shares across
 * instances, and deleteImageAtPosition.
 */
package com.tutk.P2PCam264;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.DataSetObserver;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyResourceImageAdapterTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Each call builds a new adapter over the temporary folder's root.
     */
    private MyResourceImageAdapter adapter() {
        return new MyResourceImageAdapter(RuntimeEnvironment.getApplication(), folder.getRoot().getPath());
    }

    @Test
    public void aFileThatDoesNotDecodeFallsBackToTheLastThatDoes() throws Exception {
        String small = PhotoViewerActivityTest.png(folder.getRoot(), "small.png", 20, 10).getPath();
        String large = PhotoViewerActivityTest.png(folder.getRoot(), "large.png", 40, 30).getPath();
        // newFile makes an empty file, which does not decode as an image.
        String broken = folder.newFile("broken.png").getPath();
        MyResourceImageAdapter adapter = adapter();
        adapter.setResources(new String[] {small, broken, large, broken});
        // Entry 1 is broken, and the expected width of 40 is large.png's rather than small.png's
        // 20. A list holding nothing that decodes gives null.
        assertEquals(40, adapter.createBitmap(1).getWidth());
        assertEquals(20, adapter.createBitmap(0).getWidth());
        adapter.setResources(new String[] {broken});
        assertNull(adapter.createBitmap(0));
    }

    @Test
    public void aMissingFolderListsNothing() {
        // A throwaway adapter first leaves one entry in the shared list. A count of 0 from the new
        // adapter over a missing folder shows that it replaced the list rather than kept it.
        adapter().setResources(new String[] {"x"});
        assertEquals(0, new MyResourceImageAdapter(RuntimeEnvironment.getApplication(), folder.getRoot() + "/missing").getCount());
    }

    @Test
    public void setResourcesIsSharedAndNotifies() {
        MyResourceImageAdapter adapter = adapter(), other = adapter();
        // This is a one-element array so the anonymous observer can set it from inside.
        final boolean[] changed = {false};
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changed[0] = true;
            }
        });
        adapter.setResources(new String[] {"x", "y"});
        assertTrue(changed[0]);
        // other never had setResources called on it, yet it sees both entries.
        assertEquals(2, other.getCount());
    }

    @Test
    public void deleteAtPositionDropsTheEntryEvenWhenTheFileStays() throws Exception {
        File first = folder.newFile("first.png");
        File second = folder.newFile("second.png");
        MyResourceImageAdapter adapter = adapter();
        // "missing.png" has no file behind it.
        adapter.setResources(new String[] {first.getPath(), "missing.png", second.getPath()});
        assertTrue(adapter.deleteImageAtPosition(0));
        assertFalse(first.exists());
        // Position 0 is now "missing.png". The delete reports false but still drops the entry,
        // leaving only second.png.
        assertFalse(adapter.deleteImageAtPosition(0));
        assertEquals(Arrays.asList(second.getPath()), MyResourceImageAdapter.getImageFileList());
    }
}
