package com.daltetec.xichuangzhu.lean.utils;

import android.content.Context;
import android.content.Intent;

import com.avos.avoscloud.AVUser;
import com.daltetec.xichuangzhu.lean.me.MArketCenterActivity;

import java.util.Date;

/**
 * 通用工具
 */
public class Utils {

    public static int dip2px(Context context, int dp) {
        return ScreenUtils.dip2px(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return ScreenUtils.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return ScreenUtils.getScreenHeight(context);
    }

    /**
     * 会员：已登录且会员到期时间 membershipExpiredAt 在现在之后
     */
    public static boolean isVip(AVUser user) {
        if (user == null) {
            return false;
        }
        Object expiredAt = user.get("membershipExpiredAt");
        return expiredAt instanceof Date && ((Date) expiredAt).after(new Date());
    }

    /**
     * 以网页打开商城或应用市场的地址
     */
    public static void gotoMarket(Context context, String url) {
        Intent intent = new Intent(context, MArketCenterActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    /**
     * drawable 资源名对应的 id，没有时为 0
     */
    public static int getResFromString(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
