/*
 * Shows a bottom sheet with three buttons: one only closes it, and the other two close it and pass
 * a choice code to the caller's listener, 1 for the home screen and 2 for the lock screen.
 */
package com.prisanex;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import app.lock.lockscreen.patternlock.R;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.prisanex.control.OnItemClickListener;

public class CustomDialogSetWallpaper extends BottomSheetDialog {

    private Button btn_exit, btn_set_home, btn_set_lock_screen;

    public CustomDialogSetWallpaper(Context context, final OnItemClickListener listener) {
        super(context);

        View contentView = LayoutInflater.from(context).inflate(R.layout.custom_dialog_wallpaper, null);
        setContentView(contentView);
        setCancelable(true);


        // Both the sheet container and the window are made transparent so only the inflated
        // layout's own background shows.
        getWindow().findViewById(com.example.selectimage.R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        btn_exit = contentView.findViewById(R.id.btn_exit);
        btn_set_home = contentView.findViewById(R.id.btn_set_home);
        btn_set_lock_screen = contentView.findViewById(R.id.btn_set_lock_screen);

        btn_exit.setOnClickListener(v -> {
            dismiss();
        });

        btn_set_home.setOnClickListener(v -> {
            // Dismissing first closes the sheet before the listener handles code 1.
            dismiss();
            listener.onItemClicked(1);
        });
        btn_set_lock_screen.setOnClickListener(v -> {
            dismiss();
            listener.onItemClicked(2);
        });
    }
}
