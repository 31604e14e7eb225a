package com.config;

import android.content.Context;
import android.os.Bundle;

/**
 * The ad settings handed from screen to screen under the extra "ADS". There is no ad service here,
 * so the bundle is empty.
 */
public class AnyConfig {
    public static Bundle getBundleAdsModel(Context context) {
        return new Bundle();
    }
}
