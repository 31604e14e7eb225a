/*
 * Drives the vault and media pickers against FakeMediaStore, whose static lists putMedia fills
 * with two images sharing one file name, a 3 MiB image and two songs. Each test builds activities
 * with Robolectric, reads the intents they start or return, and feeds those to the next activity.
 * The duplicate test draws real pictures, picks the near pair and moves it into the vault. It then
 * restores one copy after a blocked try and deletes the rest.
 */
package com.solvonix.filemanager;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.selectimage.activity.SelectImageActivity;
import com.solvonix.filemanager.privatefile.TypeFilePrivateActivity;
import com.solvonix.filemanager.privatefile.image.PrivateListImageInVaultActivity;
import com.solvonix.filemanager.selectaudio.ListAudioActivity;
import com.solvonix.filemanager.selectaudio.SelectAudioActivity;
import com.solvonix.filemanager.selectimage.PreviewActivity;
import com.success.SuccessInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Vault home, picking images, moving them into and out of the vault, audio. */
@RunWith(RobolectricTestRunner.class)
public class VaultTest extends FilesTestBase {
    /**
     * Both images are named a.jpg, so moving both into one vault folder stores the second under a
     * new name, 1_a.jpg.
     */
    private File a;
    private File b;

    @Before
    public void putMedia() throws Exception {
        a = write(new File(root, "DCIM/Camera/a.jpg"), "image a");
        b = write(new File(root, "DCIM/Other/a.jpg"), "image b");
        File big = new File(root, "DCIM/big.jpg");
        try (RandomAccessFile file = new RandomAccessFile(big, "rw")) {
            file.setLength(3L * 1024 * 1024);
        }
        // The lists are static and outlive a test, so clearing them keeps out rows from an earlier
        // test. Each row holds a path, a size in bytes and an album name.
        FakeMediaStore.images.clear();
        FakeMediaStore.images.add(new Object[]{a.getPath(), 7L, "Camera"});
        // b sits in DCIM/Other but is listed in the Camera album, so that album holds both images.
        FakeMediaStore.images.add(new Object[]{b.getPath(), 7L, "Camera"});
        FakeMediaStore.images.add(new Object[]{big.getPath(), big.length(), "DCIM"});
        FakeMediaStore.audio.clear();
        FakeMediaStore.audio.add(new Object[]{write(new File(root, "Music/s1.mp3"), "1").getPath(), 1L, "Songs"});
        FakeMediaStore.audio.add(new Object[]{write(new File(root, "Music/s2.mp3"), "2").getPath(), 1L, "Songs"});
        // Registering under the media authority makes the app's media queries reach
        // FakeMediaStore.
        Robolectric.setupContentProvider(FakeMediaStore.class, "media");
    }

