/*
 * Checks the large-files screen and one category screen against files made in external storage.
 * The first test makes files of given sizes and stores a sort choice. It then waits for the list,
 * reads its rows by reflection, and drives grid view, select-all and delete through menu clicks
 * and the confirm dialog. The second opens a category from the home screen and waits for its rows.
 * It then calls a row's location listener, expecting the file manager fragment to take the same
 * container and show the file's folder.
 */
package com.solvonix.filemanager;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.solvonix.filemanager.activity.HomeActivityTemp;
import com.solvonix.filemanager.adapter.ListFileTypeGridAdapter;
import com.solvonix.filemanager.fragments.DetailFileTypeFragment;
import com.solvonix.filemanager.fragments.MangerFileFragment;
import com.solvonix.filemanager.model.FileWithDetail;
import com.solvonix.filemanager.selectlargefile.ListFileActivity;
import com.solvonix.filemanager.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Large files (ListFileActivity) and one category (DetailFileTypeFragment). */
@RunWith(RobolectricTestRunner.class)
public class LargeFilesAndCategoryTest extends FilesTestBase {

    /**
     * setLength makes a file of the exact size without writing its bytes, so files of many MiB
     * cost little.
     */
    private File sized(String name, long size) throws Exception {
        File file = new File(root, name);
        file.getParentFile().mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(size);
        }
        return file;
    }

    @SuppressWarnings("unchecked")
    private static List<FileWithDetail> rows(Object adapter, Class<?> type) throws Exception {
        // The field is looked up on the class passed in, so the adapter must be an instance of
        // that class or the read throws.
        Field field = type.getDeclaredField("fileWithDetails");
        field.setAccessible(true);
        return (List<FileWithDetail>) field.get(adapter);
    }

    @Test
    public void largeFilesListSortSelectAllAndDelete() throws Exception {
        File big = sized("Movies/big.mkv", 12L * 1024 * 1024);
        File bigger = sized("bigger.iso", 20L * 1024 * 1024);
        sized("small.txt", 1024);
        // The sort type is stored before the activity is built, so the screen reads it when it
        // loads; with it the 20 MiB file is expected first.
        SharedPreferencesUtils.setTypeSort(org.robolectric.RuntimeEnvironment.getApplication(), "6");
        ListFileActivity activity = Robolectric.buildActivity(ListFileActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyle_view);
        // Two rows means the 1 KiB text file is left out while both MiB-sized files are listed.
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        List<FileWithDetail> shown = rows(list.getAdapter(), com.solvonix.filemanager.selectimage.ListImageAdapter.class);
        assertEquals("bigger.iso", shown.get(0).getTitle());

        shadowOf(activity).clickMenuItem(R.id.action_gridview);
        // Switching to grid view replaces the adapter, so getAdapter is read afresh after the
        // click.
        assertTrue(list.getAdapter() instanceof com.solvonix.filemanager.selectlargefile.ListLargeFileTypeGridAdapter);
        shadowOf(activity).clickMenuItem(com.example.selectimage.R.id.select_all);
        activity.findViewById(R.id.rel_delete).performClick();
        confirmDialog(null);
        assertFalse(big.exists());
        assertFalse(bigger.exists());
        // Only the two large files were listed and selected, so the small one must survive the
        // delete.
        assertTrue(new File(root, "small.txt").exists());
    }

    @Test
    public void categoryListsOneTypeAndGoesToLocation() throws Exception {
        write(new File(root, "Pictures/p.png"), "p");
        write(new File(root, "q.jpg"), "q");
        write(new File(root, "notes.txt"), "n");
        HomeActivityTemp activity = Robolectric.buildActivity(HomeActivityTemp.class).setup().get();
        ((ViewGroup) activity.findViewById(R.id.layout_categories)).getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        DetailFileTypeFragment fragment = (DetailFileTypeFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
        RecyclerView list = fragment.getView().findViewById(R.id.recyle_view);
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        FileWithDetail picture = null;
        for (FileWithDetail row : rows(list.getAdapter(), ListFileTypeGridAdapter.class)) {
            if (row.getTitle().equals("p.png")) {
                picture = row;
            }
        }
        // Invokes the adapter's location listener directly with the p.png row, rather than
        // clicking a view inside the row.
        Field target = ListFileTypeGridAdapter.class.getDeclaredField("onItemTagetClickListener");
        target.setAccessible(true);
        ((ListFileTypeGridAdapter.OnItemTagetClickListener) target.get(list.getAdapter())).setItemTagetListener(picture);
        ShadowLooper.idleMainLooper();
        MangerFileFragment folder = (MangerFileFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // The path label must end up as the folder holding p.png, which is Pictures under root.
        waitUntil(() -> ((android.widget.TextView) folder.getView().findViewById(R.id.path)).getText().toString()
                .equals(new File(root, "Pictures").getPath()));
    }
}
