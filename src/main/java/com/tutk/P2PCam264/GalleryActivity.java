package com.tutk.P2PCam264;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.actionbarsherlock.app.SherlockActivity;

import java.io.File;

import phind.rdi.lorex.lorexcare.R;

/**
 * The app's start: the snapshot folder's images in a grid. A tap opens PhotoViewerActivity on
 * that photo with the list that the adapter holds.
 */
public class GalleryActivity extends SherlockActivity implements AdapterView.OnItemClickListener {

    MyResourceImageAdapter adapter;
    String path;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery);

        // The folder is the one AppStart and the tests fill before launch. mkdirs returns false
        // without failing when it already exists.
        File folder = getExternalFilesDir("Snapshot");
        folder.mkdirs();
        path = folder.getAbsolutePath();
        adapter = new MyResourceImageAdapter(this, path);
        GridView grid = (GridView) findViewById(R.id.grid);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(this);
    }

    /** Reads the folder again, so a photo deleted in the viewer is gone. */
    @Override
    protected void onRestart() {
        super.onRestart();
        adapter.setImagesPath(path);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, PhotoViewerActivity.class);
        // The list is static and shared by every adapter, so this is the list most recently
        // loaded. "position" indexes this array, so the two must be sent together.
        intent.putExtra("image_files", MyResourceImageAdapter.getImageFileList().toArray(new String[0]));
        intent.putExtra("position", position);
        // Same as the array entry at position, as the viewer test builds its intent.
        intent.putExtra("filename", adapter.getFilePath(position));
        startActivity(intent);
    }
}
