/*
 * Lists the device's music from MediaStore as ring page 1, loaded through a CursorLoader, and
 * marks the saved ring when it came from this page. Reading audio needs READ_MEDIA_AUDIO from
 * Android 13 and READ_EXTERNAL_STORAGE before it. The loader starts at once and restarts when
 * permission is granted. A tap passes the row to RingSelectFragment.chooseRing with page 1.
 */
package com.fenroza.createalarm.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import app.lock.lockscreen.patternlock.R;

import com.fenroza.base.fragment.BaseListFragment;
import com.fenroza.createalarm.adapter.RingSelectAdapter;
import com.fenroza.createalarm.model.RingSelectItem;
import com.fenroza.util.MyUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Page 1 of the ring selection: the music on the device.
 */
public class LocalMusicFragment extends BaseListFragment implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * TIRAMISU is API 33, where the media-specific permission replaced the storage one for audio.
     */
    private static final String PERMISSION = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
            ? Manifest.permission.READ_MEDIA_AUDIO : Manifest.permission.READ_EXTERNAL_STORAGE;
    RingSelectAdapter mLocalMusicAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fm_ring_system_ring, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (ContextCompat.checkSelfPermission(getActivity(), PERMISSION) != PackageManager.PERMISSION_GRANTED) {
            // The result handler looks only at grantResults, not at request code 1.
            requestPermissions(new String[]{PERMISSION}, 1);
        }
        // Started even without permission; initLoader with id 2 reuses an existing loader, for
        // example after a configuration change.
        LoaderManager.getInstance(this).initLoader(2, null, this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // restartLoader, since initLoader would only return the earlier result loaded without
            // permission.
            LoaderManager.getInstance(this).restartLoader(2, null, this);
        }
    }

    @Override
    public void onListItemClick(@NonNull ListView l, @NonNull View v, int position, long id) {
        RingSelectFragment.chooseRing(getActivity(), 1, (Map<String, String>) mLocalMusicAdapter.getItem(position));
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
        // Column order matters: onLoadFinished reads index 0 as the display name and index 1 as
        // the file path. IS_MUSIC != 0 skips non-music audio, and rows come sorted by display
        // name.
        return new CursorLoader(getActivity(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.Audio.Media.DATA},
                MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media.DISPLAY_NAME);
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor cursor) {
        List<Map<String, String>> list = new ArrayList<>();
        // A null cursor gives an empty list rather than an error.
        while (cursor != null && cursor.moveToNext()) {
            Map<String, String> row = new HashMap<>();
            row.put("ring_name", MyUtil.removeEx(cursor.getString(0)));
            row.put("ring_url", cursor.getString(1));
            list.add(row);
        }
        RingSelectItem item = RingSelectItem.getInstance();
        // A new adapter is built on each load, and it marks the saved name only if the saved ring
        // came from page 1.
        mLocalMusicAdapter = new RingSelectAdapter(getActivity(), list, item.getRingPager() == 1 ? item.getName() : "");
        setListAdapter(mLocalMusicAdapter);
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
    }
}
