// Stand-in for com.google.android.gms:play-services-ads (an ad service, not rebuilt here):
// the banner listener. Every callback has an empty body so callers override only what they need.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdClicked() {
    }
}
