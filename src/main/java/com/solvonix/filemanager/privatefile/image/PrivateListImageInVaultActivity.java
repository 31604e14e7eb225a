/*
 * Shows the images of one vault folder in a four-column grid and lets the user select, preview,
 * delete or restore them, and it also moves files passed in through the intent into that folder on
 * a background task. onCreate finds the views, builds the first rows from the "listImage" paths,
 * wires the click handlers and then starts the move task for "LISTFILES". The activity and its
 * adapter share two lists: every row in fileWithDetails and the selected rows in
 * fileWithDetailsSelect. Handlers that change these lists swap in new list objects, so each change
 * is pushed to the adapter through notifyData or notifyDataSelect. Restoring relies on the
 * FilePrivate records that the move task writes.
 */
package com.solvonix.filemanager.privatefile.image;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.solvonix.filemanager.R;
import com.solvonix.filemanager.base.BaseAppCompatActivity;
import com.solvonix.filemanager.constant.Constant;
import com.solvonix.filemanager.database.FilePrivateManager;
import com.solvonix.filemanager.helper.RootHelper;
import com.solvonix.filemanager.model.FileWithDetail;
import com.solvonix.filemanager.model.HybridFileParcelable;
import com.solvonix.filemanager.privatefile.FilePrivate;
import com.solvonix.filemanager.selectimage.PreviewActivity;
import com.solvonix.filemanager.utils.Icons;
import com.rey.material.widget.ImageButton;
import com.snatik.storage.Storage;

import java.io.File;
import java.util.ArrayList;

/**
 * Grid screen for the images held in one vault folder, named by the "folderName" extra.
 */
public class PrivateListImageInVaultActivity extends BaseAppCompatActivity {

    private RecyclerView recyleView;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Rows shown in the grid; delete and restore replace this list, and the move task appends to
     * it on the UI thread.
     */
    private ArrayList<FileWithDetail> fileWithDetails = new ArrayList<>();
    /**
     * Selected rows; select-all fills it with references taken from fileWithDetails, and delete
     * and restore filter fileWithDetails by indexOf against it.
     */
    private ArrayList<FileWithDetail> fileWithDetailsSelect = new ArrayList<>();
    private ListImageUnPrivateSelectAdapter listImageUnPrivateSelectAdapter;
    private ImageView imageSelectAll;
    private ImageView imageLock;
    private ImageView imageDelete;
    private FilePrivateManager filePrivateManager;
    private RelativeLayout viewAction;
    /**
     * Cached lazily by createListParcelables and used as the icon of directories whose name ends
     * in ".kfm".
     */
    private Drawable lockBitmapDrawable = null;
    private ImageButton btnSelect;
    private ImageButton btnBack;
    /**
     * Chooses what a tap does: toggle selection when true, open the preview when false. The
     * adapter gets the starting value once, and later changes reach it through notifyDataIsSelect.
     */
    private boolean isSelect = false;
    private TextView titleBar;
    private Storage storage;

    /**
     * Read from the intent; used both as the toolbar title and as the subfolder name under the
     * vault's Image folder.
     */
    private String folderName;

