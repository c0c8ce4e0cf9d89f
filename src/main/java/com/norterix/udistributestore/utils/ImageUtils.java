package com.norterix.udistributestore.utils;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/** The photo files (camera output and saved JPEGs, in external storage) and their bitmaps, upright and scaled down. */
public class ImageUtils {

    /**
     * isSmallFile compares byte lengths, so 3,145,728 bytes passes and one byte more does not.
     */
    private static final long MAX_BYTES = 3 * 1024 * 1024;
    private static final int MAX_SIDE = 1280;

    /**
     * Every file lives in the root of external storage, which must be mounted.
     */
    private static File dir() {
        return Environment.getExternalStorageDirectory();
    }

    public static File getImageFile(String name) {
        return new File(dir(), name);
    }

    /** True for a file of 3 MB or less. */
    public static boolean isSmallFile(File file) {
        // length() is 0 for a missing file, so a missing file counts as small.
        return file.length() <= MAX_BYTES;
    }

    public static String getJpegPath(String name) {
        return new File(dir(), name + ".jpg").getPath();
    }

    /** The file path behind a content or file URI. */
    public static String getRealPathFromUri(Uri uri, Activity activity) {
        // Only the first row's DATA column is used. When the query finds nothing or fails, the
        // URI's own path is returned, which suits file URIs.
        try (Cursor c = activity.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (c != null && c.moveToFirst() && c.getString(0) != null) {
                return c.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uri.getPath();
    }

    /** relPath is under the external storage directory, e.g. "/image.jpg". */
    public static Bitmap decodeRotatedBitmap(String relPath) {
        // relPath is appended as plain text, so it needs its leading slash.
        return decodeRotatedBitmapFile(new File(dir().getPath() + relPath));
    }

    public static Bitmap loadRotatedBitmap(Uri uri, Activity activity) throws FileNotFoundException {
        return decodeRotatedBitmapFile(new File(getRealPathFromUri(uri, activity)));
    }

    /** The picture scaled down and turned upright by its EXIF orientation. */
    public static Bitmap decodeRotatedBitmapFile(File file) {
        Bitmap bitmap = decodeSampledFile(file.getPath());
        // Null when the file is missing or cannot be decoded.
        if (bitmap == null) {
            return null;
        }
        int degrees = 0;
        // A file whose EXIF cannot be read counts as upright.
        try {
            int o = new ExifInterface(file.getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Mirrored orientations count as upright; only the three rotations are turned.
            degrees = o == ExifInterface.ORIENTATION_ROTATE_90 ? 90 : o == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : o == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (degrees == 0) {
            return bitmap;
        }
        Matrix m = new Matrix();
        m.postRotate(degrees);
        // For 90 and 270 degrees the width and height swap.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
    }

    /** Decoded at a power-of-two sample size that keeps the longer side near 1280 px. */
    public static Bitmap decodeSampledFile(String path) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        int sample = 1;
        // Halving continues while the next step still leaves the longer side at 1280 or more.
        // 4000x3000 gives sample 2 and decodes at 2000x1500; 2000x1000 stays at sample 1. When the
        // bounds can't be read, the sample stays 1 and the decode below returns null.
        while (Math.max(opts.outWidth, opts.outHeight) / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, opts);
    }

    public static byte[] toJpegBytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG quality is 80 of 100, the same as in saveJpeg.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return out.toByteArray();
    }

    /** Saves the bitmap at getJpegPath(name) and returns its file URI, or null when it can't be written. */
    public static String saveJpeg(Bitmap bitmap, String name) {
        File file = new File(getJpegPath(name));
        // An existing file is overwritten, and the stream is closed even when writing fails.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            return Uri.fromFile(file).toString();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
