package com.talvelor.utils;

import android.content.Context;
import android.os.VibrationEffect;
import android.os.Vibrator;

/**
 * The vibrations of the lock inputs: a short tick for a key or node, a longer buzz for a wrong entry.
 */
public class CommonUtils {

    public static void lightVibration(Context context) {
        vibrate(context, 30);
    }

    public static void normalVibration(Context context) {
        vibrate(context, 300);
    }

    private static void vibrate(Context context, long millis) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(VibrationEffect.createOneShot(millis, VibrationEffect.DEFAULT_AMPLITUDE));
        }
    }
}
