/*
 * Stand-in for LeanCloud's SDK (not a class of the SDK): the in-process object store behind
 * AVObject, AVUser, AVQuery, AVFile and AVCloud. Rows are kept per class name as maps holding
 * objectId, createdAt, updatedAt and the fields; pointers are kept as Ptr (class name + objectId).
 * Everything is written with Java serialization to <filesDir>/avoscloud/store.dat after each change,
 * so it outlives a restart. Callbacks are posted to the main looper.
 */
package com.avos.avoscloud;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class AVStore {

    /** A stored reference to an object (or to a "_File"); two pointers match by objectId. */
    static final class Ptr implements Serializable {
        final String className;
        final String objectId;

        Ptr(String className, String objectId) {
            this.className = className;
            this.objectId = objectId;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Ptr && objectId != null && objectId.equals(((Ptr) o).objectId);
        }

        @Override
        public int hashCode() {
            return objectId == null ? 0 : objectId.hashCode();
        }
    }

    private static final class Data implements Serializable {
        HashMap<String, ArrayList<HashMap<String, Object>>> classes = new HashMap<>();
        HashMap<String, String> passwords = new HashMap<>();
        String currentUserId;
    }

    interface Job<T> {
        T run() throws AVException;
    }

    interface Done<T> {
        void done(T result, AVException e);
    }

    static final String[] META = {"objectId", "createdAt", "updatedAt"};
    private static final Map<String, Class<? extends AVObject>> subclasses = new HashMap<>();
    private static Data data = new Data();
    private static File dir;
    private static AVUser currentUser;

    static {
        subclasses.put("_User", AVUser.class);
        subclasses.put("_Installation", AVInstallation.class);
    }

    private AVStore() {
    }

    /** Loads the store kept in dir (an empty one when there is no file yet). */
    static synchronized void open(File storeDir) {
        dir = storeDir;
        dir.mkdirs();
        data = new Data();
        currentUser = null;
        File f = new File(dir, "store.dat");
        if (f.isFile()) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
                data = (Data) in.readObject();
            } catch (Exception e) {
                data = new Data();
            }
        }
    }

    static synchronized File dir() {
        return dir;
    }

    static synchronized void save() throws AVException {
        if (dir == null) {
            return;
        }
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(dir, "store.dat")))) {
            out.writeObject(data);
        } catch (Exception e) {
            throw new AVException(AVException.OTHER_CAUSE, e.toString());
        }
    }

    /** Runs job now and hands its result or error to done on the main thread. */
    static <T> void call(Job<T> job, final Done<T> done) {
        T result = null;
        AVException error = null;
        try {
            result = job.run();
        } catch (AVException e) {
            error = e;
        }
        final T r = result;
        final AVException e = error;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                done.done(r, e);
            }
        });
    }

    static synchronized List<HashMap<String, Object>> rows(String className) {
        ArrayList<HashMap<String, Object>> list = data.classes.get(className);
        if (list == null) {
            list = new ArrayList<>();
            data.classes.put(className, list);
        }
        return list;
    }

    static synchronized HashMap<String, Object> find(String className, String objectId) {
        for (HashMap<String, Object> row : rows(className)) {
            if (row.get("objectId").equals(objectId)) {
                return row;
            }
        }
        return null;
    }

    /** Adds an empty row with the given id (a new one when null) and the creation time. */
    static synchronized HashMap<String, Object> insert(String className, String objectId) {
        HashMap<String, Object> row = new HashMap<>();
        row.put("objectId", objectId != null ? objectId : UUID.randomUUID().toString().replace("-", "").substring(0, 24));
        Date now = new Date();
        row.put("createdAt", now);
        row.put("updatedAt", now);
        rows(className).add(row);
        return row;
    }

    static synchronized boolean delete(String className, String objectId) {
        return rows(className).remove(find(className, objectId));
    }

    static synchronized void register(String className, Class<? extends AVObject> type) {
        subclasses.put(className, type);
    }

    static synchronized AVObject newObject(String className) {
        Class<? extends AVObject> type = subclasses.get(className);
        if (type == null) {
            return new AVObject(className);
        }
        try {
            return type.getConstructor().newInstance();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** An object of the registered type filled from the stored row. */
    static AVObject load(String className, Map<String, Object> row) {
        AVObject o = newObject(className);
        o.fill(row);
        return o;
    }

    /** The form a value is stored in; with save, unsaved objects and files it points to are saved. */
    static Object toStore(Object v, boolean save) throws AVException {
        if (v instanceof AVObject) {
            AVObject o = (AVObject) v;
            if (save && o.getObjectId() == null) {
                o.saveNow();
            }
            return new Ptr(o.getClassName(), o.getObjectId());
        }
        if (v instanceof AVFile) {
            AVFile f = (AVFile) v;
            if (save) {
                f.saveNow();
            }
            return new Ptr("_File", f.getObjectId());
        }
        if (v instanceof List) {
            ArrayList<Object> list = new ArrayList<>();
            for (Object o : (List<?>) v) {
                list.add(toStore(o, save));
            }
            return list;
        }
        return v;
    }

    /** A stored value as the app sees it: pointers become objects (or files) read from the store. */
    static Object fromStore(Object v) {
        if (v instanceof Ptr) {
            Ptr p = (Ptr) v;
            HashMap<String, Object> row = find(p.className, p.objectId);
            if ("_File".equals(p.className)) {
                return row == null ? null : AVFile.load(row);
            }
            if (row == null) {
                return AVObject.createWithoutData(p.className, p.objectId);
            }
            return load(p.className, row);
        }
        if (v instanceof List) {
            ArrayList<Object> list = new ArrayList<>();
            for (Object o : (List<?>) v) {
                list.add(fromStore(o));
            }
            return list;
        }
        return v;
    }

    static synchronized AVUser currentUser() {
        if (currentUser == null && data.currentUserId != null) {
            HashMap<String, Object> row = find("_User", data.currentUserId);
            if (row != null) {
                currentUser = (AVUser) load("_User", row);
            }
        }
        return currentUser;
    }

    static synchronized void setCurrentUser(AVUser user) {
        currentUser = user;
        data.currentUserId = user == null ? null : user.getObjectId();
        try {
            save();
        } catch (AVException ignored) {
            // the user stays current for this run
        }
    }

    static synchronized String password(String userId) {
        return data.passwords.get(userId);
    }

    static synchronized void setPassword(String userId, String password) {
        data.passwords.put(userId, password);
    }
}
