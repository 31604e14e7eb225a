// Stand-in for com.google.android.gms:play-services-ads (an ad service, not rebuilt here):
// the reason handed to AdListener.onAdFailedToLoad.
package com.google.android.gms.ads;

public final class LoadAdError {
    private final int code;
    private final String message;

    public LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "LoadAdError(" + code + ", " + message + ")";
    }
}
