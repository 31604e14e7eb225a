/*
 * Holds shared string keys, file paths, action strings and small integer codes for the alarm clock
 * code, so the code that writes an extra or setting and the code that reads it use the same value.
 * Most fields are final; the four service action strings are plain static fields. The receivers
 * carry NAP_RAN_TIMES as an intent extra: a missing value reads as 0 and means a first ring, and a
 * positive count means a snooze ring.
 */
package com.fenroza.createalarm.common;

/**
 * Final String fields holding compile-time constants are copied into the classes that use them, so
 * changing a value here also needs those classes rebuilt.
 */
public class WeacConstants {

    //hours
    public static final String DEFAULT_ALARM_HOUR="default_alarm_hour";
    //minute
    public static final String DEFAULT_ALARM_MINUTE="default_alarm_minute";

    public static final String IS_STOP="is_stop";

    public static final String IS_REVIEW="is_review";

    //snooze
    public static final String NAP_TIMES="nap_times";
    //snooze interval
    public static final String NAP_INTERVAL="nap_interval";
    //snooze ran times
    public static final String NAP_RAN_TIMES="nap_ran_times";
    //name of ringtone
    public static final String RING_NAME="ring_name";
    //url of the ringtone
    public static final String RING_URL="ring_url";
    //alarm volume for ringtone
    public static final String AlARM_VOLUME="alarm_volume";
    //wallpaper
    public static final String WALLPAPER_NAME="wallpaper_name";
    //wallpaper
    public static final String WALLPAPER_PATH="wallpaper_path";
    //default wallpaper 0
    public static final String DEFAULT_WALLPAPER_NAME="wallpaper_0";
    public static final String TEMPERATURE="temperature";
    public static final String DETAIL="detail";
    public static final String RING_REQUEST_TYPE="ring_request_type";

    public static final String DIY_QRCODE_LOGO_PATH="/qrcode/logo.jpg";
    public static final String QRCODE_LOGO_PATH="qrcode_logo_path";
    public static final String POSITION="position";
    public static final String NEW_URL="url_new";
    public static final String RING_NAME_TIMER="ring_name_timer";
    public static final String RING_URL_TIMER="ring_url_timer";
    public static final String RING_PAGER="ring_pager_position";
    public static final String RING_PAGER_TIMER="ring_pager_position_timer";
    public static final String IS_EDIT_TIMER="is_edit_timer";
    public static final String COUNTDOWN_TIME="countdown_time";
    public static final String COUNTDOWN_TIME_MAX="countdown_time_max";
    public static final String IMAGE_URL="image_url";
    public static final String DEFAULT_RING_URL="default_ring_url";
    public static final String NO_RING_URL="no_ring_url";
    public static final String RECORD_SAVE_PATH="/WeaAlarmClock/audio/record";
    public static final String ALARM_WEATHER="ALARM_WEATHER";
    /**
     * The receivers carry the alarm id under the literal "alarmid", not under this key, so the two
     * names are not interchangeable.
     */
    public static final String ALARM_ID="ALARM_ID";

    public static final String SHAKE_RETRIEVE_AC="shake_retrieve_ac";
    //type of request local album
    public static final String REQUEST_LOCAL_ALBUM_TYPE="request_local_album_type";

    public static final String ALARM_CLOCK="alarm_clock";

    public static final String ALARM_CLOCK_EXPLAIN="alarm_clock_explain";
    public final static String EXTRA_WEAC_SHARE="extra_weac_shared_preferences_file";
    /**
     * DEFAULT_RING_URL2 to DEFAULT_RING_URL9 are eight separate keys that follow the unnumbered
     * DEFAULT_RING_URL.
     */
    public final static String DEFAULT_RING_URL2="default_ring_url2";
    public final static String DEFAULT_RING_URL3="default_ring_url3";
    public final static String DEFAULT_RING_URL4="default_ring_url4";
    public final static String DEFAULT_RING_URL5="default_ring_url5";
    public final static String DEFAULT_RING_URL6="default_ring_url6";
    public final static String DEFAULT_RING_URL7="default_ring_url7";
    public final static String DEFAULT_RING_URL8="default_ring_url8";
    public final static String DEFAULT_RING_URL9="default_ring_url9";
    public static final String EMAIL_SUPPORT = "support@mail.example";

    public static final String SURE_TEXT ="sure_text" ;
    public static final String TITLE ="title" ;
    public static final String TYPE ="type" ;

    //misson dismiss alarm
    public static final String TYPE_MISSON ="type_misson" ;
    /**
     * These are the values for the TYPE_MISSON setting: 0 for the default dismissal and 1 for the
     * math task. A new mission type needs a new, distinct number.
     */
    public static final int TYPE_MISSON_DEFAULT=0;
    public static final int TYPE_MISSON_MATH=1;

    public static final String LEVEL_MISSON_MATH ="level_misson_math" ;
    public static final String COUNT_MISSON_MATH ="count_misson_math" ;

    public static final String DIY_WALLPAPER_PATH ="/com/prisanex/theme.jpg";

    //const of service
    public static String STARTFOREGROUND_ACTION = "com.fenroza.createalarm.common.action.startforeground";
    /**
     * These action strings are not final, so they are read at run time and any code can reassign
     * them, unlike the final keys.
     */
    public static String INIT_ACTION = "com.fenroza.createalarm.common.action.init";
    public static String MAIN_ACTION = "com.fenroza.createalarm.common.main";
    public static String CLOSE_ACTION = "com.fenroza.createalarm.common.action.close";

    /**
     * 10 × 60 × 1000 = 600000 ms, which fits easily in an int.
     */
    public static final int MAX_RECORD_LENGTH = 10 * 60 * 1000;// 10 mins (in milliseconds)
    public static final String DEFAULT_LAT="DEFAULT_LAT";
    public static final String DEFAULT_LONG="DEFAULT_LONG";
    /**
     * Notification IDs.
     */
    public interface NOTIFICATION_ID {
        /**
         * Interface fields are implicitly public static final; 101 differs from
         * AlarmReceiver.NOTIFY_ID, so the two notifications do not replace each other.
         */
        public static final int FOREGROUND_SERVICE = 101;
    }

}
