package com.youzan.androidsdk;

/**
 * Stand-in for Youzan's SDK adapter, which the application hands to YouzanSDK.init.
 */
public class YouzanSDKAdapter {
}
