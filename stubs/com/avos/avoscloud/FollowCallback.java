/*
 * Stand-in for LeanCloud's SDK class FollowCallback: told on the main thread when a follow or unfollow ends, with the "_Follower" object.
 */
package com.avos.avoscloud;

public abstract class FollowCallback<T extends AVObject> {
    public abstract void done(T object, AVException e);
}
