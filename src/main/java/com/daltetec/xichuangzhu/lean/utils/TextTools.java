/*
 * Returns a styled copy of a string in which every non-overlapping match of a substring gets its
 * own bold span.
 */
package com.daltetec.xichuangzhu.lean.utils;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;

/**
 * 文字样式工具
 */
public class TextTools {

    /**
     * content 中每处 sub 加粗；content 或 sub 为空、或 content 不含 sub 时返回 null
     */
    public static SpannableStringBuilder boldTxt(String content, String sub) {
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(sub) || !content.contains(sub)) {
            return null;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        // Each search resumes after the end of the last match, so matches never overlap: in "aaa"
        // with sub "aa" only [0, 2) is bolded.
        for (int i = content.indexOf(sub); i >= 0; i = content.indexOf(sub, i + sub.length())) {
            builder.setSpan(new StyleSpan(Typeface.BOLD), i, i + sub.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }
}
