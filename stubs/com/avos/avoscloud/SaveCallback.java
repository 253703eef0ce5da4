package com.avos.avoscloud;

/**
 * Stand-in for LeanCloud's SaveCallback: told on the main thread when a save has finished.
 */
public abstract class SaveCallback {
    public abstract void done(AVException e);
}
