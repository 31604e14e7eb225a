/*
 * Tests the file browser (HomeActivityTemp hosting MangerFileFragment) on files written under
 * root: listing and sort orders, folder navigation, the add button, row-menu copy, cut, rename,
 * delete, archive, encrypt and decrypt. The helpers read the grid adapter's private
 * fileWithDetails list and onActionListener by reflection, so tests call row-menu actions directly
 * instead of opening menus. Listing can finish later than the call that starts it, so checks wait
 * through waitUntil.
 */
package com.solvonix.filemanager;

import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solvonix.filemanager.activity.HomeActivityTemp;
import com.solvonix.filemanager.adapter.ListFileTypeGridAdapter;
import com.solvonix.filemanager.fragments.MangerFileFragment;
import com.solvonix.filemanager.interfaces.OnActionFileListener;
import com.solvonix.filemanager.model.FileWithDetail;
import com.solvonix.filemanager.utils.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The file browser (HomeActivityTemp + MangerFileFragment) on files put in external storage. */
@RunWith(RobolectricTestRunner.class)
public class FileManagerTest extends FilesTestBase {
    private HomeActivityTemp activity;

    @Before
    public void putFiles() throws Exception {
        // b.txt holds 10 bytes and a.txt 1 byte, and a.txt gets the later modification time, so
        // sorts by size and by date can be told apart.
        write(new File(root, "b.txt"), "bbbbbbbbbb");
        write(new File(root, "a.txt"), "a");
        write(new File(root, "Docs/report.txt"), "report");
        new File(root, "a.txt").setLastModified(2_000_000_000_000L);
        activity = Robolectric.buildActivity(HomeActivityTemp.class).setup().get();
    }

