package com.daltetec.xichuangzhu.lean;

import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.daltetec.xichuangzhu.lean.utils.ToastUtils;

/**
 * 各页面的基类：提示与标题栏的返回
 */
public class XCZBaseFragmentActivity extends AppCompatActivity {

    public void showToastInfo(String msg) {
        ToastUtils.shortShowToast(msg);
    }

    /**
     * 标题栏返回（布局 title_bar 中 back_text 的 onClick）
     */
    public void onComeBackForFinish(View view) {
        finish();
    }
}
