/*
 * Summarises the first lap block held by the shared LapTimeRecorder singleton as fastest, slowest
 * and average lap texts, a line chart of lap durations and a per-lap list. The times are stored
 * newest first, so each lap is one entry minus the entry after it. onCreateView fetches the
 * recorder before the setup methods, because each of them reads it. When the recorder holds no
 * block, the stats and the chart stay unset and the list has no rows. The finish button closes the
 * hosting activity and opens the success screen.
 */
package com.fenroza.stopwatch.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.DashPathEffect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import app.lock.lockscreen.patternlock.R;

import com.fenroza.stopwatch.adapter.NapStopWatchAdapter;
import com.fenroza.stopwatch.constant.LapTimeRecorder;
import com.fenroza.util.TimeUtils;
import com.common.BaseFragment;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Utils;
import com.success.SuccessInfoActivity;

import java.util.ArrayList;

public class ListLapFragment extends BaseFragment {
  Context mContext;

  private LineChart chart;
  private ListView listLap;
  private LapTimeRecorder mLapTimeRecorder;
  private NapStopWatchAdapter napStopWatchAdapter;

  private TextView tvFastest, tvTimeFastest;
  private TextView tvSlowest, tvTimeSlowest;
  private TextView tvAverage, tvTimeAverage;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    mContext = getContext();
    View view = inflater.inflate(R.layout.fm_list_lap, container, false);

    // Must be assigned before setTimeText, setChart and setListView, since all three read the
    // recorder's first block.
    mLapTimeRecorder = LapTimeRecorder.getInstance();

    setTimeText(view);

    setChart(view);

    setBackground(view);

    setListView(view);

