/*
 * Builds AlertDialogs for rename, delete, compress, the encryption prompts, properties and sort
 * order. Each positive button does its work inside the click lambda on the UI thread, then reports
 * through a callback or a toast. Every dialog except properties and sort has a cancel button that
 * only closes it. File paths come from FileWithDetail.getDesc().
 */
package com.solvonix.filemanager.view;

import android.content.Context;
import android.text.InputType;
import android.text.format.Formatter;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.solvonix.filemanager.R;
import com.solvonix.filemanager.interfaces.DecryptButtonCallback;
import com.solvonix.filemanager.interfaces.EncryptButtonAccessCallback;
import com.solvonix.filemanager.interfaces.EncryptButtonCallback;
import com.solvonix.filemanager.interfaces.OnCompressSuccessCallBack;
import com.solvonix.filemanager.interfaces.OnSortCompleteCallBack;
import com.solvonix.filemanager.model.FileWithDetail;
import com.solvonix.filemanager.utils.FileUtils;
import com.solvonix.filemanager.utils.SharedPreferencesUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The file manager's dialogs: each does its file work on confirm and reports to its callback.
 */
public class GeneralDialogCreation {

    /**
     * Returns a field prefilled with text. Password mode masks what is typed and adds the password
     * hint.
     */
    private static EditText input(Context context, String text, boolean password) {
        EditText editText = new EditText(context);
        editText.setText(text);
        if (password) {
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            editText.setHint(R.string.crypt_password);
        }
        return editText;
    }

