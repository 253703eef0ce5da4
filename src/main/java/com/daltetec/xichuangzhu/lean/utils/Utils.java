/*
 * Gathers app-wide helpers: screen sizes forwarded to ScreenUtils, the membership check on an
 * AVUser, opening a shop address in MArketCenterActivity, drawable lookup by name, and mapping
 * form labels to stored work kinds.
 */
package com.daltetec.xichuangzhu.lean.utils;

import android.content.Context;
import android.content.Intent;

import com.avos.avoscloud.AVUser;
import com.daltetec.xichuangzhu.lean.me.MArketCenterActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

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
        // A missing field or any non-Date value fails the instanceof test and counts as not a
        // member; an expiry equal to now is not after it, so it fails too.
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

    /**
     * Parallel to FORM_KINDS: the label at index i maps to the kind at the same index, so
     * simplified and traditional forms share a value, e.g. "詞" at 6 gives "ci".
     */
    private static final List<String> FORM_LABELS = Arrays.asList("诗", "词", "文", "曲", "赋", "詩", "詞", "賦");
    private static final String[] FORM_KINDS = {"shi", "ci", "wen", "qu", "fu", "shi", "ci", "fu"};

    /**
     * 体裁名（诗 词 文 曲 赋，简或繁）转为 collection_works.work_kind 的值（shi ci wen qu fu）；
     * 其他值原样保留，null 得到空表
     */
    public static List<String> kindTransform(List<String> forms) {
        List<String> kinds = new ArrayList<>();
        if (forms != null) {
            for (String form : forms) {
                // Unknown labels, null entries included, give -1 and are copied through unchanged;
                // input order and duplicates are kept.
                int i = FORM_LABELS.indexOf(form);
                kinds.add(i < 0 ? form : FORM_KINDS[i]);
            }
        }
        return kinds;
    }
}
