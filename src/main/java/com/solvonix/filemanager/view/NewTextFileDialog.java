/*
 * Shows an alert dialog asking for a file name, its text and an encrypt checkbox, and on create
 * passes all three to the DialogListener set through setmListener. Nothing is sent when the name
 * is empty or no listener is set; the text may be empty.
 */
package com.solvonix.filemanager.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.solvonix.filemanager.R;

/** Asks for the name and text of a new text file, and whether to save it encrypted. */
public class NewTextFileDialog extends DialogFragment {
    private DialogListener mListener;

    public static NewTextFileDialog newInstance() {
        return new NewTextFileDialog();
    }

    public void setmListener(DialogListener listener) {
        mListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_new_file, null);
        final EditText name = view.findViewById(R.id.file_name);
        final EditText content = view.findViewById(R.id.file_content);
        // The box is read only when create is pressed, so its state at that moment is what
        // onNewFile gets.
        final CheckBox encrypt = view.findViewById(R.id.encrypt_checkbox);
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.new_file)
                .setView(view)
                .setPositiveButton(R.string.create, (dialog, which) -> {
                    if (mListener != null && name.getText().length() > 0) {
                        mListener.onNewFile(name.getText().toString(), content.getText().toString(), encrypt.isChecked());
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
    }

    public interface DialogListener {
        /**
         * encrypt is true when the box was ticked; how the file is then saved is up to the
         * receiver.
         */
        void onNewFile(String name, String text, boolean encrypt);
    }
}
