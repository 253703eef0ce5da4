/*
 * Stand-in for LeanCloud's SDK class FindCallback: told on the main thread of the objects a query found.
 */
package com.avos.avoscloud;

import java.util.List;

public abstract class FindCallback<T extends AVObject> {
    public abstract void done(List<T> objects, AVException e);
}
