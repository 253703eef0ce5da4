package com.daltetec.xichuangzhu.lean.me;

import com.daltetec.xichuangzhu.lean.XCZBaseFragmentActivity;

/**
 * “我的”中各页面的基类
 */
public class MyBaseActivity extends XCZBaseFragmentActivity {
}
