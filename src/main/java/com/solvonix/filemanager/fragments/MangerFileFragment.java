/*
 * Shows the contents of one storage folder in a list or a three-column grid, and hands every
 * per-file action back into that view. Each navigation goes through homePath, which starts a
 * LoadFilesListTask; its result comes back in onAsyncTaskFinished, which sorts the shared
 * fileWithDetails list, pushes it to both adapters and only then updates the path label. If the
 * start argument is not an existing path, it is run as a search under external storage instead,
 * and hits arrive one at a time through onProgressUpdate. Cut or copy only records a pending
 * source; the move or copy happens when the user accepts it, into whatever folder the path label
 * shows at that moment. Encrypt, decrypt, extract and search show the progress overlay and hide it
 * from their success callbacks or error handlers.
 */
package com.solvonix.filemanager.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.solvonix.filemanager.R;
import com.solvonix.filemanager.activity.HomeActivityTemp;
import com.solvonix.filemanager.adapter.ListRootFileAdapter;
import com.solvonix.filemanager.adapter.ListRootFileTypeGridAdapter;
import com.solvonix.filemanager.asynctasks.LoadFilesListTask;
import com.solvonix.filemanager.asynctasks.SearchAsyncTask;
import com.solvonix.filemanager.database.CryptHandler;
import com.solvonix.filemanager.exceptions.CryptException;
import com.solvonix.filemanager.interfaces.DecryptButtonCallback;
import com.solvonix.filemanager.interfaces.DecryptSuccessCallback;
import com.solvonix.filemanager.interfaces.EncryptButtonAccessCallback;
import com.solvonix.filemanager.interfaces.EncryptButtonCallback;
import com.solvonix.filemanager.interfaces.EncryptSuccessCallback;
import com.solvonix.filemanager.interfaces.OnActionFileListener;
import com.solvonix.filemanager.interfaces.OnAsyncTaskFinished;
import com.solvonix.filemanager.interfaces.OnBackPressedListener;
import com.solvonix.filemanager.interfaces.OnCompressSuccessCallBack;
import com.solvonix.filemanager.interfaces.OnExtractSuccessCallBack;
import com.solvonix.filemanager.interfaces.SearchCallbacks;
import com.solvonix.filemanager.model.EncryptedEntry;
import com.solvonix.filemanager.model.FileListSorter;
import com.solvonix.filemanager.model.FileWithDetail;
import com.solvonix.filemanager.model.OpenMode;
import com.solvonix.filemanager.utils.CryptUtil;
import com.solvonix.filemanager.utils.DataUtils;
import com.solvonix.filemanager.utils.EncryptDecryptUtils;
import com.solvonix.filemanager.utils.FileUtils;
import com.solvonix.filemanager.utils.SharedPreferencesUtils;
import com.solvonix.filemanager.view.AddItemsDialog;
import com.solvonix.filemanager.view.GeneralDialogCreation;
import com.solvonix.filemanager.view.NewFolderDialog;
import com.solvonix.filemanager.view.NewTextFileDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.snatik.storage.EncryptConfiguration;
import com.snatik.storage.Storage;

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
 * Acts as the load callback (onAsyncTaskFinished), the search callback (SearchCallbacks), the back
 * handler and the listener for the add-item, new-folder and new-text-file dialogs, so all results
 * come back to this one object.
 */
