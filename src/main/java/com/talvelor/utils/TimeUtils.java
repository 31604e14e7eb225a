package com.talvelor.utils;

import android.content.Context;
import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Times and dates as the lock screen, the security question and the notification list show them.
 */
public class TimeUtils {

    public static String getCurTime() {
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
    }

    public static String getCurDayTime() {
        return new SimpleDateFormat("EEEE, dd MMMM", Locale.getDefault()).format(new Date());
    }

    /** A birthday answer, month counted from 0 as DatePicker gives it. */
    public static String getConvertTime2String(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day);
        return new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(calendar.getTime());
    }

    public static String convertTimeStampLong(long timeStamp, Context context) {
        String pattern = DateFormat.is24HourFormat(context) ? "HH:mm dd/MM" : "hh:mm a dd/MM";
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeStamp));
    }
}
