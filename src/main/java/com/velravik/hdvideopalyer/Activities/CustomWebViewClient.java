/*
 * WebView client for WebActivity. Load errors appear as a short toast carrying the engine's
 * description text. Links whose scheme is neither http nor https are not loaded in the page but
 * handed to the system as a view intent.
 */
package com.velravik.hdvideopalyer.Activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

class CustomWebViewClient extends WebViewClient
{
    private WebActivity activity;

    CustomWebViewClient(WebActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
    {
        Toast.makeText(this.activity, description, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        if (!url.startsWith("http:") && !url.startsWith("https:"))
        {
            // Non-web schemes are handed to another app; with none to handle it the link is ignored.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            try {
                this.activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
            }
            return true;
        }
        // Returning false lets the WebView load http and https pages itself.
        return false;
    }
}
