/*
 * Loads a configured base page in the main activity's shared web view, then runs a stored
 * JavaScript snippet with the target URL substituted for $url. A JsBridge registered as "Android"
 * receives the page HTML five seconds after loading begins. startFetch reads these settings from
 * preferences and must run before loadPage.
 */
package com.alvaza.tiktok.downloader.linkscraper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alvaza.tiktok.downloader.CommonUtils;
import com.alvaza.tiktok.downloader.MainActivity;

public class WebViewLinkLoader {
    Context context;
    String tiktokUrl;
    String url;
    WebView webView;
    int breakAfter;
    String javascript;

    boolean redirected = false;
    boolean pageLoaded = false;
    int resourceCount = 0;

    @SuppressLint({"SetJavaScriptEnabled"})
    private void loadPage() {
        // Each attempt reuses the single web view and replaces its client and bridge; the cache is
        // cleared and images are not loaded.
        this.webView = MainActivity.webView;
        this.webView.clearCache(true);
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setLoadsImagesAutomatically(false);
        this.webView.addJavascriptInterface(new JsBridge(this.context, this.url), "Android");
        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                resourceCount++;
                // With a nonzero breakAfter, loading stops at that resource count and the script
                // runs once, guarded by redirected.
                if (breakAfter != 0) {
                    if (!redirected && resourceCount == breakAfter) {
                        webView.stopLoading();
                        webView.loadUrl(javascript);
                        redirected = true;
                    }
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // With breakAfter zero the script runs when the page finishes.
                if (breakAfter == 0) {
                    webView.loadUrl(javascript);
                }
                pageLoaded = true;
            }
        });
        this.webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(tiktokUrl);
            }
        });
        // Hand the rendered page to the JavaScript bridge after a fixed delay
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Delivers the full HTML whether or not the page has finished.
                webView.loadUrl("javascript:Android.showToast(document.documentElement.outerHTML);");
            }
        }, 5000);
    }

    public void startFetch(Context context, String url) {
        this.context = context;
        this.url = url;
        this.tiktokUrl = CommonUtils.getStringPref(context, "tiktokUrl");
        this.breakAfter = CommonUtils.getIntPref(context, "breakWebview");
        this.javascript = CommonUtils.getStringPref(context, "javascript").replace("$url", url);
        Log.e("GetDownloadLink", this.tiktokUrl);
        Log.e("GetDownloadLink", this.javascript);
        Log.e("GetDownloadLink", "" + this.breakAfter);
        // Reset after logging, so the script always runs from onPageFinished.
        this.breakAfter = 0;
        // Marks that no HTML has been delivered for this attempt yet.
        JsBridge.isToasted = false;
        loadPage();
    }
}
