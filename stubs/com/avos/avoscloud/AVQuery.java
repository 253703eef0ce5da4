/*
 * Stand-in for LeanCloud's SDK class AVQuery: finds and counts objects of one class in the
 * in-process store (AVStore) by equality (a pointer matches by objectId, a list field matches when it
 * holds the value) and by "greater than", with one ordering, skip and limit (100 by default).
 */
package com.avos.avoscloud;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AVQuery<T extends AVObject> {

    private final String className;
    private final List<Object[]> conditions = new ArrayList<>();
    private String orderKey;
    private boolean descending;
    private int limit = 100;
    private int skip;

    public AVQuery(String className) {
        this.className = className;
    }

    public static <T extends AVObject> AVQuery<T> getQuery(String className) {
        return new AVQuery<>(className);
    }

    public static <T extends AVObject> AVQuery<T> getQuery(Class<T> type) {
        AVClassName name = type.getAnnotation(AVClassName.class);
        return new AVQuery<>(name != null ? name.value() : type.getSimpleName());
    }

    /** The store keeps no query cache, so there is nothing to clear. */
    public static void clearAllCachedResults() {
    }

    public AVQuery<T> whereEqualTo(String key, Object value) {
        return where(key, "=", value);
    }

    public AVQuery<T> whereGreaterThan(String key, Object value) {
        return where(key, ">", value);
    }

    private AVQuery<T> where(String key, String op, Object value) {
        try {
            conditions.add(new Object[]{key, op, AVStore.toStore(value, false)});
        } catch (AVException e) {
            throw new IllegalStateException(e);
        }
        return this;
    }

    public AVQuery<T> orderByAscending(String key) {
        orderKey = key;
        descending = false;
        return this;
    }

    public AVQuery<T> orderByDescending(String key) {
        orderKey = key;
        descending = true;
        return this;
    }

    public AVQuery<T> limit(int limit) {
        this.limit = limit;
        return this;
    }

    public AVQuery<T> skip(int skip) {
        this.skip = skip;
        return this;
    }

    /** Pointers are always read in full from the store, so nothing needs including. */
    public AVQuery<T> include(String key) {
        return this;
    }

    /**
     * The query runs on the calling thread before this returns and only the callback is posted to
     * the main thread, unlike the SDK, which queries in the background.
     */
    public void findInBackground(final FindCallback<T> callback) {
        AVStore.call(new AVStore.Job<List<T>>() {
            @Override
            public List<T> run() {
                return find();
            }
        }, new AVStore.Done<List<T>>() {
            @Override
            public void done(List<T> result, AVException e) {
                callback.done(result, e);
            }
        });
    }

    /**
     * Counting, like finding, runs on the calling thread, not in the background as in the SDK.
     */
    public void countInBackground(final CountCallback callback) {
        AVStore.call(new AVStore.Job<Integer>() {
            @Override
            public Integer run() {
                return matching().size();
            }
        }, new AVStore.Done<Integer>() {
            @Override
            public void done(Integer result, AVException e) {
                callback.done(result, e);
            }
        });
    }

    @SuppressWarnings("unchecked")
    List<T> find() {
        List<HashMap<String, Object>> rows = matching();
        if (orderKey != null) {
            Collections.sort(rows, new Comparator<Map<String, Object>>() {
                @Override
                public int compare(Map<String, Object> a, Map<String, Object> b) {
                    int c = AVQuery.compare(a.get(orderKey), b.get(orderKey));
                    return descending ? -c : c;
                }
            });
        }
        List<T> result = new ArrayList<>();
        for (int i = skip; i < rows.size() && result.size() < limit; i++) {
            result.add((T) AVStore.load(className, rows.get(i)));
        }
        return result;
    }

    private List<HashMap<String, Object>> matching() {
        List<HashMap<String, Object>> result = new ArrayList<>();
        synchronized (AVStore.class) {
            for (HashMap<String, Object> row : AVStore.rows(className)) {
                boolean ok = true;
                for (Object[] c : conditions) {
                    Object v = row.get((String) c[0]);
                    ok &= "=".equals(c[1]) ? equal(v, c[2]) : v != null && compare(v, c[2]) > 0;
                }
                if (ok) {
                    result.add(row);
                }
            }
        }
        return result;
    }

    private static boolean equal(Object stored, Object value) {
        if (stored instanceof List && !(value instanceof List)) {
            for (Object o : (List<?>) stored) {
                if (equal(o, value)) {
                    return true;
                }
            }
            return false;
        }
        if (stored instanceof Number && value instanceof Number) {
            return ((Number) stored).doubleValue() == ((Number) value).doubleValue();
        }
        return stored == null ? value == null : stored.equals(value);
    }

    @SuppressWarnings("unchecked")
    private static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof Comparable && a.getClass() == b.getClass()) {
            return ((Comparable<Object>) a).compareTo(b);
        }
        return 0;
    }
}