    /**
     * Order matters: initValue uses views that initIdView finds and creates the adapter that
     * initActionView attaches listeners to, and initView creates filePrivateManager before the
     * move task inserts records with it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_image_un_private_select);

        initIdView();
        initValue();
        initView();
        initActionView();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // Started last so that the adapter and filePrivateManager already exist when the task
        // appends rows and writes records.
        proccessMoveFileToVault();
        setupAdsBanner();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Returning true marks the up navigation as handled after the back action has run.
        onBackPressed();
        return true;
    }

    private void proccessMoveFileToVault() {
        try {
            // If the intent has no extras bundle, getExtras() returns null and the call throws;
            // the catch below swallows that, so the screen shows only the "listImage" rows.
            ArrayList<FileWithDetail> listFile = getIntent().getExtras().getParcelableArrayList("LISTFILES");
            if (listFile != null) {
                // The list goes to the constructor as well as to execute; doInBackground reads the
                // copy stored by the constructor.
                new MyAsyncTask(listFile).execute(listFile);
            }

        } catch (Exception e) {
        }
    }

    private void initIdView() {
        recyleView = findViewById(R.id.recyle_view);
        imageSelectAll = findViewById(R.id.image_select_all);
        imageLock = findViewById(R.id.image_lock);
        imageDelete = findViewById(R.id.image_select_delete);
        viewAction = findViewById(R.id.view_action);
        btnBack = findViewById(R.id.btn_back);
        btnSelect = findViewById(R.id.btn_select);
        titleBar = findViewById(R.id.title_actionbar);
    }

    private void initValue() {
        storage = new Storage(this);
        folderName = getIntent().getStringExtra("folderName");

        // The lock button on this screen takes files out of the vault, so it shows the unlock
        // icon.
        imageLock.setImageDrawable(getResources().getDrawable(R.drawable.icon_tool_unlock));
        titleBar.setText(folderName);
        ArrayList<String> fileWithDetailsInput = getIntent().getStringArrayListExtra("listImage");
        if (fileWithDetailsInput != null) {
            // Each path becomes a row through RootHelper.generateBaseFile; paths that give a null
            // base file, or a null row, are skipped.
            for (String path : fileWithDetailsInput) {
                File file = new File(path);
                HybridFileParcelable generatedBaseFile = RootHelper.generateBaseFile(file, false, getApplicationContext());
                if (generatedBaseFile != null) {
                    FileWithDetail fileDetails = createListParcelables(generatedBaseFile);
                    if (fileDetails != null) {
                        fileWithDetails.add(fileDetails);
                    }
                }
            }
        }

        recyleView.setHasFixedSize(true);
        mLayoutManager = new GridLayoutManager(this, 4);
        // The adapter holds references to both lists and the starting isSelect value of false.
        listImageUnPrivateSelectAdapter = new ListImageUnPrivateSelectAdapter(this, fileWithDetails, fileWithDetailsSelect, isSelect);
        recyleView.setLayoutManager(mLayoutManager);
        recyleView.setAdapter(listImageUnPrivateSelectAdapter);

    }

    private void initView() {
        filePrivateManager = new FilePrivateManager(this);
    }

    private void initActionView() {
        listImageUnPrivateSelectAdapter.setOnItemClickListener(new ListImagePrivateSelectAdapter.OnItemClickListener() {
            @Override
            public void setItemClickListener(FileWithDetail fileChild) {
                // Selection is matched by path. For example, if the selection is [a.jpg, b.jpg]
                // and b.jpg is tapped, its index 1 is found and removed; a tap on c.jpg finds no
                // match (-1), so c.jpg is appended.
                if (isSelect) {
                    int position = -1;
                    for (int index = 0; index < fileWithDetailsSelect.size(); index++) {
                        FileWithDetail file = fileWithDetailsSelect.get(index);
                        if (file.getDesc().equals(fileChild.getDesc())) {
                            position = index;
                            break;
                        }
                    }

                    if (position == -1) {
                        fileWithDetailsSelect.add(fileChild);
                    } else {
                        fileWithDetailsSelect.remove(position);
                    }

                    // Only the sizes are compared: with 4 rows and 4 selected the icon shows
                    // selected, and with 3 of 4 it shows unselected.
                    if (fileWithDetailsSelect.size() == fileWithDetails.size()) {
                        imageSelectAll.setImageDrawable(getResources().getDrawable(R.drawable.icon_tool_selected));
                    } else {
                        imageSelectAll.setImageDrawable(getResources().getDrawable(R.drawable.icon_tool_unselect));
                    }

                    listImageUnPrivateSelectAdapter.notifyDataSelect(fileWithDetailsSelect);
                } else {
                    // Opens the preview with a one-element list holding the tapped path, starting
                    // at position 0, and passes bundleAds along.
                    Intent intent = new Intent(PrivateListImageInVaultActivity.this, PreviewActivity.class);
                    ArrayList<String> fileWithDetailsInput = new ArrayList<>();
                    fileWithDetailsInput.add(fileChild.getDesc());
                    intent.putExtra("listImage", fileWithDetailsInput);
                    intent.putExtra("position", 0);
                    intent.putExtra("isPreview", true);
                    intent.putExtra("ADS", bundleAds);
                    startActivityForResult(intent, Constant.REQUEST_CODE_PREVIEW_IMAGE);
                }
            }
        });

        imageSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles between all and none. With 5 rows and 2 selected, the selection becomes
                // a copy of all 5 rows; with 5 of 5 selected, it becomes an empty list. Both
                // branches create a new list, so the adapter must be given the new reference.
                if (fileWithDetailsSelect.size() != fileWithDetails.size()) {
                    fileWithDetailsSelect = new ArrayList<>(fileWithDetails);
                    imageSelectAll.setImageDrawable(getResources().getDrawable(R.drawable.icon_tool_selected));
                    listImageUnPrivateSelectAdapter.notifyDataSelect(fileWithDetailsSelect);
                } else {
                    fileWithDetailsSelect = new ArrayList<>();
                    imageSelectAll.setImageDrawable(getResources().getDrawable(R.drawable.icon_tool_unselect));
                    listImageUnPrivateSelectAdapter.notifyDataSelect(fileWithDetailsSelect);
                }
            }
        });

        // After confirmation, the selected files are copied back to their original locations and
        // leave the grid.
        imageLock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MaterialDialog.Builder(PrivateListImageInVaultActivity.this)
                        .title(getString(R.string.move_to))
                        .content(getString(R.string.confirm_leave_vault))
                        .positiveText(R.string.confirm)
                        .negativeText(R.string.cancel)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                changeFileToPublic();
                            }
                        })
                        .show();
            }
        });
        // After confirmation, the selected files are deleted from the vault folder.
        imageDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MaterialDialog.Builder(PrivateListImageInVaultActivity.this)
                        .title(getString(R.string.delete))
                        .content(getString(R.string.delete_in_vault))
                        .positiveText(R.string.confirm)
                        .negativeText(R.string.cancel)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                deleteFilePrivate();
                            }
                        })
                        .show();
            }
        });
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        btnSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Entering selection mode shows the action bar with the select-all, lock and
                // delete buttons. Leaving the mode hides it but keeps fileWithDetailsSelect as it
                // is.
                if (!isSelect) {
                    isSelect = true;
                    viewAction.setVisibility(View.VISIBLE);
                    listImageUnPrivateSelectAdapter.notifyDataIsSelect(isSelect);
                } else {
                    isSelect = false;
                    viewAction.setVisibility(View.GONE);
                    listImageUnPrivateSelectAdapter.notifyDataIsSelect(isSelect);
                }
            }
        });
    }

    /**
     * Deletes every selected file from disk, then keeps only the rows that are not in the
     * selection. For example, with rows [A, B, C] and B selected, the grid becomes [A, C] and the
     * selection is emptied.
     */
    private void deleteFilePrivate() {
        ArrayList<FileWithDetail> fileWithDetailsLast = new ArrayList<>();
        for (int index = 0; index < fileWithDetailsSelect.size(); index++) {
            FileWithDetail fileWithDetail = fileWithDetailsSelect.get(index);
            new File(fileWithDetail.getDesc()).delete();
        }

        for (int index = 0; index < fileWithDetails.size(); index++) {
            // indexOf compares with equals, so rows are matched against the selection list built
            // from the same row objects.
            int position = fileWithDetailsSelect.indexOf(fileWithDetails.get(index));
            if (position == -1) {
                fileWithDetailsLast.add(fileWithDetails.get(index));
            }
        }
        fileWithDetails = fileWithDetailsLast;
        fileWithDetailsSelect = new ArrayList<>();
        // Both fields now point to new lists, so the adapter is handed the new references.
        listImageUnPrivateSelectAdapter.notifyData(fileWithDetails, fileWithDetailsSelect);
        showSuccessActivity(getString(R.string.image_vault));
    }

