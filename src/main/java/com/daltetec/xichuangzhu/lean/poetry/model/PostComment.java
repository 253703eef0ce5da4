package com.daltetec.xichuangzhu.lean.poetry.model;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVObject;

/**
 * 对笔记的评论
 */
@AVClassName("PostComment")
public class PostComment extends AVObject {
}
