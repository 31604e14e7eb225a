package com.talvelor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;


import app.lock.lockscreen.patternlock.R;

import com.success.SuccessInfoActivity;
import com.talvelor.utils.TimeUtils;

import io.paperdb.Paper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

/** Jobs 3 (lock type), 4 (security question) and 5 (fingerprint, secondary e-mail). */
@RunWith(RobolectricTestRunner.class)
public class LockSetupTest {

    @Before
    public void clear() {
        Paper.book().destroy();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void chosenTypeIsSetTwiceAndReplacesTheOldLock() {
        Paper.book().write("type", 4);
        Paper.book().write("password", "[0-1-2]");
        Paper.book().write("email", "me@example.org");
        SelectLockTypeMainActivity select = Robolectric.setupActivity(SelectLockTypeMainActivity.class);
        select.findViewById(R.id.type_pin).performClick();
        Intent next = shadowOf(select).getNextStartedActivity();
        assertEquals(LockSetLockActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("type", 0));

        LockSetLockActivity set = Robolectric.buildActivity(LockSetLockActivity.class, next).setup().get();
        set.checkPassword("1234");
        assertEquals("[0-1-2]", Paper.book().read("password"));
        set.checkPassword("1234");
        assertEquals("1234", Paper.book().read("password"));
        assertEquals(1, (int) Paper.book().read("type"));
        assertTrue(set.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());

        shadowOf(select).receiveResult(next, Activity.RESULT_OK, shadowOf(set).getResultIntent());
        assertTrue(select.isFinishing());
    }

    @Test
    public void secondEntryThatDiffersStartsOver() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LockSetLockActivity.class).putExtra("type", 1);
        LockSetLockActivity set = Robolectric.buildActivity(LockSetLockActivity.class, intent).setup().get();
        set.checkPassword("1234");
        set.checkPassword("9999");
        set.checkPassword("5555");
        set.checkPassword("5555");
        assertEquals("5555", Paper.book().read("password"));
    }

    @Test
    public void firstChoiceAsksForTheSecondaryEmail() {
        SelectLockTypeMainActivity select = Robolectric.setupActivity(SelectLockTypeMainActivity.class);
        select.findViewById(R.id.type_pattern_5).performClick();
        idle();
        DialogFragment dialog = (DialogFragment) select.getFragmentManager().findFragmentByTag("LockSecondaryPasswordDialog");
        View root = dialog.getDialog().getWindow().getDecorView();
        root.findViewById(R.id.buttonApply).performClick();
        assertNotNull(((EditText) root.findViewById(R.id.edt_email)).getError());
        assertEquals(null, shadowOf(select).getNextStartedActivity());

        ((EditText) root.findViewById(R.id.edt_email)).setText("me@example.org");
        root.findViewById(R.id.buttonApply).performClick();
        assertEquals("me@example.org", Paper.book().read("email"));
        assertEquals(9, shadowOf(select).getNextStartedActivity().getIntExtra("type", 0));
    }

    @Test
    public void fingerprintTurnedOnIsStoredForTheLockChecks() {
        SelectLockTypeMainActivity select = Robolectric.setupActivity(SelectLockTypeMainActivity.class);
        select.findViewById(R.id.type_finger).performClick();
        Intent scan = shadowOf(select).getNextStartedActivity();
        assertEquals(LockScanFingerActivity.class.getName(), scan.getComponent().getClassName());

        FingerprintManager fm = (FingerprintManager) RuntimeEnvironment.getApplication().getSystemService(Context.FINGERPRINT_SERVICE);
        ((ShadowFingerprintManager) Shadow.extract(fm)).setHasEnrolledFingerprints(true);
        LockScanFingerActivity finger = Robolectric.buildActivity(LockScanFingerActivity.class, scan).setup().get();
        finger.onSucceeded(null);
        assertTrue(finger.isFinishing());
        shadowOf(select).receiveResult(scan, shadowOf(finger).getResultCode(), shadowOf(finger).getResultIntent());
        assertTrue(Paper.book().read("ENABLE_USE_BIOMETRIC", false));
        assertEquals(select.getString(R.string.patternlock1_fingerprint_on), ((TextView) select.findViewById(R.id.type_finger)).getText().toString());

        select.findViewById(R.id.type_finger).performClick();
        assertFalse(Paper.book().read("ENABLE_USE_BIOMETRIC", true));
    }

    @Test
    public void noFingerprintEnrolledSaysSo() {
        LockScanFingerActivity finger = Robolectric.setupActivity(LockScanFingerActivity.class);
        assertEquals(finger.getString(R.string.patternlock1_create_finger), ((TextView) finger.findViewById(R.id.tv_error)).getText().toString());
    }
}
