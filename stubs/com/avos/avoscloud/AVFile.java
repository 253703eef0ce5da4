/*
 * Stand-in for LeanCloud's SDK class AVFile: saving copies a local file into the store's folder
 * (<filesDir>/avoscloud/files) and records it as a "_File" row; getUrl() is a file:// URL of the copy.
 */
package com.avos.avoscloud;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

public class AVFile {

    private String objectId;
    private String name;
    private String url;
    private File source;

    AVFile() {
    }

    public static AVFile withAbsoluteLocalPath(String name, String absoluteLocalPath) throws FileNotFoundException {
        File f = new File(absoluteLocalPath);
        if (!f.isFile()) {
            throw new FileNotFoundException(absoluteLocalPath);
        }
        AVFile file = new AVFile();
        file.name = name;
        file.source = f;
        return file;
    }

    static AVFile load(Map<String, Object> row) {
        AVFile file = new AVFile();
        file.objectId = (String) row.get("objectId");
        file.name = (String) row.get("name");
        file.url = (String) row.get("url");
        return file;
    }

    public String getObjectId() {
        return objectId;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Saves on the calling thread before this returns and only posts the callback to the main
     * thread, unlike the SDK, which saves on a background thread.
     */
    public void saveInBackground(final SaveCallback callback) {
        AVStore.call(new AVStore.Job<Void>() {
            @Override
            public Void run() throws AVException {
                saveNow();
                return null;
            }
        }, new AVStore.Done<Void>() {
            @Override
            public void done(Void result, AVException e) {
                if (callback != null) {
                    callback.done(e);
                }
            }
        });
    }

    void saveNow() throws AVException {
        if (objectId != null) {
            return;
        }
        synchronized (AVStore.class) {
            Map<String, Object> row = AVStore.insert("_File", null);
            File copy = source;
            // With no store folder the URL names the source file itself, whereas the SDK uploads
            // the file and gives a remote URL.
            if (AVStore.dir() != null) {
                File folder = new File(AVStore.dir(), "files");
                folder.mkdirs();
                copy = new File(folder, row.get("objectId") + "_" + name);
                try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(copy)) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                    }
                } catch (IOException e) {
                    AVStore.delete("_File", (String) row.get("objectId"));
                    throw new AVException(AVException.OTHER_CAUSE, e.toString());
                }
            }
            row.put("name", name);
            row.put("url", "file://" + copy.getAbsolutePath());
            AVStore.save();
            objectId = (String) row.get("objectId");
            url = (String) row.get("url");
        }
    }
}
