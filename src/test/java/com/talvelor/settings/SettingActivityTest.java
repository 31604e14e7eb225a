/*
 * One Robolectric test checks that MainActivity starts LockScreenViewService when created. It then
 * follows the settings menu item into SettingActivity, building that activity from the intent
 * MainActivity started, and clicks three rows, checking the message of the AlertDialog each one
 * opens.
 */
package com.talvelor.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.lock.lockscreen.patternlock.MainActivity;
import app.lock.lockscreen.patternlock.R;

import com.talvelor.service.LockScreenViewService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void eachRowShowsItsContent() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the app starts the lock-screen service with its main screen
        assertEquals(LockScreenViewService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
        shadowOf(main).clickMenuItem(R.id.menu_main_setting);
        // Building from the captured intent runs SettingActivity exactly as the menu click
        // launched it.
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Parallel arrays: about and privacy policy show their string resources, while the version
        // row shows "1.0".
        int[] rows = {R.id.id_about, R.id.id_version, R.id.id_privacy_policy};
        String[] contents = {activity.getString(R.string.patternlock1_about_content), "1.0",
                activity.getString(R.string.patternlock1_privacy_policy_content)};
        for (int i = 0; i < rows.length; i++) {
            activity.findViewById(rows[i]).performClick();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(contents[i], ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
            // Each dialog is dismissed so the next click's dialog is the latest one and dialogs do
            // not pile up.
            dialog.dismiss();
        }
    }
}
