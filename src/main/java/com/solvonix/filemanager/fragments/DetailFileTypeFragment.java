/*
 * Shows the files of one TypeFile category in a RecyclerView, as a list or as a three-column grid
 * depending on a stored preference. Each item action is routed to dialogs and file utilities.
 * Loading runs through LoadFilesListTask on the thread pool, using the TypeFile's string form as
 * the path. The result comes back through onAsyncTaskFinished, which sorts it, gives it to both
 * adapters and clears the refresh spinner. Both adapters share one row list and get near-identical
 * action handlers. Deleting and decrypting start a fresh load, and several success paths end in a
 * dialog that asks the host HomeActivityTemp to open a folder.
 */
package com.solvonix.filemanager.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.solvonix.filemanager.R;
import com.solvonix.filemanager.activity.HomeActivityTemp;
import com.solvonix.filemanager.adapter.ListFileAdapter;
import com.solvonix.filemanager.adapter.ListFileTypeGridAdapter;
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
import com.solvonix.filemanager.interfaces.OnBackPressedListener;
import com.solvonix.filemanager.interfaces.OnCompressSuccessCallBack;
import com.solvonix.filemanager.interfaces.OnExtractSuccessCallBack;
import com.solvonix.filemanager.model.EncryptedEntry;
import com.solvonix.filemanager.model.FileListSorter;
import com.solvonix.filemanager.model.FileWithDetail;
import com.solvonix.filemanager.model.OpenMode;
import com.solvonix.filemanager.utils.CryptUtil;
import com.solvonix.filemanager.utils.DataUtils;
import com.solvonix.filemanager.utils.EncryptDecryptUtils;
import com.solvonix.filemanager.utils.FileUtils;
import com.solvonix.filemanager.utils.SharedPreferencesUtils;
import com.solvonix.filemanager.utils.TypeFile;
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
 * Serves as the load task's completion listener and as a back-press listener. The host activity
 * must be a HomeActivityTemp: several handlers and onBackPressed cast getActivity() to it and
 * would throw ClassCastException under any other host.
 */