    /**
     * For each selected vault file, finds its record by the file's name, recreates the original
     * parent folder, copies the file back to the recorded original path, marks the record as no
     * longer private and deletes the vault copy. Rows that were restored then leave the grid.
     */
    private void changeFileToPublic() {
        ArrayList<FileWithDetail> fileWithDetailsLast = new ArrayList<>();
        for (int index = 0; index < fileWithDetailsSelect.size(); index++) {
            FileWithDetail fileWithDetail = fileWithDetailsSelect.get(index);
            File file = new File(fileWithDetail.getDesc());

            // The lookup key is the vault copy's file name, which is the name the move task stored
            // with setNameFile.
            FilePrivate filePrivate = filePrivateManager.getFilePrivate(file.getName());
            File folder = new File(filePrivate.getFolderFile());
            if (!folder.exists()) {
                // Recreates the original folder in case it was removed while the file was in the
                // vault, so the copy back has a destination.
                folder.mkdirs();
            }
            // A failed copy back keeps the vault copy, its record and its place in the grid.
            if (!storage.copy(file.getAbsolutePath(), filePrivate.getPathFile())) {
                // Decrementing after the removal keeps the loop on the element that moved into
                // this slot. With selection [A, B, C] and a failed copy of B at index 1, B is
                // removed, index drops to 0, the loop increments it to 1, and C is processed next.
                fileWithDetailsSelect.remove(index--);
                continue;
            }
            filePrivate.setIsPrivate(0);
            filePrivateManager.updateFilePrivate(filePrivate);
            file.delete();
        }

        // The selection now holds only the files that were restored, so the filter drops exactly
        // those rows.
        for (int index = 0; index < fileWithDetails.size(); index++) {
            int position = fileWithDetailsSelect.indexOf(fileWithDetails.get(index));
            if (position == -1) {
                fileWithDetailsLast.add(fileWithDetails.get(index));
            }
        }
        fileWithDetails = fileWithDetailsLast;
        fileWithDetailsSelect = new ArrayList<>();
        listImageUnPrivateSelectAdapter.notifyData(fileWithDetails, fileWithDetailsSelect);
        showSuccessActivity(getString(R.string.image_vault));
    }

