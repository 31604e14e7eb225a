// Stand-in for com.google.android.gms:play-services-ads (an ad service, not rebuilt here):
// an ad request; it carries nothing since no ad is ever fetched.
package com.google.android.gms.ads.admanager;

public final class AdManagerAdRequest {
    private AdManagerAdRequest() {
    }

    public static final class Builder {
        public AdManagerAdRequest build() {
            return new AdManagerAdRequest();
        }
    }
}
