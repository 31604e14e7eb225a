/*
 * Shows a button to general settings and a three-column grid of the backgrounds in
 * list_background_lock_screen. Tapping one opens CustomDialogSetWallpaper, whose answer picks the
 * home or lock wallpaper slot. setBackground then sets that drawable, saves its name in
 * PrefManager, tells the adapter and opens the success screen. The saved name is read back when
 * the grid is built.
 */
package com.talvelor.advanced;

import android.app.WallpaperManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.lock.lockscreen.patternlock.R;

import com.prisanex.CustomDialogSetWallpaper;
import com.prisanex.control.OnItemClickListener;
import com.prisanex.utils.PrefManager;
import com.success.SuccessInfoActivity;
import com.talvelor.adapter.BackgroudLockScreenAdapter;
import com.talvelor.service.LockScreenViewService;
import com.velverex.GeneralSettingActivity;

import java.io.IOException;

/**
 * Advanced settings of the lock-screen overlay: general settings and the background chooser.
 * Reached only once the overlay permission is granted, so it also starts the overlay service.
 */
public class SettingLockScreenActivity extends AppCompatActivity {

    private BackgroudLockScreenAdapter mAdapter;
    private PrefManager mPrefManager;
    private String[] mBackgrounds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lock_setting_lock_screen_layout);
        setTitle(R.string.patternlock1_advanced_setting);
        LockScreenViewService.start(this);

        findViewById(R.id.id_general_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingLockScreenActivity.this, GeneralSettingActivity.class));
            }
        });

        mPrefManager = new PrefManager(this);
        mBackgrounds = getResources().getStringArray(R.array.list_background_lock_screen);
        mAdapter = new BackgroudLockScreenAdapter(this, mPrefManager.getGalleryName());
        // 180 dp is turned into pixels for the cells, for example 360 px at density 2.0; the cast
        // drops any fraction.
        mAdapter.setSizeItem((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 180, getResources().getDisplayMetrics()));
        mAdapter.setOnItemClickListener(new BackgroudLockScreenAdapter.OnItemClick() {
            @Override
            public void onItemClick(final int pos) {
                // A negative position names no entry of mBackgrounds, so no dialog opens.
                if (pos < 0) {
                    return;
                }
                new CustomDialogSetWallpaper(SettingLockScreenActivity.this, new OnItemClickListener() {
                    @Override
                    public void onItemClicked(int which) {
                        // pos indexes mBackgrounds directly, so the adapter's order must match
                        // list_background_lock_screen.
                        setBackground(mBackgrounds[pos], which);
                    }
                }).show();
            }
        });
        RecyclerView recyclerView = findViewById(R.id.rv_background);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(mAdapter);
    }

    // which: 1 = home screen, 2 = lock screen (CustomDialogSetWallpaper)
    void setBackground(String name, int which) {
        // name must be a drawable resource name; getIdentifier looks it up in this package.
        int resId = getResources().getIdentifier(name, "drawable", getPackageName());
        try {
            // which 1 sets the home screen wallpaper; any other value sets the lock screen one.
            WallpaperManager.getInstance(this).setResource(resId,
                    which == 1 ? WallpaperManager.FLAG_SYSTEM : WallpaperManager.FLAG_LOCK);
        } catch (IOException e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            // On failure the saved name, the adapter update and the success screen are all
            // skipped, so the grid keeps its old choice.
            return;
        }
        // Saved only after the wallpaper is set, so getGalleryName names the background that was
        // really applied.
        mPrefManager.setGalleryName(name);
        mAdapter.notifyDataSetChanged(name);
        Intent intent = new Intent(this, SuccessInfoActivity.class);
        intent.putExtra("activity_name", getString(R.string.patternlock1_advanced_setting));
        startActivity(intent);
    }
}
