/*
 * format rounds seconds to hundredths and builds the text. createSpannedTimeString shrinks the
 * last three characters, the dot and the hundredths, to 70% size. createStyledSpannableString may
 * also colour the whole string.
 */
package com.fenroza.util;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

import java.util.Locale;

import app.lock.lockscreen.patternlock.R;

/**
 * Stopwatch times (seconds) as text: "MM:SS.hh", or "H:MM:SS.hh" from an hour on, the hundredths
 * smaller.
 */
public class TimeUtils {

    private static String format(double time) {
        // Rounding first keeps carries right: 59.996 s becomes 6000 hundredths, shown as 01:00.00.
        long hundredths = Math.round(time * 100);
        long s = hundredths / 100;
        String text = String.format(Locale.US, "%02d:%02d.%02d", s / 60 % 60, s % 60, hundredths % 100);
        // Hours get no leading zero and minutes wrap at 60: 3725.5 s gives 1:02:05.50.
        return s >= 3600 ? (s / 3600) + ":" + text : text;
    }

    public static CharSequence createSpannedTimeString(double time) {
        String text = format(time);
        SpannableString ss = new SpannableString(text);
        ss.setSpan(new RelativeSizeSpan(0.7f), text.length() - 3, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /** styleFlag: shown in the highlight colour. */
    public static CharSequence createStyledSpannableString(Context context, double time, boolean styleFlag) {
        // The cast holds because createSpannedTimeString returns a SpannableString.
        SpannableString ss = (SpannableString) createSpannedTimeString(time);
        if (styleFlag) {
            ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.yellow_char)), 0, ss.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ss;
    }
}
