/*
 * Vault home screen. onResume rebuilds one row per subfolder of the image vault, and a tap opens
 * that folder's images. The image button picks images for a result; those paths become
 * FileWithDetail rows, which are passed with the chosen folder so PrivateListImageInVaultActivity
 * can move them in. The other buttons open the audio, large-file and file-browser screens.
 */
package com.solvonix.filemanager.privatefile;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.selectimage.activity.SelectImageActivity;
import com.solvonix.filemanager.R;
import com.solvonix.filemanager.activity.HomeActivityTemp;
import com.solvonix.filemanager.asynctasks.LoadFilesListTask;
import com.solvonix.filemanager.base.BaseAppCompatActivity;
import com.solvonix.filemanager.model.FileWithDetail;
import com.solvonix.filemanager.privatefile.image.PrivateListImageInVaultActivity;
import com.solvonix.filemanager.selectaudio.SelectAudioActivity;
import com.solvonix.filemanager.selectlargefile.ListFileActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * The vault's home: the image vault (its folders, and adding images picked in SelectImageActivity),
 * audio, large files and the file browser.
 */
public class TypeFilePrivateActivity extends BaseAppCompatActivity {
    /**
     * Matches the picker's result in onActivityResult; any other code is ignored there.
     */
    private static final int REQUEST_SELECT_IMAGE = 301;
    private LinearLayout layoutVaultFolders;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_type_file_private);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.private_vault);
        layoutVaultFolders = findViewById(R.id.layout_vault_folders);
        // Started for a result so the picked paths and folder name come back to onActivityResult.
        findViewById(R.id.btn_image_vault).setOnClickListener(v ->
                startActivityForResult(new Intent(this, SelectImageActivity.class), REQUEST_SELECT_IMAGE));
        findViewById(R.id.btn_audio).setOnClickListener(v -> startActivity(new Intent(this, SelectAudioActivity.class)));
        findViewById(R.id.btn_large_file).setOnClickListener(v -> startActivity(new Intent(this, ListFileActivity.class)));
        findViewById(R.id.btn_file_manager).setOnClickListener(v -> startActivity(new Intent(this, HomeActivityTemp.class)));
        setupAdsBanner();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears old rows first, since this runs on every resume and would otherwise duplicate
        // them. It also picks up folders made while another screen was open.
        layoutVaultFolders.removeAllViews();
        File[] folders = imageVault().listFiles();
        // listFiles returns null when the vault folder does not exist yet or cannot be read; that
        // case lists no rows.
        for (File folder : folders == null ? new File[0] : folders) {
            // Plain files directly in the vault root get no row; only album folders do.
            if (!folder.isDirectory()) {
                continue;
            }
            TextView row = (TextView) getLayoutInflater().inflate(R.layout.item_category, layoutVaultFolders, false);
            row.setText(folder.getName());
            // A null move list opens the album just to view it.
            row.setOnClickListener(v -> openVaultFolder(folder.getName(), null));
            layoutVaultFolders.addView(row);
        }
    }

    /** Where PrivateListImageInVaultActivity keeps the images, one folder per album. */
    private File imageVault() {
        return new File(getExternalCacheDir(), "Image");
    }

    /**
     * Sends the current contents of one album as paths in "listImage", plus any rows to move in
     * "LISTFILES". A missing album sends an empty list.
     */
    private void openVaultFolder(String folderName, ArrayList<FileWithDetail> filesToMove) {
        ArrayList<String> inVault = new ArrayList<>();
        File[] files = new File(imageVault(), folderName).listFiles();
        for (File file : files == null ? new File[0] : files) {
            inVault.add(file.getPath());
        }
        Intent intent = new Intent(this, PrivateListImageInVaultActivity.class);
        intent.putExtra("folderName", folderName);
        intent.putExtra("listImage", inVault);
        intent.putExtra("ADS", bundleAds);
        // The extra is left out entirely when there is nothing to move, so the receiver can tell
        // viewing from moving.
        if (filesToMove != null) {
            intent.putParcelableArrayListExtra("LISTFILES", filesToMove);
        }
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a result without data does nothing.
        if (requestCode == REQUEST_SELECT_IMAGE && resultCode == RESULT_OK && data != null) {
            ArrayList<FileWithDetail> filesToMove = new ArrayList<>();
            ArrayList<String> paths = data.getStringArrayListExtra("listImage");
            // A result without "listImage" gives an empty move list, and the album still opens.
            for (String path : paths == null ? new ArrayList<String>() : paths) {
                FileWithDetail file = LoadFilesListTask.createFileWithDetail(this, new File(path));
                // Paths that createFileWithDetail returns null for are dropped rather than sent.
                if (file != null) {
                    filesToMove.add(file);
                }
            }
            // The album name comes from the picker's result, not from a row on this screen.
            openVaultFolder(data.getStringExtra("folderName"), filesToMove);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
