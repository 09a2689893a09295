/*
 * Screen that shows the page at Glob.privacy_link in a WebView with JavaScript enabled, sending
 * link handling and load errors through CustomWebViewClient.
 */
package com.velravik.hdvideopalyer.Activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.velravik.hdvideopalyer.R;
import com.velravik.hdvideopalyer.Utility.Glob;

public class WebActivity extends AppCompatActivity
{
    private WebView webPrivacyPolicy;

    @Override
    public void onBackPressed()
    {
        // Back closes the whole screen at once; pages visited inside the WebView are not
        // revisited.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        webPrivacyPolicy = (WebView) findViewById(R.id.wvPrivacyPolicy);

        WebSettings webSettings = this.webPrivacyPolicy.getSettings();

        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        // Set before loadUrl so that non-web links in the very first page are already intercepted.
        this.webPrivacyPolicy.setWebViewClient(new CustomWebViewClient(WebActivity.this));
        this.webPrivacyPolicy.loadUrl(Glob.privacy_link);
    }
}
