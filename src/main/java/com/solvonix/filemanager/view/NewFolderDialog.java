/*
 * Shows an alert dialog with a name field and, when create is pressed, hands the typed name to the
 * DialogListener set through setmListener. The listener is read only at that press, so it may be
 * set any time before it. Cancel, or create with an empty field, closes the dialog with no
 * callback.
 */
package com.solvonix.filemanager.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.solvonix.filemanager.R;

/** Asks for the name of a new folder. */
public class NewFolderDialog extends DialogFragment {
    private DialogListener mListener;

    public static NewFolderDialog newInstance() {
        return new NewFolderDialog();
    }

    public void setmListener(DialogListener listener) {
        mListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_new_folder, null);
        final EditText name = view.findViewById(R.id.folder_name);
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.new_folder)
                .setView(view)
                .setPositiveButton(R.string.create, (dialog, which) -> {
                    // Only the length is checked, so a name made of spaces still reaches
                    // onNewFolder.
                    if (mListener != null && name.getText().length() > 0) {
                        mListener.onNewFolder(name.getText().toString());
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
    }

    public interface DialogListener {
        void onNewFolder(String name);
    }
}
