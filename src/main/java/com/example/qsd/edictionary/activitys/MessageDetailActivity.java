package com.example.qsd.edictionary.activitys;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.example.qsd.edictionary.R;

/**
 * A WebView on the URL given in the extra that extraName names. BannerActivity and MoreActivity
 * extend it and only name their own extra.
 */
public class MessageDetailActivity extends AppCompatActivity {

    private ImageView left;
    private WebView webView;

    /**
     * The name of the extra that holds the URL.
     */
    protected String extraName() {
        // Subclasses override only this. onCreate reads the URL under whatever name it returns.
        return "message_url";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        left = findViewById(R.id.left_re);
        webView = findViewById(R.id.web_view);
        // Pages loaded here may need JavaScript to work.
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open in this WebView rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        // This runs in onCreate, so an override of extraName must not depend on state set later.
        webView.loadUrl(getIntent().getStringExtra(extraName()));
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