public class DetailFileTypeFragment extends BaseFragment
        implements OnAsyncTaskFinished, OnBackPressedListener {

    /**
     * Read back from the arguments in onCreate. Its toString() becomes CURRENT_PATH, the path
     * every load in this fragment is started with.
     */
    private TypeFile typeFile;

    private RecyclerView recyleView;
    /**
     * Both adapters are built over the same fileWithDetails list and both keep their handlers.
     * Only the one set on recyleView is shown, so both are notified after each load or re-sort;
     * switching views then needs no reload.
     */
    private ListFileAdapter listFileAdapter;
    private ListFileTypeGridAdapter listFileTypeGridAdapter;

    /**
     * Both managers are created once in initValue and kept, so changeTypeView can swap between
     * them without building new ones.
     */
    private RecyclerView.LayoutManager mLayoutManager, mLayoutManagerTypeGrid;
    /**
     * progreesBar is an overlay made visible while extract, encrypt or decrypt work runs.
     * relNoFile is the empty-state view toggled by onAsyncTaskFinished.
     */
    private RelativeLayout relNoFile, progreesBar;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Assigned from typeFile in initValue, which runs before initView starts the first load, so
     * every LoadFilesListTask gets the category path.
     */
    private String CURRENT_PATH = "";
    private String CURRENT_PATH1 = "";
    /**
     * Rows currently shown, indexed by adapter position in the click handlers. onAsyncTaskFinished
     * replaces this reference with the sorted result of each load.
     */
    private ArrayList<FileWithDetail> fileWithDetails = new ArrayList<>();
    /**
     * The most recent load. Each new load first cancels this one if its status is RUNNING, then
     * overwrites the reference. Only the latest task is ever tracked.
     */
    private LoadFilesListTask loadFilesListTask;

    /**
     * Puts the category into the argument bundle under "typeFile", the same key onCreate reads.
     * Fragment arguments are kept when the system recreates the fragment, so the category survives
     * that too.
     */
    public static DetailFileTypeFragment instance(TypeFile typeFile) {
        DetailFileTypeFragment fragment = new DetailFileTypeFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("typeFile", typeFile);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() holds the category only when the fragment was created through instance().
        // Without that bundle this line throws NullPointerException before any view is built.
        typeFile = (TypeFile) getArguments().getSerializable("typeFile");
        // containerView and inflater come from BaseFragment, and the setup below runs only while
        // containerView is still null. The order matters: initIdView finds the views, initValue
        // needs recyleView and sets CURRENT_PATH, initView starts a load with that path, and
        // initActionView wires the adapters created in initValue.
        if (containerView == null) {
            containerView = inflater.inflate(R.layout.fragment_detail_file_type, null);
            initIdView(containerView);
            initValue();
            initView();
            initActionView();
        }
    }

    private void initIdView(View view) {
        recyleView = view.findViewById(R.id.recyle_view);
        relNoFile = view.findViewById(R.id.rel_no_file);
        progreesBar = view.findViewById(R.id.progrees_bar);
        mSwipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
    }

    private void initValue() {
        // Must happen before initView, because every LoadFilesListTask built in this class takes
        // CURRENT_PATH as its path.
        CURRENT_PATH = typeFile.toString();
        // Tells RecyclerView that adapter changes don't change its own size, so it can skip
        // re-measuring itself on each update.
        recyleView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getContext());
        // The grid layout places three items in each row.
        mLayoutManagerTypeGrid = new GridLayoutManager(getContext(), 3);
        listFileAdapter = new ListFileAdapter(getContext(), fileWithDetails);
        listFileTypeGridAdapter = new ListFileTypeGridAdapter(getContext(), fileWithDetails);
        //setting view type

        if (SharedPreferencesUtils.isShowViewTypeList(getContext())) {
            // The stored preference picks a pair: the linear manager with listFileAdapter, or the
            // grid manager with listFileTypeGridAdapter. changeTypeView repeats this same choice
            // later.
            recyleView.setLayoutManager(mLayoutManager);
            recyleView.setAdapter(listFileAdapter);
        } else {
            recyleView.setLayoutManager(mLayoutManagerTypeGrid);
            recyleView.setAdapter(listFileTypeGridAdapter);
        }
    }

    private void initView() {
        // Pull-to-refresh reloads the category with the same cancel-then-start sequence used after
        // a delete or a decrypt.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (loadFilesListTask != null && loadFilesListTask.getStatus() == AsyncTask.Status.RUNNING) {
                    loadFilesListTask.cancel(true);
                }
                // Every load on this screen passes OpenMode.CUSTOM with CURRENT_PATH, and this
                // fragment receives the result in onAsyncTaskFinished.
                loadFilesListTask = new LoadFilesListTask(getContext(), CURRENT_PATH, OpenMode.CUSTOM, DetailFileTypeFragment.this);
                // THREAD_POOL_EXECUTOR lets the load run alongside other AsyncTasks instead of
                // waiting behind them on AsyncTask's default serial executor.
                loadFilesListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
        // The spinner is turned on by hand for the first load; onAsyncTaskFinished turns it off
        // when the rows arrive.
        mSwipeRefreshLayout.setRefreshing(true);
        if (loadFilesListTask != null && loadFilesListTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadFilesListTask.cancel(true);
        }
        loadFilesListTask = new LoadFilesListTask(getContext(), CURRENT_PATH, OpenMode.CUSTOM, DetailFileTypeFragment.this);
        loadFilesListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void initActionView() {
        // The empty listener makes the overlay clickable. While it is VISIBLE, taps land on it and
        // don't reach the list beneath.
        progreesBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // listFileAdapter is always assigned in initValue before this runs, so the whole block
        // executes and wires both adapters.
        if (listFileAdapter != null) {
            listFileAdapter.setOnItemClickListener(new ListFileAdapter.OnItemClickListener() {
                @Override
                public void setItemClickListener(final int position) {
                    // getDesc() holds the file path everywhere in this fragment. The row at this
                    // position is opened through FileUtils.openFile with that path.
                    FileUtils.openFile(new File(fileWithDetails.get(position).getDesc()), getContext());
                    // Only a non-empty path is added to the history kept by DataUtils. The grid's
                    // click handler opens files without adding to history.
                    if (!fileWithDetails.get(position).getDesc().equals(""))
                        DataUtils.getInstance(getContext()).addHistoryFile(fileWithDetails.get(position).getDesc());
                }

                // Long clicks, and copy and cut below, have empty handlers in this view, so those
                // actions do nothing here.
                @Override
                public void setItemLongClickListener(int position) {
                }
            });
            listFileAdapter.setOnActionListener(new OnActionFileListener() {
                @Override
                public void setItemCopyListener(FileWithDetail fileWithDetail) {

                }

                @Override
                public void setItemCutListener(FileWithDetail fileWithDetail) {

                }

                @Override
                public void setOnRenameListener(FileWithDetail fileWithDetail) {
                    // Both rename callbacks are empty, so no reload is started after a rename,
                    // whatever its outcome.
                    GeneralDialogCreation.showRenameDialog(fileWithDetail, getContext(), new GeneralDialogCreation.RenameSuccess() {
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
                    // deleteFilesDialog takes a list, so the single row is wrapped in a
                    // one-element list.
                    ArrayList<FileWithDetail> fileWithDetailArrayList = new ArrayList<>();
                    fileWithDetailArrayList.add(fileWithDetail);
                    // The list is reloaded only from onSuccess. Cancelling the dialog leaves the
                    // rows untouched.
                    GeneralDialogCreation.deleteFilesDialog(fileWithDetailArrayList, getContext(), new GeneralDialogCreation.DeleteSuccess() {
                        @Override
                        public void onSuccess() {
                            // refresh data
                            if (loadFilesListTask != null && loadFilesListTask.getStatus() == AsyncTask.Status.RUNNING) {
                                loadFilesListTask.cancel(true);
                            }
                            // Reloads so the deleted row disappears, cancelling any load still
                            // running first. This reload passes getActivity() as context where the
                            // others pass getContext().
                            loadFilesListTask = new LoadFilesListTask(getActivity(),
                                    CURRENT_PATH,
                                    OpenMode.CUSTOM,
                                    DetailFileTypeFragment.this);
                            loadFilesListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    });
                }

                @Override
                public void setOnCompressListener(FileWithDetail fileWithDetail) {
                    ArrayList<FileWithDetail> selectFiles = new ArrayList<>();
                    selectFiles.add(fileWithDetail);
                    // The archive is written next to the file, because the file's parent directory
                    // is passed as the destination.
                    File file = new File(fileWithDetail.getDesc());
                    GeneralDialogCreation.showCompressDialog(getContext(), selectFiles, file.getParent(), new OnCompressSuccessCallBack() {
                        @Override
                        public void onSuccess(final String pathSuccess) {
                            // One pink color tints both buttons of the follow-up dialog.
                            int color = getContext().getResources().getColor(R.color.primary_pink);
                            // Only the positive button has a callback. The negative button just
                            // closes the dialog, which is the library's default on a button press.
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

                                            // pathSuccess is the path reported by the compress
                                            // dialog, and the host activity is asked to open its
                                            // parent folder.
                                            File file = new File(pathSuccess);
                                            ((HomeActivityTemp) getActivity()).goManagerFile(file.getParent());

                                        }
                                    })
                                    .show();
                        }
                    });
                }

                @Override
                public void setOnExtractListener(FileWithDetail fileWithDetail) {
                    final File file = new File(fileWithDetail.getDesc());
                    // The overlay is shown before unzipping. It is hidden either in onSuccess or
                    // in the IOException branch below.
                    progreesBar.setVisibility(View.VISIBLE);
                    try {
                        // Extraction targets the archive's own folder, the parent of its path.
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
                                            // In the list view pathSuccess itself is passed to
                                            // goManagerFile, whereas the grid handler passes its
                                            // parent folder.
                                            @Override
                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                                                ((HomeActivityTemp) getActivity()).goManagerFile(pathSuccess);

                                            }
                                        })
                                        .show();
                            }
                        });
                    } catch (IOException e) {
                        // Reached when unzip throws IOException. The overlay is hidden again and a
                        // short toast names the file that failed.
                        progreesBar.setVisibility(View.GONE);
                        e.printStackTrace();
                        Toast.makeText(getContext(), "Failed to extract: " + file.getName(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void setOnEncryptListener(final FileWithDetail fileWithDetail) {
                    // With the confirmation preference on, the warning dialog comes first and its
                    // button runs the password step. With it off, the password step runs at once.
                    if (SharedPreferencesUtils.isShowCofirmEncrypt(getContext())) {
                        GeneralDialogCreation.showEncryptWarningDialog(getContext(), new EncryptButtonCallback() {
                            @Override
                            public void onButtonPressed() {
                                // A stored non-empty password is reused without asking. If none is
                                // stored, the authenticate dialog asks for one.
                                if (!SharedPreferencesUtils.getPasswordEncrypt(getContext()).equals("")) {
                                    encryptFile(fileWithDetail, SharedPreferencesUtils.getPasswordEncrypt(getContext()));
                                } else {
                                    GeneralDialogCreation.showEncryptAuthenticateDialog(getContext(), new EncryptButtonAccessCallback() {
                                        @Override
                                        public void onButtonPressed(String password) {
                                            // The entered password is saved before encrypting, so
                                            // later encryptions from either view reuse it without
                                            // a prompt.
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
                public void setOnDeccryptListener(final FileWithDetail fileWithDetail) {
                    try {
                        // findEncryptedEntry looks up the stored record by the row's path. A null
                        // result means no record matches, and decryption stops with the general
                        // failure toast.
                        EncryptedEntry entry = EncryptDecryptUtils.findEncryptedEntry(getContext(), fileWithDetail.getDesc());
                        if (entry == null) {
                            Toast.makeText(getContext(), getContext().getResources().
                                    getString(R.string.crypt_decryption_fail), Toast.LENGTH_LONG).show();
                        } else {
                            // The stored password is handed to showDecryptDialog, which reports
                            // back through confirm or failed.
                            String password = entry.getPassword();
                            GeneralDialogCreation.showDecryptDialog(getContext(), password, new DecryptButtonCallback() {
                                @Override
                                public void confirm(String password) {
                                    // The overlay is shown here. decryptFile hides it again on
                                    // success or in any of its catch clauses.
                                    progreesBar.setVisibility(View.VISIBLE);
                                    decryptFile(fileWithDetail);
                                }

                                @Override
                                public void failed() {
                                    // failed() shows the crypt_decryption_fail_password message
                                    // rather than the general decryption failure text.
                                    Toast.makeText(getContext(), getContext().getResources().
                                            getString(R.string.crypt_decryption_fail_password), Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    } catch (CryptException e) {
                        // A CryptException thrown by the lookup gets the same failure toast as a
                        // missing record.
                        e.printStackTrace();
                        Toast.makeText(getContext(), getContext().getResources().
                                getString(R.string.crypt_decryption_fail), Toast.LENGTH_LONG).show();
                    }
                }
            });
            // The target action opens the folder that contains the file in the host activity.
            listFileAdapter.setOnItemTagetListener(new ListFileAdapter.OnItemTagetClickListener() {
                @Override
                public void setItemTagetListener(FileWithDetail fileWithDetail) {
                    File file = new File(fileWithDetail.getDesc());

                    ((HomeActivityTemp) getActivity()).goManagerFile(file.getParent());
                }
            });

            // The grid adapter gets its own handlers, mirroring the list ones apart from the
            // points noted below.
            listFileTypeGridAdapter.setOnItemClickListener(new ListFileTypeGridAdapter.OnItemClickListener() {
                @Override
                public void setItemClickListener(int pos) {
                    // Opens the file at the tapped position directly. Unlike the list handler, it
                    // adds no history entry, even for a non-empty path.
                    FileUtils.openFile(new File(fileWithDetails.get(pos).getDesc()), getContext());
                }

                @Override
                public void setItemLongClickListener(int position) {

                }
            });
            // Copy and cut are empty here as in the list view. Rename, delete, compress, extract,
            // encrypt and decrypt follow the list handlers.
            listFileTypeGridAdapter.setOnActionListener(new OnActionFileListener() {
                @Override
                public void setItemCopyListener(FileWithDetail fileWithDetail) {

                }

                @Override
                public void setItemCutListener(FileWithDetail fileWithDetail) {

                }

                @Override
                public void setOnRenameListener(FileWithDetail fileWithDetail) {
                    // As in the list view, both rename callbacks are empty and no reload follows.
                    GeneralDialogCreation.showRenameDialog(fileWithDetail, getContext(), new GeneralDialogCreation.RenameSuccess() {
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
                    // Wrapped in a one-element list for deleteFilesDialog. A successful delete
                    // reloads the category after cancelling any running load.
                    ArrayList<FileWithDetail> fileWithDetailArrayList = new ArrayList<>();
                    fileWithDetailArrayList.add(fileWithDetail);
                    GeneralDialogCreation.deleteFilesDialog(fileWithDetailArrayList, getContext(), new GeneralDialogCreation.DeleteSuccess() {
                        @Override
                        public void onSuccess() {
                            // refresh data
                            if (loadFilesListTask != null && loadFilesListTask.getStatus() == AsyncTask.Status.RUNNING) {
                                loadFilesListTask.cancel(true);
                            }
                            loadFilesListTask = new LoadFilesListTask(getActivity(),
                                    CURRENT_PATH,
                                    OpenMode.CUSTOM,
                                    DetailFileTypeFragment.this);
                            loadFilesListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    });
                }

                @Override
                public void setOnCompressListener(FileWithDetail fileWithDetail) {
                    // The archive goes into the file's parent directory, and the dialog's positive
                    // button opens the parent of the reported archive path.
                    ArrayList<FileWithDetail> selectFiles = new ArrayList<>();
                    selectFiles.add(fileWithDetail);
                    File file = new File(fileWithDetail.getDesc());
                    GeneralDialogCreation.showCompressDialog(getContext(), selectFiles, file.getParent(), new OnCompressSuccessCallBack() {
                        @Override
                        public void onSuccess(final String pathSuccess) {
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
                                    })
                                    .show();
                        }
                    });
                }

                @Override
                public void setOnExtractListener(FileWithDetail fileWithDetail) {
                    // The overlay is shown before unzipping and hidden in onSuccess or in the
                    // IOException branch.
                    final File file = new File(fileWithDetail.getDesc());
                    progreesBar.setVisibility(View.VISIBLE);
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
                                            @Override
                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                                                // Unlike the list handler, the parent folder of
                                                // pathSuccess is opened rather than pathSuccess
                                                // itself.
                                                File extracted = new File(pathSuccess);
                                                ((HomeActivityTemp) getActivity()).goManagerFile(extracted.getParent());

                                            }
                                        })
                                        .show();
                            }
                        });
                    } catch (IOException e) {
                        progreesBar.setVisibility(View.GONE);
                        e.printStackTrace();
                        Toast.makeText(getContext(), "Failed to extract: " + file.getName(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void setOnEncryptListener(final FileWithDetail fileWithDetail) {
                    // Same password flow as the list handler: an optional warning dialog, then
                    // either the stored password or a prompt whose answer is saved before
                    // encrypting.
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
                public void setOnDeccryptListener(final FileWithDetail fileWithDetail) {
                    try {
                        // A null entry or a CryptException ends with the general failure toast.
                        // Otherwise confirm shows the overlay and calls decryptFile.
                        EncryptedEntry entry = EncryptDecryptUtils.findEncryptedEntry(getContext(), fileWithDetail.getDesc());
                        if (entry == null) {
                            Toast.makeText(getContext(), getContext().getResources().
                                    getString(R.string.crypt_decryption_fail), Toast.LENGTH_LONG).show();
                        } else {
                            String password = entry.getPassword();
                            GeneralDialogCreation.showDecryptDialog(getContext(), password, new DecryptButtonCallback() {
                                @Override
                                public void confirm(String password) {
                                    progreesBar.setVisibility(View.VISIBLE);
                                    decryptFile(fileWithDetail);
                                }

                                @Override
                                public void failed() {
                                    Toast.makeText(getContext(), getContext().getResources().
                                            getString(R.string.crypt_decryption_fail_password), Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    } catch (CryptException e) {
                        e.printStackTrace();
                        Toast.makeText(getContext(), getContext().getResources().
                                getString(R.string.crypt_decryption_fail), Toast.LENGTH_LONG).show();
                    }
                }
            });
            // Opens the containing folder, exactly as the list adapter's target handler does.
            listFileTypeGridAdapter.setOnItemTagetListener(new ListFileTypeGridAdapter.OnItemTagetClickListener() {
                @Override
                public void setItemTagetListener(FileWithDetail fileWithDetail) {
                    File file = new File(fileWithDetail.getDesc());

                    ((HomeActivityTemp) getActivity()).goManagerFile(file.getParent());
                }
            });
        }
    }

    @Override
    public void onAsyncTaskFinished(ArrayList<FileWithDetail> list) {
        // sortList sorts in place and returns the list it was given, so fileWithDetails now refers
        // to the task's own list, ordered by the stored preferences.
        fileWithDetails = sortList(list);
        // Both adapters get the new list whichever one is on screen, so a later changeTypeView
        // shows current rows.
        listFileAdapter.notifyData(fileWithDetails);
        listFileTypeGridAdapter.notifyData(fileWithDetails);
        // list and fileWithDetails are the same object here, so the size checked is the size
        // shown. Zero rows show the empty-state view; any other count hides it.
        if (list.size() == 0) {
            relNoFile.setVisibility(View.VISIBLE);
        } else {
            relNoFile.setVisibility(View.GONE);
        }
        // Clears the spinner set by initView's first load or by a pull-to-refresh gesture.
        mSwipeRefreshLayout.setRefreshing(false);

    }

    /**
     * Re-reads the view-type preference and swaps manager and adapter. No load is started, because
     * both adapters already hold the current rows.
     */
    public void changeTypeView() {
        if (SharedPreferencesUtils.isShowViewTypeList(getContext())) {
            recyleView.setLayoutManager(mLayoutManager);
            recyleView.setAdapter(listFileAdapter);
        } else {
            recyleView.setLayoutManager(mLayoutManagerTypeGrid);
            recyleView.setAdapter(listFileTypeGridAdapter);
        }
    }

    /**
     * Re-sorts the rows already loaded using the current preferences and notifies both adapters,
     * without starting a load.
     */
    public void changeTypeSort() {
        fileWithDetails = sortList(fileWithDetails);
        listFileAdapter.notifyData(fileWithDetails);
        listFileTypeGridAdapter.notifyData(fileWithDetails);
    }

    /**
     * Builds a FileListSorter from two stored string preferences. For a stored type of "5",
     * sortdir becomes -1 and sortma becomes 1; for "2", sortdir stays 1 and sortma stays 2. The
     * parsed getDSort value is passed unchanged as the sorter's first argument. A non-numeric
     * stored value makes Integer.parseInt throw NumberFormatException, and the rows are then not
     * sorted.
     */
    private ArrayList<FileWithDetail> sortList(ArrayList<FileWithDetail> fileWithDetails) {
        int sortma = Integer.parseInt(SharedPreferencesUtils.getTypeSort(getContext()));
        int sortdir = 1;
        // values above 3 mean the same sort key in descending order
        if (sortma > 3) {
            sortdir = -1;
            sortma -= 4;
        }
        int dSort = Integer.parseInt(SharedPreferencesUtils.getDSort(getContext()));
        // Collections.sort is stable, so rows the sorter treats as equal keep their previous
        // relative order. It reorders the given list in place.
        Collections.sort(fileWithDetails, new FileListSorter(dSort, sortma, sortdir));

        return fileWithDetails;
    }

    /**
     * The password record is written through CryptHandler before CryptUtil.encrypt runs, keyed by
     * the file's path with ".kfm" appended. The decrypt handlers look records up by a row's path,
     * so a row finds this record only when its path carries that suffix.
     */
    private void encryptFile(final FileWithDetail fileWithDetail, String password) {
        try {
            // The overlay stays visible until the success callback or one of the catch clauses
            // hides it.
            progreesBar.setVisibility(View.VISIBLE);
            CryptHandler cryptHandler = new CryptHandler(getContext());
            EncryptedEntry entry = new EncryptedEntry(fileWithDetail.getDesc().concat(".kfm"), password);
            cryptHandler.addEntry(entry);

            // On success a toast is shown, the overlay hidden, and a dialog offered whose positive
            // button opens the folder that held the original file. No reload is started here.
            CryptUtil.encrypt(getContext(), fileWithDetail, new EncryptSuccessCallback() {
                @Override
                public void success() {
                    Toast.makeText(getContext(), getContext().getResources().
                            getString(R.string.crypt_encryption_succsess), Toast.LENGTH_LONG).show();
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
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    File file = new File(fileWithDetail.getDesc());

                                    ((HomeActivityTemp) getActivity()).goManagerFile(file.getParent());

                                }
                            })
                            .show();
                }
            });
        } catch (CryptException e) {
            // Every catch clause in this method does the same three things: hide the overlay,
            // print the stack trace and show the encryption failure toast. The final Exception
            // clause takes anything the named ones don't.
            progreesBar.setVisibility(View.GONE);
            e.printStackTrace();
            Toast.makeText(getContext(), getContext().getResources().
                    getString(R.string.crypt_encryption_fail), Toast.LENGTH_LONG).show();
        } catch (InvalidKeyException e) {
            progreesBar.setVisibility(View.GONE);
            e.printStackTrace();
            Toast.makeText(getContext(), getContext().getResources().
                    getString(R.string.crypt_encryption_fail), Toast.LENGTH_LONG).show();
        } catch (UnrecoverableEntryException e) {
            progreesBar.setVisibility(View.GONE);
            e.printStackTrace();
            Toast.makeText(getContext(), getContext().getResources().
                    getString(R.string.crypt_encryption_fail), Toast.LENGTH_LONG).show();
        } catch (KeyStoreException e) {
            progreesBar.setVisibility(View.GONE);
            e.printStackTrace();
            Toast.makeText(getContext(), getContext().getResources().
                    getString(R.string.crypt_encryption_fail), Toast.LENGTH_LONG).show();
        } catch (NoSuchAlgorithmException e) {
            progreesBar.setVisibility(View.GONE);
            e.printStackTrace();
            Toast.makeText(getContext(), getContext().getResources().
                    getString(R.string.crypt_encryption_fail), Toast.LENGTH_LONG).show();
        } catch (NoSuchProviderException e) {
            progreesBar.setVisibility(View.GONE);
            e.printStackTrace();
            Toast.makeText(getContext(), getContext().getResources().
                    getString(R.string.crypt_encryption_fail), Toast.LENGTH_LONG).show();
        } catch (CertificateException e) {
            progreesBar.setVisibility(View.GONE);
            e.printStackTrace();
            Toast.makeText(getContext(), getContext().getResources().
                    getString(R.string.crypt_encryption_fail), Toast.LENGTH_LONG).show();
        } catch (InvalidAlgorithmParameterException e) {
            progreesBar.setVisibility(View.GONE);
            e.printStackTrace();
            Toast.makeText(getContext(), getContext().getResources().
                    getString(R.string.crypt_encryption_fail), Toast.LENGTH_LONG).show();
        } catch (IllegalBlockSizeException e) {
            progreesBar.setVisibility(View.GONE);
            e.printStackTrace();
            Toast.makeText(getContext(), getContext().getResources().
                    getString(R.string.crypt_encryption_fail), Toast.LENGTH_LONG).show();
        } catch (BadPaddingException e) {
            progreesBar.setVisibility(View.GONE);
            e.printStackTrace();
            Toast.makeText(getContext(), getContext().getResources().
                    getString(R.string.crypt_encryption_fail), Toast.LENGTH_LONG).show();
        } catch (NoSuchPaddingException e) {
            progreesBar.setVisibility(View.GONE);
            e.printStackTrace();
            Toast.makeText(getContext(), getContext().getResources().
                    getString(R.string.crypt_encryption_fail), Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            progreesBar.setVisibility(View.GONE);
            Toast.makeText(getContext(), getContext().getResources().
                    getString(R.string.crypt_encryption_fail), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        } catch (Exception e) {
            progreesBar.setVisibility(View.GONE);
            Toast.makeText(getContext(), getContext().getResources().
                    getString(R.string.crypt_encryption_fail), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * The caller shows the overlay before calling this; it is hidden on success or in each catch
     * clause. On success the category is reloaded so the row list reflects the decrypted file,
     * then the folder-opening dialog is offered for the parent of this row's path.
     */
    private void decryptFile(final FileWithDetail fileWithDetail) {
        try {
            CryptUtil.decrypt(getContext(), fileWithDetail, new DecryptSuccessCallback() {
                @Override
                public void success() {
                    Toast.makeText(getContext(), getContext().getResources().
                            getString(R.string.crypt_decryption_succsess), Toast.LENGTH_LONG).show();
                    progreesBar.setVisibility(View.GONE);
                    // Same cancel-then-start reload as pull-to-refresh, run from inside the
                    // success callback.
                    if (loadFilesListTask != null && loadFilesListTask.getStatus() == AsyncTask.Status.RUNNING) {
                        loadFilesListTask.cancel(true);
                    }
                    loadFilesListTask = new LoadFilesListTask(getContext(), CURRENT_PATH, OpenMode.CUSTOM, DetailFileTypeFragment.this);
                    loadFilesListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                    // The reload runs in the background while this dialog shows, so the rows may
                    // change behind it.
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
                                    File file = new File(fileWithDetail.getDesc());

                                    ((HomeActivityTemp) getActivity()).goManagerFile(file.getParent());

                                }
                            })
                            .show();
                }
            });
        } catch (IOException e) {
            // Every catch clause here hides the overlay and shows the same decryption failure
            // toast whatever the exception type. The final Exception clause catches the rest.
            progreesBar.setVisibility(View.GONE);
            Toast.makeText(getContext(), getContext().getResources().
                    getString(R.string.crypt_decryption_fail), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        } catch (CertificateException e) {
            progreesBar.setVisibility(View.GONE);
            Toast.makeText(getContext(), getContext().getResources().
                    getString(R.string.crypt_decryption_fail), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            progreesBar.setVisibility(View.GONE);
            Toast.makeText(getContext(), getContext().getResources().
                    getString(R.string.crypt_decryption_fail), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        } catch (UnrecoverableEntryException e) {
            progreesBar.setVisibility(View.GONE);
            Toast.makeText(getContext(), getContext().getResources().
                    getString(R.string.crypt_decryption_fail), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            progreesBar.setVisibility(View.GONE);
            Toast.makeText(getContext(), getContext().getResources().
                    getString(R.string.crypt_decryption_fail), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            progreesBar.setVisibility(View.GONE);
            Toast.makeText(getContext(), getContext().getResources().
                    getString(R.string.crypt_decryption_fail), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            progreesBar.setVisibility(View.GONE);
            Toast.makeText(getContext(), getContext().getResources().
                    getString(R.string.crypt_decryption_fail), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        } catch (NoSuchProviderException e) {
            progreesBar.setVisibility(View.GONE);
            Toast.makeText(getContext(), getContext().getResources().
                    getString(R.string.crypt_decryption_fail), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        } catch (BadPaddingException e) {
            progreesBar.setVisibility(View.GONE);
            Toast.makeText(getContext(), getContext().getResources().
                    getString(R.string.crypt_decryption_fail), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        } catch (KeyStoreException e) {
            progreesBar.setVisibility(View.GONE);
            Toast.makeText(getContext(), getContext().getResources().
                    getString(R.string.crypt_decryption_fail), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            progreesBar.setVisibility(View.GONE);
            Toast.makeText(getContext(), getContext().getResources().
                    getString(R.string.crypt_decryption_fail), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        } catch (Exception e) {
            progreesBar.setVisibility(View.GONE);
            Toast.makeText(getContext(), getContext().getResources().
                    getString(R.string.crypt_decryption_fail), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * Back presses are passed to the host activity's onBackPress, which again needs a
     * HomeActivityTemp host.
     */
    @Override
    public void onBackPressed() {
        ((HomeActivityTemp) getActivity()).onBackPress();
    }
}
