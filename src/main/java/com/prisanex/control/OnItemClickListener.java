package com.prisanex.control;

public interface OnItemClickListener {
    // 1 = home screen, 2 = lock screen (CustomDialogSetWallpaper)
    void onItemClicked(int position);
}
