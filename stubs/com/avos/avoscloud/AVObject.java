/*
 * Stand-in for LeanCloud's SDK class AVObject: an object of a named class with objectId,
 * createdAt, updatedAt and fields, saved to and read from the in-process store (AVStore).
 * Subclasses registered with registerSubclass come back from queries as that subclass. It is
 * Parcelable so that objects travel in Bundles and Intents. Saving a note (LikePost) sets its
 * user's postsCount to the number of the user's notes, as the server keeps it.
 */
package com.avos.avoscloud;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AVObject implements Parcelable {

    private final String className;
    private String objectId;
    private Date createdAt;
    private Date updatedAt;
    private final Map<String, Object> fields = new HashMap<>();

    /** For subclasses: the class name is the one given by their @AVClassName. */
    public AVObject() {
        AVClassName name = getClass().getAnnotation(AVClassName.class);
        className = name != null ? name.value() : getClass().getSimpleName();
    }

    public AVObject(String className) {
        this.className = className;
    }

    public static <T extends AVObject> void registerSubclass(Class<T> type) {
        AVClassName name = type.getAnnotation(AVClassName.class);
        AVStore.register(name != null ? name.value() : type.getSimpleName(), type);
    }

    /** A reference to an object known only by its id; nothing is read. */
    public static AVObject createWithoutData(String className, String objectId) {
        AVObject o = AVStore.newObject(className);
        o.objectId = objectId;
        return o;
    }

    public String getClassName() {
        return className;
    }

    public String getObjectId() {
        return objectId;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public void put(String key, Object value) {
        fields.put(key, value);
    }

    public Object get(String key) {
        Object v = fields.get(key);
        // Each read of a pointer field loads a new object from the store, so changes made to one
        // returned object are not seen by the next get, unlike the SDK, which hands back the
        // object it holds.
        return v instanceof AVStore.Ptr ? AVStore.fromStore(v) : v;
    }

    public String getString(String key) {
        Object v = get(key);
        return v == null ? null : v.toString();
    }

    public int getInt(String key) {
        Object v = get(key);
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }

    public boolean getBoolean(String key) {
        Object v = get(key);
        return v instanceof Boolean && (Boolean) v;
    }

    public Date getDate(String key) {
        Object v = get(key);
        return v instanceof Date ? (Date) v : null;
    }

    public List getList(String key) {
        Object v = get(key);
        return v instanceof List ? (List) v : null;
    }

    @SuppressWarnings("unchecked")
    public <T extends AVFile> T getAVFile(String key) {
        Object v = get(key);
        return v instanceof AVFile ? (T) v : null;
    }

    @SuppressWarnings("unchecked")
    public <T extends AVObject> T getAVObject(String key) {
        Object v = get(key);
        return v instanceof AVObject ? (T) v : null;
    }

    @SuppressWarnings("unchecked")
    public <T extends AVUser> T getAVUser(String key) {
        Object v = get(key);
        return v instanceof AVUser ? (T) v : null;
    }

    public void saveInBackground() {
        saveInBackground(null);
    }

    /**
     * The save, with the saves of any unsaved objects or files it points to, runs on the calling
     * thread before this returns; only the callback is posted to the main thread, unlike the SDK's
     * background save.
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

    /** Reads the stored fields again (an error when the object is not in the store). */
    public void refreshInBackground(final RefreshCallback<AVObject> callback) {
        // The store is read on the calling thread, unlike the SDK, which fetches in the
        // background; the callback still comes on the main thread.
        AVStore.call(new AVStore.Job<AVObject>() {
            @Override
            public AVObject run() throws AVException {
                Map<String, Object> row = AVStore.find(className, objectId);
                if (row == null) {
                    throw new AVException(AVException.OBJECT_NOT_FOUND, "Object not found.");
                }
                fill(row);
                return AVObject.this;
            }
        }, new AVStore.Done<AVObject>() {
            @Override
            public void done(AVObject result, AVException e) {
                if (callback != null) {
                    callback.done(result, e);
                }
            }
        });
    }

    void saveNow() throws AVException {
        synchronized (AVStore.class) {
            Map<String, Object> row = objectId == null ? null : AVStore.find(className, objectId);
            if (row == null) {
                row = AVStore.insert(className, objectId);
            }
            for (Map.Entry<String, Object> e : fields.entrySet()) {
                row.put(e.getKey(), AVStore.toStore(e.getValue(), true));
            }
            row.put("updatedAt", new Date());
            if (className.equals("LikePost") && row.get("user") instanceof AVStore.Ptr) {
                countPosts((AVStore.Ptr) row.get("user"));
            }
            AVStore.save();
            objectId = (String) row.get("objectId");
            createdAt = (Date) row.get("createdAt");
            updatedAt = (Date) row.get("updatedAt");
        }
    }

    /** Sets the user's postsCount to the number of notes (LikePost) whose user is that user. */
    private static void countPosts(AVStore.Ptr user) {
        Map<String, Object> userRow = AVStore.find("_User", user.objectId);
        if (userRow == null) {
            return;
        }
        int posts = 0;
        for (Map<String, Object> post : AVStore.rows("LikePost")) {
            if (user.equals(post.get("user"))) {
                posts++;
            }
        }
        userRow.put("postsCount", posts);
    }

    void deleteNow() throws AVException {
        AVStore.delete(className, objectId);
        AVStore.save();
    }

    /** Takes id, dates and fields from a stored row (pointers are resolved when read). */
    void fill(Map<String, Object> row) {
        objectId = (String) row.get("objectId");
        createdAt = (Date) row.get("createdAt");
        updatedAt = (Date) row.get("updatedAt");
        fields.clear();
        for (Map.Entry<String, Object> e : row.entrySet()) {
            if (!e.getKey().equals("objectId") && !e.getKey().equals("createdAt") && !e.getKey().equals("updatedAt")) {
                fields.put(e.getKey(), e.getValue() instanceof List ? AVStore.fromStore(e.getValue()) : e.getValue());
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        HashMap<String, Object> row = new HashMap<>();
        try {
            for (Map.Entry<String, Object> e : fields.entrySet()) {
                row.put(e.getKey(), AVStore.toStore(e.getValue(), false));
            }
        } catch (AVException e) {
            throw new IllegalStateException(e);
        }
        row.put("objectId", objectId);
        row.put("createdAt", createdAt);
        row.put("updatedAt", updatedAt);
        out.writeString(className);
        out.writeSerializable(row);
    }

    public static final Creator<AVObject> CREATOR = new Creator<AVObject>() {
        @Override
        @SuppressWarnings("unchecked")
        public AVObject createFromParcel(Parcel in) {
            AVObject o = AVStore.newObject(in.readString());
            o.fill((Map<String, Object>) in.readSerializable());
            return o;
        }

        @Override
        public AVObject[] newArray(int size) {
            return new AVObject[size];
        }
    };
}
