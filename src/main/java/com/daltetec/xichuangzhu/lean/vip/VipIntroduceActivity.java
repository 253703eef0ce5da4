/*
 * Builds the membership screen: a status line chosen from the current AVUser, and a buy button
 * that hands SHOP_URL to Utils.gotoMarket with this activity as the context.
 */
package com.daltetec.xichuangzhu.lean.vip;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.avos.avoscloud.AVUser;
import com.daltetec.xichuangzhu.lean.R;
import com.daltetec.xichuangzhu.lean.XCZBaseFragmentActivity;
import com.daltetec.xichuangzhu.lean.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 会员介绍：会员可用的内容与当前用户的会员状态；开通按钮打开商城（外部商城的网页）。
 */
public class VipIntroduceActivity extends XCZBaseFragmentActivity {
    public static final String SHOP_URL = "https://shop.example/v2/showcase/homepage";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_introduce);
        ((TextView) findViewById(R.id.title_text)).setText(R.string.vip_title);
        TextView state = (TextView) findViewById(R.id.vip_state);
        AVUser user = AVUser.getCurrentUser();
        // Three states in order: no signed-in user, an unexpired membership, or a user without
        // one; isVip runs before the date is read, so the cast below only meets a Date.
        if (user == null) {
            state.setText(R.string.vip_state_login);
        } else if (Utils.isVip(user)) {
            Date expiredAt = (Date) user.get("membershipExpiredAt");
            // The expiry is formatted as year-month-day and passed as the format argument of
            // vip_state_until.
            state.setText(getString(R.string.vip_state_until,
                    new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(expiredAt)));
        } else {
            state.setText(R.string.vip_state_none);
        }
        findViewById(R.id.vip_buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.gotoMarket(VipIntroduceActivity.this, SHOP_URL);
            }
        });
    }
}
