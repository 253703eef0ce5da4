/*
 * Stand-in for LeanCloud's SDK class AVUser: a "_User" object of the in-process store with sign up,
 * log in (the password is checked), log out, the current user (kept in the store, so it survives a
 * restart) and follow / unfollow ("_Follower" objects with keys user and follower; followersCount
 * is kept on the followed user, who also gets a UserNotification). A save is refused when another
 * user has the name, as sign-up is.
 */
package com.avos.avoscloud;

import java.util.List;

public class AVUser extends AVObject {

    private String password;

    public AVUser() {
        super("_User");
    }

    public static AVUser getCurrentUser() {
        return AVStore.currentUser();
    }

    public static void logOut() {
        AVStore.setCurrentUser(null);
    }

    public String getUsername() {
        return getString("username");
    }

    public void setUsername(String username) {
        put("username", username);
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /** Creates the account and makes it the current user. */
    public void signUpInBackground(final SignUpCallback callback) {
        // Sign-up runs on the calling thread and, unlike the SDK's, also sets the three bind flags
        // to false and the three counters to 0 before saving.
        AVStore.call(new AVStore.Job<Void>() {
            @Override
            public Void run() throws AVException {
                String name = getUsername();
                if (name == null || name.length() == 0) {
                    throw new AVException(AVException.USERNAME_MISSING, "Username is missing or empty");
                }
                if (password == null || password.length() == 0) {
                    throw new AVException(AVException.PASSWORD_MISSING, "Password is missing or empty");
                }
                synchronized (AVStore.class) {
                    put("bindQQ", false);
                    put("bindWeibo", false);
                    put("bindWechat", false);
                    put("postsCount", 0);
                    put("receivedLikesCount", 0);
                    put("followersCount", 0);
                    saveNow();
                    AVStore.setCurrentUser(AVUser.this);
                }
                return null;
            }
        }, new AVStore.Done<Void>() {
            @Override
            public void done(Void result, AVException e) {
                callback.done(e);
            }
        });
    }

    public static void logInInBackground(final String username, final String password,
                                         final LogInCallback<AVUser> callback) {
        // The password is checked against the one kept in the local store, on the calling thread,
        // where the SDK asks the server in the background.
        AVStore.call(new AVStore.Job<AVUser>() {
            @Override
            public AVUser run() throws AVException {
                AVUser user = findByName(username);
                if (user == null) {
                    throw new AVException(AVException.USER_DOESNOT_EXIST, "Could not find user");
                }
                if (password == null || !password.equals(AVStore.password(user.getObjectId()))) {
                    throw new AVException(AVException.USERNAME_PASSWORD_MISMATCH, "The username and password mismatch.");
                }
                AVStore.setCurrentUser(user);
                return user;
            }
        }, new AVStore.Done<AVUser>() {
            @Override
            public void done(AVUser result, AVException e) {
                callback.done(result, e);
            }
        });
    }

    public void followInBackground(final String userObjectId, final FollowCallback callback) {
        follow(userObjectId, true, callback);
    }

    public void unfollowInBackground(final String userObjectId, final FollowCallback callback) {
        follow(userObjectId, false, callback);
    }

    @SuppressWarnings("unchecked")
    private void follow(final String userObjectId, final boolean follow, final FollowCallback callback) {
        AVStore.call(new AVStore.Job<AVObject>() {
            @Override
            public AVObject run() throws AVException {
                synchronized (AVStore.class) {
                    if (AVStore.find("_User", userObjectId) == null) {
                        throw new AVException(AVException.OBJECT_NOT_FOUND, "Could not find user");
                    }
                    AVUser followed = (AVUser) AVStore.load("_User", AVStore.find("_User", userObjectId));
                    AVQuery<AVObject> query = new AVQuery<>("_Follower");
                    query.whereEqualTo("user", followed);
                    query.whereEqualTo("follower", AVUser.this);
                    List<AVObject> rows = query.find();
                    AVObject result = rows.isEmpty() ? null : rows.get(0);
                    // Only a _Follower row is written for a follow; the SDK's follow also records
                    // the pair in _Followee.
                    if (follow && result == null) {
                        result = new AVObject("_Follower");
                        result.put("user", followed);
                        result.put("follower", AVUser.this);
                        result.saveNow();
                        AVObject note = AVStore.newObject("UserNotification");
                        note.put("user", followed);
                        note.put("fromUser", AVUser.this);
                        note.put("type", "follow");
                        note.saveNow();
                        followed.put("followersCount", followed.getInt("followersCount") + 1);
                        followed.saveNow();
                    } else if (!follow && result != null) {
                        for (AVObject row : rows) {
                            row.deleteNow();
                        }
                        followed.put("followersCount", Math.max(0, followed.getInt("followersCount") - 1));
                        followed.saveNow();
                    }
                    return result;
                }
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

    @Override
    void saveNow() throws AVException {
        synchronized (AVStore.class) {
            AVUser named = findByName(getUsername());
            if (named != null && !named.getObjectId().equals(getObjectId())) {
                throw new AVException(AVException.USERNAME_TAKEN, "Username has already been taken.");
            }
            super.saveNow();
        }
        if (password != null) {
            AVStore.setPassword(getObjectId(), password);
            AVStore.save();
            password = null;
        }
    }

    private static AVUser findByName(String username) throws AVException {
        AVQuery<AVUser> query = new AVQuery<>("_User");
        query.whereEqualTo("username", username);
        List<AVUser> users = query.find();
        return users.isEmpty() ? null : users.get(0);
    }
}
