package com.daltetec.xichuangzhu.lean.poetry.model;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVObject;

/**
 * 发给用户的通知
 */
@AVClassName("UserNotification")
public class UserNotification extends AVObject {
}
