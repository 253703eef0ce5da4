/*
 * Shows a toggle bound to the application's push setting. It starts from getPushMsgCfg, and each
 * change is written at once through savePushMsgCfg.
 */
package com.daltetec.xichuangzhu.lean.me;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.daltetec.xichuangzhu.lean.R;
import com.daltetec.xichuangzhu.lean.XichuangzhuApplication;

/**
 * 推送设置：是否接收推送消息（下次启动时生效）
 */
public class PushMsgActivity extends MyBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_msg);
        ((TextView) findViewById(R.id.title_text)).setText(R.string.me_push);
        ToggleButton toggle = (ToggleButton) findViewById(R.id.push_togg);
        // Set before the listener is attached, so showing the stored value does not save it back.
        toggle.setChecked(XichuangzhuApplication.getInstance().getPushMsgCfg());
        toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                XichuangzhuApplication.getInstance().savePushMsgCfg(isChecked);
            }
        });
    }
}
