/*
 * Exposes onClick to WebView JavaScript, passing its three strings in order to
 * AppPromoHelper.openStoreLink with the context given at construction.
 */
package com.utils;

import android.content.Context;
import android.webkit.JavascriptInterface;

public class MyJavascriptInterfaceImpl implements MyJavascriptInterface {

    private Context context;

    public MyJavascriptInterfaceImpl(Context context) {
        this.context = context;
    }

    @Override
    @JavascriptInterface
    public void onClick(String link, String pn, String every) {
        AppPromoHelper.openStoreLink(context, link, pn, every);
    }
}
