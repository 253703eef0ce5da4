/*
 * Stand-in for LeanCloud's SDK class SaveCallback: told on the main thread when a save ends (e is null on success).
 */
package com.avos.avoscloud;

public abstract class SaveCallback {
    public abstract void done(AVException e);
}
