/*
 * Thin wrappers over java.io.File: one gives the app's data directory path in internal storage,
 * and the others test or delete a single path.
 */
package com.daltetec.xichuangzhu.lean.utils;

import com.daltetec.xichuangzhu.lean.XichuangzhuApplication;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtils {

    /**
     * 应用数据目录（下载的字体等），以 "/" 结尾，不存在时创建
     */
    public static String getXczDbPath() {
        File dir = new File(XichuangzhuApplication.getInstance().getFilesDir(), "xcz");
        // The result is ignored; mkdirs also returns false when the directory already exists.
        dir.mkdirs();
        return dir.getAbsolutePath() + "/";
    }

    public static boolean isFileExist(String path) {
        return new File(path).exists();
    }

    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }
}
