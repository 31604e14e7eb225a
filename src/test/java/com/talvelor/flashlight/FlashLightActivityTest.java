/*
 * Checks that FlashLightActivity switches the torch of a camera registered with the shadow
 * CameraManager: on after setup, off after one button press, and off on destroy.
 */
package com.talvelor.flashlight;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

import org.robolectric.RuntimeEnvironment;

import app.lock.lockscreen.patternlock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCameraCharacteristics;

@RunWith(RobolectricTestRunner.class)
public class FlashLightActivityTest {

    @Test
    public void torchOnOpenToggledByButtonAndOffOnClose() {
        Context app = RuntimeEnvironment.getApplication();
        CameraManager manager = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(characteristics).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        // Camera "0" reports an available flash, so the activity has a torch it can switch.
        shadowOf(manager).addCamera("0", characteristics);

        ActivityController<FlashLightActivity> controller = Robolectric.buildActivity(FlashLightActivity.class).setup();
        assertTrue(shadowOf(manager).getTorchMode("0"));
        controller.get().findViewById(R.id.btn_flash).performClick();
        assertFalse(shadowOf(manager).getTorchMode("0"));
        // The second press turns the torch back on, so the check after destroy shows that
        // destroying the activity turns it off.
        controller.get().findViewById(R.id.btn_flash).performClick();
        controller.destroy();
        assertFalse(shadowOf(manager).getTorchMode("0"));
    }
}
