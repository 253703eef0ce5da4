package com.avos.avoscloud;

/**
 * Stand-in for LeanCloud's AVException: the error a backend call hands to its callback.
 */
public class AVException extends Exception {
    private final int code;

    public AVException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
