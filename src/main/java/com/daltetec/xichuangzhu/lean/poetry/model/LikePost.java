package com.daltetec.xichuangzhu.lean.poetry.model;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVObject;

/**
 * 用户在诗文下写的笔记
 */
@AVClassName("LikePost")
public class LikePost extends AVObject {

    /**
     * 笔记引用的原文
     */
    public String getQuote() {
        return (String) get("quote");
    }
}
