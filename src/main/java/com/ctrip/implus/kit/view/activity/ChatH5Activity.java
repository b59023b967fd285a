package com.ctrip.implus.kit.view.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

/**
 * The kit's own page for a link opened from chat when the host app registers no opener: a web
 * view on the "h5_ext_url" extra, titled by "h5_ext_title".
 */
public class ChatH5Activity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("h5_ext_title"));
        WebView webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        String url = getIntent().getStringExtra("h5_ext_url");
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
