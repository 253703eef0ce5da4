/*
 * Opens MainActivity and finishes at once, so pressing back on the main screen does not return to
 * this page.
 */
package com.daltetec.xichuangzhu.lean;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 启动页：打开主界面后关闭自己（也是推送通知打开的页面）
 */
public class SplashActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
