package com.common;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;

import app.lock.lockscreen.patternlock.R;

/**
 * Base of the app's screens, with the ad hooks. No ad is ever shown here (the ads stand-in has no
 * ad service), so showAdsInterstitialAd() answers false and the caller goes on by itself.
 */
public class BaseAppCompatActivity extends AppCompatActivity {

    /** @return true when an interstitial is shown and onAdClosed() will follow. */
    public boolean showAdsInterstitialAd() {
        return false;
    }

    public void onAdClosed() {
    }

    /** Loads the banner @id/adView of the content view, if it has one. */
    public void setUpAdapterAdview() {
        View adView = findViewById(R.id.adView);
        if (adView instanceof AdManagerAdView) {
            ((AdManagerAdView) adView).loadAd(new AdManagerAdRequest.Builder().build());
        }
    }
}
