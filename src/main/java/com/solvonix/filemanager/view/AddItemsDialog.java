/*
 * A DialogFragment showing two buttons from its layout. Tapping either closes the dialog and
 * passes the tapped view's id to the listener. The creation work itself is left to the listener.
 */
package com.solvonix.filemanager.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;

import com.solvonix.filemanager.R;

/**
 * Asks what to add to the folder: R.id.new_file or R.id.new_folder, handed to the listener.
 */
public class AddItemsDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Set only through setmListener and not kept in saved state. After the fragment is recreated
     * it is null, and taps just close the dialog.
     */
    private DialogListener mListener;

    public static AddItemsDialog newInstance() {
        return new AddItemsDialog();
    }

    public void setmListener(DialogListener listener) {
        mListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The root is null because the AlertDialog supplies the container for this view.
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_add_items, null);
        view.findViewById(R.id.new_file).setOnClickListener(this);
        view.findViewById(R.id.new_folder).setOnClickListener(this);
        return new AlertDialog.Builder(getActivity()).setView(view).create();
    }

    @Override
    public void onClick(View v) {
        // The dialog closes before the listener runs, even when no listener is set.
        dismiss();
        if (mListener != null) {
            mListener.onOptionClick(v.getId(), null);
        }
    }

    public interface DialogListener {
        /**
         * fileName is always null when called from this dialog.
         */
        void onOptionClick(int id, String fileName);
    }
}
