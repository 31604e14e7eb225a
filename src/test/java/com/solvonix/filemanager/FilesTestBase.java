/*
 * Gives each Robolectric test a fresh external-storage root and helpers to drive the file
 * manager's screens: writing files, polling the main looper until a condition holds, confirming
 * the latest dialog, and laying out a RecyclerView before a row click. JUnit runs this @Before
 * ahead of a subclass's own, so subclasses can already use root there.
 */
package com.solvonix.filemanager;

import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;

/** Files in external storage and the helpers the file manager's tests share. */
public abstract class FilesTestBase {
    protected File root;

    @Before
    public void makeRoot() {
        root = Environment.getExternalStorageDirectory();
        root.mkdirs();
    }

    protected File write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }

    /** Runs the main looper until the background work shows its result. */
    protected static void waitUntil(BooleanSupplier done) {
        // At most 300 rounds with a 10 ms sleep each, so about three seconds. Sleeping gives
        // background threads real time, and idling runs what they post to the main looper.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // A last idle runs callbacks from work that ended during the final sleep. The assertion
        // then fails the test on timeout instead of returning quietly.
        ShadowLooper.idleMainLooper();
        assertTrue(done.getAsBoolean());
    }

    /** Types into the latest dialog's text field (if given) and presses its positive button. */
    protected static void confirmDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (text != null) {
            // If the dialog has no EditText, firstEditText returns null and this call throws.
            firstEditText(dialog.getWindow().getDecorView()).setText(text);
        }
        dialog.findViewById(android.R.id.button1).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Searches depth-first in child order and returns the first EditText it meets, or null.
     */
    private static EditText firstEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = firstEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static void layout(RecyclerView recyclerView) {
        // Exact 1080 by 4000 pixel specs give the list a size, so it lays out and binds rows.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 1080, 4000);
    }

    protected static void clickRow(RecyclerView recyclerView, int position) {
        layout(recyclerView);
        // Layout comes first because findViewHolderForAdapterPosition returns null for a row that
        // isn't laid out.
        recyclerView.findViewHolderForAdapterPosition(position).itemView.performClick();
        ShadowLooper.idleMainLooper();
    }
}
