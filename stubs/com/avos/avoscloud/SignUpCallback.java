/*
 * Stand-in for LeanCloud's SDK class SignUpCallback: told on the main thread when a sign up ends (e is null on success).
 */
package com.avos.avoscloud;

public abstract class SignUpCallback {
    public abstract void done(AVException e);
}
