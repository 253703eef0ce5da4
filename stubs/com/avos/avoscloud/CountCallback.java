/*
 * Stand-in for LeanCloud's SDK class CountCallback: told on the main thread of the number of objects a query matches.
 */
package com.avos.avoscloud;

public abstract class CountCallback {
    public abstract void done(int count, AVException e);
}
