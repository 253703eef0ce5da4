package com.daltetec.xichuangzhu.lean.model;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVObject;

/**
 * 诗单：用户的一个诗单
 */
@AVClassName("PoetryList")
public class PoetryList extends AVObject {
}
