/*
 * Central table of the string keys, numeric lock-type codes and package names used across the app,
 * plus a process-wide list of security questions built on first request. Keys are plain strings
 * handed to storage lookups elsewhere; LockService, for example, reads and writes the locked-app
 * list under APP_LOCK. Changing a key's string value strands anything already saved under the old
 * one.
 */
package com.talvelor.manager;

import android.content.Context;

import app.lock.lockscreen.patternlock.R;

import com.talvelor.utils.ItemMenuMain;

import java.util.ArrayList;

public class Constant {
    public static final String CURRENT_VERSION_CODE = "VERSION_CODE";
    public static final String SUGGEST_SECOND_PASSWORD = "SUGGEST_SECOND_PASSWORD";
    public static final String ADDED_IMAGE = "add_image";
    public static final String IS_SCREENOFF = "IS_SCREENOFF";
    public static final String ENABLE_SHOW_PROVERBS = "enable_show_proverbs";
    public static final String IS_DISPLAY = "display";
    public static final String IS_ALLOW_SHOWLOCK = "is_allow_showlock";
    public static final String KEY_AGREE_POLICY = "KEY_AGREE_POLICY";
    public static final String KEY_QUESTION = "KEY_QUESTION";
    public static final String KEY_ANSWER = "KEY_ANSWER";
    public static final String SETUPED_ALARM_DEFAULT = "SETUPED_ALARM_DEFAULT";
    /**
     * Persistence uses the string value, not the constant's name: PASSWORD_VALUE saves under
     * "password" and SECONDARY_PASSWORD under "email". Renaming a constant is harmless, but
     * editing its string is not.
     */
    public static final String PASSWORD_VALUE = "password";
    public static final String SECONDARY_PASSWORD = "email";

    public static final String IS_VIBRATE = "IS_VIBRATE";
    public static final String IS_INTRUDER_SELFIE = "IS_INTRUDER_SELFIE";
    public static final String TYPE = "type";
    /**
     * The lock-type codes are 0, 1 and 2, then 4 through 9, with 3 unassigned. Code that maps a
     * stored value to a lock style must compare against these constants rather than assume a
     * contiguous range.
     */
    public static final int NONE = 0;
    public static final int PIN_CODE = 1;
    public static final int PASSWORD = 2;
    public static final int PATTERN_0 = 4;
    public static final int PATTERN_1 = 5;
    public static final int PATTERN_2 = 6;
    public static final int PATTERN_3 = 7;
    public static final int PATTERN_4 = 8;
    public static final int PATTERN_5 = 9;
    public static final String AVATAR = "avatar";
    /**
     * Paper key for the ArrayList<String> of package names that LockService.isAppRequireLock scans
     * and that addAppRequireLock and removeAppRequireLock rewrite.
     */
    public static final String APP_LOCK = "app_lock";
    public static final String ENABLE_LOCK = "enable_lock";
    public static final String ENABLE_LOCK_APP = "enable_app_lock";
    public static final String ENABLE_SHOW_SCREENLOCK = "ENABLE_SHOW_SCREENLOCK";

    public static final String ENABLE_USE_BIOMETRIC = "ENABLE_USE_BIOMETRIC";
    public static final String KEY_ENABLE_FINGER = "enable_finger";
    public static final String IS_LOCK = "lock_status";

    public static final String KEY_IS_SHOW_CAMERA = "show_cam";
    public static final String KEY_IS_SHOW_FLASH = "show_flash";
    public static final String KEY_INSTALLED_APPS = "installed_apps";

    public static final String KEY_BACKGROUND_IMAGE = "background_image";
    public static final String NAME_BACKGROUND_DEFAULT = "background";
    public static final String KEY_BACKGROUND = "background_new";

    /**
     * These two hold real package names, unlike APP_NOTIFICATION_PACKAGE, whose value is only a
     * key string.
     */
    public static final String APP_GOOGLE_PLAY_PACKAGE = "com.android.vending";
    public static final String APP_SETTING_PACKAGE = "com.android.settings";
    public static final String APP_NOTIFICATION_PACKAGE = "APP_NOTIFICATION_PACKAGE";

    /**
     * Keys into LockService.getMapProcessingSwitchLock(). LockService sets all three together and,
     * when choosing one, checks them in this order, Wi-Fi first.
     */
    public static final String WIFI_PROTECTED = "WIFI_PROTECTED";
    public static final String BLUETOOTH_PROTECTED = "BLUETOOTH_PROTECTED";
    public static final String MOBILEDATA_PROTECTED = "MOBILEDATA_PROTECTED";


    public static final String NOTIFICATION_LIST = "NOTIFICATION_LIST";
    private static ArrayList<ItemQuestion> arrQuestions;  // security questions, built lazily
    private static ArrayList<ItemMenuMain> arrBackground;

    /**
     * Only the first call builds the list, resolving each string resource through the context it
     * is given. Later calls ignore their context and return the same cached list, so the question
     * text stays in whatever locale was active at first use for the life of the process. Callers
     * get the shared list object itself, so adding or removing entries changes it for every later
     * caller.
     */
    public static ArrayList<ItemQuestion> getArrQuestions(Context context) {
        if (arrQuestions == null) {
            arrQuestions = new ArrayList<>();
            ItemQuestion itemQuestion = new ItemQuestion();
            itemQuestion.key = "key0";
            itemQuestion.value = context.getString(R.string.patternlock1_question0);
            arrQuestions.add(itemQuestion);
            itemQuestion = new ItemQuestion();
            itemQuestion.key = "key1";
            itemQuestion.value = context.getString(R.string.patternlock1_question1);
            arrQuestions.add(itemQuestion);
            itemQuestion = new ItemQuestion();
            itemQuestion.key = "key2";
            itemQuestion.value = context.getString(R.string.patternlock1_question2);
            arrQuestions.add(itemQuestion);
            itemQuestion = new ItemQuestion();
            itemQuestion.key = "key3";
            itemQuestion.value = context.getString(R.string.patternlock1_question3);
            arrQuestions.add(itemQuestion);
            itemQuestion = new ItemQuestion();
            itemQuestion.key = "key4";
            itemQuestion.value = context.getString(R.string.patternlock1_question4);
            arrQuestions.add(itemQuestion);
            itemQuestion = new ItemQuestion();
            itemQuestion.key = "key5";
            itemQuestion.value = context.getString(R.string.patternlock1_question5);
            arrQuestions.add(itemQuestion);
            itemQuestion = new ItemQuestion();
            itemQuestion.key = "key6";
            itemQuestion.value = context.getString(R.string.patternlock1_question6);
            arrQuestions.add(itemQuestion);
            itemQuestion = new ItemQuestion();
            itemQuestion.key = "key7";
            itemQuestion.value = context.getString(R.string.patternlock1_question7);
            arrQuestions.add(itemQuestion);
            itemQuestion = new ItemQuestion();
            itemQuestion.key = "key8";
            itemQuestion.value = context.getString(R.string.patternlock1_question8);
            arrQuestions.add(itemQuestion);
            itemQuestion = new ItemQuestion();
            itemQuestion.key = "key9";
            itemQuestion.value = context.getString(R.string.patternlock1_question9);
            arrQuestions.add(itemQuestion);
            // user-defined question
            itemQuestion = new ItemQuestion();
            // The custom entry is appended after key0 through key9, so it sits at index 10 of the
            // 11 entries. Anything that picks a question by position rather than by key depends on
            // this order.
            itemQuestion.key = "key_cus";
            itemQuestion.value = context.getString(R.string.patternlock1_question_custom);
            arrQuestions.add(itemQuestion);

        }
        return arrQuestions;
    }

}
