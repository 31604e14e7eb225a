/*
 * Checks the lock-screen settings hub. Starting it starts LockScreenViewService, and the
 * general-settings row opens GeneralSettingActivity. Choosing the second background and confirming
 * in its bottom sheet stores the name, sets the lock-screen wallpaper and opens the success
 * screen. A custom WallpaperManager shadow records setResource calls in place of the library's
 * own.
 */
package com.talvelor.advanced;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.lock.lockscreen.patternlock.R;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.prisanex.utils.PrefManager;
import com.success.SuccessInfoActivity;
import com.talvelor.service.LockScreenViewService;
import com.velverex.GeneralSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SettingLockScreenActivityTest.WallpaperShadow.class)
public class SettingLockScreenActivityTest {

    /** Robolectric 4.18.1's own WallpaperManager shadow needs an API 36 class that SDK 35 lacks. */
    @Implements(WallpaperManager.class)
    public static class WallpaperShadow {
        /**
         * Keyed by the which flag, so the test can read the resource set for FLAG_LOCK alone. It
         * is static, so entries stay between tests.
         */
        static final SparseIntArray resources = new SparseIntArray();

        @Implementation
        protected int setResource(int resid, int which) {
            resources.put(which, resid);
            // Returns a fixed 1 and does nothing beyond recording the call.
            return 1;
        }
    }

    @Test
    public void hubStartsServiceOpensGeneralSettingsAndSetsLockBackground() {
        SettingLockScreenActivity activity = Robolectric.buildActivity(SettingLockScreenActivity.class).setup().get();
        Intent service = shadowOf(activity).getNextStartedService();
        assertEquals(LockScreenViewService.class.getName(), service.getComponent().getClassName());

        activity.findViewById(R.id.id_general_setting).performClick();
        assertEquals(GeneralSettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        RecyclerView list = activity.findViewById(R.id.rv_background);
        // The list is measured and laid out by hand so that getChildAt finds row views to click.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals(4, list.getAdapter().getItemCount());
        // Row 1 is the second background; tapping it opens a bottom sheet, which is read back as
        // the latest dialog.
        list.getChildAt(1).performClick();
        BottomSheetDialog dialog = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_set_lock_screen).performClick();
        // Idling runs the work the confirm click posted to the main looper before the results are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("bg_lock_forest", new PrefManager(activity).getGalleryName());
        // The drawable's id is looked up by name so it can be compared with what the shadow
        // recorded.
        int resId = activity.getResources().getIdentifier("bg_lock_forest", "drawable", activity.getPackageName());
        assertEquals(resId, WallpaperShadow.resources.get(WallpaperManager.FLAG_LOCK));
        assertEquals(SuccessInfoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
