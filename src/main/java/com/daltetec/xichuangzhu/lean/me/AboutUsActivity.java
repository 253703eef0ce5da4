/*
 * Sets the title and fills in the app's versionName from the package manager using the me_version
 * format; if the lookup fails, the version view keeps its layout text.
 */
package com.daltetec.xichuangzhu.lean.me;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.daltetec.xichuangzhu.lean.R;

/**
 * 关于我们：应用名与版本
 */
public class AboutUsActivity extends MyBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        ((TextView) findViewById(R.id.title_text)).setText(R.string.me_about);
        try {
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            ((TextView) findViewById(R.id.about_version)).setText(getString(R.string.me_version, version));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
