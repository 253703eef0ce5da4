package com.jude.library.imageprovider;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for jude's ImageProvider. A pick starts Android's own GET_CONTENT intent (image/*) for
 * a result; the host forwards onActivityResult here, which copies the picked content to a file in
 * the app's cache and hands back its file:// Uri. There is no camera: getImageFromCameraOrAlbum
 * picks from the album too. corpImage crops the centre of a picture to the asked aspect, scales it
 * to width × height and saves it as a file, whose file:// Uri it hands back.
 */
public class ImageProvider {
    private static final int REQUEST_PICK = 931;
    private final Activity activity;
    private OnImageSelectListener listener;

    public ImageProvider(Activity activity) {
        this.activity = activity;
    }

    public void getImageFromAlbum(OnImageSelectListener listener) {
        this.listener = listener;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
        activity.startActivityForResult(intent, REQUEST_PICK);
    }

    public void getImageFromCameraOrAlbum(OnImageSelectListener listener) {
        getImageFromAlbum(listener);
    }

    public void corpImage(Uri uri, int width, int height, OnImageSelectListener listener) {
        listener.onImageSelect();
        try {
            Bitmap src;
            InputStream in = activity.getContentResolver().openInputStream(uri);
            try {
                src = BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
            int w = src.getWidth();
            int h = src.getHeight();
            if ((long) w * height > (long) h * width) {
                w = (int) ((long) h * width / height);
            } else {
                h = (int) ((long) w * height / width);
            }
            Bitmap crop = Bitmap.createBitmap(src, (src.getWidth() - w) / 2, (src.getHeight() - h) / 2, w, h);
            File file = newFile("crop");
            OutputStream out = new FileOutputStream(file);
            try {
                Bitmap.createScaledBitmap(crop, width, height, true).compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
            listener.onImageLoaded(Uri.fromFile(file));
        } catch (Exception e) {
            listener.onError();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK || resultCode != Activity.RESULT_OK || listener == null) {
            return;
        }
        listener.onImageSelect();
        try {
            File file = newFile("pick");
            InputStream in = activity.getContentResolver().openInputStream(data.getData());
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
                out.close();
            }
            listener.onImageLoaded(Uri.fromFile(file));
        } catch (Exception e) {
            listener.onError();
        }
    }

    private File newFile(String prefix) {
        File dir = new File(activity.getCacheDir(), "imageprovider");
        dir.mkdirs();
        return new File(dir, prefix + "_" + System.currentTimeMillis() + ".img");
    }
}
