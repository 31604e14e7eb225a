/*
 * Screen that lists audio files in a grid. It turns each path from the "listImage" extra into a
 * FileWithDetail row, shows them with ListAudioTypeGridAdapter, and opens a tapped file through
 * FileUtils. An empty-state view appears when no row could be built.
 */
package com.solvonix.filemanager.selectaudio;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvonix.filemanager.R;
import com.solvonix.filemanager.asynctasks.LoadFilesListTask;
import com.solvonix.filemanager.model.FileWithDetail;
import com.solvonix.filemanager.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * The audio files of one album (or the large ones), from extras "listImage" (paths) and
 * "folderName" (title); a tap plays a file.
 */
public class ListAudioActivity extends AppCompatActivity {
    /**
     * Filled once in onCreate and shared by reference with the adapter. The click positions index
     * the same list the grid shows.
     */
    private final ArrayList<FileWithDetail> fileWithDetails = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_file);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getIntent().getStringExtra("folderName"));
        ArrayList<String> paths = getIntent().getStringArrayListExtra("listImage");
        // A missing extra is treated as an empty list rather than failing.
        for (String path : paths == null ? new ArrayList<String>() : paths) {
            FileWithDetail file = LoadFilesListTask.createFileWithDetail(this, new File(path));
            // Paths that cannot be turned into a row are skipped, so the grid may hold fewer items
            // than paths.
            if (file != null) {
                fileWithDetails.add(file);
            }
        }
        RecyclerView recyclerView = findViewById(R.id.recyle_view);
        boolean tablet = getResources().getBoolean(com.example.selectimage.R.bool.isTablet);
        // Three columns when the isTablet resource is true, otherwise two.
        recyclerView.setLayoutManager(new GridLayoutManager(this, tablet ? 3 : 2));
        ListAudioTypeGridAdapter adapter = new ListAudioTypeGridAdapter(this, fileWithDetails);
        adapter.setOnItemClickListener(new ListAudioTypeGridAdapter.OnItemClickListener() {
            @Override
            public void setItemClickListener(int pos) {
                // pos indexes the shared list, so it matches the tapped cell.
                FileUtils.openFile(new File(fileWithDetails.get(pos).getDesc()), ListAudioActivity.this);
            }

            // Long presses are accepted but do nothing.
            @Override
            public void setItemLongClickListener(int pos) {
            }
        });
        recyclerView.setAdapter(adapter);
        // Shown only when every path was skipped or none was passed.
        findViewById(R.id.rel_no_file).setVisibility(fileWithDetails.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
