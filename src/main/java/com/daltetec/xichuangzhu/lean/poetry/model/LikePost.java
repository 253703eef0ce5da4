/*
 * Binds the cloud class "LikePost" to this AVObject subclass, so fetched objects give their note
 * text through getQuote.
 */
package com.daltetec.xichuangzhu.lean.poetry.model;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVObject;

/**
 * 用户在诗文下写的笔记
 */
@AVClassName("LikePost")
public class LikePost extends AVObject {

    /**
     * 笔记的文字（WriteNoteActivity 存于 "text"）
     */
    public String getQuote() {
        return getString("text");
    }
}
