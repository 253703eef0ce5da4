/*
 * Stand-in for LeanCloud's SDK class LogInCallback: told on the main thread of the logged-in user, or of the error.
 */
package com.avos.avoscloud;

public abstract class LogInCallback<T extends AVUser> {
    public abstract void done(T user, AVException e);
}
