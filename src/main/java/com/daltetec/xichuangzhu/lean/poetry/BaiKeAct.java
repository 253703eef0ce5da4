/*
 * Opens the address from the "url" string extra in a WebView inside the page, under the
 * baike_title heading.
 */
package com.daltetec.xichuangzhu.lean.poetry;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.daltetec.xichuangzhu.lean.R;
import com.daltetec.xichuangzhu.lean.XCZBaseFragmentActivity;

/**
 * 百科：在页面内打开 extra "url" 的网页（选中文字后的搜索）
 */
public class BaiKeAct extends XCZBaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baike);
        ((TextView) findViewById(R.id.title_text)).setText(R.string.baike_title);
        WebView webView = (WebView) findViewById(R.id.baike_web);
        // Without a WebViewClient, tapped links would be handed to an outside browser; this
        // default one keeps navigation inside the page.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
