/*
 * Drives a cold start of the app on the host under Robolectric and leaves output for a person to
 * inspect, with no assertions. The activity class comes from the manifest's launch intent, so the
 * run follows whatever the manifest marks as launcher. The photos are copied before the activity
 * is built, so the gallery's first read of the snapshot folder already finds them. The main looper
 * is drained before the grid is read and the window is drawn.
 */
package com.tutk.P2PCam264;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;

import com.android.providers.media.MediaProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import phind.rdi.lorex.lorexcare.R;

/**
 * The host's part of the start: `mvn test -Dtest=AppStart -Dphotos=DIR` copies DIR's images into
 * the snapshot folder, starts the launcher activity, prints the gallery and writes a screenshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Registering MediaProvider under MediaStore.AUTHORITY first means any media-store call
        // made during start reaches it.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        File snapshots = RuntimeEnvironment.getApplication().getExternalFilesDir("Snapshot");
        // Without -Dphotos, getProperty returns null and new File(null) throws
        // NullPointerException; if DIR is not a directory, listFiles returns null and the loop
        // throws.
        for (File photo : new File(System.getProperty("photos")).listFiles()) {
            // Files.copy without options throws FileAlreadyExistsException if a file of that name
            // is already in the snapshot folder.
            Files.copy(photo.toPath(), new File(snapshots, photo.getName()).toPath());
        }
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // asSubclass throws ClassCastException unless the launcher class is an Activity; setup()
        // runs create, start, resume and makes the window visible.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        MyResourceImageAdapter adapter = (MyResourceImageAdapter) ((GridView) activity.findViewById(R.id.grid)).getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) System.out.println("gallery entry " + i + ": " + adapter.getFilePath(i));
        View screen = activity.getWindow().getDecorView();
        // createBitmap throws IllegalArgumentException for a zero width or height, so the decor
        // view must already be laid out here.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        // The path is relative to the working directory, and target must already exist.
        File png = new File("target/start.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png);
    }
}
