/*
 * Shows the device's audio albums in a horizontal list, along with a panel that sums up the large
 * audio files. Both lists are loaded by runnables on every onResume and handed to ManagerThead's
 * runUiThead. The album loader swaps in a new list for the adapter. The large-audio loader
 * switches the panel and up to three icons on or off and shows the total size. Tapping an album or
 * the panel opens ListAudioActivity with the same two extras, "listImage" and "folderName".
 */
package com.solvonix.filemanager.selectaudio;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvonix.filemanager.R;
import com.solvonix.filemanager.utils.ManagerThead;
import com.solvonix.filemanager.view.ShadowLayout;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class SelectAudioActivity extends AppCompatActivity {
    /**
     * Binary units: MB is 2^20 bytes and GB is 2^30 bytes.
     */
    private static final long MB = 1048576L;
    private static final long GB = 1073741824L;

    private TextView tvLargeAudio;
    private ImageView imageLargeIcon1, imageLargeIcon2, imageLargeIcon3;
    private RecyclerView folderAudio;
    private FolderAudioAdapter folderAdapter;
    private ArrayList<AlbumAudio> albumAudios = new ArrayList<>();
    /**
     * Read by the panel's click handler; it stays empty until the large-audio loader succeeds.
     */
    private ArrayList<Audio> large = new ArrayList<>();
    private ShadowLayout selectLargeAudio;
    private DecimalFormat format;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_audio);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.audio);
        // Order matters: initView needs folderAudio from initIdView and folderAdapter from
        // initValue, and initActionView needs both the adapter and selectLargeAudio.
        initIdView();
        initValue();
        initView();
        initActionView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume refreshes both lists whenever the user comes back, for example
        // from ListAudioActivity.
        loadFolderAudio();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {//Back press on top left corner
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void initIdView() {
        imageLargeIcon1 = findViewById(R.id.image_large_icon1);
        imageLargeIcon2 = findViewById(R.id.image_large_icon2);
        imageLargeIcon3 = findViewById(R.id.image_large_icon3);
        folderAudio = findViewById(R.id.folder_video);
        selectLargeAudio = findViewById(R.id.select_large_video);
        tvLargeAudio = findViewById(R.id.tv_large_video);
    }

    private void initValue() {
        format = new DecimalFormat("0.0");
        folderAdapter = new FolderAudioAdapter(SelectAudioActivity.this, albumAudios);
    }

    private void loadFolderAudio() {
        AlbumAudioLoaderRunnable albumAudioLoaderRunnable = new AlbumAudioLoaderRunnable(this, new AlbumAudioLoaderRunnable.OnListennerLoadAbumble() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(ArrayList<AlbumAudio> data) {
                // The field is replaced rather than filled, and the adapter is pointed at the new
                // list.
                albumAudios = data;
                folderAdapter.notifyData(albumAudios);
            }

            @Override
            public void onError(String e) {

            }
        });
        ManagerThead.getInstance().runUiThead(albumAudioLoaderRunnable);

        AudioLargeLoaderRunnable audioLargeLoaderRunnable = new AudioLargeLoaderRunnable(this, new AudioLargeLoaderRunnable.OnAudioLargeLoaderRunable() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(ArrayList<Audio> arr) {
                // The view changes are wrapped in a runnable handed to runUiThead.
                ManagerThead.getInstance().runUiThead(new Runnable() {
                    @Override
                    public void run() {
                        large = arr;
                        // An empty result hides the whole panel, so no zero-size summary is shown.
                        if (large.size() == 0) {
                            selectLargeAudio.setVisibility(View.GONE);
                        } else {
                            selectLargeAudio.setVisibility(View.VISIBLE);
                            // Icons of an earlier, longer list go; the loop shows this list's.
                            imageLargeIcon2.setVisibility(View.GONE);
                            imageLargeIcon3.setVisibility(View.GONE);
                            // Running total of getSize over every large audio; the text below
                            // formats it as bytes.
                            long i = 0;
                            // The first three items each switch on one icon; further items only
                            // add to the total.
                            for (int j = 0; j < large.size(); j++) {
                                i += large.get(j).getSize();
                                if (j == 0) {
                                    imageLargeIcon1.setVisibility(View.VISIBLE);
                                } else if (j == 1) {
                                    imageLargeIcon2.setVisibility(View.VISIBLE);
                                } else if (j == 2) {
                                    imageLargeIcon3.setVisibility(View.VISIBLE);
                                }
                            }
                            // For example, 1,572,864 bytes is below GB and prints "1.5 MB", while
                            // 2,147,483,648 bytes prints "2.0 GB".
                            if (i < GB) {
                                tvLargeAudio.setText(getResources().getString(R.string.select_large_audio) + " " + format.format(i * 1.0 / MB) + " MB large audios");
                            } else {
                                tvLargeAudio.setText(getResources().getString(R.string.select_large_audio) + " " + format.format(i * 1.0 / GB) + " GB large audios");
                            }
                        }
                    }
                });
            }

            @Override
            public void onError() {

            }
        });
        ManagerThead.getInstance().runUiThead(audioLargeLoaderRunnable);
    }

    private void initView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(SelectAudioActivity.this, LinearLayoutManager.HORIZONTAL, false);
        folderAudio.setLayoutManager(layoutManager);
        folderAudio.setAdapter(folderAdapter);
    }

    private void initActionView() {
        folderAdapter.setOnItemClickListener(new FolderAudioAdapter.OnItemClickListener() {
            @Override
            public void setItemClickListener(AlbumAudio albumAudio) {
                Intent intent = new Intent(SelectAudioActivity.this, ListAudioActivity.class);
                // ListAudioActivity reads these two keys; the large-audio panel below sends the
                // same ones.
                intent.putExtra("listImage", albumAudio.getListAudio());
                intent.putExtra("folderName", albumAudio.getName());
                startActivity(intent);
            }
        });
        selectLargeAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the paths are passed on, collected from the list the loader delivered most
                // recently.
                ArrayList<String> selectedPathsList = new ArrayList<>();
                for (Audio item : large) {
                    selectedPathsList.add(item.getPath());
                }
                Intent intent = new Intent(SelectAudioActivity.this, ListAudioActivity.class);
                intent.putExtra("listImage", selectedPathsList);
                intent.putExtra("folderName", "Large Audios");
                startActivity(intent);
            }
        });
    }
}
