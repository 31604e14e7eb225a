/*
 * Drives the proverbs screen under Robolectric, with its documents swapped through reflection.
 * Each test opens the activity and lets the main looper run so the rows arrive, then reads the
 * RecyclerView, the checkbox and the Finish button. Paper storage is wiped before each test, and
 * the swapped documents are set back to null after it, so no test sees another's state.
 */
package com.dornenia;

import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.firestore.FirebaseFirestore;
import com.success.SuccessInfoActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import app.lock.lockscreen.patternlock.R;
import io.paperdb.Paper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The proverbs screen: rows from the Firestore path, the checkbox and Finish. */
@RunWith(RobolectricTestRunner.class)
public class ListProverbsTest {

    @Before
    public void clearStore() {
        // Without this wipe, a true "enable_show_proverbs" left by an earlier test would let the
        // Finish assertion pass on its own.
        Paper.book().destroy();
    }

    @After
    public void reloadFirestore() throws Exception {
        // Runs even when a test fails, so the JSONObject that emptyPathShowsNoRows puts in does
        // not stay on the shared FirebaseFirestore instance.
        store(null);
    }

    /**
     * Replaces the private "store" field of the instance from getInstance(); tests call it before
     * open() so the activity starts with these documents.
     */
    private static void store(JSONObject documents) throws Exception {
        Field field = FirebaseFirestore.class.getDeclaredField("store");
        field.setAccessible(true);
        field.set(FirebaseFirestore.getInstance(), documents);
    }

    private ListProverbsActivity open() {
        ListProverbsActivity activity = Robolectric.buildActivity(ListProverbsActivity.class).setup().get();
        // Runs what setup posted to the main looper, such as delivering the rows, before the
        // adapter is read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void listsProverbsAndFinishStoresTheCheckbox() {
        ListProverbsActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.list_view);
        // With the default documents the path yields seven rows.
        assertEquals(7, list.getAdapter().getItemCount());

        CheckBox checkBox = activity.findViewById(R.id.checkbox_allow_show_screenlock);
        checkBox.performClick();
        activity.findViewById(R.id.btnFinish).performClick();
        // The read defaults to false, so this passes only if Finish wrote true after the checkbox
        // was ticked.
        assertTrue(Paper.book().read("enable_show_proverbs", false));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SuccessInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Show proverbs", next.getStringExtra("activity_name"));
    }

    @Test
    public void emptyPathShowsNoRows() throws Exception {
        // An empty JSONObject means a path with no documents, so the list must have no rows.
        store(new JSONObject());
        ListProverbsActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.list_view);
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