    private static Intent next(Activity activity, Class<?> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void pickAlbumOrLargePhotosInSelectImage() {
        SelectImageActivity select = Robolectric.buildActivity(SelectImageActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView albums = select.findViewById(com.example.selectimage.R.id.folder_image);
        // The two albums are Camera with a and b, and DCIM with the large file.
        assertEquals(2, albums.getAdapter().getItemCount());
        clickRow(albums, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        assertEquals("Camera", shadowOf(select).getResultIntent().getStringExtra("folderName"));
        assertEquals(List.of(a.getPath(), b.getPath()), shadowOf(select).getResultIntent().getStringArrayListExtra("listImage"));

        select = Robolectric.buildActivity(SelectImageActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // The large-photos button returns a single image: of the three listed rows, only big.jpg
        // is 3 MiB, and the others are 7 bytes.
        select.findViewById(com.example.selectimage.R.id.select_large_photo).performClick();
        assertEquals("Large Photos", shadowOf(select).getResultIntent().getStringExtra("folderName"));
        assertEquals(1, shadowOf(select).getResultIntent().getStringArrayListExtra("listImage").size());
    }

    /** A 64 x 64 picture, dark on its left half (or top half); a spot makes a near copy. */
    private static void picture(File file, boolean top, boolean spot) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        // The default paint is opaque black, so the dark block covers x 0 to 32, or y 0 to 32 for
        // a top picture.
        canvas.drawRect(0, 0, top ? 64 : 32, top ? 32 : 64, paint);
        if (spot) {
            paint.setColor(Color.GRAY);
            // The 4 by 4 gray spot falls in the white half of a left-dark picture, so b differs
            // from a only slightly.
            canvas.drawRect(40, 40, 44, 44, paint);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void duplicatePhotosMoveIntoTheVaultAndBackOutOrAreDeleted() throws Exception {
        picture(a, false, false);
        picture(b, false, true);
        File t = new File(root, "DCIM/t.jpg");
        picture(t, true, false);
        // t joins the media rows with its real length, giving the picker a third image that is no
        // near copy of a.
        FakeMediaStore.images.add(new Object[]{t.getPath(), t.length(), "DCIM"});
        // a's bytes are kept to show later that the restore brings back the same content.
        byte[] aBytes = readAll(a);
        TypeFilePrivateActivity home = Robolectric.buildActivity(TypeFilePrivateActivity.class).setup().get();
        home.findViewById(R.id.btn_image_vault).performClick();
        Intent pick = next(home, SelectImageActivity.class);
        // Building the picker from the started intent lets its result go back to home as the reply
        // to that intent.
        SelectImageActivity select = Robolectric.buildActivity(SelectImageActivity.class, pick).setup().get();
        ImageView second = select.findViewById(com.example.selectimage.R.id.image_duplicate2);
        // The duplicate pair is found in the background; a drawable in the second preview shows
        // the pair is ready.
        waitUntil(() -> second.getDrawable() != null);
        select.findViewById(com.example.selectimage.R.id.select_duplicate_photo).performClick();
        Intent result = shadowOf(select).getResultIntent();
        assertEquals(List.of(a.getPath(), b.getPath()), result.getStringArrayListExtra("listImage"));
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, result);
        Intent open = next(home, PrivateListImageInVaultActivity.class);

        PrivateListImageInVaultActivity vault = Robolectric.buildActivity(PrivateListImageInVaultActivity.class, open).setup().get();
        RecyclerView grid = vault.findViewById(R.id.recyle_view);
        File vaultDir = new File(vault.getExternalCacheDir(), "Image/Duplicate Photos");
        // The vault's first started activity is the success screen, so waiting for it lets the
        // move finish before the checks.
        waitUntil(() -> shadowOf(vault).peekNextStartedActivity() != null);
        assertEquals(2, grid.getAdapter().getItemCount());
        assertFalse(a.exists());
        assertTrue(new File(vaultDir, "a.jpg").exists());
        // b is stored under 1_a.jpg because a.jpg was already taken.
        assertTrue(new File(vaultDir, "1_a.jpg").exists());
        next(vault, SuccessInfoActivity.class);
        ImageView back = vault.findViewById(R.id.btn_back);
        RectF shown = new RectF(back.getDrawable().getBounds());
        back.getImageMatrix().mapRect(shown);
        // The back icon's bounds, mapped through the view's image matrix, must fit within the
        // view's width.
        assertTrue(back.getWidth() > 0 && shown.width() <= back.getWidth());

        clickRow(grid, 0);
        // Outside select mode, a row tap opens the preview with the vault copy's path.
        assertEquals(new File(vaultDir, "a.jpg").getPath(), next(vault, PreviewActivity.class).getStringArrayListExtra("listImage").get(0));

        vault.findViewById(R.id.btn_select).performClick();
        assertEquals(View.VISIBLE, vault.findViewById(R.id.view_action).getVisibility());
        clickRow(grid, 0);
        // A directory at a's old path blocks the restore, so the file stays in the vault and both
        // rows remain.
        assertTrue(a.mkdir());
        vault.findViewById(R.id.image_lock).performClick();
        confirmDialog(null);
        assertTrue(new File(vaultDir, "a.jpg").exists());
        assertEquals(2, grid.getAdapter().getItemCount());
        assertTrue(a.delete());
        clickRow(grid, 0);
        vault.findViewById(R.id.image_lock).performClick();
        confirmDialog(null);
        // With the path free again, the restore writes back the original bytes and removes the
        // vault copy.
        assertArrayEquals(aBytes, readAll(a));
        assertFalse(new File(vaultDir, "a.jpg").exists());
        assertEquals(1, grid.getAdapter().getItemCount());

        vault.findViewById(R.id.image_select_all).performClick();
        vault.findViewById(R.id.image_select_delete).performClick();
        confirmDialog(null);
        assertFalse(new File(vaultDir, "1_a.jpg").exists());
        // b was moved in earlier, so nothing is at its old path after the delete; t was never
        // picked and stays.
        assertFalse(b.exists());
        assertTrue(t.exists());
        assertEquals(0, grid.getAdapter().getItemCount());

        home = Robolectric.buildActivity(TypeFilePrivateActivity.class).setup().get();
        // Even with the vault emptied, a freshly built home still shows one child in its
        // vault-folder layout.
        assertEquals(1, ((android.view.ViewGroup) home.findViewById(R.id.layout_vault_folders)).getChildCount());
    }

    @Test
    public void audioAlbumsListInListAudio() {
        SelectAudioActivity select = Robolectric.buildActivity(SelectAudioActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, select.findViewById(R.id.select_large_video).getVisibility());
        clickRow(select.findViewById(R.id.folder_video), 0);
        Intent open = next(select, ListAudioActivity.class);
        assertEquals("Songs", open.getStringExtra("folderName"));
        ListAudioActivity list = Robolectric.buildActivity(ListAudioActivity.class, open).setup().get();
        // Both songs share the Songs album, so the list opened for it has two rows.
        assertEquals(2, ((RecyclerView) list.findViewById(R.id.recyle_view)).getAdapter().getItemCount());
    }

    private static byte[] readAll(File file) {
        try {
            return java.nio.file.Files.readAllBytes(file.toPath());
        } catch (java.io.IOException e) {
            // An IOException becomes an AssertionError, so a read failure fails the test.
            throw new AssertionError(e);
        }
    }
}
