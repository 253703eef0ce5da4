package com.umeng.socialize;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Umeng share's PlatformConfig: keeps the keys that the application gives for each
 * platform. Sharing itself goes through Android's own chooser.
 */
public class PlatformConfig {
    static final Map<String, String[]> PLATFORMS = new HashMap<>();

    public static void setWeixin(String appId, String appSecret) {
        PLATFORMS.put("weixin", new String[]{appId, appSecret});
    }

    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
        PLATFORMS.put("sina", new String[]{appKey, appSecret, redirectUrl});
    }

    public static void setQQZone(String appId, String appKey) {
        PLATFORMS.put("qzone", new String[]{appId, appKey});
    }
}
