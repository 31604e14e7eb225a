package com.config;

import android.content.Context;
import android.os.Bundle;

/**
 * The ad settings handed from screen to screen under the extra "ADS". There is no ad service here,
 * so the bundle only says that ads are off.
 */
public class AnyConfig {
    public static Bundle getBundleAdsModel(Context context) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("ads_enabled", false);
        return bundle;
    }
}
