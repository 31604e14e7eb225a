/*
 * Bottom-sheet dialog that shows one ItemRequire and reports when the user agrees. The item
 * arrives as the serializable "data" argument in onCreate. onCreateView copies its fields into the
 * layout, and the agree button passes the same item to the listener set through setAllowPermit
 * before dismissing. The sheet can be closed by back or by touching outside, and then the listener
 * is not called.
 */
package com.garsalia;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.lock.lockscreen.patternlock.R;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import javax.annotation.Nullable;

public class PermitDialogFragment extends BottomSheetDialogFragment {
    ItemRequire itemRequire = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a "data" argument, itemRequire stays null and the layout keeps its default texts
        // and image.
        if (getArguments() != null && getArguments().containsKey("data")) {
            itemRequire = (ItemRequire) getArguments().getSerializable("data");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        return super.onCreateDialog(savedInstanceState);
    }

    IAllowPermit allowPermit = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.permit_dialog_policy, container, true);
        TextView tvTitle = rootView.findViewById(R.id.tv_title);
        TextView tvDescription = rootView.findViewById(R.id.tv_description);
        ImageView ivGrant = rootView.findViewById(R.id.iv_grant);
        // Null title or description leaves the layout text in place; a null drawableId hides the
        // image. The image is hidden only when an item is present.
        if (itemRequire != null) {
            if (itemRequire.title != null) {
                tvTitle.setText(itemRequire.title);
            }
            if (itemRequire.description != null) {
                tvDescription.setText(itemRequire.description);
            }
            if (itemRequire.drawableId != null) {
                ivGrant.setImageResource(itemRequire.drawableId);
            } else ivGrant.setVisibility(View.GONE);
        }
        Button btn = rootView.findViewById(R.id.btn_agree);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener receives itemRequire even when it is null. If no listener has been
                // set, the button only dismisses.
                if (allowPermit != null) {
                    allowPermit.permit(itemRequire);
                }
                dismiss();
            }
        });
        setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        return rootView;
    }

    public void setAllowPermit(IAllowPermit permit) {
        allowPermit = permit;
    }

    public interface IAllowPermit {
        void permit(ItemRequire code);
    }

}
