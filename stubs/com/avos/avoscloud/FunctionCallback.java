/*
 * Stand-in for LeanCloud's SDK class FunctionCallback: told on the main thread of a cloud function's result.
 */
package com.avos.avoscloud;

public abstract class FunctionCallback<T> {
    public abstract void done(T result, AVException e);
}