    public static void showRenameDialog(final FileWithDetail file, Context context, final RenameSuccess callback) {
        final EditText name = input(context, file.getTitle(), false);
        new AlertDialog.Builder(context)
                .setTitle(R.string.rename)
                .setView(name)
                .setPositiveButton(R.string.confirm, (dialog, which) -> {
                    File from = new File(file.getDesc());
                    // The new name is resolved inside the same parent folder as the original.
                    File to = new File(from.getParentFile(), name.getText().toString());
                    // An empty name, an existing target or a failed renameTo all lead to onFailed.
                    // Checking that the target exists first means renaming "a.txt" to an existing
                    // "b.txt" touches neither file.
                    if (name.getText().length() > 0 && !to.exists() && from.renameTo(to)) {
                        callback.onSuccess();
                    } else {
                        callback.onFailed();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    public static void deleteFilesDialog(final ArrayList<FileWithDetail> files, Context context, final DeleteSuccess callback) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.delete)
                .setMessage(context.getString(R.string.delete_files, files.size()))
                .setPositiveButton(R.string.delete, (dialog, which) -> {
                    // Each selected path is removed with its whole folder tree. onSuccess follows
                    // the loop.
                    for (FileWithDetail file : files) {
                        deleteRecursive(new File(file.getDesc()));
                    }
                    callback.onSuccess();
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * Children go first because File.delete doesn't remove a folder that still has contents.
     */
    private static void deleteRecursive(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        file.delete();
    }

    /** Asks for an archive name, then zips the files into destDir. */
    public static void showCompressDialog(final Context context, final ArrayList<FileWithDetail> files, final String destDir,
                                          final OnCompressSuccessCallBack callBack) {
        // files must be non-empty, since the default name is built from the first file's title:
        // "Photos" gives "Photos.zip".
        final EditText name = input(context, files.get(0).getTitle() + ".zip", false);
        new AlertDialog.Builder(context)
                .setTitle(R.string.compress)
                .setView(name)
                .setPositiveButton(R.string.confirm, (dialog, which) -> {
                    String archiveName = name.getText().toString();
                    // The suffix check ignores case: "Backup.ZIP" is kept as typed and "backup"
                    // becomes "backup.zip".
                    File archive = new File(destDir, archiveName.toLowerCase().endsWith(".zip") ? archiveName : archiveName + ".zip");
                    ArrayList<File> sources = new ArrayList<>();
                    for (FileWithDetail file : files) {
                        sources.add(new File(file.getDesc()));
                    }
                    try {
                        // An existing file with the same name is overwritten, because
                        // FileOutputStream truncates it.
                        FileUtils.zip(sources, archive);
                        callBack.onSuccess(archive.getPath());
                    } catch (IOException e) {
                        // A partly written archive is removed so a broken zip isn't left in
                        // destDir.
                        archive.delete();
                        Toast.makeText(context, R.string.compress_failed, Toast.LENGTH_LONG).show();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * Confirm hands control to the callback. Cancel closes the dialog without calling anything.
     */
    public static void showEncryptWarningDialog(Context context, final EncryptButtonCallback callback) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.warning)
                .setMessage(R.string.crypt_warning_key)
                .setPositiveButton(R.string.confirm, (dialog, which) -> callback.onButtonPressed())
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /** Asks once for the password that encrypted files will be opened with. */
    public static void showEncryptAuthenticateDialog(final Context context, final EncryptButtonAccessCallback callback) {
        final EditText password = input(context, "", true);
        new AlertDialog.Builder(context)
                .setTitle(R.string.crypt_encrypt)
                .setView(password)
                .setPositiveButton(R.string.confirm, (dialog, which) -> {
                    // An empty field shows a toast and leaves the callback uncalled, so the
                    // callback only ever receives a non-empty password.
                    if (password.getText().length() > 0) {
                        callback.onButtonPressed(password.getText().toString());
                    } else {
                        Toast.makeText(context, R.string.crypt_password_empty, Toast.LENGTH_LONG).show();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /** Asks for the password and lets decryption go on only when it is the stored one. */
    public static void showDecryptDialog(Context context, final String storedPassword, final DecryptButtonCallback callback) {
        final EditText password = input(context, "", true);
        new AlertDialog.Builder(context)
                .setTitle(R.string.crypt_decrypt)
                .setView(password)
                .setPositiveButton(R.string.confirm, (dialog, which) -> {
                    String typed = password.getText().toString();
                    // The comparison is exact and case-sensitive: stored "abc" and typed "ABC"
                    // leads to failed.
                    if (typed.equals(storedPassword)) {
                        callback.confirm(typed);
                    } else {
                        callback.failed();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    public static void showPropertiesDialogWithPermissions(FileWithDetail file, String permissions, Context context,
                                                           boolean isRoot) {
        File f = new File(file.getDesc());
        // Folders show "-" for size. The format string receives name, parent folder, size, date
        // and permissions, in that order.
        String message = context.getString(R.string.properties_text, f.getName(), f.getParent(),
                f.isDirectory() ? "-" : Formatter.formatFileSize(context, f.length()), file.getDateText(), permissions);
        new AlertDialog.Builder(context)
                .setTitle(R.string.properties)
                .setMessage(message)
                .setPositiveButton(R.string.confirm, null)
                .show();
    }

    /** Lets the user pick one of the eight orders of R.array.sort_by and saves it. */
    public static void showSortDialog(final Context context, final OnSortCompleteCallBack callBack) {
        // The saved text is parsed to preselect that position in R.array.sort_by.
        int current = Integer.parseInt(SharedPreferencesUtils.getTypeSort(context));
        new AlertDialog.Builder(context)
                .setTitle(R.string.sort_by)
                .setSingleChoiceItems(R.array.sort_by, current, (dialog, which) -> {
                    // The chosen position is saved as text before the callback runs, so the
                    // callback already sees the new order.
                    SharedPreferencesUtils.setTypeSort(context, String.valueOf(which));
                    dialog.dismiss();
                    callBack.onSuccess();
                })
                .show();
    }

    /**
     * Called by showRenameDialog with exactly one of the two methods after each confirm.
     */
    public interface RenameSuccess {
        void onSuccess();

        void onFailed();
    }

    /**
     * Called once after every selected path has been processed.
     */
    public interface DeleteSuccess {
        void onSuccess();
    }
}
