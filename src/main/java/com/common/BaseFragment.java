package com.common;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;

import app.lock.lockscreen.patternlock.R;

/**
 * Base of the app's fragments, with the same ad hooks as BaseAppCompatActivity: no ad is shown.
 */
public class BaseFragment extends Fragment {
    protected View adView;

    public boolean showAdsInterstitialAd() {
        return false;
    }

    public void onAdClosed() {
    }

    /** Finds the banner @id/adView in root and loads it. */
    public void setUpAdapterAdview(View root) {
        adView = root.findViewById(R.id.adView);
        if (adView instanceof AdManagerAdView) {
            ((AdManagerAdView) adView).loadAd(new AdManagerAdRequest.Builder().build());
        }
    }
}
