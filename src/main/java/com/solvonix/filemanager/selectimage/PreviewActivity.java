/*
 * Displays one image chosen by index from a list of paths in the launching intent. Glide loads the
 * image into the layout's view, the action bar shows the file's name, and a banner is set up. The
 * up arrow closes the screen.
 */
package com.solvonix.filemanager.selectimage;

import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.solvonix.filemanager.R;
import com.solvonix.filemanager.base.BaseAppCompatActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * Shows one image full screen: extra "listImage" (paths) at "position".
 */
public class PreviewActivity extends BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        ArrayList<String> paths = getIntent().getStringArrayListExtra("listImage");
        int position = getIntent().getIntExtra("position", 0);
        // With three paths, position 3 or more closes the screen. An absent list does too.
        if (paths == null || position >= paths.size()) {
            finish();
            // Returning stops the rest of onCreate from reading a path that doesn't exist.
            return;
        }
        String path = paths.get(position);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(new File(path).getName());
        Glide.with(this).load(path).into((ImageView) findViewById(R.id.image_preview));
        setupAdsBanner();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
