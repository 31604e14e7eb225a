/*
 * Records microphone audio into .m4a files in an app-specific external folder and lists that
 * folder as ring page 2. One button toggles recording: with no recorder it requests RECORD_AUDIO
 * or starts recording, otherwise it stops. The button, the max-duration callback and onPause all
 * stop through stopRecording, which releases the recorder and reloads the list so the new file
 * appears. A tap on a row passes it to RingSelectFragment.chooseRing with page 2.
 */
package com.fenroza.createalarm.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import app.lock.lockscreen.patternlock.R;

import com.fenroza.base.fragment.BaseListFragment;
import com.fenroza.createalarm.adapter.RingSelectAdapter;
import com.fenroza.createalarm.common.WeacConstants;
import com.fenroza.createalarm.model.RingSelectItem;
import com.fenroza.util.AudioPlayer;
import com.fenroza.util.LogUtil;
import com.fenroza.util.MyUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Page 2 of the ring selection: rings recorded here (at most 10 minutes each).
 */
public class RecorderFragment extends BaseListFragment implements View.OnClickListener {
    RingSelectAdapter mRecorderAdapter;
    /**
     * Non-null exactly while a recording runs; onClick uses this to choose between start and stop.
     */
    private MediaRecorder mRecorder;
    private Button mRecordBtn;

    private File dir() {
        File dir = new File(getActivity().getExternalFilesDir(null), WeacConstants.RECORD_SAVE_PATH);
        // Called on every use so the folder exists before listing or writing; the result of mkdirs
        // is not checked.
        dir.mkdirs();
        return dir;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fm_ring_recorder, container, false);
        mRecordBtn = view.findViewById(R.id.btn_record);
        mRecordBtn.setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        load();
    }

    private void load() {
        List<Map<String, String>> list = new ArrayList<>();
        // listFiles returns null when the path is not a readable directory, and that gives an
        // empty list; file order is not guaranteed.
        File[] files = dir().listFiles();
        if (files != null) {
            for (File f : files) {
                Map<String, String> row = new HashMap<>();
                row.put("ring_name", MyUtil.removeEx(f.getName()));
                row.put("ring_url", f.getAbsolutePath());
                list.add(row);
            }
        }
        RingSelectItem item = RingSelectItem.getInstance();
        // Marks the saved name only if the saved ring came from page 2.
        mRecorderAdapter = new RingSelectAdapter(getActivity(), list, item.getRingPager() == 2 ? item.getName() : "");
        setListAdapter(mRecorderAdapter);
    }

    @Override
    public void onListItemClick(@NonNull ListView l, @NonNull View v, int position, long id) {
        RingSelectFragment.chooseRing(getActivity(), 2, (Map<String, String>) mRecorderAdapter.getItem(position));
    }

    @Override
    public void onClick(View v) {
        if (mRecorder != null) {
            stopRecording();
            return;
        }
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            // Returns without recording; the user has to tap again once permission is granted.
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 3);
            return;
        }
        // Any ring preview is stopped before recording begins.
        AudioPlayer.getInstance(getActivity()).stop();
        try {
            mRecorder = new MediaRecorder();
            // MediaRecorder needs this order: source, then output format, then encoder.
            // setOutputFile must come before prepare, and start only after prepare.
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mRecorder.setMaxDuration(WeacConstants.MAX_RECORD_LENGTH);
            mRecorder.setOnInfoListener((mr, what, extra) -> {
                // Reaching the duration limit stops through the same path as the button, so the
                // list reloads.
                if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) stopRecording();
            });
            // Named record_<current millis>.m4a, so each recording gets a new file.
            mRecorder.setOutputFile(new File(dir(), "record_" + System.currentTimeMillis() + ".m4a").getAbsolutePath());
            mRecorder.prepare();
            mRecorder.start();
            // The label changes only after start has succeeded.
            mRecordBtn.setText(R.string.stop_record);
        } catch (Exception e) {
            LogUtil.e("RecorderFragment", "cannot record: " + e);
            mRecorder.release();
            mRecorder = null;
        }
    }

    private void stopRecording() {
        try {
            // stop throws RuntimeException when no valid audio was captured, for example on a stop
            // right after start; it is caught so release and the reload still run.
            mRecorder.stop();
        } catch (RuntimeException e) {
            LogUtil.e("RecorderFragment", "recording too short: " + e);
        }
        mRecorder.release();
        mRecorder = null;
        mRecordBtn.setText(R.string.start_record);
        // Reloads so the finished file shows in the list.
        load();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Recording ends whenever the page is paused; under the pager's resume-only-current
        // behavior, swiping to another page pauses it too.
        if (mRecorder != null) {
            stopRecording();
        }
    }
}
