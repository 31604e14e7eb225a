/*
 * Robolectric tests for setting up a lock and recovering it. Covered are choosing a lock type,
 * entering the new lock twice, asking for a secondary e-mail on the first choice, toggling
 * fingerprint through the scan screen, and saving and then checking a security question. Each test
 * starts from empty Paper storage. Results are read from the keys type, password, email,
 * ENABLE_USE_BIOMETRIC, KEY_QUESTION and KEY_ANSWER, and from the started intents and result
 * codes.
 */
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

/** The lock type, the security question, the fingerprint and the secondary e-mail. */
@RunWith(RobolectricTestRunner.class)
public class LockSetupTest {

    @Before
    public void clear() {
        Paper.book().destroy();
    }

    /**
     * Runs posted main-looper work, such as the callback from a spinner selection or a click.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void chosenTypeIsSetTwiceAndReplacesTheOldLock() {
        // An existing lock and a stored e-mail: with the e-mail present, choosing PIN goes
        // straight to LockSetLockActivity, and the old values must be replaced.
        Paper.book().write("type", 4);
        Paper.book().write("password", "[0-1-2]");
        Paper.book().write("email", "me@example.org");
        SelectLockTypeMainActivity select = Robolectric.setupActivity(SelectLockTypeMainActivity.class);
        select.findViewById(R.id.type_pin).performClick();
        Intent next = shadowOf(select).getNextStartedActivity();
        assertEquals(LockSetLockActivity.class.getName(), next.getComponent().getClassName());
        // The PIN choice passes type 1 to the set screen.
        assertEquals(1, next.getIntExtra("type", 0));

        LockSetLockActivity set = Robolectric.buildActivity(LockSetLockActivity.class, next).setup().get();
        // The first entry is only held; the stored password stays the old one until a matching
        // second entry confirms it.
        set.checkPassword("1234");
        assertEquals("[0-1-2]", Paper.book().read("password"));
        set.checkPassword("1234");
        assertEquals("1234", Paper.book().read("password"));
        assertEquals(1, (int) Paper.book().read("type"));
        assertTrue(set.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());

        // Forwarding the OK result to the select screen makes it finish too.
        shadowOf(select).receiveResult(next, Activity.RESULT_OK, shadowOf(set).getResultIntent());
        assertTrue(select.isFinishing());
    }

    @Test
    public void secondEntryThatDiffersStartsOver() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LockSetLockActivity.class).putExtra("type", 1);
        LockSetLockActivity set = Robolectric.buildActivity(LockSetLockActivity.class, intent).setup().get();
        // 1234 then 9999 do not match, so both are dropped. The two 5555 entries then form a fresh
        // pair and are saved.
        set.checkPassword("1234");
        set.checkPassword("9999");
        set.checkPassword("5555");
        set.checkPassword("5555");
        assertEquals("5555", Paper.book().read("password"));
    }

    @Test
    public void firstChoiceAsksForTheSecondaryEmail() {
        // recreate() checks that the e-mail dialog survives recreation: it is found by its tag in
        // the new instance's fragment manager.
        ActivityController<SelectLockTypeMainActivity> controller = Robolectric.buildActivity(SelectLockTypeMainActivity.class).setup();
        controller.get().findViewById(R.id.type_pattern_5).performClick();
        idle();
        controller.recreate();
        idle();
        SelectLockTypeMainActivity select = controller.get();
        DialogFragment dialog = (DialogFragment) select.getFragmentManager().findFragmentByTag("LockSecondaryPasswordDialog");
        View root = dialog.getDialog().getWindow().getDecorView();
        // Applying with an empty e-mail sets an error on the field and starts nothing.
        root.findViewById(R.id.buttonApply).performClick();
        assertNotNull(((EditText) root.findViewById(R.id.edt_email)).getError());
        assertEquals(null, shadowOf(select).getNextStartedActivity());

        ((EditText) root.findViewById(R.id.edt_email)).setText("me@example.org");
        root.findViewById(R.id.buttonApply).performClick();
        assertEquals("me@example.org", Paper.book().read("email"));
        // Once the e-mail is saved, the five-dot pattern choice passes type 9.
        assertEquals(9, shadowOf(select).getNextStartedActivity().getIntExtra("type", 0));
    }

    @Test
    public void fingerprintTurnedOnIsStoredForTheLockChecks() {
        SelectLockTypeMainActivity select = Robolectric.setupActivity(SelectLockTypeMainActivity.class);
        select.findViewById(R.id.type_finger).performClick();
        Intent scan = shadowOf(select).getNextStartedActivity();
        assertEquals(LockScanFingerActivity.class.getName(), scan.getComponent().getClassName());

        // Enrolled fingerprints must be set before the scan screen is created; the next test shows
        // the message given when none are enrolled.
        FingerprintManager fm = (FingerprintManager) RuntimeEnvironment.getApplication().getSystemService(Context.FINGERPRINT_SERVICE);
        ((ShadowFingerprintManager) Shadow.extract(fm)).setHasEnrolledFingerprints(true);
        LockScanFingerActivity finger = Robolectric.buildActivity(LockScanFingerActivity.class, scan).setup().get();
        // onSucceeded(null) simulates a successful scan; its result is then handed back to the
        // select screen by hand.
        finger.onSucceeded(null);
        assertTrue(finger.isFinishing());
        shadowOf(select).receiveResult(scan, shadowOf(finger).getResultCode(), shadowOf(finger).getResultIntent());
        assertTrue(Paper.book().read("ENABLE_USE_BIOMETRIC", false));
        // The fingerprint row's label switches to the "on" text.
        assertEquals(select.getString(R.string.patternlock1_fingerprint_on), ((TextView) select.findViewById(R.id.type_finger)).getText().toString());

        select.findViewById(R.id.type_finger).performClick();
        // A second click turns the flag off; the default of true makes the assert fail if the key
        // was not written.
        assertFalse(Paper.book().read("ENABLE_USE_BIOMETRIC", true));
    }

    @Test
    public void noFingerprintEnrolledSaysSo() {
        LockScanFingerActivity finger = Robolectric.setupActivity(LockScanFingerActivity.class);
        assertEquals(finger.getString(R.string.patternlock1_create_finger), ((TextView) finger.findViewById(R.id.tv_error)).getText().toString());
    }

    @Test
    public void birthdayAnswerIsCheckedOnReset() {
        // Question 0 takes a date. DatePicker months count from zero, so 4 is May. The expected
        // answer is built with the same TimeUtils call, so the test does not depend on its format.
        SetSecurityQuestionActivity set = Robolectric.setupActivity(SetSecurityQuestionActivity.class);
        ((Spinner) set.findViewById(R.id.sp_question)).setSelection(0);
        idle();
        ((DatePicker) set.findViewById(R.id.dp_answer)).updateDate(1990, 4, 7);
        set.findViewById(R.id.btnSave).performClick();
        assertEquals("key0", Paper.book().read("KEY_QUESTION"));
        assertEquals(TimeUtils.getConvertTime2String(1990, 4, 7), Paper.book().read("KEY_ANSWER"));
        assertEquals(SuccessInfoActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());

        Paper.book().write("type", 1);
        // A date one day off gives the failure toast and leaves the lock type at 1.
        ActivityController<CheckSecondPassActivity> wrong = Robolectric.buildActivity(CheckSecondPassActivity.class).setup();
        ((DatePicker) wrong.get().findViewById(R.id.dp_answer)).updateDate(1990, 4, 8);
        wrong.get().findViewById(R.id.btnFinish).performClick();
        assertEquals(wrong.get().getString(R.string.patternlock1_authen_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(1, (int) Paper.book().read("type"));

        // The matching date clears the lock type to 0 and opens SelectLockTypeMainActivity so a
        // new lock can be chosen.
        CheckSecondPassActivity check = Robolectric.setupActivity(CheckSecondPassActivity.class);
        ((DatePicker) check.findViewById(R.id.dp_answer)).updateDate(1990, 4, 7);
        check.findViewById(R.id.btnFinish).performClick();
        assertEquals(0, (int) Paper.book().read("type"));
        assertEquals(SelectLockTypeMainActivity.class.getName(), shadowOf(check).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void typedAnswerMustMatchExactly() {
        SetSecurityQuestionActivity set = Robolectric.setupActivity(SetSecurityQuestionActivity.class);
        ((Spinner) set.findViewById(R.id.sp_question)).setSelection(3);
        idle();
        assertEquals(View.GONE, set.findViewById(R.id.dp_answer).getVisibility());
        set.findViewById(R.id.btnSave).performClick();
        assertEquals(null, Paper.book().read("KEY_QUESTION"));
        ((EditText) set.findViewById(R.id.et_answer)).setText("Paris");
        set.findViewById(R.id.btnSave).performClick();
        assertEquals("key3", Paper.book().read("KEY_QUESTION"));

        Paper.book().write("type", 1);
        CheckSecondPassActivity check = Robolectric.setupActivity(CheckSecondPassActivity.class);
        assertEquals(check.getString(R.string.patternlock1_question3), ((TextView) check.findViewById(R.id.tv_question)).getText().toString());
        ((EditText) check.findViewById(R.id.et_answer)).setText("paris");
        check.findViewById(R.id.btnFinish).performClick();
        assertEquals(1, (int) Paper.book().read("type"));
        ((EditText) check.findViewById(R.id.et_answer)).setText("Paris");
        check.findViewById(R.id.btnFinish).performClick();
        assertEquals(0, (int) Paper.book().read("type"));
    }
}
