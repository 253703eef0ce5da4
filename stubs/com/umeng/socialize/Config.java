package com.umeng.socialize;

/**
 * Stand-in for Umeng share's Config: only the debug flag that the application sets.
 */
public class Config {
    public static boolean DEBUG = false;
}
