/*
 * Hosts the three ring pages in a ViewPager and keeps the current choice in the shared
 * RingSelectItem singleton, seeded from the activity's intent in onCreate. Pages update that
 * singleton through chooseRing, which also plays a preview and refreshes the mark on every page's
 * adapter. Accept writes the choice to shared preferences under alarm or timer keys, picked by the
 * request type. For the alarm editor it also sets the choice as the activity result, then
 * finishes. Cancel finishes without saving, and the preview stops in onPause.
 */
package com.fenroza.createalarm.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.lock.lockscreen.patternlock.R;

import com.common.BaseFragment;
import com.fenroza.createalarm.adapter.RingSelectAdapter;
import com.fenroza.createalarm.common.WeacConstants;
import com.fenroza.createalarm.model.RingSelectItem;
import com.fenroza.util.AudioPlayer;

import java.util.Map;

/**
 * Ring selection: pages of system rings, local music and recordings. Save hands the choice back
 * to the alarm editor (request type 0) or stores it for the timer (type 1).
 */
public class RingSelectFragment extends BaseFragment implements View.OnClickListener {
    /** The ring name the screen opened with; null when no screen is open. */
    public static String sRingName;
    /**
     * A missing extra gives 0, which takes the alarm-editor path in save.
     */
    private int mRequestType;
    private ViewPager mViewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getActivity().getIntent();
        // Seeded in onCreate, before onCreateView, so setCurrentItem there opens the page of the
        // incoming ring.
        sRingName = intent.getStringExtra(WeacConstants.RING_NAME);
        RingSelectItem item = RingSelectItem.getInstance();
        item.setName(sRingName);
        item.setUrl(intent.getStringExtra(WeacConstants.RING_URL));
        // A missing pager extra defaults to 0, the system ring page.
        item.setRingPager(intent.getIntExtra(WeacConstants.RING_PAGER, 0));
        mRequestType = intent.getIntExtra(WeacConstants.RING_REQUEST_TYPE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fm_ring_select, container, false);
        mViewPager = view.findViewById(R.id.fragment_ring_select_sort);
        // A limit of 2 with three pages keeps every page alive once created, so chooseRing finds
        // existing adapters.
        mViewPager.setOffscreenPageLimit(2);
        // Under BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page is resumed; the others
        // stay started, so leaving a page triggers its onPause.
        mViewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                // Positions match the stored ring_pager values: 0 system rings, 1 local music, 2
                // recordings.
                return position == 0 ? new SystemRingFragment()
                        : position == 1 ? new LocalMusicFragment() : new RecorderFragment();
            }

            @Override
            public int getCount() {
                return 3;
            }
        });
        // Opens on the page the incoming ring belongs to.
        mViewPager.setCurrentItem(RingSelectItem.getInstance().getRingPager());
        view.findViewById(R.id.tab_system_ring).setOnClickListener(this);
        view.findViewById(R.id.tab_local_music).setOnClickListener(this);
        view.findViewById(R.id.tab_recorder).setOnClickListener(this);
        view.findViewById(R.id.action_cancel).setOnClickListener(this);
        view.findViewById(R.id.action_accept).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_system_ring:
                mViewPager.setCurrentItem(0);
                break;
            case R.id.tab_local_music:
                mViewPager.setCurrentItem(1);
                break;
            case R.id.tab_recorder:
                mViewPager.setCurrentItem(2);
                break;
            case R.id.action_accept:
                // save runs before finish because setResult has to be called before the activity
                // finishes for the caller to get the result.
                save();
                getActivity().finish();
                break;
            case R.id.action_cancel:
                getActivity().finish();
                break;
        }
    }

    private void save() {
        RingSelectItem item = RingSelectItem.getInstance();
        boolean timer = mRequestType == 1;
        // commit writes synchronously, so the preferences are stored before the activity closes.
        getActivity().getSharedPreferences(WeacConstants.EXTRA_WEAC_SHARE, Context.MODE_PRIVATE).edit()
                .putString(timer ? WeacConstants.RING_NAME_TIMER : WeacConstants.RING_NAME, item.getName())
                .putString(timer ? WeacConstants.RING_URL_TIMER : WeacConstants.RING_URL, item.getUrl())
                .putInt(timer ? WeacConstants.RING_PAGER_TIMER : WeacConstants.RING_PAGER, item.getRingPager())
                .commit();
        // Timer requests get no result intent, only the preferences.
        if (!timer) {
            Intent data = new Intent();
            data.putExtra(WeacConstants.RING_NAME, item.getName());
            data.putExtra(WeacConstants.RING_URL, item.getUrl());
            data.putExtra(WeacConstants.RING_PAGER, item.getRingPager());
            getActivity().setResult(Activity.RESULT_OK, data);
        }
    }

    /**
     * A ring tapped on page 1 or 2: chosen, previewed, and unmarked on the other pages.
     */
    static void chooseRing(FragmentActivity activity, int page, Map<String, String> item) {
        RingSelectItem select = RingSelectItem.getInstance();
        select.setName(item.get("ring_name"));
        select.setUrl(item.get("ring_url"));
        select.setRingPager(page);
        AudioPlayer.getInstance(activity).play(item.get("ring_url"), false, false);
        ViewPager viewPager = activity.findViewById(R.id.fragment_ring_select_sort);
        PagerAdapter pagerAdapter = viewPager.getAdapter();
        for (int i = 0; i < 3; i++) {
            // instantiateItem returns the fragment already held for that position or creates one;
            // any transaction it starts is committed by the finishUpdate call after the loop.
            Object f = pagerAdapter.instantiateItem(viewPager, i);
            // Positions 0, 1 and 2 map to the three fragment types as in getItem, so the last
            // branch sees only RecorderFragment.
            RingSelectAdapter adapter = f instanceof SystemRingFragment ? ((SystemRingFragment) f).mSystemRingAdapter
                    : f instanceof LocalMusicFragment ? ((LocalMusicFragment) f).mLocalMusicAdapter
                    : ((RecorderFragment) f).mRecorderAdapter;
            // A page whose list has not loaded yet has no adapter and is skipped; it builds its
            // adapter from RingSelectItem later, so it still shows the new choice.
            if (adapter != null) {
                // Choosing on page 2 marks that name on page 2 and clears the marks on pages 0 and
                // 1.
                adapter.updateSelection(i == page ? item.get("ring_name") : "");
                adapter.notifyDataSetChanged();
            }
        }
        pagerAdapter.finishUpdate(viewPager);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The preview stops whenever the screen leaves the foreground, including after accept or
        // cancel.
        AudioPlayer.getInstance(getActivity()).stop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        sRingName = null;
    }
}
