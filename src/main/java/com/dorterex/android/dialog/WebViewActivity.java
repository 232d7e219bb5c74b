package com.dorterex.android.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calvetec.android.R;

/**
 * Shows the web page given in the "URL" extra under the "TITLE" extra in the action bar. Links
 * open inside the same view. Without a URL (details not loaded yet) the page stays empty.
 */
public class WebViewActivity extends Activity {

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        String title = getIntent().getStringExtra("TITLE");
        String url = getIntent().getStringExtra("URL");
        if (title != null) {
            setTitle(title);
        }

        webView = (WebView) findViewById(R.id.webViewActivityWebView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
