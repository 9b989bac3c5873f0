/*
 * open builds the intent and onCreate reads the same "url" extra back, so the key must stay
 * identical in both. The WebView keeps its default settings, where JavaScript is off.
 */
package com.cyrenex.nimbledot2020.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.cyrenex.nimbledot2020.R;

/**
 * Shows the page at the "url" extra in a WebView. The toolbar's navigation button closes the
 * screen.
 */
public class WebViewActivity extends AppCompatActivity {

    /**
     * This only builds the intent, and the caller must still start it.
     */
    public static Intent open(Context context, String url) {
        return new Intent(context, WebViewActivity.class).putExtra("url", url);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        WebView webView = findViewById(R.id.web_view);
        // Pages open inside this screen rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
