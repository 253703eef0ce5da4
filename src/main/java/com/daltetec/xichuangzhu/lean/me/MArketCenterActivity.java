/*
 * Shows a web page inside the app: the title comes from a string resource, and a WebView loads the
 * address passed as the "url" string extra.
 */
package com.daltetec.xichuangzhu.lean.me;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.daltetec.xichuangzhu.lean.R;

/**
 * 商城：以网页打开 extra "url" 的地址
 */
public class MArketCenterActivity extends MyBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market_center);
        ((TextView) findViewById(R.id.title_text)).setText(R.string.market);
        WebView webView = (WebView) findViewById(R.id.market_web);
        // A plain WebViewClient keeps tapped links inside this WebView rather than handing them to
        // an outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