    private MangerFileFragment fragment() {
        return (MangerFileFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private RecyclerView list() {
        return fragment().getView().findViewById(R.id.recyle_view);
    }

    /**
     * Titles in the adapter's current order, read by reflection; a missing field fails the test as
     * an AssertionError.
     */
    private List<String> names() {
        List<String> names = new ArrayList<>();
        RecyclerView.Adapter<?> adapter = list().getAdapter();
        try {
            Field field = ListFileTypeGridAdapter.class.getDeclaredField("fileWithDetails");
            field.setAccessible(true);
            for (FileWithDetail file : (List<FileWithDetail>) field.get(adapter)) {
                names.add(file.getTitle());
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return names;
    }

    /**
     * Waits until the name is listed, then returns its entry; if it is gone by the time it is
     * looked up, the name is thrown as an AssertionError.
     */
    private FileWithDetail row(String name) {
        waitUntil(() -> names().contains(name));
        try {
            Field field = ListFileTypeGridAdapter.class.getDeclaredField("fileWithDetails");
            field.setAccessible(true);
            for (FileWithDetail file : (List<FileWithDetail>) field.get(list().getAdapter())) {
                if (file.getTitle().equals(name)) {
                    return file;
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        throw new AssertionError(name);
    }

    /** The row menu's actions, as the row's popup hands them on. */
    private OnActionFileListener actions() throws Exception {
        Field field = ListFileTypeGridAdapter.class.getDeclaredField("onActionListener");
        field.setAccessible(true);
        return (OnActionFileListener) field.get(list().getAdapter());
    }

    /**
     * Idles the main looper so the navigation posted by goManagerFile takes effect before the
     * caller checks the list.
     */
    private void openFolder(String path) {
        activity.goManagerFile(path);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void browseSortsOpensFoldersSearchesAndGoesBack() {
        // The default order lists the folder first, then files by name: Docs, a.txt, b.txt.
        waitUntil(() -> names().size() == 3);
        assertEquals(List.of("Docs", "a.txt", "b.txt"), names());
        // Sort type 6 keeps Docs first but puts b.txt before a.txt; type 5 with DSort 1 puts the
        // files before the folder.
        SharedPreferencesUtils.setTypeSort(activity, "6");
        fragment().changeTypeSort();
        assertEquals(List.of("Docs", "b.txt", "a.txt"), names());
        SharedPreferencesUtils.setTypeSort(activity, "5");
        SharedPreferencesUtils.setDSort(activity, "1");
        fragment().changeTypeSort();
        assertEquals(List.of("a.txt", "b.txt", "Docs"), names());

        // DSort 0 puts Docs back at row 0, so clicking row 0 opens the folder, and the path bar
        // shows its full path.
        SharedPreferencesUtils.setDSort(activity, "0");
        fragment().changeTypeSort();
        clickRow(list(), 0);
        waitUntil(() -> names().equals(List.of("report.txt")));
        assertEquals(new File(root, "Docs").getPath(), ((TextView) fragment().getView().findViewById(R.id.path)).getText().toString());
        // Back returns to root, which lists its three entries again.
        activity.onBackPressed();
        waitUntil(() -> names().size() == 3);

        // Row 1 is a file, and clicking it fires a VIEW intent.
        clickRow(list(), 1);
        assertEquals("android.intent.action.VIEW", shadowOf(activity.getApplication()).getNextStartedActivity().getAction());

        // Passing "repo" to goManagerFile lists only report.txt.
        openFolder("repo");
        waitUntil(() -> names().equals(List.of("report.txt")));
    }

    @Test
    public void newFolderAndEncryptedTextFileFromTheFab() throws Exception {
        waitUntil(() -> names().size() == 3);
        // The add button opens a dialog; its new-folder option leads to a name prompt, which
        // creates the Music directory.
        fragment().getView().findViewById(R.id.fab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.new_folder).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        confirmDialog("Music");
        assertTrue(new File(root, "Music").isDirectory());
        waitUntil(() -> names().contains("Music"));

        // With the flag on, the stored bytes must decrypt to hello using AES/CBC/PKCS5Padding, a
        // PBKDF2-HMAC-SHA1 key (1000 iterations, 128 bits) and the fixed IV below; onNewFile must
        // use the same values. With the flag off, the text is written as it is.
        fragment().onNewFile("secret.txt", "hello", true);
        byte[] stored = Files.readAllBytes(new File(root, "secret.txt").toPath());
        javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/CBC/PKCS5Padding");
        javax.crypto.SecretKeyFactory factory = javax.crypto.SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
        byte[] key = factory.generateSecret(new javax.crypto.spec.PBEKeySpec("secret1234567890".toCharArray(),
                "0000111100001111".getBytes(), 1000, 128)).getEncoded();
        cipher.init(javax.crypto.Cipher.DECRYPT_MODE, new javax.crypto.spec.SecretKeySpec(key, "AES"),
                new javax.crypto.spec.IvParameterSpec("abcdefghijklmnop".getBytes()));
        assertEquals("hello", new String(cipher.doFinal(stored)));
        fragment().onNewFile("plain.txt", "open", false);
        assertEquals("open", new String(Files.readAllBytes(new File(root, "plain.txt").toPath())));
    }

    @Test
    public void copyPasteRenameDeleteAndArchiveRoundTrip() throws Exception {
        // Copy b.txt, open Docs (row 0), wait for its listing, then paste: the copy lands as "copy
        // b.txt" and the original stays.
        actions().setItemCopyListener(row("b.txt"));
        clickRow(list(), 0);
        row("report.txt");
        fragment().getView().findViewById(R.id.accept_move).performClick();
        waitUntil(() -> new File(root, "Docs/copy b.txt").exists());
        assertTrue(new File(root, "b.txt").exists());

        // Cut report.txt inside Docs, go back to root and paste: the file moves, so only the root
        // copy remains.
        actions().setItemCutListener(row("report.txt"));
        activity.onBackPressed();
        waitUntil(() -> names().contains("b.txt"));
        fragment().getView().findViewById(R.id.accept_move).performClick();
        assertTrue(new File(root, "report.txt").exists());
        assertFalse(new File(root, "Docs/report.txt").exists());

        // Rename a.txt to c.txt through the name prompt; a success toast follows.
        actions().setOnRenameListener(row("a.txt"));
        confirmDialog("c.txt");
        assertTrue(new File(root, "c.txt").exists());
        assertEquals(activity.getString(R.string.rename_success), ShadowToast.getTextOfLatestToast());

        // Delete only needs a confirmation, so no text is entered.
        actions().setOnDeleteListener(row("c.txt"));
        confirmDialog(null);
        assertFalse(new File(root, "c.txt").exists());

        // Compress Docs into docs.zip, dismiss the follow-up dialog, then extract. The archive
        // opens into a docs folder that keeps Docs/copy b.txt with b.txt's bytes.
        actions().setOnCompressListener(row("Docs"));
        confirmDialog("docs.zip");
        assertTrue(new File(root, "docs.zip").isFile());
        confirmDialog(null);
        actions().setOnExtractListener(row("docs.zip"));
        assertEquals("bbbbbbbbbb", new String(Files.readAllBytes(new File(root, "docs/Docs/copy b.txt").toPath())));
    }

    @Test
    public void encryptAsksPasswordOnceAndDecryptRefusesAWrongOne() throws Exception {
        // Encrypting b.txt needs a confirmation and then a password. The password is saved, and
        // b.txt is replaced by b.txt.kfm with different bytes.
        byte[] content = Files.readAllBytes(new File(root, "b.txt").toPath());
        actions().setOnEncryptListener(row("b.txt"));
        confirmDialog(null);
        confirmDialog("pw1");
        assertEquals("pw1", SharedPreferencesUtils.getPasswordEncrypt(activity));
        File encrypted = new File(root, "b.txt.kfm");
        assertTrue(encrypted.isFile());
        assertFalse(new File(root, "b.txt").exists());
        assertFalse(java.util.Arrays.equals(content, Files.readAllBytes(encrypted.toPath())));

        // The second encryption asks only for confirmation, since a password is already saved.
        actions().setOnEncryptListener(row("a.txt"));
        confirmDialog(null);
        assertTrue(new File(root, "a.txt.kfm").isFile());

        // A wrong password shows the failure toast and keeps the .kfm file. The right one restores
        // the exact original bytes and removes the .kfm file.
        actions().setOnDeccryptListener(row("b.txt.kfm"));
        confirmDialog("wrong");
        assertEquals(activity.getString(R.string.crypt_decryption_fail_password), ShadowToast.getTextOfLatestToast());
        assertTrue(encrypted.exists());
        actions().setOnDeccryptListener(row("b.txt.kfm"));
        confirmDialog("pw1");
        assertArrayEquals(content, Files.readAllBytes(new File(root, "b.txt").toPath()));
        assertFalse(encrypted.exists());
    }
}
