/*
 * Stand-in for LeanCloud's SDK class RefreshCallback: told on the main thread when an object has been read again from the store.
 */
package com.avos.avoscloud;

public abstract class RefreshCallback<T extends AVObject> {
    public abstract void done(T object, AVException e);
}
