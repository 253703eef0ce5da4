package com.avos.avoscloud;

import android.os.Handler;
import android.os.Looper;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for LeanCloud's AVObject: an object of a named class with fields, an objectId and
 * creation/update dates, saved by the in-process backend. Callbacks run on the main thread.
 */
public class AVObject {
    static final Map<String, Class<? extends AVObject>> SUBCLASSES = new HashMap<>();

    String className;
    String objectId;
    Date createdAt;
    Date updatedAt;
    final Map<String, Object> fields = new HashMap<>();

    public AVObject() {
        AVClassName name = getClass().getAnnotation(AVClassName.class);
        className = name != null ? name.value() : getClass().getSimpleName();
    }

    public AVObject(String className) {
        this.className = className;
    }

    public static <T extends AVObject> void registerSubclass(Class<T> clazz) {
        AVClassName name = clazz.getAnnotation(AVClassName.class);
        SUBCLASSES.put(name != null ? name.value() : clazz.getSimpleName(), clazz);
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
        return fields.get(key);
    }

    public void saveInBackground() {
        saveInBackground(null);
    }

    public void saveInBackground(final SaveCallback callback) {
        if (objectId == null) {
            objectId = UUID.randomUUID().toString().replace("-", "").substring(0, 24);
            createdAt = new Date();
        }
        updatedAt = new Date();
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    callback.done(null);
                }
            });
        }
    }
}
