/*
 * Fragment with three buttons that open the alarm list, the timer or the stopwatch. Each click
 * first calls BaseFragment's showAdsInterstitialAd. On false the screen opens at once. On true the
 * chosen target goes into the static itype, and the onAdClosed override later reads it and opens
 * that screen. The view also loads a banner ad.
 */
package app.lock.lockscreen.patternlock;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.fenroza.createalarm.activity.AlarmClockListActivity;
import com.fenroza.stopwatch.activity.StopwatchActivity;
import com.fenroza.timeclock.activity.TimerActivity;
import com.common.BaseFragment;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.rey.material.widget.LinearLayout;

public class TimeAlarmFragment extends BaseFragment {

    /**
     * The three i* values only tell onAdClosed which screen was chosen. They are compared for
     * equality, nowhere else.
     */
    private final static int iALARM_CLOCK = 200;

    private final static int iTIMER = 201;

    private final static int iSTOPWATCH = 202;

    private final static int REQUEST_SET_PASS = 182;

    /**
     * Static, so it is shared by every instance and kept while the process lives. Before any click
     * it holds iALARM_CLOCK.
     */
    private static int itype = iALARM_CLOCK;

    FragmentActivity mActivity;

    Context mcontext;

    private AdManagerAdView mAdView;
    public AdManagerAdRequest adRequest;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Kept in fields because the click listeners and onAdClosed start activities through
        // mcontext.
        mActivity = getActivity();
        mcontext = getContext();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_one, container, false);
        LinearLayout btn_timer = view.findViewById(R.id.btn_timer);
        LinearLayout btn_stopwatch = view.findViewById(R.id.btn_stopwatch);
        LinearLayout id_alarm = view.findViewById(R.id.id_alarm);
        id_alarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A true result means an ad is being shown, so the target is only recorded here
                // and opened after the ad closes.
                if (!showAdsInterstitialAd()) {
                    Intent intent = new Intent(mcontext, AlarmClockListActivity.class);
                    startActivity(intent);
                } else {
                    itype = iALARM_CLOCK;
                }
            }
        });

        btn_timer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!showAdsInterstitialAd()) {
                    Intent intent = new Intent(mcontext, TimerActivity.class);
                    startActivity(intent);
                } else {
                    itype = iTIMER;
                }

            }
        });
        btn_stopwatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!showAdsInterstitialAd()) {
                    Intent intent = new Intent(mcontext, StopwatchActivity.class);
                    startActivity(intent);
                } else {
                    itype = iSTOPWATCH;
                }

            }
        });

        // Banner setup runs after the listeners are wired, so the buttons work whether or not the
        // ad loads.
        setupAds(view);
        return view;
    }

    // ads

    private void setupAds(View view) {
        mAdView = view.findViewById(R.id.adView);
        adRequest = new AdManagerAdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }


            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

        });

    }

    // Opens the screen chosen before the interstitial ad was shown
    @Override
    public void onAdClosed() {
        // Anything other than iALARM_CLOCK or iTIMER falls through to the else branch, so the
        // stopwatch is the fallback.
        if (itype == iALARM_CLOCK) {
            startActivity(new Intent(mcontext, AlarmClockListActivity.class));
        } else if (itype == iTIMER) {
            startActivity(new Intent(mcontext, TimerActivity.class));
        } else
            startActivity(new Intent(mcontext, StopwatchActivity.class));
    }


    protected static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.PACKAGE_USAGE_STATS
    };
}
