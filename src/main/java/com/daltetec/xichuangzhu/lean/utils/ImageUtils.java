/*
 * Both overloads pass the address through fileUrl and hand it to the shared ImageLoader. The
 * second also gives a target size used when decoding.
 */
package com.daltetec.xichuangzhu.lean.utils;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

/**
 * 以 Universal Image Loader（应用启动时初始化）把地址的图片显示到 ImageView。
 * file:// 地址的 "?" 之后（如缩略图参数 ?imageView2/2/w/300）不是文件名，去掉后读文件。
 */
public class ImageUtils {

    public static void loadImage(String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(fileUrl(url), imageView);
    }

    /**
     * 解码时缩到不大于 maxWidth × maxHeight
     */
    public static void loadImage(String url, ImageView imageView, int maxWidth, int maxHeight) {
        ImageLoader.getInstance().displayImage(fileUrl(url), imageView, new ImageSize(maxWidth, maxHeight));
    }

    private static String fileUrl(String url) {
        if (url != null && url.startsWith("file://") && url.contains("?")) {
            return url.substring(0, url.indexOf('?'));
        }
        return url;
    }
}
