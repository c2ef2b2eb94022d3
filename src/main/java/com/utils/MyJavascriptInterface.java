package com.utils;

/**
 * What the house banner's page calls through the "myad" JavaScript interface.
 */
public interface MyJavascriptInterface {
    /**
     * Page script calls this on the WebView's background thread, not the main thread.
     */
    void onClick(String link, String pn, String every);
}
