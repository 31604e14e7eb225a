/*
 * Computes a 64-bit average hash for each photo and puts photos into groups by comparing hashes. A
 * group's reference hash is the hash of the first photo placed in it.
 */
package com.example.selectimage.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.example.selectimage.model.Group;
import com.example.selectimage.model.Photo;

import java.util.ArrayList;
import java.util.List;

/**
 * Groups photos that look alike, by an average hash of each photo shrunk to 8 x 8 grey pixels:
 * photos whose hashes differ in at most MAX_DISTANCE bits share a group.
 */
public class SimilarPhoto {
    private static final int MAX_DISTANCE = 5;

    /**
     * Groups come out in the order their first photo appears in the input. Photos that cannot be
     * decoded are skipped and join no group.
     */
    public static List<Group> find(Context context, ArrayList<Photo> photos) {
        List<Group> groups = new ArrayList<>();
        List<Long> groupHashes = new ArrayList<>();
        for (Photo photo : photos) {
            Long hash = hash(photo.getPath());
            if (hash == null) {
                continue;
            }
            int index = 0;
            // Takes the first group whose reference hash differs in at most 5 bits. A photo 3 bits
            // away joins that group; one 6 bits away from every group starts a new group. Because
            // members are compared only with the first photo, two members of one group can differ
            // by up to 10 bits.
            while (index < groups.size() && Long.bitCount(groupHashes.get(index) ^ hash) > MAX_DISTANCE) {
                index++;
            }
            if (index == groups.size()) {
                groups.add(new Group());
                groupHashes.add(hash);
            }
            groups.get(index).getPhotos().add(photo);
        }
        return groups;
    }

    private static Long hash(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // The first decode reads only the bounds. Sampling keeps the short side near 64 px or
        // more: for 4000 x 3000, 3000 / 64 = 46, which BitmapFactory rounds down to a power of
        // two, 32. Images under 128 px on the short side get a sample size of 1.
        options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / 64);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        Bitmap small = Bitmap.createScaledBitmap(bitmap, 8, 8, true);
        int[] grey = new int[64];
        long total = 0;
        for (int i = 0; i < 64; i++) {
            int pixel = small.getPixel(i % 8, i / 8);
            // Weighted grey value with the weights 0.30, 0.59 and 0.11 in integer percent. Pure
            // white gives 255.
            grey[i] = (Color.red(pixel) * 30 + Color.green(pixel) * 59 + Color.blue(pixel) * 11) / 100;
            total += grey[i];
        }
        long hash = 0;
        for (int i = 0; i < 64; i++) {
            // Compares with the mean without dividing: grey >= total / 64 is written as grey * 64
            // >= total. Bit i is the pixel at column i % 8 and row i / 8, so an evenly grey image
            // sets all 64 bits.
            if (grey[i] * 64L >= total) {
                hash |= 1L << i;
            }
        }
        return hash;
    }
}
