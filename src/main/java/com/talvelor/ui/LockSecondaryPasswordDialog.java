/*
 * A bottom-anchored dialog that asks for an email. When the field isn't empty, it saves the email
 * to Paper under "email" and tells the host activity which lock type was chosen. The type comes in
 * through newInstance's arguments. The host must implement SelectTypeCallBack: onAttach casts the
 * activity to it and onDetach clears it. Cancel reports cancelSelectType and closes; Done with an
 * empty field only marks the field with an error.
 */
package com.talvelor.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import app.lock.lockscreen.patternlock.R;

import com.talvelor.view.SelectTypeCallBack;

import io.paperdb.Paper;

public class LockSecondaryPasswordDialog extends DialogFragment {
    EditText edtEmail;
    private SelectTypeCallBack mSelectTypeCallBack;

    private int type;

    /**
     * Use this rather than the constructor, so the arguments that onCreateView reads from
     * getArguments are present.
     */
    public static LockSecondaryPasswordDialog newInstance(int type) {
        LockSecondaryPasswordDialog selectTypeDiaLog = new LockSecondaryPasswordDialog();
        // Kept in the arguments, which a recreated dialog gets back.
        Bundle args = new Bundle();
        args.putInt("type", type);
        selectTypeDiaLog.setArguments(args);
        return selectTypeDiaLog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // The window exists by onStart, so this widens the dialog to full width while its height
        // follows the content.
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setLayout(width, height);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Window features must be requested before content is added to the window, which happens
        // after this method returns.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Anchors the dialog to the bottom of the screen; the rest of the window setup is in
        // setAttribute.
        setAttribute(dialog, Gravity.BOTTOM);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lock_dialog_email, container, false);
        type = getArguments().getInt("type");
        edtEmail = view.findViewById(R.id.edt_email);
        TextView buttonCancel = view.findViewById(R.id.buttonCancel);

        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelectTypeCallBack.cancelSelectType();
                getDialog().dismiss();
            }
        });
        TextView buttonDone = view.findViewById(R.id.buttonApply);
        buttonDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = edtEmail.getText().toString();
                // Only an empty string is rejected; a string of spaces passes and is saved as
                // typed.
                if (!TextUtils.isEmpty(email)) {
                    Paper.book().write("email", email);
                    // The stored type goes back to the host, so the host learns which choice led
                    // to this dialog.
                    mSelectTypeCallBack.onSelectedType(type);
                    getDialog().dismiss();
                } else {
                    edtEmail.setError(getString(R.string.patternlock1_please_email));
                }
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    protected void setAttribute(Dialog dialog, int gravity) {
        // A tap outside does not close the dialog, so it ends only through Cancel or Done.
        dialog.setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        // Copies the current attributes, so only the gravity changes when they are set back.
        wmlp.copyFrom(dialog.getWindow().getAttributes());
        wmlp.gravity = gravity;
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.getWindow().setAttributes(wmlp);
        // Dims the screen behind the dialog to half strength.
        dialog.getWindow().setDimAmount(0.5f);
        dialog.getWindow().getAttributes().windowAnimations = R.style.SlideUpDialogAnimation;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (mSelectTypeCallBack == null) {
            // Throws ClassCastException if the host activity doesn't implement SelectTypeCallBack;
            // it is set only once while the field is null.
            mSelectTypeCallBack = (SelectTypeCallBack) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (mSelectTypeCallBack != null) {
            // Cleared so the fragment keeps no reference to an activity it has left.
            mSelectTypeCallBack = null;
        }

    }
}
