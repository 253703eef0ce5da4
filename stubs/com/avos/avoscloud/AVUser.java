package com.avos.avoscloud;

/**
 * Stand-in for LeanCloud's AVUser: the "_User" object of the signed-in account, if any.
 */
public class AVUser extends AVObject {
    static AVUser currentUser;

    public AVUser() {
        super("_User");
    }

    public static AVUser getCurrentUser() {
        return currentUser;
    }
}
