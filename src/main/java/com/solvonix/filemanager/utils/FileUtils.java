/*
 * Opens, shares, packs and unpacks files. The open and share calls turn files into FileProvider
 * content URIs and guess a MIME type from the extension. They launch through start, which grants
 * read access and shows a toast when no app handles the intent. unzip picks a tar or zip reader by
 * name and extracts into a new folder. zip walks folders recursively. Several stream helpers are
 * shared between the tar and zip paths.
 */
package com.solvonix.filemanager.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.solvonix.filemanager.interfaces.OnExtractSuccessCallBack;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class FileUtils {

    private static Uri uriOf(File file, Context context) {
        // getUriForFile throws IllegalArgumentException for a file outside the paths configured
        // for this authority.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    private static String mimeOf(File file) {
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypes.getExtension(file.getName()));
        return mime == null ? "*/*" : mime;
    }

    private static void start(Context context, Intent intent) {
        // NEW_TASK lets a non-activity context start the intent. The read grant lets the receiving
        // app open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "No app can open this file", Toast.LENGTH_SHORT).show();
        }
    }

    public static void openFile(File file, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uriOf(file, context), mimeOf(file));
        start(context, intent);
    }

    public static void openWith(File file, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uriOf(file, context), "*/*");
        start(context, Intent.createChooser(intent, file.getName()));
    }

    public static void shareFiles(ArrayList<File> files, Context context) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (File file : files) {
            uris.add(uriOf(file, context));
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType(files.size() == 1 ? mimeOf(files.get(0)) : "*/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        start(context, Intent.createChooser(intent, "Share"));
    }

    /** The icon of an apk file, or null when it cannot be read. */
    public static Bitmap getAppDrawable(String path, Context context) {
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(path, 0);
        if (info == null || info.applicationInfo == null) {
            return null;
        }
        ApplicationInfo app = info.applicationInfo;
        // Pointing both source paths at the archive lets loadIcon read the icon out of the apk
        // file.
        app.sourceDir = path;
        app.publicSourceDir = path;
        Drawable icon = app.loadIcon(context.getPackageManager());
        // getIntrinsicWidth and getIntrinsicHeight return -1 for a drawable with no size. Math.max
        // keeps each bitmap dimension at least 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, icon.getIntrinsicWidth()), Math.max(1, icon.getIntrinsicHeight()),
                Bitmap.Config.ARGB_8888);
        icon.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        icon.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Extracts a zip (jar, apk) or tar (tar.gz) archive into a new folder named after it in
     * destDir, then hands that folder to the callback.
     */
    public static void unzip(Context context, String archive, String destDir, OnExtractSuccessCallBack callBack)
            throws IOException {
        String name = new File(archive).getName();
        String lower = name.toLowerCase();
        // "logs.tar.gz" gives "logs" (7 is the length of ".tar.gz"), "app.apk" gives "app", and
        // "README" stays "README". Case is kept from the original name.
        String base = lower.endsWith(".tar.gz") ? name.substring(0, name.length() - 7)
                : name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
        File target = new File(destDir, base);
        // If "app" is taken, "app (1)" is tried, then "app (2)", until a free name is found.
        for (int i = 1; target.exists(); i++) {
            target = new File(destDir, base + " (" + i + ")");
        }
        if (lower.endsWith(".tar") || lower.endsWith(".tar.gz")) {
            // Only .tar and .tar.gz names reach this branch, so a ".gz" ending here always means
            // gzip-wrapped tar.
            try (InputStream in = lower.endsWith(".gz") ? new GZIPInputStream(new FileInputStream(archive))
                    : new BufferedInputStream(new FileInputStream(archive))) {
                untar(in, target);
            }
        } else {
            try (ZipInputStream in = new ZipInputStream(new FileInputStream(archive))) {
                ZipEntry entry;
                // An input with no entries, including data that isn't a zip at all, is reported as
                // an error instead of yielding an empty folder.
                boolean any = false;
                while ((entry = in.getNextEntry()) != null) {
                    any = true;
                    File out = new File(target, entry.getName());
                    if (entry.isDirectory()) {
                        out.mkdirs();
                    } else {
                        // write creates any missing parent folders, since an archive may list
                        // files without separate folder entries.
                        write(in, out);
                    }
                }
                if (!any) {
                    throw new IOException("Not an archive: " + archive);
                }
            }
        }
        // The callback gets the folder only after every entry has been written.
        callBack.onSuccess(target.getPath());
    }

    /**
     * Reads 512-byte tar headers until end of stream or a block whose first byte is zero, the tar
     * end marker.
     */
    private static void untar(InputStream in, File target) throws IOException {
        byte[] header = new byte[512];
        while (readFully(in, header) && header[0] != 0) {
            // ustar splits long paths into a 155-byte prefix at offset 345 and a 100-byte name at
            // offset 0. The two are joined with "/".
            String entryName = field(header, 0, 100);
            String prefix = field(header, 345, 155);
            if (!prefix.isEmpty()) {
                entryName = prefix + "/" + entryName;
            }
            String sizeField = field(header, 124, 12);
            // The size field is octal text: "00000001750" is 1000 bytes. A blank field counts as
            // 0.
            long size = sizeField.isEmpty() ? 0 : Long.parseLong(sizeField, 8);
            File out = new File(target, entryName);
            // In the type flag at offset 156, '5' means folder and '0' or NUL means regular file.
            // Any other type gets no output, and its data is skipped below.
            if (header[156] == '5') {
                out.mkdirs();
            } else if (header[156] == '0' || header[156] == 0) {
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    copyBytes(in, os, size);
                }
                // File data is padded to a whole block. With 1000 bytes, 1000 % 512 = 488, so 24
                // bytes are skipped; with 1024 bytes, 0 are skipped. The continue keeps the skip
                // below from also running.
                in.skip((512 - size % 512) % 512);
                continue;
            }
            // The size is rounded up to whole blocks: 1000 bytes skips 1024, and 0 skips nothing.
            in.skip((size + 511) / 512 * 512);
        }
        // target is created only through an entry's mkdirs. An input that produced no entries
        // leaves it absent and is reported as an error.
        if (!target.exists()) {
            throw new IOException("Not an archive");
        }
    }

    /**
     * Takes the field up to its first NUL and trims it, which removes the space padding around
     * octal numbers.
     */
    private static String field(byte[] header, int offset, int length) {
        int end = offset;
        while (end < offset + length && header[end] != 0) {
            end++;
        }
        return new String(header, offset, end - offset).trim();
    }

    /**
     * Loops because read may return fewer bytes than asked. End of stream gives false even partway
     * through the buffer.
     */
    private static boolean readFully(InputStream in, byte[] buffer) throws IOException {
        int read = 0;
        while (read < buffer.length) {
            int count = in.read(buffer, read, buffer.length - read);
            if (count < 0) {
                return false;
            }
            read += count;
        }
        return true;
    }

    /**
     * Copies exactly size bytes. A stream that ends sooner throws, instead of stopping quietly the
     * way write does.
     */
    private static void copyBytes(InputStream in, OutputStream out, long size) throws IOException {
        byte[] buffer = new byte[8192];
        while (size > 0) {
            int count = in.read(buffer, 0, (int) Math.min(buffer.length, size));
            if (count < 0) {
                throw new IOException("Archive ends early");
            }
            out.write(buffer, 0, count);
            size -= count;
        }
    }

    /**
     * ZipInputStream returns -1 at the end of the current entry, so this loop copies just that
     * entry.
     */
    private static void write(InputStream in, File out) throws IOException {
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                os.write(buffer, 0, count);
            }
        }
    }

    /** Packs files and folders into one zip archive. */
    public static void zip(ArrayList<File> files, File archive) throws IOException {
        // Closing the ZipOutputStream writes the archive's central directory, without which the
        // zip can't be read.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(archive))) {
            for (File file : files) {
                zipEntry(out, file, file.getName());
            }
        }
    }

    /**
     * Folder "docs" holding "a.txt" becomes the entries "docs/" and "docs/a.txt". The separate
     * folder entry keeps empty folders in the archive.
     */
    private static void zipEntry(ZipOutputStream out, File file, String name) throws IOException {
        if (file.isDirectory()) {
            out.putNextEntry(new ZipEntry(name + "/"));
            out.closeEntry();
            File[] children = file.listFiles();
            for (File child : children == null ? new File[0] : children) {
                zipEntry(out, child, name + "/" + child.getName());
            }
            return;
        }
        out.putNextEntry(new ZipEntry(name));
        try (InputStream in = new FileInputStream(file)) {
            // The byte count comes from file.length(), so a file that shrinks while being read
            // makes copyBytes throw.
            copyBytes(in, out, file.length());
        }
        out.closeEntry();
    }
}
