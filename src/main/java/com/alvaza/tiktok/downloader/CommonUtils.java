/*
 * Holds app-wide constants and small helpers: a fixed desktop user agent string, the folder where
 * videos and thumbnails are stored by post id, two app package names, and preference reads scoped
 * by a numeric slot.
 */
package com.alvaza.tiktok.downloader;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.Spanned;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class CommonUtils {
    public static String userAgent = "Mozilla/5.0 (Windows NT 6.1; Win64; x64; rv:89.0) Gecko/20100101 Firefox/89.0";
    /**
     * Built once when the class loads. HistoryAdapter appends postId + ".mp4" or ".jpg" directly,
     * so the trailing slash is required.
     */
    public static String downloadDir = Environment.getExternalStorageDirectory()+"/" +  Environment.DIRECTORY_DOWNLOADS  + "/tiktok_download/";
    public static String tiktokPackage = "com.zhiliaoapp.musically";
    public static String tiktokGoPackage = "com.zhiliaoapp.musically.go";
    public static int prefSlot = 0 ;


    /**
     * Unescapes HTML entities, then percent-decodes as UTF-8, then turns the literal characters
     * backslash-u0026 into &. For example, "a&amp;b%2Fc" becomes "a&b/c".
     */
    public static String decodeHtmlUrl(String str) {
        Spanned from = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(str, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(str);
        str = from.toString();
        try{
          str = URLDecoder.decode(str, "UTF-8");
        }catch (UnsupportedEncodingException e){
            e.printStackTrace();
        }
        return str.replace("\\u0026","&");
    }


    /**
     * Keys are suffixed with prefSlot, so with slot 0 the key "count" reads "count0". A missing
     * key gives 0 here and "" in getStringPref.
     */
    public static  int getIntPref(Context context, String key){
        return  PreferenceManager.getDefaultSharedPreferences(context).getInt(key + prefSlot,0);
    }

    public static    String getStringPref(Context context, String key){
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key + prefSlot,"");
    }

}
