/*
 * Lists the ring tones for the first page of the ring-selection pager: nine bundled tones, a "no
 * ring" row, then each audio file in internal storage from MediaStore, sorted by display name.
 * onViewCreated starts the cursor loader. onLoadFinished builds one name/url map per row, finds
 * the row whose name equals the current ring name, and scrolls to it. A click stores the choice in
 * the RingSelectItem singleton with pager 0, previews the sound through AudioPlayer, and clears
 * the highlighted row on the pages at positions 1 and 2 of the same ViewPager.
 */
package com.fenroza.createalarm.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.lock.lockscreen.patternlock.R;

import com.fenroza.base.fragment.BaseListFragment;
import com.fenroza.createalarm.adapter.RingSelectAdapter;
import com.fenroza.createalarm.model.RingSelectItem;
import com.fenroza.util.AudioPlayer;
import com.fenroza.util.MyUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * 系统铃声Fragment
 */
public class SystemRingFragment extends BaseListFragment implements LoaderManager.LoaderCallbacks<Cursor> {
	/**
	 * onLoadFinished only builds the list for a loader with this id.
	 */
	private static final int LOADER_ID = 1;

	/**
	 * Index of the row that matches the current ring name. It is not reset at the start of a load,
	 * so when nothing matches it keeps its earlier value, or 0.
	 */
	private int mPosition = 0;