    Button finish = view.findViewById(R.id.btnFinish);
    finish.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        getActivity().finish();
        // The hosting activity is finished first, and then SuccessInfoActivity starts with the
        // stopwatch name in the activity_name extra.
        Intent intent = new Intent(mContext, SuccessInfoActivity.class);
        intent.putExtra("activity_name", getString(R.string.patternlock1_stop_watch));
        startActivity(intent);
      }
    });

    return view;
  }

  private void setBackground(View view) {

  }

  private void setTimeText(View view) {
    tvFastest = view.findViewById(R.id.tv_fastest);
    tvTimeFastest = view.findViewById(R.id.tv_time_fastest);
    tvSlowest = view.findViewById(R.id.tv_slowest);
    tvTimeSlowest = view.findViewById(R.id.tv_time_slowest);
    tvAverage = view.findViewById(R.id.tv_average);
    tvTimeAverage = view.findViewById(R.id.tv_time_average);

    if (mLapTimeRecorder.getTimes().size() > 0) {

      // Only block 0 is summarised, which matches the block the adapter lists.
      ArrayList<Double> times = mLapTimeRecorder.getTimes().get(0).getLapTimes();

      double fastest = 0.0;
      int fastPos = 0;

      double slowest = 0.0;
      int slowPos = 0;

      double sum = 0.0;
      // For [25.0, 12.0, 7.0, 0.0] the laps at i = 1, 2, 3 are 13.0, 5.0 and 7.0. That gives
      // fastest 5.0 at position 2, slowest 13.0 at position 1 and sum 25.0.
      for (int i = 0; i < times.size(); i++) {
        // lap duration is the difference between consecutive recorded times
        double curr = 0.0;
        // Index 0 has no earlier entry, so curr stays 0.0 there; it adds nothing to sum and never
        // beats slowest.
        if (i != 0) {
          curr = times.get(i - 1) - times.get(i);
        }
        // A fastest of 0.0 counts as unset, so the i=0 placeholder is replaced by the lap at i=1,
        // and only a strictly smaller lap replaces it after that.
        if ((curr < fastest && fastest != 0.0) || fastest == 0.0) {
          fastest = curr;
          fastPos = i;
        }
        if (curr > slowest) {
          slowest = curr;
          slowPos = i;
        }

        sum += curr;
      }

      // The position is the loop index i, which matches the adapter row labelled i for the same
      // time difference. With a single time both positions stay 0 and both times show 0.
      tvFastest.setText(getContext().getResources().getString(R.string.fastest) + " " + fastPos);
      tvTimeFastest.setText(
          TimeUtils.createStyledSpannableString(getContext(), fastest, true));

      tvSlowest.setText(getContext().getResources().getString(R.string.slowest) + " " + slowPos);
      tvTimeSlowest.setText(
          TimeUtils.createStyledSpannableString(getContext(), slowest, false));

      // A block with one time holds no lap; its average shows as 0, not as 0/0.
      tvTimeAverage.setText(TimeUtils.createSpannedTimeString(sum / Math.max(times.size() - 1, 1)));
    }
  }

  private void setChart(View view) {
    chart = view.findViewById(R.id.chart);

    if (mLapTimeRecorder.getTimes().size() > 0) {

      ArrayList<Double> printTime = mLapTimeRecorder.getTimes().get(0).getLapTimes();

      if (printTime.size() > 1) {
        ArrayList<Entry> times = new ArrayList<>();

        for (int i = 1; i < printTime.size(); i++) {
          // x is the lap's zero-based position and y is its duration, so [25.0, 12.0, 7.0, 0.0]
          // plots (0, 13), (1, 5) and (2, 7).
          times.add(new Entry(i - 1, (float) (printTime.get(i - 1) - printTime.get(i))));
        }

        LineDataSet lineDataSet = new LineDataSet(times, "Time");
        lineDataSet.setDrawIcons(false);
        lineDataSet.setDrawValues(false);
        lineDataSet.setColor(getContext().getResources().getColor(R.color.yellow_char));
        lineDataSet.setCircleColor(getContext().getResources().getColor(R.color.yellow_char));
        lineDataSet.setLineWidth(3f);
        lineDataSet.setCircleRadius(6f);
        lineDataSet.setDrawCircleHole(false);
        lineDataSet.setDrawFilled(true);
        lineDataSet.setFormLineWidth(1f);
        lineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        lineDataSet.setFormLineDashEffect(new DashPathEffect(new float[]{10f, 5f}, 0f));
        lineDataSet.setFormSize(15.f);

        // A fill drawable is set only from SDK level 18 up; older devices fall back to a plain
        // fill colour.
        if (Utils.getSDKInt() >= 18) {
          Drawable drawable = new ColorDrawable(0xFFFF9800);
          lineDataSet.setFillDrawable(drawable);
        } else {
          lineDataSet.setFillColor(getContext().getResources().getColor(R.color.yellow_char));
        }

        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(lineDataSet);

        LineData lineData = new LineData(dataSets);
        chart.setData(lineData);

        // hide axes, legend and description; disable drag and zoom
        chart.getXAxis().setEnabled(false);
        chart.getXAxis().setDrawLabels(false);
        chart.getXAxis().setDrawGridLines(false);
        chart.getXAxis().setDrawAxisLine(false);
        chart.getAxisRight().setEnabled(false);
        chart.getAxisLeft().setEnabled(false);
        chart.getAxisLeft().setDrawLabels(false);
        chart.getAxisRight().setDrawLabels(false);
        chart.getLegend().setEnabled(false);

        chart.setDrawBorders(false);
        chart.setDrawGridBackground(false);
        chart.getDescription().setEnabled(false);
        chart.setTouchEnabled(true);
        chart.setDragEnabled(false);
        chart.setScaleEnabled(false);
        chart.setPinchZoom(false);
        chart.setAutoScaleMinMaxEnabled(true);
      }
    }
  }

  private void setListView(View view) {
    listLap = view.findViewById(R.id.list_lap);
    // The adapter keeps the recorder's list itself and shows one row per lap of its first block.
    napStopWatchAdapter = new NapStopWatchAdapter(getContext(), mLapTimeRecorder.getTimes());
    listLap.setAdapter(napStopWatchAdapter);
  }
}
