/*
 * Stand-in for LeanCloud's SDK class AVCloud: runs the app's cloud functions in process against the
 * store. Likes are "WorkLike" objects (user, workId); poem lists are "PoetryList" objects (user, name,
 * secret, works: list of work ids); share pictures are "QuoteShareImage" objects (image, width,
 * height, user), listed newest first in pages of 18.
 */
package com.avos.avoscloud;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AVCloud {

    private static final int IMAGE_PAGE_SIZE = 18;

    public static <T> void callFunctionInBackground(String name, Map<String, ?> params, FunctionCallback<T> callback) {
        rpcFunctionInBackground(name, params, callback);
    }

    public static <T> void rpcFunctionInBackground(final String name, final Object params, final FunctionCallback<T> callback) {
        AVStore.call(new AVStore.Job<Object>() {
            @Override
            public Object run() throws AVException {
                // Each call holds the AVStore.class lock for the whole function and runs in this
                // process. The SDK instead sends the call to LeanCloud's cloud engine, where the
                // function runs on the server.
                synchronized (AVStore.class) {
                    return AVCloud.run(name, params == null ? new HashMap<String, Object>() : (Map<?, ?>) params);
                }
            }
        }, new AVStore.Done<Object>() {
            @Override
            @SuppressWarnings("unchecked")
            public void done(Object result, AVException e) {
                if (callback != null) {
                    callback.done((T) result, e);
                }
            }
        });
    }

    private static Object run(String name, Map<?, ?> params) throws AVException {
        Map<String, Object> result = new HashMap<>();
        Object workId = params.get("workId");
        switch (name) {
            case "checkLikeWork":
                result.put("liked", !likes(AVObject.createWithoutData("_User", (String) params.get("userId")), workId).isEmpty());
                return result;
            case "likeWork": {
                AVUser user = loggedIn();
                boolean existed = !likes(user, workId).isEmpty();
                if (!existed) {
                    AVObject like = new AVObject("WorkLike");
                    like.put("user", user);
                    like.put("workId", workId);
                    like.saveNow();
                }
                result.put("succeeded", true);
                result.put("existed", existed);
                return result;
            }
            case "unlikeWork":
                for (AVObject like : likes(loggedIn(), workId)) {
                    like.deleteNow();
                }
                result.put("succeeded", true);
                return result;
            case "createListWithWork": {
                String userId = (String) params.get("userId");
                String listName = (String) params.get("name");
                boolean ok = AVStore.find("_User", userId) != null && listName != null && listName.trim().length() > 0;
                if (ok) {
                    AVObject list = AVStore.newObject("PoetryList");
                    list.put("user", AVObject.createWithoutData("_User", userId));
                    list.put("name", listName);
                    list.put("secret", Boolean.TRUE.equals(params.get("secret")));
                    List<Object> works = new ArrayList<>();
                    works.add(workId);
                    list.put("works", works);
                    list.saveNow();
                }
                result.put("succeeded", ok);
                return result;
            }
            case "getQuoteShareImages": {
                int page = Integer.parseInt(String.valueOf(params.get("page")));
                AVQuery<AVObject> query = new AVQuery<>("QuoteShareImage");
                query.orderByDescending("createdAt");
                query.skip((page - 1) * IMAGE_PAGE_SIZE);
                query.limit(IMAGE_PAGE_SIZE);
                return query.find();
            }
            case "recommendQuoteShareImage": {
                Map<String, Object> file = AVStore.find("_File", (String) params.get("id"));
                if (file == null) {
                    throw new AVException(AVException.OBJECT_NOT_FOUND, "File not found.");
                }
                AVObject image = new AVObject("QuoteShareImage");
                image.put("image", AVFile.load(file));
                image.put("width", params.get("width"));
                image.put("height", params.get("height"));
                image.put("user", AVUser.getCurrentUser());
                image.saveNow();
                return image;
            }
            default:
                throw new AVException(AVException.SCRIPT_ERROR, "Cloud function not found: " + name);
        }
    }

    private static AVUser loggedIn() throws AVException {
        AVUser user = AVUser.getCurrentUser();
        if (user == null) {
            throw new AVException(AVException.SESSION_MISSING, "No valid session token.");
        }
        return user;
    }

    private static List<AVObject> likes(AVObject user, Object workId) {
        AVQuery<AVObject> query = new AVQuery<>("WorkLike");
        query.whereEqualTo("user", user);
        query.whereEqualTo("workId", workId);
        return query.find();
    }
}
