/*
 * Renders a view into an ARGB bitmap on white and writes it as a PNG. saveBitmapView picks the
 * directory, names the file by the current time and reports the result in a toast. writePng draws
 * and writes, and signals any failure by returning null.
 */
package com.daltetec.xichuangzhu.lean.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 把 View 画成 PNG 图片：保存到本应用的图片目录，或写到给定的文件
 */
public class ScreenshotUtil {

    /**
     * 把 view 存为本应用图片目录（没有外部存储时为 files 目录）下的 PNG，并提示保存的位置。
     * type 与 share 不读：调用处都是 0、false，只保存。
     */
    public static void saveBitmapView(Context context, View view, int type, boolean share) {
        // getExternalFilesDir returns null when shared storage is unavailable, hence the fallback
        // to internal files.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        File file = writePng(view, new File(dir, "xichuangzhu_" + System.currentTimeMillis() + ".png"));
        ToastUtils.shortShowToast(file == null ? "保存失败" : "图片已保存到 " + file.getAbsolutePath());
    }

    /**
     * 按 view 现在的大小画出它（白底），写成 PNG；失败时返回 null
     */
    public static File writePng(View view, File file) {
        try {
            // createBitmap throws when the width or height is zero, for example on a view not yet
            // laid out, so that case also ends in null.
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(0xFFFFFFFF);
            view.draw(canvas);
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                // The stream is closed even when compress throws.
                out.close();
            }
            return file;
        } catch (Exception e) {
            return null;
        }
    }
}
