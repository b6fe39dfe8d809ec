/*
 * Shows a fixed web page in a WebView under a banner ad, keeping link navigation inside the app.
 * onCreate starts the ad request and then the page load. The inner client decides for each link
 * whether to load it in the WebView or hand it to another app, and it opens a progress dialog at
 * each page start and closes it at page finish. The shared prDialog field connects those callbacks
 * with onDestroy, which closes any dialog still showing. The back key walks back through the
 * WebView history before it closes the activity.
 */
package com.daldeno.kinggames;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class Sc_wv_three extends AppCompatActivity
{
    /**
     * Holds the dialog for the page that is currently loading; it is replaced at each page start
     * and dismissed at page finish or when the activity is destroyed.
     */
    ProgressDialog prDialog;
    private AdView adBanner;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_wv_three);


        adBanner = findViewById(R.id.adView3);
        // The listener only logs each ad event and then falls back to the default behaviour.
        adBanner.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {Log.d("Admob BANNER","Status: Banner onAdClosed");super.onAdClosed();} // Code to be executed when the banner ad is closed.
            @Override
            public void onAdFailedToLoad(int errorCode) {Log.d("Admob BANNER","Status: Banner onAdFailedToLoad "+errorCode);super.onAdFailedToLoad(errorCode);} // Code to be executed when an ad request fails.
            @Override
            public void onAdOpened() {Log.d("Admob BANNER","Status: Banner onAdOpened");super.onAdOpened();}  // Code to be executed when the ad is displayed.
            @Override
            public void onAdLeftApplication() {Log.d("Admob BANNER","Status: Banner onAdLeftApplication");super.onAdLeftApplication();}  // Code to be executed when the user has left the app.
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        adBanner.loadAd(adRequest); // Start loading the ad in the background.

        webView = findViewById(R.id.webView3);
        // The client and settings are applied before loadUrl, so the first page load already goes
        // through the client and uses these settings.
        webView.setWebViewClient(new MyWebViewClient());
        webView.setClickable(false);
        webView.setHorizontalScrollBarEnabled(true);
        webView.setVerticalScrollBarEnabled(true);
        webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setJavaScriptEnabled(true);
        // A cached copy is used whenever one exists, even if it is stale, and the network is used
        // only when nothing is cached.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.loadUrl("http://apps.example/cheatforludokinggame/asp_3/index.html");

    }

    private class MyWebViewClient extends WebViewClient
    {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Only web and file links are handled here; returning false for any other scheme
            // leaves the WebView to handle the link itself.
            if (url != null && (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("file:///")))
            {

                // A link whose last path segment is "blank" opens the rest of the URL in an external app
                String lastSegment = url.substring(url.lastIndexOf("/") + 1);
                if (lastSegment.equals("blank")) {
                    // If no app can take the intent, the exception is swallowed and the WebView
                    // stays on its current page.
                    try {
                        url = url.substring(0, url.lastIndexOf("/"));
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                    }
                }  else {
                    webView.loadUrl(url);
                }

                // Returning true tells the WebView the link has already been dealt with, so it
                // does not load it a second time.
                return true;
            }
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Closing the earlier dialog first keeps redirects or quick taps from stacking
            // dialogs, because the field keeps only the latest one.
            if(prDialog!=null)
            {
                prDialog.dismiss();
            }
            prDialog = new ProgressDialog(Sc_wv_three.this);
            prDialog.setMessage("Loading ...");
            prDialog.show();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The field is not cleared here, so a later page start or onDestroy may dismiss this
            // same dialog again.
            if(prDialog!=null)
            {
                prDialog.dismiss();
            }
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back is consumed: it steps back one page in the WebView history, and only when there is
        // no history does it close the activity; every other key gets the default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN)
        {
            switch (keyCode)
            {
                case KeyEvent.KEYCODE_BACK:
                    if(webView.canGoBack())
                    {
                        webView.goBack();
                    }
                    else {
                        finish();
                    }
                    return true;
            }

        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy()
    {
        // Dismissing here keeps a dialog from outliving its activity when the activity ends while
        // a page is still loading.
        if(prDialog!=null)
        {
            prDialog.dismiss();
        }
        super.onDestroy();
    }
}
