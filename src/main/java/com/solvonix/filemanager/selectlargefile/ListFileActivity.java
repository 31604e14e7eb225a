/*
 * Shows the files delivered by a background LoadFilesListTask in one RecyclerView that can switch
 * between a list adapter and a grid adapter, both fed from the same fileWithDetails list and
 * refreshed together after every change. A tap opens a file, or toggles its selected flag once
 * selection mode is on; a long tap starts selection mode and reveals a delete bar for removing the
 * selected files in one batch. Per-file actions from either adapter open rename, delete, compress,
 * encrypt and decrypt dialogs, and encryption passwords are kept in shared preferences. The layout
 * type, sort type and directory sort are also read from preferences and applied when the list
 * arrives and whenever the user changes them.
 */
package com.solvonix.filemanager.selectlargefile;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.solvonix.filemanager.R;
import com.solvonix.filemanager.asynctasks.LoadFilesListTask;
import com.solvonix.filemanager.database.CryptHandler;
import com.solvonix.filemanager.exceptions.CryptException;
import com.solvonix.filemanager.interfaces.DecryptButtonCallback;
import com.solvonix.filemanager.interfaces.DecryptSuccessCallback;
import com.solvonix.filemanager.interfaces.EncryptButtonAccessCallback;
import com.solvonix.filemanager.interfaces.EncryptButtonCallback;
import com.solvonix.filemanager.interfaces.EncryptSuccessCallback;
import com.solvonix.filemanager.interfaces.OnActionFileListener;
import com.solvonix.filemanager.interfaces.OnAsyncTaskFinished;
import com.solvonix.filemanager.interfaces.OnCompressSuccessCallBack;
import com.solvonix.filemanager.interfaces.OnSortCompleteCallBack;
import com.solvonix.filemanager.model.EncryptedEntry;
import com.solvonix.filemanager.model.FileListSorter;
import com.solvonix.filemanager.model.FileWithDetail;
import com.solvonix.filemanager.model.OpenMode;
import com.solvonix.filemanager.utils.CryptUtil;
import com.solvonix.filemanager.utils.EncryptDecryptUtils;
import com.solvonix.filemanager.utils.FileUtils;
import com.solvonix.filemanager.utils.SharedPreferencesUtils;
import com.solvonix.filemanager.view.GeneralDialogCreation;

import java.io.File;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Collections;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Implements OnAsyncTaskFinished so the loader task started in initValue can hand its finished
 * file list back to this activity.
 */