	/**
	 * Package-private and null until the first load finishes. It holds the list of name/url maps
	 * built in onLoadFinished.
	 */
	RingSelectAdapter mSystemRingAdapter;

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		return inflater.inflate(R.layout.fm_ring_system_ring,container,false);
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// initLoader reuses a loader that already has this id and hands back its last cursor, so a
		// recreated view is filled again without a new query.
		getLoaderManager().initLoader(LOADER_ID, null, this);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// Each item is one of the maps built in onLoadFinished, with the keys "ring_name" and
		// "ring_url".
		Map<String,String> item = (Map<String, String>) mSystemRingAdapter.getItem(position);
		String itemName = item.get("ring_name");
		String itemUrl = item.get("ring_url");
		// The adapter marks the selected row by its shown name, not by its url.
		mSystemRingAdapter.updateSelection(itemName);
		mSystemRingAdapter.notifyDataSetChanged();
		// Pager 0 records that the chosen ring came from this page.
		RingSelectItem.getInstance().setRingPager(0);
		RingSelectItem.getInstance().setName(itemName);
		RingSelectItem.getInstance().setUrl(itemUrl);
		// "no_ring_url" stops any preview. "default_ring_url" to "default_ring_url9" play the
		// bundled raw tone of the row with that url, in the same order the rows are built. Any
		// other value is the file path taken from the DATA column and is played by path.
		switch (itemUrl){
			case "no_ring_url":
				AudioPlayer.getInstance(getActivity()).stop();
				break;
			case "default_ring_url":
				AudioPlayer.getInstance(getActivity()).playRaw(R.raw.ring_weac_alarm_clock_default,false,false);
				break;
			case "default_ring_url2":
				AudioPlayer.getInstance(getActivity()).playRaw(R.raw.alarm_activation_countdown,false,false);
				break;
			case "default_ring_url3":
				AudioPlayer.getInstance(getActivity()).playRaw(R.raw.alarm_clock,false,false);
				break;
			case "default_ring_url4":
				AudioPlayer.getInstance(getActivity()).playRaw(R.raw.alarm_cluster,false,false);
				break;
			case "default_ring_url5":
				AudioPlayer.getInstance(getActivity()).playRaw(R.raw.alarm_octa,false,false);
				break;
			case "default_ring_url6":
				AudioPlayer.getInstance(getActivity()).playRaw(R.raw.alarm_state,false,false);
				break;
			case "default_ring_url7":
				AudioPlayer.getInstance(getActivity()).playRaw(R.raw.chill_and_grill,false,false);
				break;
			case "default_ring_url8":
				AudioPlayer.getInstance(getActivity()).playRaw(R.raw.gentle_rain,false,false);
				break;
			case "default_ring_url9":
				AudioPlayer.getInstance(getActivity()).playRaw(R.raw.gold_morning,false,false);
				break;
			default:
				AudioPlayer.getInstance(getActivity()).play(itemUrl,false,false);
				break;
		}
		//修改其他页面选中项为“”
		ViewPager viewPager = (ViewPager) getActivity().findViewById(R.id.fragment_ring_select_sort);
		// The casts rely on the local-music page being at position 1 and the recorder page at
		// position 2 of this pager.
		PagerAdapter pagerAdapter = viewPager.getAdapter();
		LocalMusicFragment localMusicFragment = (LocalMusicFragment) pagerAdapter.instantiateItem(viewPager,1);
		RecorderFragment recorderFragment = (RecorderFragment) pagerAdapter.instantiateItem(viewPager,2);
		// Those pages build their adapters only after their own data loads, so an adapter is
		// cleared only when it exists.
		if(localMusicFragment.mLocalMusicAdapter != null){
			localMusicFragment.mLocalMusicAdapter.updateSelection("");
			localMusicFragment.mLocalMusicAdapter.notifyDataSetChanged();
		}
		if(recorderFragment.mRecorderAdapter != null){
			recorderFragment.mRecorderAdapter.updateSelection("");
			recorderFragment.mRecorderAdapter.notifyDataSetChanged();
		}
	}

	@NonNull
	@Override
	public Loader<Cursor> onCreateLoader(int i, @Nullable Bundle bundle) {
		// Only two columns are read: the display name, which is also used to skip duplicates, and
		// the file path used as the ring url.
		String[] projection={
				MediaStore.MediaColumns.DISPLAY_NAME,
				MediaStore.Audio.Media.DATA,
		};
		// Queries every audio row in internal storage with no filter, sorted by display name
		// ascending.
		return new CursorLoader(getActivity(), MediaStore.Audio.Media.INTERNAL_CONTENT_URI,
				projection,null,null,MediaStore.Audio.Media.DISPLAY_NAME);
	}

	@Override
	public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor cursor) {
		if(loader.getId() == LOADER_ID){
			String ringName;
			// A ring name set in RingSelectFragment.sRingName wins over the saved one. With
			// neither, the name falls back to the first bundled tone.
			if(RingSelectFragment.sRingName != null){
				ringName = RingSelectFragment.sRingName;
			}else{
				SharedPreferences preferences = getActivity().getSharedPreferences("extra_weac_shared_preferences_file", Context.MODE_PRIVATE);
				ringName = preferences.getString("ring_name",getString(R.string.default_ring));
			}

			// Holds every name already listed. A MediaStore row whose raw display name is already
			// in it is skipped.
			HashSet<String> hs = new HashSet<>();
			List<Map<String,String>> mapList = new ArrayList<>();

			// Rows 0 to 8 are the bundled tones, in the same order as the cases in
			// onListItemClick.
			Map<String,String> ringItem1 = new HashMap<>();
			ringItem1.put("ring_name", getString(R.string.default_ring));
			ringItem1.put("ring_url", "default_ring_url");
			mapList.add(ringItem1);

			Map<String,String> ringItem2 = new HashMap<>();
			ringItem2.put("ring_name", getString(R.string.default_ring2));
			ringItem2.put("ring_url", "default_ring_url2");
			mapList.add(ringItem2);

			Map<String,String> ringItem3 = new HashMap<>();
			ringItem3.put("ring_name", getString(R.string.default_ring3));
			ringItem3.put("ring_url", "default_ring_url3");
			mapList.add(ringItem3);

			Map<String,String> ringItem4 = new HashMap<>();
			ringItem4.put("ring_name", getString(R.string.default_ring4));
			ringItem4.put("ring_url", "default_ring_url4");
			mapList.add(ringItem4);

			Map<String,String> ringItem5 = new HashMap<>();
			ringItem5.put("ring_name", getString(R.string.default_ring5));
			ringItem5.put("ring_url", "default_ring_url5");
			mapList.add(ringItem5);

			Map<String,String> ringItem6 = new HashMap<>();
			ringItem6.put("ring_name", getString(R.string.default_ring6));
			ringItem6.put("ring_url", "default_ring_url6");
			mapList.add(ringItem6);

			Map<String,String> ringItem7 = new HashMap<>();
			ringItem7.put("ring_name", getString(R.string.default_ring7));
			ringItem7.put("ring_url", "default_ring_url7");
			mapList.add(ringItem7);

			Map<String,String> ringItem8 = new HashMap<>();
			ringItem8.put("ring_name", getString(R.string.default_ring8));
			ringItem8.put("ring_url", "default_ring_url8");
			mapList.add(ringItem8);

			Map<String,String> ringItem9 = new HashMap<>();
			ringItem9.put("ring_name", getString(R.string.default_ring9));
			ringItem9.put("ring_url", "default_ring_url9");
			mapList.add(ringItem9);

			hs.add(getString(R.string.default_ring));
			hs.add(getString(R.string.default_ring2));
			hs.add(getString(R.string.default_ring3));
			hs.add(getString(R.string.default_ring4));
			hs.add(getString(R.string.default_ring5));
			hs.add(getString(R.string.default_ring6));
			hs.add(getString(R.string.default_ring7));
			hs.add(getString(R.string.default_ring8));
			hs.add(getString(R.string.default_ring9));

			// These checks are independent, so if several names matched, the last match would set
			// the position. For example, a ring name equal to default_ring3 gives mPosition 2.
			if(getString(R.string.default_ring).equals(ringName)) {
				mPosition = 0;
				RingSelectItem.getInstance().setRingPager(0);
			}
			if(getString(R.string.default_ring2).equals(ringName)){
				mPosition = 1;
				RingSelectItem.getInstance().setRingPager(0);
			}
			if(getString(R.string.default_ring3).equals(ringName)){
				mPosition = 2;
				RingSelectItem.getInstance().setRingPager(0);
			}
			if(getString(R.string.default_ring4).equals(ringName)){
				mPosition = 3;
				RingSelectItem.getInstance().setRingPager(0);
			}
			if(getString(R.string.default_ring5).equals(ringName)){
				mPosition = 4;
				RingSelectItem.getInstance().setRingPager(0);
			}
			if(getString(R.string.default_ring6).equals(ringName)){
				mPosition = 5;
				RingSelectItem.getInstance().setRingPager(0);
			}
			if(getString(R.string.default_ring7).equals(ringName)){
				mPosition = 6;
				RingSelectItem.getInstance().setRingPager(0);
			}
			if(getString(R.string.default_ring8).equals(ringName)){
				mPosition = 7;
				RingSelectItem.getInstance().setRingPager(0);
			}
			if(getString(R.string.default_ring9).equals(ringName)){
				mPosition = 8;
				RingSelectItem.getInstance().setRingPager(0);
			}

			// The "no ring" row follows the nine bundled rows, so mapList.size() - 1 is 9 here.
			Map<String,String> ringItem = new HashMap<>();
			ringItem.put("ring_name",getString(R.string.no_ring));
			ringItem.put("ring_url","no_ring_url");
			mapList.add(ringItem);
			hs.add(getString(R.string.no_ring));
			if(getString(R.string.no_ring).equals(ringName)){
				mPosition = mapList.size() - 1;
				RingSelectItem.getInstance().setRingPager(0);
			}

			// With a null cursor the list holds only the ten fixed rows.
			if(cursor != null){
				// On an empty cursor isAfterLast is already true after moveToFirst, so the loop
				// body never runs.
				cursor.moveToFirst();
				while (!cursor.isAfterLast()){
					String name = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME));
					// Rows with a null name are dropped. Because of the sort order, only the first
					// row with a given name is listed.
					if(name != null && !hs.contains(name)){
						hs.add(name);
						// The row shows MyUtil.removeEx(name), while hs keeps the raw name.
						String shownName = MyUtil.removeEx(name);
						String ringUrl = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
						Map<String, String> row = new HashMap<>();
						row.put("ring_name",shownName);
						row.put("ring_url",ringUrl);
						mapList.add(row);
						// The ring name is matched against the shown name. For example, a match on
						// the third media row added gives mPosition 12, after rows 0 to 9.
						if(shownName.equals(ringName)){
							mPosition = mapList.size() - 1;
							RingSelectItem.getInstance().setRingPager(0);
						}
					}
					cursor.moveToNext();
				}
			}
			// The adapter is given the ring name so it can highlight that row. setSelection then
			// scrolls the list to mPosition.
			mSystemRingAdapter = new RingSelectAdapter(getActivity(),mapList,ringName);
			setListAdapter(mSystemRingAdapter);
			setSelection(mPosition);
		}
	}

	/**
	 * The rows are copied into strings, so no reference to the cursor remains and nothing needs
	 * releasing here.
	 */
	@Override
	public void onLoaderReset(@NonNull Loader<Cursor> loader) {

	}
}
