// Stand-in for the SpinKit library, package com.github.ybq.android.spinkit (not served by any
// registry): a busy indicator, here the platform's indeterminate spinning ProgressBar.
// It reads no SpinKit_* attributes.
package com.github.ybq.android.spinkit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class SpinKitView extends ProgressBar {
    public SpinKitView(Context context) {
        this(context, null);
    }

    public SpinKitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