public class ListFileActivity extends AppCompatActivity implements OnAsyncTaskFinished {
    private RecyclerView recyleView;
    private RelativeLayout relDelete, relNoFile;
    /**
     * Shared by both adapters and replaced by sortList, the batch delete and onAsyncTaskFinished,
     * so each replacement is passed on to both adapters through notifyData.
     */
    private ArrayList<FileWithDetail> fileWithDetails = new ArrayList<>();
    /**
     * Linear manager used for list mode; it and the grid manager are built once in initValue and
     * swapped on the RecyclerView when the layout toggle changes.
     */
    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView.LayoutManager mLayoutManagerTypeGrid;
    /**
     * Stored in onCreateOptionsMenu and used by the long-click, batch-delete and layout-toggle
     * handlers to retitle or show and hide menu items, so those handlers need the menu to exist
     * first.
     */
    private Menu menu;
    private ListLargeFileAdapter listDocumentAdapter;
    private ListLargeFileTypeGridAdapter listDocumentTypeGridAdapter;
    /**
     * Kept so a load that is still running can be cancelled before a new one starts.
     */
    private LoadFilesListTask loadFilesListTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_file);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.large_file);
        // initIdView runs first because initValue calls recyleView, and initValue runs before
        // initActionView because the listeners are attached to the adapters that initValue
        // creates.
        initIdView();
        initValue();
        initView();
        initActionView();
    }

    private void initIdView() {
        recyleView = findViewById(R.id.recyle_view);
        relDelete = findViewById(R.id.rel_delete);
        relNoFile = findViewById(R.id.rel_no_file);
    }

    private void initValue() {
        // Cancels a load that is still running, so only one task delivers a list.
        if (loadFilesListTask != null && loadFilesListTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadFilesListTask.cancel(true);
        }
        // This activity is passed as the OnAsyncTaskFinished receiver, so the loaded list comes
        // back through onAsyncTaskFinished rather than as a return value.
        loadFilesListTask = new LoadFilesListTask(ListFileActivity.this, "17", OpenMode.CUSTOM, this);
        // THREAD_POOL_EXECUTOR lets this task run in parallel with other AsyncTasks instead of
        // waiting in the default serial queue.
        loadFilesListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // Tells the RecyclerView that adapter content changes do not alter its own size, which
        // saves layout passes on each notify.
        recyleView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        // Tablets get a three-column grid and other devices two; the list manager is the same on
        // both.
        if (getResources().getBoolean(com.example.selectimage.R.bool.isTablet)) {
            mLayoutManagerTypeGrid = new GridLayoutManager(this, 3);
        } else {
            mLayoutManagerTypeGrid = new GridLayoutManager(this, 2);
        }
        // Both adapters receive the same list, so the selected flags they show live on the shared
        // FileWithDetail objects and stay consistent when the layout is switched.
        listDocumentAdapter = new ListLargeFileAdapter(this, fileWithDetails);
        listDocumentTypeGridAdapter = new ListLargeFileTypeGridAdapter(this, fileWithDetails);
        // The stored layout preference chooses which manager and adapter pair is shown first; the
        // menu toggles later switch between them.
        if (SharedPreferencesUtils.isShowViewTypeList(this)) {
            recyleView.setLayoutManager(mLayoutManager);
            recyleView.setAdapter(listDocumentAdapter);
        } else {
            recyleView.setLayoutManager(mLayoutManagerTypeGrid);
            recyleView.setAdapter(listDocumentTypeGridAdapter);
        }

    }

    private void initView() {

    }

    private void initActionView() {
        // Both adapters are created together in initValue, so this single null check guards the
        // listener setup for both of them.
        if (listDocumentAdapter != null) {
            listDocumentAdapter.setOnItemClickListener(new ListLargeFileAdapter.OnItemClickListener() {
                @Override
                public void setItemClickListener(int position) {
                    // In selection mode a tap flips the item's selected flag and refreshes both
                    // adapters; otherwise the item's getDesc value is used as a file path and
                    // opened.
                    if (listDocumentAdapter.isSelectionOpen()) {
                        fileWithDetails.get(position).setSelected(!fileWithDetails.get(position).isSelected());
                        listDocumentAdapter.notifyData(fileWithDetails);
                        listDocumentTypeGridAdapter.notifyData(fileWithDetails);
                    } else {
                        FileUtils.openFile(new File(fileWithDetails.get(position).getDesc()), ListFileActivity.this);
                    }
                }

                @Override
                public void setItemLongClickListener(int position) {
                    // A long tap has an effect only while selection is closed: it opens selection
                    // on both adapters, marks the pressed item, shows the delete bar and retitles
                    // the select-all item, so a later long tap in selection mode does nothing.
                    if (!listDocumentAdapter.isSelectionOpen()) {
                        listDocumentAdapter.setSelectionOpen(true);
                        listDocumentTypeGridAdapter.setSelectionOpen(true);
                        fileWithDetails.get(position).setSelected(true);
                        listDocumentAdapter.notifyData(fileWithDetails);
                        listDocumentTypeGridAdapter.notifyData(fileWithDetails);
                        menu.findItem(com.example.selectimage.R.id.select_all).setTitle("Deselect All");
                        relDelete.setVisibility(View.VISIBLE);
                    }

                }
            });
            listDocumentAdapter.setOnActionListener(new OnActionFileListener() {
                @Override
                public void setOnRenameListener(FileWithDetail fileWithDetail) {
                    GeneralDialogCreation.showRenameDialog(fileWithDetail, ListFileActivity.this, new GeneralDialogCreation.RenameSuccess() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onFailed() {

                        }
                    });
                }

                @Override
                public void setOnDeleteListener(FileWithDetail fileWithDetail) {
                    // The delete dialog takes a list, so the single file is wrapped in a
                    // one-element list.
                    ArrayList<FileWithDetail> filesList = new ArrayList<>();
                    filesList.add(fileWithDetail);
                    GeneralDialogCreation.deleteFilesDialog(filesList, ListFileActivity.this, new GeneralDialogCreation.DeleteSuccess() {
                        @Override
                        public void onSuccess() {
                            // ArrayList.remove(Object) drops the first element equal to this
                            // entry, then both adapters are refreshed with the shortened list.
                            fileWithDetails.remove(fileWithDetail);
                            listDocumentAdapter.notifyData(fileWithDetails);
                            listDocumentTypeGridAdapter.notifyData(fileWithDetails);
                        }
                    });
                }

                @Override
                public void setOnCompressListener(FileWithDetail fileWithDetail) {
                    ArrayList<FileWithDetail> filesList = new ArrayList<>();
                    filesList.add(fileWithDetail);
                    // The archive destination is the directory that contains the file, taken from
                    // the parent of its getDesc path.
                    File filepath = new File(fileWithDetail.getDesc());
                    GeneralDialogCreation.showCompressDialog(ListFileActivity.this, filesList, filepath.getParent(), new OnCompressSuccessCallBack() {
                        @Override
                        public void onSuccess(String pathFile) {
                            Toast.makeText(ListFileActivity.this, getResources().getString(R.string.yaShuo1) + " save file at: " + pathFile, Toast.LENGTH_LONG).show();
                        }
                    });
                }

                @Override
                public void setOnEncryptListener(FileWithDetail fileWithDetail) {
                    // When the confirmation preference is set, a warning dialog comes first and
                    // the same password logic runs only after its button is pressed; otherwise
                    // that logic runs at once.
                    if (SharedPreferencesUtils.isShowCofirmEncrypt(ListFileActivity.this)) {
                        GeneralDialogCreation.showEncryptWarningDialog(ListFileActivity.this, new EncryptButtonCallback() {
                            @Override
                            public void onButtonPressed() {
                                // A non-empty stored password is reused without asking; when none
                                // is stored, the authenticate dialog asks for one, which is saved
                                // to preferences before encryptFile runs, so later encryptions
                                // reuse it.
                                if (!SharedPreferencesUtils.getPasswordEncrypt(ListFileActivity.this).equals("")) {
                                    encryptFile(fileWithDetail, SharedPreferencesUtils.getPasswordEncrypt(ListFileActivity.this));
                                } else {
                                    GeneralDialogCreation.showEncryptAuthenticateDialog(ListFileActivity.this, new EncryptButtonAccessCallback() {
                                        @Override
                                        public void onButtonPressed(String password) {
                                            SharedPreferencesUtils.setPasswordEncrypt(ListFileActivity.this, password);
                                            encryptFile(fileWithDetail, password);
                                        }
                                    });
                                }
                            }
                        });
                    } else {
                        if (!SharedPreferencesUtils.getPasswordEncrypt(ListFileActivity.this).equals("")) {
                            encryptFile(fileWithDetail, SharedPreferencesUtils.getPasswordEncrypt(ListFileActivity.this));
                        } else {
                            GeneralDialogCreation.showEncryptAuthenticateDialog(ListFileActivity.this, new EncryptButtonAccessCallback() {
                                @Override
                                public void onButtonPressed(String password) {
                                    SharedPreferencesUtils.setPasswordEncrypt(ListFileActivity.this, password);
                                    encryptFile(fileWithDetail, password);
                                }
                            });
                        }
                    }
                }

                @Override
                public void setOnDeccryptListener(FileWithDetail fileWithDetail) {
                    try {
                        // Looks up the stored encryption record by the file's path; a null result
                        // means nothing is recorded for it and decryption stops with a failure
                        // toast.
                        EncryptedEntry encryptedData = EncryptDecryptUtils.findEncryptedEntry(ListFileActivity.this, fileWithDetail.getDesc());
                        if (encryptedData == null) {
                            Toast.makeText(ListFileActivity.this, getResources().getString(R.string.crypt_decryption_fail), Toast.LENGTH_LONG).show();
                        } else {
                            String password = encryptedData.getPassword();
                            // The password from the stored record is handed to the dialog, which
                            // reports back through confirm or failed.
                            GeneralDialogCreation.showDecryptDialog(ListFileActivity.this, password, new DecryptButtonCallback() {
                                @Override
                                public void confirm(String password) {
                                    // decryptFile takes only the file, so the password passed to
                                    // confirm is not used here.
                                    decryptFile(fileWithDetail);
                                }

                                @Override
                                public void failed() {
                                    Toast.makeText(ListFileActivity.this, getResources().getString(R.string.crypt_decryption_fail_password), Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    } catch (CryptException e) {
                        // A CryptException from the lookup ends in the same failure toast as a
                        // missing record.
                        e.printStackTrace();
                        Toast.makeText(ListFileActivity.this, getResources().getString(R.string.crypt_decryption_fail), Toast.LENGTH_LONG).show();

                    }
                }

                @Override
                public void setOnExtractListener(FileWithDetail fileWithDetail) {

                }

                @Override
                public void setItemCopyListener(FileWithDetail fileWithDetail) {

                }

                @Override
                public void setItemCutListener(FileWithDetail fileWithDetail) {

                }
            });
            listDocumentAdapter.setOnItemTagetListener(new ListLargeFileAdapter.OnItemTagetClickListener() {
                @Override
                public void setItemTagetListener(FileWithDetail fileWithDetail) {

                }
            });
            // The grid handlers repeat the list handlers but read the grid adapter's selection
            // state; every shown change sets that state on both adapters, so either adapter gives
            // the same answer.
            listDocumentTypeGridAdapter.setOnItemClickListener(new ListLargeFileTypeGridAdapter.OnItemClickListener() {
                @Override
                public void setItemClickListener(int position) {
                    if (listDocumentTypeGridAdapter.isSelectionOpen()) {
                        fileWithDetails.get(position).setSelected(!fileWithDetails.get(position).isSelected());
                        listDocumentAdapter.notifyData(fileWithDetails);
                        listDocumentTypeGridAdapter.notifyData(fileWithDetails);
                    } else {
                        FileUtils.openFile(new File(fileWithDetails.get(position).getDesc()), ListFileActivity.this);
                    }
                }

                @Override
                public void setItemLongClickListener(int position) {
                    if (!listDocumentTypeGridAdapter.isSelectionOpen()) {
                        listDocumentAdapter.setSelectionOpen(true);
                        listDocumentTypeGridAdapter.setSelectionOpen(true);
                        fileWithDetails.get(position).setSelected(true);
                        listDocumentAdapter.notifyData(fileWithDetails);
                        listDocumentTypeGridAdapter.notifyData(fileWithDetails);
                        menu.findItem(com.example.selectimage.R.id.select_all).setTitle("Deselect All");
                        relDelete.setVisibility(View.VISIBLE);
                    }

                }
            });
            // The grid's per-file actions behave the same as the list adapter's, so the result
            // does not depend on the active layout.
            listDocumentTypeGridAdapter.setOnActionListener(new OnActionFileListener() {
                @Override
                public void setOnRenameListener(FileWithDetail fileWithDetail) {
                    GeneralDialogCreation.showRenameDialog(fileWithDetail, ListFileActivity.this, new GeneralDialogCreation.RenameSuccess() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onFailed() {

                        }
                    });
                }

                @Override
                public void setOnDeleteListener(FileWithDetail fileWithDetail) {
                    ArrayList<FileWithDetail> filesList = new ArrayList<>();
                    filesList.add(fileWithDetail);
                    GeneralDialogCreation.deleteFilesDialog(filesList, ListFileActivity.this, new GeneralDialogCreation.DeleteSuccess() {
                        @Override
                        public void onSuccess() {
                            fileWithDetails.remove(fileWithDetail);
                            listDocumentAdapter.notifyData(fileWithDetails);
                            listDocumentTypeGridAdapter.notifyData(fileWithDetails);
                        }
                    });
                }

                @Override
                public void setOnCompressListener(FileWithDetail fileWithDetail) {
                    ArrayList<FileWithDetail> filesList = new ArrayList<>();
                    filesList.add(fileWithDetail);
                    File filepath = new File(fileWithDetail.getDesc());
                    GeneralDialogCreation.showCompressDialog(ListFileActivity.this, filesList, filepath.getParent(), new OnCompressSuccessCallBack() {
                        @Override
                        public void onSuccess(String pathFile) {
                            Toast.makeText(ListFileActivity.this, getResources().getString(R.string.yaShuo1) + " save file at: " + pathFile, Toast.LENGTH_LONG).show();
                        }
                    });
                }

                @Override
                public void setOnEncryptListener(FileWithDetail fileWithDetail) {
                    if (SharedPreferencesUtils.isShowCofirmEncrypt(ListFileActivity.this)) {
                        GeneralDialogCreation.showEncryptWarningDialog(ListFileActivity.this, new EncryptButtonCallback() {
                            @Override
                            public void onButtonPressed() {
                                if (!SharedPreferencesUtils.getPasswordEncrypt(ListFileActivity.this).equals("")) {
                                    encryptFile(fileWithDetail, SharedPreferencesUtils.getPasswordEncrypt(ListFileActivity.this));
                                } else {
                                    GeneralDialogCreation.showEncryptAuthenticateDialog(ListFileActivity.this, new EncryptButtonAccessCallback() {
                                        @Override
                                        public void onButtonPressed(String password) {
                                            SharedPreferencesUtils.setPasswordEncrypt(ListFileActivity.this, password);
                                            encryptFile(fileWithDetail, password);
                                        }
                                    });
                                }
                            }
                        });
                    } else {
                        if (!SharedPreferencesUtils.getPasswordEncrypt(ListFileActivity.this).equals("")) {
                            encryptFile(fileWithDetail, SharedPreferencesUtils.getPasswordEncrypt(ListFileActivity.this));
                        } else {
                            GeneralDialogCreation.showEncryptAuthenticateDialog(ListFileActivity.this, new EncryptButtonAccessCallback() {
                                @Override
                                public void onButtonPressed(String password) {
                                    SharedPreferencesUtils.setPasswordEncrypt(ListFileActivity.this, password);
                                    encryptFile(fileWithDetail, password);
                                }
                            });
                        }
                    }
                }

                @Override
                public void setOnDeccryptListener(FileWithDetail fileWithDetail) {
                    try {
                        EncryptedEntry encryptedData = EncryptDecryptUtils.findEncryptedEntry(ListFileActivity.this, fileWithDetail.getDesc());
                        if (encryptedData == null) {
                            Toast.makeText(ListFileActivity.this, getResources().getString(R.string.crypt_decryption_fail), Toast.LENGTH_LONG).show();
                        } else {
                            String password = encryptedData.getPassword();
                            GeneralDialogCreation.showDecryptDialog(ListFileActivity.this, password, new DecryptButtonCallback() {
                                @Override
                                public void confirm(String password) {
                                    decryptFile(fileWithDetail);
                                }

                                @Override
                                public void failed() {
                                    Toast.makeText(ListFileActivity.this, getResources().getString(R.string.crypt_decryption_fail_password), Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    } catch (CryptException e) {
                        e.printStackTrace();
                        Toast.makeText(ListFileActivity.this, getResources().getString(R.string.crypt_decryption_fail), Toast.LENGTH_LONG).show();

                    }
                }

                @Override
                public void setOnExtractListener(FileWithDetail fileWithDetail) {

                }

                @Override
                public void setItemCopyListener(FileWithDetail fileWithDetail) {

                }

                @Override
                public void setItemCutListener(FileWithDetail fileWithDetail) {

                }
            });
            listDocumentTypeGridAdapter.setOnItemTagetListener(new ListLargeFileTypeGridAdapter.OnItemTagetClickListener() {
                @Override
                public void setItemTagetListener(FileWithDetail fileWithDetail) {

                }
            });
        }
        // The delete bar acts on every item whose selected flag is set, whichever adapter the
        // selection was made in.
        relDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty selection still passes an empty list to the dialog.
                ArrayList<FileWithDetail> deleteListFile = new ArrayList<>();
                for (FileWithDetail fileWithDetail : fileWithDetails) {
                    if (fileWithDetail.isSelected()) {
                        deleteListFile.add(fileWithDetail);
                    }
                }
                GeneralDialogCreation.deleteFilesDialog(deleteListFile, ListFileActivity.this, new GeneralDialogCreation.DeleteSuccess() {
                    @Override
                    public void onSuccess() {
                        // After a successful delete, the unselected items are copied into a new
                        // list instead of removing from the shared list while iterating over it.
                        ArrayList<FileWithDetail> temp = new ArrayList<>();
                        for (FileWithDetail fileWithDetail : fileWithDetails) {
                            if (!fileWithDetail.isSelected()) {
                                temp.add(fileWithDetail);
                            }
                        }
                        // Both adapters receive the new list through notifyData; the old list
                        // object is no longer referenced by the field.
                        fileWithDetails = temp;
                        listDocumentTypeGridAdapter.notifyData(fileWithDetails);
                        listDocumentTypeGridAdapter.setSelectionOpen(false);
                        listDocumentAdapter.notifyData(fileWithDetails);
                        listDocumentAdapter.setSelectionOpen(false);
                        relDelete.setVisibility(View.GONE);
                        // Selection is closed on both adapters and the delete bar is hidden, so
                        // the select-all item is set back to its starting title.
                        menu.findItem(com.example.selectimage.R.id.select_all).setTitle("Select All");
                    }
                });
            }
        });
    }

    /**
     * Stores a record for the future encrypted path, the original path plus ".kfm", together with
     * the password, then asks CryptUtil to encrypt the file; a success toast appears only through
     * the callback.
     */
    private void encryptFile(FileWithDetail fileWithDetail, String password) {
        try {
            // The record is added before encryption starts, and an exception from either step
            // lands in the catch blocks below.
            new CryptHandler(this).addEntry(new EncryptedEntry(fileWithDetail.getDesc().concat(".kfm"), password));
            CryptUtil.encrypt(ListFileActivity.this, fileWithDetail, new EncryptSuccessCallback() {
                @Override
                public void success() {
                    Toast.makeText(ListFileActivity.this, getResources().getString(R.string.crypt_encryption_succsess), Toast.LENGTH_LONG).show();
                }
            });
        } catch (CryptException e) {
            // Every catch block, from CryptException through the final Exception, logs the stack
            // trace and shows the same encryption-failure toast, so callers see no difference
            // between causes.
            e.printStackTrace();
            Toast.makeText(ListFileActivity.this, getResources().getString(R.string.crypt_encryption_fail), Toast.LENGTH_LONG).show();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
            Toast.makeText(ListFileActivity.this, getResources().getString(R.string.crypt_encryption_fail), Toast.LENGTH_LONG).show();
        } catch (UnrecoverableEntryException e) {
            e.printStackTrace();
            Toast.makeText(ListFileActivity.this, getResources().getString(R.string.crypt_encryption_fail), Toast.LENGTH_LONG).show();
        } catch (KeyStoreException e) {
            e.printStackTrace();
            Toast.makeText(ListFileActivity.this, getResources().getString(R.string.crypt_encryption_fail), Toast.LENGTH_LONG).show();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            Toast.makeText(ListFileActivity.this, getResources().getString(R.string.crypt_encryption_fail), Toast.LENGTH_LONG).show();
        } catch (NoSuchProviderException e) {
            e.printStackTrace();
            Toast.makeText(ListFileActivity.this, getResources().getString(R.string.crypt_encryption_fail), Toast.LENGTH_LONG).show();
        } catch (CertificateException e) {
            e.printStackTrace();
            Toast.makeText(ListFileActivity.this, getResources().getString(R.string.crypt_encryption_fail), Toast.LENGTH_LONG).show();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
            Toast.makeText(ListFileActivity.this, getResources().getString(R.string.crypt_encryption_fail), Toast.LENGTH_LONG).show();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
            Toast.makeText(ListFileActivity.this, getResources().getString(R.string.crypt_encryption_fail), Toast.LENGTH_LONG).show();
        } catch (BadPaddingException e) {
            e.printStackTrace();
            Toast.makeText(ListFileActivity.this, getResources().getString(R.string.crypt_encryption_fail), Toast.LENGTH_LONG).show();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
            Toast.makeText(ListFileActivity.this, getResources().getString(R.string.crypt_encryption_fail), Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            Toast.makeText(ListFileActivity.this, getResources().getString(R.string.crypt_encryption_fail), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        } catch (Exception e) {
            Toast.makeText(ListFileActivity.this, getResources().getString(R.string.crypt_encryption_fail), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * Decrypts the given file through CryptUtil; success is reported only through the callback
     * toast, and any exception shows the decryption-failure toast.
     */
    private void decryptFile(FileWithDetail fileWithDetail) {
        try {
            CryptUtil.decrypt(this, fileWithDetail, new DecryptSuccessCallback() {
                @Override
                public void success() {
                    Toast.makeText(ListFileActivity.this, getResources().getString(R.string.crypt_decryption_succsess), Toast.LENGTH_LONG).show();
                }
            });
        } catch (IOException e) {
            // All the catch blocks in decryptFile act the same way, so their order does not change
            // what the user sees.
            Toast.makeText(ListFileActivity.this, getResources().getString(R.string.crypt_decryption_fail), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        } catch (CertificateException e) {
            Toast.makeText(ListFileActivity.this, getResources().getString(R.string.crypt_decryption_fail), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            Toast.makeText(ListFileActivity.this, getResources().getString(R.string.crypt_decryption_fail), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        } catch (UnrecoverableEntryException e) {
            Toast.makeText(ListFileActivity.this, getResources().getString(R.string.crypt_decryption_fail), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            Toast.makeText(ListFileActivity.this, getResources().getString(R.string.crypt_decryption_fail), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            Toast.makeText(ListFileActivity.this, getResources().getString(R.string.crypt_decryption_fail), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            Toast.makeText(ListFileActivity.this, getResources().getString(R.string.crypt_decryption_fail), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        } catch (NoSuchProviderException e) {
            Toast.makeText(ListFileActivity.this, getResources().getString(R.string.crypt_decryption_fail), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        } catch (BadPaddingException e) {
            Toast.makeText(ListFileActivity.this, getResources().getString(R.string.crypt_decryption_fail), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        } catch (KeyStoreException e) {
            Toast.makeText(ListFileActivity.this, getResources().getString(R.string.crypt_decryption_fail), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            Toast.makeText(ListFileActivity.this, getResources().getString(R.string.crypt_decryption_fail), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        } catch (Exception e) {
            Toast.makeText(ListFileActivity.this, getResources().getString(R.string.crypt_decryption_fail), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu reference is kept in the field for the click handlers; only the toggle for the
        // layout not currently in use is made visible.
        getMenuInflater().inflate(R.menu.selection_doc_menu, menu);
        this.menu = menu;
        if (SharedPreferencesUtils.isShowViewTypeList(this)) {
            menu.findItem(R.id.action_list).setVisible(false);
            menu.findItem(R.id.action_gridview).setVisible(true);
        } else {
            menu.findItem(R.id.action_list).setVisible(true);
            menu.findItem(R.id.action_gridview).setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up button ends the activity with RESULT_OK and an empty intent.
        if (item.getItemId() == android.R.id.home) {
            Intent returnIntent = new Intent();
            setResult(RESULT_OK, returnIntent);
            finish();
            return true;
        } else {
            int itemId = item.getItemId();
            // Each adapter block flips its own adapter's selection state. For example, with both
            // closed, the list block selects every item and opens list selection, then the grid
            // block sees its own state closed and does the same; with both open, both blocks clear
            // every flag. This branch does not return, so control falls through to the superclass
            // call at the end.
            if (itemId == com.example.selectimage.R.id.select_all) {
                if (listDocumentAdapter != null) {
                    if (!listDocumentAdapter.isSelectionOpen()) {
                        for (FileWithDetail fileWithDetail : fileWithDetails) {
                            fileWithDetail.setSelected(true);
                        }
                        listDocumentAdapter.notifyData(fileWithDetails);
                        listDocumentAdapter.setSelectionOpen(true);
                        relDelete.setVisibility(View.VISIBLE);
                        // The icon is set to the close drawable while selection is open and to the
                        // select drawable when it is closed.
                        item.setIcon(getResources().getDrawable(R.drawable.ic_action_close));
                    } else {
                        for (FileWithDetail fileWithDetail : fileWithDetails) {
                            fileWithDetail.setSelected(false);
                        }
                        listDocumentAdapter.notifyData(fileWithDetails);
                        listDocumentAdapter.setSelectionOpen(false);
                        relDelete.setVisibility(View.GONE);
                        item.setIcon(getResources().getDrawable(R.drawable.ic_action_select));
                    }
                }

                if (listDocumentTypeGridAdapter != null) {
                    if (!listDocumentTypeGridAdapter.isSelectionOpen()) {
                        for (FileWithDetail fileWithDetail : fileWithDetails) {
                            fileWithDetail.setSelected(true);
                        }
                        listDocumentTypeGridAdapter.notifyData(fileWithDetails);
                        listDocumentTypeGridAdapter.setSelectionOpen(true);
                        relDelete.setVisibility(View.VISIBLE);
                        item.setIcon(getResources().getDrawable(R.drawable.ic_action_close));
                    } else {
                        for (FileWithDetail fileWithDetail : fileWithDetails) {
                            fileWithDetail.setSelected(false);
                        }
                        listDocumentTypeGridAdapter.notifyData(fileWithDetails);
                        listDocumentTypeGridAdapter.setSelectionOpen(false);
                        relDelete.setVisibility(View.GONE);
                        item.setIcon(getResources().getDrawable(R.drawable.ic_action_select));
                    }
                }

            } else if (itemId == R.id.action_gridview) {
                // The grid choice is saved to preferences so the next onCreate starts in grid
                // mode; the menu toggles are swapped and the grid manager and adapter are
                // installed.
                SharedPreferencesUtils.setIsShowViewTypeList(this, false);
                menu.findItem(R.id.action_list).setVisible(true);
                menu.findItem(R.id.action_gridview).setVisible(false);
                recyleView.setLayoutManager(mLayoutManagerTypeGrid);
                recyleView.setAdapter(listDocumentTypeGridAdapter);
                return true;
            } else if (itemId == R.id.action_list) {
                // Mirrors the grid branch: saves list mode, swaps the toggles and installs the
                // list manager and adapter.
                SharedPreferencesUtils.setIsShowViewTypeList(this, true);
                menu.findItem(R.id.action_list).setVisible(false);
                menu.findItem(R.id.action_gridview).setVisible(true);
                recyleView.setLayoutManager(mLayoutManager);
                recyleView.setAdapter(listDocumentAdapter);
                return true;
            } else if (itemId == R.id.sortby) {
                // The sort dialog stores its choice itself; its success callback only re-sorts the
                // current list.
                GeneralDialogCreation.showSortDialog(ListFileActivity.this, new OnSortCompleteCallBack() {
                    @Override
                    public void onSuccess() {
                        changeTypeSort();
                    }
                });
                return true;
            } else if (itemId == R.id.dsort) {
                String[] inputsort = getResources().getStringArray(R.array.directorysortmode);
                MaterialDialog dialog;
                MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
                builder.title(R.string.directorysort);
                // The stored directory-sort value is parsed as an int and used as the preselected
                // choice index; a non-numeric value would make Integer.parseInt throw.
                int check = Integer.parseInt(SharedPreferencesUtils.getDSort(this));
                builder.items(inputsort).itemsCallbackSingleChoice(check, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        // The chosen index is saved as a string, which matches how it is parsed
                        // back, and the list is re-sorted at once.
                        SharedPreferencesUtils.setDSort(ListFileActivity.this, "" + which);
                        changeTypeSort();
                        return true;
                    }
                });

                dialog = builder.build();
                dialog.show();
                return true;
            }

        }
        return super.onOptionsItemSelected(item);
    }

    private void changeTypeSort() {
        // sortList sorts the list in place and returns it, and both adapters are then refreshed.
        fileWithDetails = sortList(fileWithDetails);
        listDocumentAdapter.notifyData(fileWithDetails);
        listDocumentTypeGridAdapter.notifyData(fileWithDetails);
    }

    private ArrayList<FileWithDetail> sortList(ArrayList<FileWithDetail> fileWithDetails) {
        // For example, a stored "5" is above 3, so sortType becomes 1 with order -1, while a
        // stored "1" keeps sortType 1 with order 1.
        int sortType = Integer.parseInt(SharedPreferencesUtils.getTypeSort(this));
        int order = 1;
        // values above 3 are the descending variants of the four sort types
        if (sortType > 3) {
            sortType -= 4;
            order = -1;
        }
        int directorySort = Integer.parseInt(SharedPreferencesUtils.getDSort(this));
        // Collections.sort reorders the given list in place with a stable merge sort, so items the
        // sorter treats as equal keep their relative order; the same list object is returned.
        Collections.sort(fileWithDetails, new FileListSorter(directorySort, sortType, order));
        return fileWithDetails;
    }

    @Override
    public void onAsyncTaskFinished(ArrayList<FileWithDetail> list) {
        // The loaded list is sorted with the current preferences and becomes the shared list for
        // both adapters.
        fileWithDetails = sortList(list);
        listDocumentAdapter.notifyData(fileWithDetails);
        listDocumentTypeGridAdapter.notifyData(fileWithDetails);
        // An empty load shows the no-file panel; any other size hides it.
        if (list.size() == 0) {
            relNoFile.setVisibility(View.VISIBLE);
        } else {
            relNoFile.setVisibility(View.GONE);
        }
    }
}