public class MangerFileFragment extends BaseFragment implements OnAsyncTaskFinished, OnBackPressedListener,
        AddItemsDialog.DialogListener, NewFolderDialog.DialogListener, NewTextFileDialog.DialogListener, SearchCallbacks {

    private RecyclerView recyleView;
    private RelativeLayout relNoFile;
    private FloatingActionButton floatingActionButton;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private TextView mPathView, mMovingText;
    private LinearLayout mMovingLayout;
    private Button declineMove, acceptMove;
    /**
     * Absolute path of the file waiting to be moved or copied; null when nothing is pending, and
     * cleared by both the accept and the decline buttons.
     */
    private String mMovingPath;
    /**
     * Chooses what accepting a pending item does: true copies it under a "copy " name, false moves
     * it.
     */
    private boolean mCopy;

    /**
     * Both layout managers are built once in initValue, so switching between list and grid in
     * changeTypeView only swaps the instances and never rebuilds them.
     */
    private RecyclerView.LayoutManager mLayoutManager, mLayoutGrirdManager;
    private ListRootFileAdapter listRootFileAdapter;
    private ListRootFileTypeGridAdapter listRootFileTypeGridAdapter;
    private LoadFilesListTask loadFilesListTask;
    private SearchAsyncTask searchAsyncTask;
    /**
     * Current folder. An empty value means no folder has been chosen yet, and homePath then
     * replaces it with the external storage root. In search mode it holds the query text instead
     * of a folder.
     */
    private String path = "";
    /**
     * The one list that both adapters show. onAsyncTaskFinished replaces the reference with the
     * sorted result of each load, and onProgressUpdate appends search hits to it. Item positions
     * from the adapters index into this list.
     */
    private ArrayList<FileWithDetail> fileWithDetails = new ArrayList<>();
    /**
     * Storage helper used for name lookup, move, copy, folder and file creation, and
     * internal/external roots; onNewFile changes its encryption setting before each file it
     * creates.
     */
    private Storage storage;
    /**
     * True after the path menu switched to internal files. It decides which of the two storage
     * entries the path menu shows.
     */
    private boolean mInternal = false;
    /**
     * Salt, IV string and key passed to EncryptConfiguration.Builder.setEncryptContent in
     * onNewFile when a new text file is created with encryption on.
     */
    private static final byte[] SALT = "0000111100001111".getBytes();
    private static final String IVX = "abcdefghijklmnop";
    private static final String SECRET_KEY = "secret1234567890";


    /**
     * Factory that stores the start path under the "path" key; initValue reads it back and decides
     * between browsing that folder and searching for it as text.
     */
    public static MangerFileFragment instance(String path) {
        MangerFileFragment fragment = new MangerFileFragment();
        Bundle bundle = new Bundle();
        bundle.putString("path", path);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Full-screen overlay shown during long work; its click listener in initView keeps touches
     * from reaching the list underneath.
     */
    private RelativeLayout progreesBar;

    /**
     * The layout is inflated and wired only while containerView is still null, so a recreated
     * fragment object reuses an existing view tree and keeps its listeners and loaded list.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (containerView == null) {
            containerView = inflater.inflate(R.layout.fragment_manger_file, null);
            // Order matters: initIdView must fill the view fields before initValue, initView and
            // initActionView use them, and the adapters built in initValue must exist before
            // initActionView attaches listeners to them.
            initIdView(containerView);
            initValue();
            initView();
            initActionView();
        }
    }

    /**
     * Looks up every view field from the inflated layout; a view id missing from the layout would
     * leave its field null and fail later when it is used.
     */
    private void initIdView(View view) {
        recyleView = view.findViewById(R.id.recyle_view);
        relNoFile = view.findViewById(R.id.rel_no_file);
        floatingActionButton = view.findViewById(R.id.fab);
        mPathView = view.findViewById(R.id.path);
        mMovingLayout = view.findViewById(R.id.moving_layout);
        mMovingText = view.findViewById(R.id.moving_file_name);
        declineMove = view.findViewById(R.id.decline_move);
        acceptMove = view.findViewById(R.id.accept_move);
        progreesBar = view.findViewById(R.id.progrees_bar);
        mSwipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
    }

    /**
     * Builds both adapters over the same list, picks the list or grid pair from the saved
     * preference, then either starts a search or loads the start folder.
     */
    private void initValue() {
        storage = new Storage(getContext());
        recyleView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutGrirdManager = new GridLayoutManager(getContext(), 3);
        listRootFileAdapter = new ListRootFileAdapter(getContext(), fileWithDetails);
        listRootFileTypeGridAdapter = new ListRootFileTypeGridAdapter(getContext(), fileWithDetails);
        // Same selection rule as changeTypeView; the preference true means the linear list,
        // otherwise the three-column grid.
        if (SharedPreferencesUtils.isShowViewTypeList(getContext())) {
            recyleView.setLayoutManager(mLayoutManager);
            recyleView.setAdapter(listRootFileAdapter);
        } else {
            recyleView.setLayoutManager(mLayoutGrirdManager);
            recyleView.setAdapter(listRootFileTypeGridAdapter);
        }
        if (getArguments() != null) {
            path = getArguments().getString("path");
        }
        // A non-empty path that does not exist on disk is treated as a search query. For example,
        // the argument "invoice" starts a search under the external storage root, while an
        // existing folder such as the external root itself is loaded normally.
        if (!new File(path).exists() && !path.equals("")) {
            // Only one search runs at a time; a search that is still running is cancelled before
            // the new one starts.
            if (searchAsyncTask != null && searchAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
                searchAsyncTask.cancel(true);
            }
            // This fragment is the callback, so each hit comes back through onProgressUpdate and
            // the overlay is hidden in onPostExecute. The label shows the search root because path
            // still holds the query text.
            searchAsyncTask = new SearchAsyncTask(getContext(), path, Environment.getExternalStorageDirectory(), this);
            searchAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, path);
            mPathView.setText(Environment.getExternalStorageDirectory().getPath());
            progreesBar.setVisibility(View.VISIBLE);
        } else {
            // An empty path also comes here; homePath turns it into the external storage root.
            homePath(path);
        }
    }

    private void initView() {
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh reloads the current folder; onAsyncTaskFinished turns the
                // refresh spinner off when the load ends.
                homePath(path);
            }
        });
        // Swallows clicks so the views under the progress overlay stay inactive
        progreesBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Wires the same set of handlers onto the list adapter and the grid adapter, so both views act
     * alike whichever one is shown. It also wires the add button, the path label and the move bar.
     */
    private void initActionView() {
        listRootFileAdapter.setOnItemClickListener(new ListRootFileAdapter.OnItemClickListener() {
            @Override
            public void setItemClickListener(int position) {
                // Positions index into fileWithDetails, and getDesc holds the item's absolute
                // path. A folder is opened inside this fragment, and any other file is handed to
                // FileUtils.openFile.
                if (fileWithDetails.get(position).isDirectory()) {
                    homePath(fileWithDetails.get(position).getDesc());
                } else {
                    FileUtils.openFile(new File(fileWithDetails.get(position).getDesc()), getContext());
                }
            }

            @Override
            public void setItemLongClickListener(int position) {

            }
        });

        listRootFileAdapter.setOnActionListener(new OnActionFileListener() {
            @Override
            public void setItemCutListener(FileWithDetail fileWithDetail) {
                // Cut only records the source and shows the move bar; the actual move runs in the
                // acceptMove listener once the user has browsed to the target folder.
                mMovingText.setText(getString(R.string.moving_file, storage.getFile(fileWithDetail.getDesc()).getName()));
                mMovingPath = fileWithDetail.getDesc();
                mCopy = false;
                mMovingLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void setItemCopyListener(FileWithDetail fileWithDetail) {
                // Same as cut except mCopy is true, so accepting duplicates the file instead of
                // moving it.
                mMovingText.setText(getString(R.string.copy_file, storage.getFile(fileWithDetail.getDesc()).getName()));
                mMovingPath = fileWithDetail.getDesc();
                mCopy = true;
                mMovingLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void setOnRenameListener(FileWithDetail fileWithDetail) {
                // A rename that succeeds reloads the current folder so the new name shows; a
                // failed one only shows a toast.
                GeneralDialogCreation.showRenameDialog(fileWithDetail, getContext(), new GeneralDialogCreation.RenameSuccess() {
                    @Override
                    public void onSuccess() {
                        Toast.makeText(getContext(), getContext().getResources().getString(R.string.rename_success), Toast.LENGTH_LONG).show();
                        homePath(path);
                    }

                    @Override
                    public void onFailed() {
                        Toast.makeText(getContext(), getContext().getResources().getString(R.string.rename_failed), Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void setOnDeleteListener(FileWithDetail fileWithDetail) {
                // The delete dialog takes a list, so the single item is wrapped in a one-element
                // list; the folder is reloaded only on success.
                ArrayList<FileWithDetail> fileWithDetailArrayList = new ArrayList<>();
                fileWithDetailArrayList.add(fileWithDetail);
                GeneralDialogCreation.deleteFilesDialog(fileWithDetailArrayList, getContext(), new GeneralDialogCreation.DeleteSuccess() {
                    @Override
                    public void onSuccess() {
                        homePath(path);
                    }
                });
            }

            @Override
            public void setOnCompressListener(FileWithDetail fileWithDetail) {
                ArrayList<FileWithDetail> fileWithDetailArrayList = new ArrayList<>();
                fileWithDetailArrayList.add(fileWithDetail);
                File file = new File(fileWithDetail.getDesc());
                // The archive is created next to the source, in its parent folder.
                GeneralDialogCreation.showCompressDialog(getContext(), fileWithDetailArrayList, file.getParent(), new OnCompressSuccessCallBack() {
                    @Override
                    public void onSuccess(final String pathSuccess) {
                        // After compressing, a dialog offers to open the folder that holds the new
                        // archive; pathSuccess is the archive path, so its parent is opened.
                        int color = getContext().getResources().getColor(R.color.primary_pink);
                        new MaterialDialog.Builder(getContext())
                                .title(R.string.yaShuo1)
                                .content(R.string.yaShuo2)
                                .positiveText(R.string.jieya3)
                                .positiveColor(color)
                                .negativeText(R.string.cancel)
                                .negativeColor(color)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        File file = new File(pathSuccess);
                                        ((HomeActivityTemp) getActivity()).goManagerFile(file.getParent());
                                    }
                                }).show();
                    }
                });
            }

            @Override
            public void setOnExtractListener(FileWithDetail fileWithDetail) {
                // The overlay goes up before unzip starts. It comes down either in the success
                // callback or in the IOException handler.
                progreesBar.setVisibility(View.VISIBLE);
                File file = new File(fileWithDetail.getDesc());
                try {
                    // Extracts into the archive's own parent folder.
                    FileUtils.unzip(getContext(), fileWithDetail.getDesc(), file.getParent(), new OnExtractSuccessCallBack() {
                        @Override
                        public void onSuccess(final String pathSuccess) {
                            progreesBar.setVisibility(View.GONE);
                            int color = getContext().getResources().getColor(R.color.primary_pink);
                            new MaterialDialog.Builder(getContext())
                                    .title(R.string.yaShuo1)
                                    .content(R.string.yaShuo2)
                                    .positiveText(R.string.jieya3)
                                    .positiveColor(color)
                                    .negativeText(R.string.cancel)
                                    .negativeColor(color)
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        // In this list handler the positive button opens
                                        // pathSuccess itself in the file manager.
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            ((HomeActivityTemp) getActivity()).goManagerFile(pathSuccess);
                                        }
                                    }).show();
                        }
                    });
                } catch (IOException e) {
                    // A synchronous IOException from unzip ends here: the overlay is hidden and
                    // the toast names the archive.
                    progreesBar.setVisibility(View.GONE);
                    e.printStackTrace();
                    Toast.makeText(getContext(), "Failed to extract: " + file.getName(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void setOnEncryptListener(FileWithDetail fileWithDetail) {
                // When the confirm-encrypt preference is on, a warning dialog comes first; either
                // way a saved password is reused, and only when none is saved does the user get
                // asked for one.
                if (SharedPreferencesUtils.isShowCofirmEncrypt(getContext())) {
                    GeneralDialogCreation.showEncryptWarningDialog(getContext(), new EncryptButtonCallback() {
                        @Override
                        public void onButtonPressed() {
                            if (!SharedPreferencesUtils.getPasswordEncrypt(getContext()).equals("")) {
                                encryptFile(fileWithDetail, SharedPreferencesUtils.getPasswordEncrypt(getContext()));
                            } else {
                                GeneralDialogCreation.showEncryptAuthenticateDialog(getContext(), new EncryptButtonAccessCallback() {
                                    @Override
                                    public void onButtonPressed(String password) {
                                        // The entered password is saved before encrypting, so
                                        // later encryptions take the saved-password branch and
                                        // skip this prompt.
                                        SharedPreferencesUtils.setPasswordEncrypt(getContext(), password);
                                        encryptFile(fileWithDetail, password);
                                    }
                                });
                            }
                        }
                    });
                } else {
                    if (!SharedPreferencesUtils.getPasswordEncrypt(getContext()).equals("")) {
                        encryptFile(fileWithDetail, SharedPreferencesUtils.getPasswordEncrypt(getContext()));
                    } else {
                        GeneralDialogCreation.showEncryptAuthenticateDialog(getContext(), new EncryptButtonAccessCallback() {
                            @Override
                            public void onButtonPressed(String password) {
                                SharedPreferencesUtils.setPasswordEncrypt(getContext(), password);
                                encryptFile(fileWithDetail, password);
                            }
                        });
                    }
                }
            }

            @Override
            public void setOnDeccryptListener(FileWithDetail fileWithDetail) {
                // Decryption needs the entry that encryptFile registered for this path. A lookup
                // error and a missing entry both end with the same failure toast and no dialog.
                EncryptedEntry entry = null;
                try {
                    entry = EncryptDecryptUtils.findEncryptedEntry(getContext(), fileWithDetail.getDesc());
                } catch (CryptException e) {
                    e.printStackTrace();
                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.crypt_decryption_fail), Toast.LENGTH_LONG).show();
                    return;
                }
                if (entry == null) {
                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.crypt_decryption_fail), Toast.LENGTH_LONG).show();
                    return;
                }
                // The stored password goes to the decrypt dialog, which answers with confirm or
                // failed.
                String password = entry.getPassword();
                GeneralDialogCreation.showDecryptDialog(getContext(), password, new DecryptButtonCallback() {
                    @Override
                    public void confirm(String pass) {

                        // The overlay is raised here; decryptFile hides it from its success
                        // callback or from its error handlers.
                        progreesBar.setVisibility(View.VISIBLE);
                        decryptFile(fileWithDetail);
                    }

                    @Override
                    public void failed() {
                        // failed shows the wrong-password toast and starts no decryption.
                        Toast.makeText(getContext(), getContext().getResources().getString(R.string.crypt_decryption_fail_password), Toast.LENGTH_LONG).show();
                    }
                });
            }

        });

        // Grid click handling follows the same rule as the list: open folders here, hand files to
        // the system.
        listRootFileTypeGridAdapter.setOnItemClickListener(new ListRootFileTypeGridAdapter.OnItemClickListener() {
            @Override
            public void setItemClickListener(int position) {
                if (fileWithDetails.get(position).isDirectory()) {
                    homePath(fileWithDetails.get(position).getDesc());
                } else {
                    FileUtils.openFile(new File(fileWithDetails.get(position).getDesc()), getContext());
                }
            }

            @Override
            public void setItemLongClickListener(int position) {

            }
        });

        // Grid action handlers share the move-bar fields, the dialogs and the reload behaviour
        // with the list handlers above.
        listRootFileTypeGridAdapter.setOnActionListener(new OnActionFileListener() {
            @Override
            public void setItemCutListener(FileWithDetail fileWithDetail) {
                // Records a pending move from the grid; the acceptMove listener performs it.
                mMovingText.setText(getString(R.string.moving_file, storage.getFile(fileWithDetail.getDesc()).getName()));
                mMovingPath = fileWithDetail.getDesc();
                mCopy = false;
                mMovingLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void setItemCopyListener(FileWithDetail fileWithDetail) {
                // Records a pending copy from the grid, with mCopy true.
                mMovingText.setText(getString(R.string.copy_file, storage.getFile(fileWithDetail.getDesc()).getName()));
                mMovingPath = fileWithDetail.getDesc();
                mCopy = true;
                mMovingLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void setOnRenameListener(FileWithDetail fileWithDetail) {
                // Rename from the grid; the folder is reloaded only on success.
                GeneralDialogCreation.showRenameDialog(fileWithDetail, getContext(), new GeneralDialogCreation.RenameSuccess() {
                    @Override
                    public void onSuccess() {
                        Toast.makeText(getContext(), getContext().getResources().getString(R.string.rename_success), Toast.LENGTH_LONG).show();
                        homePath(path);
                    }

                    @Override
                    public void onFailed() {
                        Toast.makeText(getContext(), getContext().getResources().getString(R.string.rename_failed), Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void setOnDeleteListener(FileWithDetail fileWithDetail) {
                // Wraps the grid item in a one-element list for the delete dialog.
                ArrayList<FileWithDetail> fileWithDetailArrayList = new ArrayList<>();
                fileWithDetailArrayList.add(fileWithDetail);
                GeneralDialogCreation.deleteFilesDialog(fileWithDetailArrayList, getContext(), new GeneralDialogCreation.DeleteSuccess() {
                    @Override
                    public void onSuccess() {
                        homePath(path);
                    }
                });
            }

            @Override
            public void setOnCompressListener(FileWithDetail fileWithDetail) {
                ArrayList<FileWithDetail> fileWithDetailArrayList = new ArrayList<>();
                fileWithDetailArrayList.add(fileWithDetail);
                File file = new File(fileWithDetail.getDesc());
                // The archive is written to the item's parent folder.
                GeneralDialogCreation.showCompressDialog(getContext(), fileWithDetailArrayList, file.getParent(), new OnCompressSuccessCallBack() {
                    @Override
                    public void onSuccess(final String pathSuccess) {
                        // The success dialog offers to open the folder that holds the archive.
                        int color = getContext().getResources().getColor(R.color.primary_pink);
                        new MaterialDialog.Builder(getContext())
                                .title(R.string.yaShuo1)
                                .content(R.string.yaShuo2)
                                .positiveText(R.string.jieya3)
                                .positiveColor(color)
                                .negativeText(R.string.cancel)
                                .negativeColor(color)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        File file = new File(pathSuccess);
                                        ((HomeActivityTemp) getActivity()).goManagerFile(file.getParent());
                                    }
                                }).show();
                    }
                });
            }

            @Override
            public void setOnExtractListener(FileWithDetail fileWithDetail) {
                // The overlay is hidden again on success or in the IOException handler below.
                progreesBar.setVisibility(View.VISIBLE);
                File file = new File(fileWithDetail.getDesc());
                try {
                    FileUtils.unzip(getContext(), fileWithDetail.getDesc(), file.getParent(), new OnExtractSuccessCallBack() {
                        @Override
                        public void onSuccess(final String pathSuccess) {
                            progreesBar.setVisibility(View.GONE);
                            int color = getContext().getResources().getColor(R.color.primary_pink);
                            new MaterialDialog.Builder(getContext())
                                    .title(R.string.yaShuo1)
                                    .content(R.string.yaShuo2)
                                    .positiveText(R.string.jieya3)
                                    .positiveColor(color)
                                    .negativeText(R.string.cancel)
                                    .negativeColor(color)
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        // In this grid handler the positive button opens the
                                        // parent of pathSuccess.
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            File file = new File(pathSuccess);
                                            ((HomeActivityTemp) getActivity()).goManagerFile(file.getParent());
                                        }
                                    }).show();
                        }
                    });
                } catch (IOException e) {
                    // An unzip IOException hides the overlay and names the archive in a toast.
                    progreesBar.setVisibility(View.GONE);
                    e.printStackTrace();
                    Toast.makeText(getContext(), "Failed to extract: " + file.getName(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void setOnEncryptListener(FileWithDetail fileWithDetail) {
                // Same flow as the list handler: an optional warning, then the saved password, or
                // a prompt whose answer is saved first.
                if (SharedPreferencesUtils.isShowCofirmEncrypt(getContext())) {
                    GeneralDialogCreation.showEncryptWarningDialog(getContext(), new EncryptButtonCallback() {
                        @Override
                        public void onButtonPressed() {
                            if (!SharedPreferencesUtils.getPasswordEncrypt(getContext()).equals("")) {
                                encryptFile(fileWithDetail, SharedPreferencesUtils.getPasswordEncrypt(getContext()));
                            } else {
                                GeneralDialogCreation.showEncryptAuthenticateDialog(getContext(), new EncryptButtonAccessCallback() {
                                    @Override
                                    public void onButtonPressed(String password) {
                                        // Saving the password first means the next encryption
                                        // reuses it without asking.
                                        SharedPreferencesUtils.setPasswordEncrypt(getContext(), password);
                                        encryptFile(fileWithDetail, password);
                                    }
                                });
                            }
                        }
                    });
                } else {
                    if (!SharedPreferencesUtils.getPasswordEncrypt(getContext()).equals("")) {
                        encryptFile(fileWithDetail, SharedPreferencesUtils.getPasswordEncrypt(getContext()));
                    } else {
                        GeneralDialogCreation.showEncryptAuthenticateDialog(getContext(), new EncryptButtonAccessCallback() {
                            @Override
                            public void onButtonPressed(String password) {
                                SharedPreferencesUtils.setPasswordEncrypt(getContext(), password);
                                encryptFile(fileWithDetail, password);
                            }
                        });
                    }
                }
            }

            @Override
            public void setOnDeccryptListener(FileWithDetail fileWithDetail) {

                // Looks up the encrypted entry for this path; an exception or null result ends
                // with the failure toast.
                EncryptedEntry entry = null;
                try {
                    entry = EncryptDecryptUtils.findEncryptedEntry(getContext(), fileWithDetail.getDesc());
                } catch (CryptException e) {
                    e.printStackTrace();
                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.crypt_decryption_fail), Toast.LENGTH_LONG).show();
                    return;
                }
                if (entry == null) {
                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.crypt_decryption_fail), Toast.LENGTH_LONG).show();
                    return;
                }
                // The stored password is passed to the dialog that decides between confirm and
                // failed.
                String password = entry.getPassword();
                GeneralDialogCreation.showDecryptDialog(getContext(), password, new DecryptButtonCallback() {
                    @Override
                    public void confirm(String pass) {

                        // The overlay is hidden by decryptFile once decryption succeeds or fails.
                        progreesBar.setVisibility(View.VISIBLE);
                        decryptFile(fileWithDetail);
                    }

                    @Override
                    public void failed() {
                        Toast.makeText(getContext(), getContext().getResources().getString(R.string.crypt_decryption_fail_password), Toast.LENGTH_LONG).show();
                    }
                });
            }

        });

        // Opens the add-items chooser; the user's pick comes back through onOptionClick.
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddItemsDialog dialog = AddItemsDialog.newInstance();
                dialog.setmListener(MangerFileFragment.this);
                dialog.show(getActivity().getFragmentManager(), "add_items");
            }
        });

        // Tapping the path label opens the navigation menu built in showPathMenu.
        mPathView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPathMenu();
            }
        });

        // Declining hides the bar and forgets the source, so a later accept finds mMovingPath null
        // and does nothing.
        declineMove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMovingLayout.setVisibility(View.GONE);
                mMovingPath = null;
            }
        });

        // The destination folder comes from the path label, so the pending item lands in whatever
        // folder was last loaded. For example, moving /sdcard/a/x.txt while /sdcard/b is shown
        // gives /sdcard/b/x.txt; copying gives /sdcard/b/copy x.txt.
        acceptMove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMovingLayout.setVisibility(View.GONE);
                if (mMovingPath != null) {
                    if (!mCopy) {
                        String newPath = mPathView.getText().toString() + File.separator + storage.getFile(mMovingPath).getName();
                        // A move whose target equals its source is skipped with a toast, for
                        // example accepting in the same folder the file was cut from.
                        if (!mMovingPath.equals(newPath)) {
                            storage.move(mMovingPath, newPath);
                            Toast.makeText(getContext(), "Moved", Toast.LENGTH_SHORT).show();
                            homePath(path);
                        } else {
                            Toast.makeText(getContext(), "The file is already here", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        String newPath = mPathView.getText().toString() + File.separator + "copy " + storage.getFile(mMovingPath).getName();
                        storage.copy(mMovingPath, newPath);
                        Toast.makeText(getContext(), "Copied", Toast.LENGTH_SHORT).show();
                        homePath(path);
                    }
                    // The source is cleared after either branch, so each cut or copy can be
                    // accepted once.
                    mMovingPath = null;
                }
            }
        });
    }

    /**
     * Registers an entry for the encrypted output under the source path plus ".kfm", for example
     * /sdcard/doc.pdf becomes /sdcard/doc.pdf.kfm with the given password, then starts
     * CryptUtil.encrypt. Success hides the overlay and reloads the folder.
     */
    private void encryptFile(FileWithDetail fileWithDetail, String password) {
        try {

            progreesBar.setVisibility(View.VISIBLE);
            CryptHandler cryptHandler = new CryptHandler(getContext());
            EncryptedEntry encryptedEntry = new EncryptedEntry(fileWithDetail.getDesc().concat(".kfm"), password);
            // The entry is stored before encryption starts; the decrypt handlers later find it by
            // the encrypted file's path.
            cryptHandler.addEntry(encryptedEntry);
            CryptUtil.encrypt(getContext(), fileWithDetail, new EncryptSuccessCallback() {
                @Override
                public void success() {
                    progreesBar.setVisibility(View.GONE);
                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.crypt_encryption_succsess), Toast.LENGTH_LONG).show();
                    homePath(path);
                }
            });
        } catch (CryptException e) {
            progreesBar.setVisibility(View.GONE);
            e.printStackTrace();
            Toast.makeText(getContext(), getContext().getResources().getString(R.string.crypt_encryption_fail), Toast.LENGTH_LONG).show();
        } catch (InvalidKeyException e) {
            progreesBar.setVisibility(View.GONE);
            e.printStackTrace();
            Toast.makeText(getContext(), getContext().getResources().getString(R.string.crypt_encryption_fail), Toast.LENGTH_LONG).show();
        } catch (UnrecoverableEntryException e) {
            progreesBar.setVisibility(View.GONE);
            e.printStackTrace();
            Toast.makeText(getContext(), getContext().getResources().getString(R.string.crypt_encryption_fail), Toast.LENGTH_LONG).show();
        } catch (KeyStoreException e) {
            progreesBar.setVisibility(View.GONE);
            e.printStackTrace();
            Toast.makeText(getContext(), getContext().getResources().getString(R.string.crypt_encryption_fail), Toast.LENGTH_LONG).show();
        } catch (NoSuchAlgorithmException e) {
            progreesBar.setVisibility(View.GONE);
            e.printStackTrace();
            Toast.makeText(getContext(), getContext().getResources().getString(R.string.crypt_encryption_fail), Toast.LENGTH_LONG).show();
        } catch (NoSuchProviderException e) {
            progreesBar.setVisibility(View.GONE);
            e.printStackTrace();
            Toast.makeText(getContext(), getContext().getResources().getString(R.string.crypt_encryption_fail), Toast.LENGTH_LONG).show();
        } catch (CertificateException e) {
            progreesBar.setVisibility(View.GONE);
            e.printStackTrace();
            Toast.makeText(getContext(), getContext().getResources().getString(R.string.crypt_encryption_fail), Toast.LENGTH_LONG).show();
        } catch (InvalidAlgorithmParameterException e) {
            progreesBar.setVisibility(View.GONE);
            e.printStackTrace();
            Toast.makeText(getContext(), getContext().getResources().getString(R.string.crypt_encryption_fail), Toast.LENGTH_LONG).show();
        } catch (IllegalBlockSizeException e) {
            progreesBar.setVisibility(View.GONE);
            e.printStackTrace();
            Toast.makeText(getContext(), getContext().getResources().getString(R.string.crypt_encryption_fail), Toast.LENGTH_LONG).show();
        } catch (BadPaddingException e) {
            progreesBar.setVisibility(View.GONE);
            e.printStackTrace();
            Toast.makeText(getContext(), getContext().getResources().getString(R.string.crypt_encryption_fail), Toast.LENGTH_LONG).show();
        } catch (NoSuchPaddingException e) {
            progreesBar.setVisibility(View.GONE);
            e.printStackTrace();
            Toast.makeText(getContext(), getContext().getResources().getString(R.string.crypt_encryption_fail), Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            progreesBar.setVisibility(View.GONE);
            Toast.makeText(getContext(), getContext().getResources().getString(R.string.crypt_encryption_fail), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        } catch (Exception e) {
            progreesBar.setVisibility(View.GONE);
            Toast.makeText(getContext(), getContext().getResources().getString(R.string.crypt_encryption_fail), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * Expects the caller to have raised the overlay already. Success hides it, reports and reloads
     * the current folder.
     */
    private void decryptFile(FileWithDetail fileWithDetail) {
        try {
            CryptUtil.decrypt(getContext(), fileWithDetail, new DecryptSuccessCallback() {
                @Override
                public void success() {
                    progreesBar.setVisibility(View.GONE);
                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.crypt_decryption_succsess), Toast.LENGTH_LONG).show();
                    homePath(path);
                }
            });
        } catch (IOException e) {
            progreesBar.setVisibility(View.GONE);
            Toast.makeText(getContext(), getContext().getResources().getString(R.string.crypt_decryption_fail), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        } catch (CertificateException e) {
            progreesBar.setVisibility(View.GONE);
            Toast.makeText(getContext(), getContext().getResources().getString(R.string.crypt_decryption_fail), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            progreesBar.setVisibility(View.GONE);
            Toast.makeText(getContext(), getContext().getResources().getString(R.string.crypt_decryption_fail), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        } catch (UnrecoverableEntryException e) {
            progreesBar.setVisibility(View.GONE);
            Toast.makeText(getContext(), getContext().getResources().getString(R.string.crypt_decryption_fail), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            progreesBar.setVisibility(View.GONE);
            Toast.makeText(getContext(), getContext().getResources().getString(R.string.crypt_decryption_fail), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            progreesBar.setVisibility(View.GONE);
            Toast.makeText(getContext(), getContext().getResources().getString(R.string.crypt_decryption_fail), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            progreesBar.setVisibility(View.GONE);
            Toast.makeText(getContext(), getContext().getResources().getString(R.string.crypt_decryption_fail), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        } catch (NoSuchProviderException e) {
            progreesBar.setVisibility(View.GONE);
            Toast.makeText(getContext(), getContext().getResources().getString(R.string.crypt_decryption_fail), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        } catch (BadPaddingException e) {
            progreesBar.setVisibility(View.GONE);
            Toast.makeText(getContext(), getContext().getResources().getString(R.string.crypt_decryption_fail), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        } catch (KeyStoreException e) {
            progreesBar.setVisibility(View.GONE);
            Toast.makeText(getContext(), getContext().getResources().getString(R.string.crypt_decryption_fail), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            progreesBar.setVisibility(View.GONE);
            Toast.makeText(getContext(), getContext().getResources().getString(R.string.crypt_decryption_fail), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        } catch (Exception e) {
            progreesBar.setVisibility(View.GONE);
            Toast.makeText(getContext(), getContext().getResources().getString(R.string.crypt_decryption_fail), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * Builds the path menu so that only the storage entry the user is not currently on is visible:
     * internal while browsing external, and external while browsing internal.
     */
    private void showPathMenu() {
        PopupMenu popupMenu = new PopupMenu(getContext(), mPathView);
        MenuInflater inflater = popupMenu.getMenuInflater();
        inflater.inflate(R.menu.path_menu, popupMenu.getMenu());
        popupMenu.getMenu().findItem(R.id.go_internal).setVisible(!mInternal);
        popupMenu.getMenu().findItem(R.id.go_external).setVisible(mInternal);
        popupMenu.show();
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.go_up) {
                    // At either storage root, going up leaves the fragment through the activity;
                    // anywhere else the parent folder is loaded. For example, /sdcard/Music/Rock
                    // loads /sdcard/Music.
                    if (path.equals(Environment.getExternalStorageDirectory().getPath()) || path.equals(storage.getInternalFilesDirectory())) {
                        ((HomeActivityTemp) getActivity()).onBackPress();
                    } else {
                        File file = new File(path);
                        path = file.getParent();
                        homePath(path);
                    }
                } else if (item.getItemId() == R.id.go_internal) {
                    // The mInternal flag is set right after the load starts, so the next time the
                    // menu opens it offers the other storage.
                    homePath(storage.getInternalFilesDirectory());
                    mInternal = true;
                } else if (item.getItemId() == R.id.go_external) {
                    homePath(storage.getExternalStorageDirectory());
                    mInternal = false;
                }

                return true;
            }
        });
    }

    /**
     * Loads pathNew, with one exception: while path is still empty it becomes the external storage
     * root and pathNew is ignored. So the very first call with "" shows the external root, and
     * later calls move to pathNew.
     */
    private void homePath(String pathNew) {
        if (path.equals("")) {
            path = Environment.getExternalStorageDirectory().getPath();
        } else {
            path = pathNew;
        }
        // A new load replaces any load still running, so quick taps start only the latest folder
        // load.
        if (loadFilesListTask != null && loadFilesListTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadFilesListTask.cancel(true);
        }
        // Every non-empty requested path is added to the history, including reloads of the current
        // folder.
        if (!pathNew.equals("")) {
            DataUtils.getInstance(getContext()).addHistoryFile(pathNew);
        }

        // The task lists the folder in FILE mode and reports back to onAsyncTaskFinished on this
        // fragment.
        loadFilesListTask = new LoadFilesListTask(getActivity(), path, OpenMode.FILE, this);
        loadFilesListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Sorts the loaded items with the saved sort settings, gives the same list to both adapters
     * and shows the empty-folder panel when nothing came back.
     */
    @Override
    public void onAsyncTaskFinished(ArrayList<FileWithDetail> files) {
        fileWithDetails = sortList(files);
        listRootFileAdapter.notifyData(fileWithDetails);
        listRootFileTypeGridAdapter.notifyData(fileWithDetails);
        if (files.size() == 0) {
            relNoFile.setVisibility(View.VISIBLE);
        } else {
            relNoFile.setVisibility(View.GONE);
        }
        // The label changes only after the load completes. Moves, copies and new items read their
        // target folder from this label.
        mPathView.setText(path);
        mSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * At either root, and also when path does not exist on disk, the back press goes to the
     * activity; otherwise the parent folder is loaded. For example, after a search for "invoice"
     * path holds that text, which is not a file, so back leaves the fragment.
     */
    @Override
    public void onBackPressed() {
        if (path.equals(Environment.getExternalStorageDirectory().getPath()) || path.equals(storage.getInternalFilesDirectory())) {
            ((HomeActivityTemp) getActivity()).onBackPress();
        } else {
            File file = new File(path);
            if (file.exists()) {
                path = file.getParent();
                homePath(path);
            } else {
                ((HomeActivityTemp) getActivity()).onBackPress();
            }
        }
    }


    /**
     * Applies the current view-type preference; since both adapters hold the same items, switching
     * needs no reload.
     */
    public void changeTypeView() {
        if (SharedPreferencesUtils.isShowViewTypeList(getContext())) {
            recyleView.setLayoutManager(mLayoutManager);
            recyleView.setAdapter(listRootFileAdapter);
        } else {
            recyleView.setLayoutManager(mLayoutGrirdManager);
            recyleView.setAdapter(listRootFileTypeGridAdapter);
        }
    }

    /**
     * Re-sorts the items already shown, after a change of sort preference, without reading the
     * disk again.
     */
    public void changeTypeSort() {
        fileWithDetails = sortList(fileWithDetails);
        listRootFileAdapter.notifyData(fileWithDetails);
        listRootFileTypeGridAdapter.notifyData(fileWithDetails);
    }

    /**
     * Sorts data in place and returns the same list. Sort codes above 3 mean descending with the
     * key code lowered by 4, so 5 gives key 1 with asc -1, while 2 stays key 2 ascending. Both
     * preferences are stored as text; text that is not an integer makes parseInt throw
     * NumberFormatException.
     */
    private ArrayList<FileWithDetail> sortList(ArrayList<FileWithDetail> data) {
        int sortType = Integer.parseInt(SharedPreferencesUtils.getTypeSort(getContext()));
        // Values above 3 select the same sort key in descending order
        int asc = 1;
        if (sortType > 3) {
            if (sortType > 3) {
                asc = -1;
                sortType -= 4;
            } else {
                sortType = 0;
            }
        }
        // The second preference is passed to FileListSorter as its first argument, next to the key
        // code and the direction.
        int mode = Integer.parseInt(SharedPreferencesUtils.getDSort(getContext()));
        Collections.sort(data, new FileListSorter(mode, sortType, asc));
        return data;
    }

    /**
     * Opens the dialog that matches the chosen option; each dialog calls back onNewFile or
     * onNewFolder on this fragment. Other ids do nothing.
     */
    @Override
    public void onOptionClick(int id, String fileName) {
        if (id == R.id.new_file) {
            NewTextFileDialog fileDialog = NewTextFileDialog.newInstance();
            fileDialog.setmListener(this);
            fileDialog.show(getActivity().getFragmentManager(), "new_file_dialog");
        } else if (id == R.id.new_folder) {
            NewFolderDialog folderDialog = NewFolderDialog.newInstance();
            folderDialog.setmListener(this);
            folderDialog.show(getActivity().getFragmentManager(), "new_folder_dialog");
        }
    }

    @Override
    public void onNewFolder(String name) {
        // The new folder is created inside the folder shown on the path label; the list reloads
        // only if creation succeeds.
        String newPath = mPathView.getText().toString() + File.separator + name;
        if (storage.createDirectory(newPath)) {
            homePath(path);
            Toast.makeText(getContext(), "New folder created: " + name, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getContext(), "Failed create folder: " + name, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onNewFile(String name, String text, boolean encrypt) {
        // Builds the file path from the path label, like onNewFolder.
        String newPath = mPathView.getText().toString() + File.separator + name;
        // The encryption setting lives on the shared storage object, so it is set or cleared on
        // every call; clearing it keeps a plain file from being written with the settings of an
        // earlier encrypted one.
        if (encrypt) {
            EncryptConfiguration configuration = new EncryptConfiguration.Builder()
                    .setEncryptContent(IVX, SECRET_KEY, SALT)
                    .build();
            storage.setEncryptConfiguration(configuration);
        } else {
            storage.setEncryptConfiguration(null);
        }
        storage.createFile(newPath, text);
        homePath(path);
        Toast.makeText(getContext(), "New file created: " + name, Toast.LENGTH_SHORT).show();
    }

    /**
     * Runs once the search finishes; it hides the overlay that initValue raised when the search
     * started.
     */
    @Override
    public void onPostExecute(String query) {
        progreesBar.setVisibility(View.GONE);
    }

    @Override
    public void onPreExecute(String query) {

    }

    /**
     * Each search hit is appended to the shared list and passed to both adapters, so results
     * appear while the search is still running.
     */
    @Override
    public void onProgressUpdate(FileWithDetail fileWithDetail) {
        fileWithDetails.add(fileWithDetail);
        listRootFileAdapter.addItem(fileWithDetail);
        listRootFileTypeGridAdapter.addItem(fileWithDetail);
        if (fileWithDetails.size() == 0) {
            relNoFile.setVisibility(View.VISIBLE);
        } else {
            relNoFile.setVisibility(View.GONE);
        }
    }

    /**
     * A cancelled search needs no cleanup here.
     */
    @Override
    public void onCancelled() {

    }


}