    /**
     * Builds one grid row from a base file. Directories get the folder icon, or the cached lock
     * icon when the name ends in ".kfm", with an empty size and 0 bytes. Files get a size text
     * from Formatter.formatFileSize unless their size is -1, in which case the text stays empty
     * and the byte count stays 0, plus an icon chosen by MIME type from the path.
     */
    private FileWithDetail createListParcelables(HybridFileParcelable baseFile) {
        String size = "";
        Drawable icon;
        long longSize = 0;
        if (baseFile.isDirectory()) {
            if (lockBitmapDrawable == null) {
                lockBitmapDrawable = getResources().getDrawable(R.drawable.ic_folder_lock_white_36dp);
            }
            icon = getResources().getDrawable(R.drawable.ic_grid_folder_new);
            if (baseFile.getName().endsWith(".kfm")) {
                icon = lockBitmapDrawable;
            }
        } else {
            if (baseFile.getSize() != -1) {
                try {
                    longSize = baseFile.getSize();
                    size = Formatter.formatFileSize(this, longSize);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            icon = Icons.loadMimeIcon(baseFile.getPath(), false, getResources());
        }

        FileWithDetail fileDetails = new FileWithDetail(icon, baseFile.getPath(), baseFile.getPermission(),
                baseFile.getLink(), size, longSize, baseFile.isDirectory(), false, "" + baseFile.getDate());
        fileDetails.setMode(baseFile.getMode());
        return fileDetails;
    }

    /**
     * Moves incoming files into the vault folder. Each file is copied to the external cache under
     * Image/<folderName>, and a record keeps its original path, its name in the vault and its
     * parent folder with isPrivate set to 1. For example, /sdcard/DCIM/a.jpg becomes
     * <externalCache>/Image/<folderName>/a.jpg, and its record keeps folder /sdcard/DCIM so the
     * file can be put back later.
     */
    class MyAsyncTask extends AsyncTask<ArrayList<FileWithDetail>, FileWithDetail, Void> {
        /**
         * The list the background loop walks; each entry's getDesc is the source path.
         */
        ArrayList<FileWithDetail> arrayList;

        public MyAsyncTask(ArrayList<FileWithDetail> arrayList) {
            this.arrayList = arrayList;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(ArrayList<FileWithDetail>... listFile) {
            // The vault root sits under the app's external cache directory; each folder level is
            // created only if it is missing.
            File cacheFolder = new File(getExternalCacheDir(), "Image");
            if (!cacheFolder.exists()) {
                cacheFolder.mkdirs();
            }
            File childFolder = new File(cacheFolder, folderName);
            if (!childFolder.exists()) {
                childFolder.mkdirs();
            }

            for(int index = 0; index < arrayList.size(); index++){
                File file = new File(arrayList.get(index).getDesc());
                // A numeric prefix is added until the name is free. For example, if a.jpg already
                // exists the name becomes 1_a.jpg, and if that exists too it becomes 2_a.jpg.
                String newPath = childFolder.getAbsolutePath() + "/" + file.getName();
                // A file of the same name already in the vault is kept: this one gets a number.
                for (int copy = 1; new File(newPath).exists(); copy++) {
                    newPath = childFolder.getAbsolutePath() + "/" + copy + "_" + file.getName();
                }
                // A failed copy leaves the original where it is.
                if (!storage.copy(file.getAbsolutePath(), newPath)) {
                    continue;
                }
                FilePrivate filePrivate = new FilePrivate();
                filePrivate.setIsPrivate(1);
                // The original absolute path, which restore later copies back to.
                filePrivate.setPathFile(file.getAbsolutePath());
                // The vault copy's name, by which changeFileToPublic finds the record.
                filePrivate.setNameFile(new File(newPath).getName());
                // The original parent folder, which restore recreates before copying.
                filePrivate.setFolderFile(file.getParent());
                filePrivateManager.insertTranslate(filePrivate);

                // The original is removed only after the copy has succeeded and the record has
                // been inserted.
                file.delete();

                File fileRes = new File(newPath);
                HybridFileParcelable generatedBaseFile = RootHelper.generateBaseFile(fileRes, false, getApplicationContext());
                if (generatedBaseFile != null) {
                    FileWithDetail fileDetails = createListParcelables(generatedBaseFile);
                    if (fileDetails != null) {
                        // Added on the UI thread, which reads the adapter's list.
                        publishProgress(fileDetails);
                    }
                }
            }

            return null;
        }

        /**
         * Runs on the UI thread; each published row is appended and the adapter refreshed, so the
         * grid grows while the move runs.
         */
        @Override
        protected void onProgressUpdate(FileWithDetail... values) {
            super.onProgressUpdate(values);
            fileWithDetails.add(values[0]);
            listImageUnPrivateSelectAdapter.notifyData(fileWithDetails, fileWithDetailsSelect);
        }

        /**
         * The final refresh and the success screen run after the loop, even when some copies
         * failed or nothing was moved.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            listImageUnPrivateSelectAdapter.notifyData(fileWithDetails, fileWithDetailsSelect);
            showSuccessActivity(getString(R.string.image_vault));
        }
    }
}
