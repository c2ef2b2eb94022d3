/*
 * Receives page HTML from the web view's JavaScript and turns it into a download. The keys to
 * search for are read from preferences, and each value found fills only those fields of the shared
 * current item that are still empty. When a video link is found, a post id is derived from the
 * page URL and a new VideoDownloader starts. Without one, the page is fetched again by a new
 * WebViewLinkLoader until the stored attempt count is reached.
 */
package com.alvaza.tiktok.downloader.linkscraper;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.alvaza.tiktok.downloader.CommonUtils;
import com.alvaza.tiktok.downloader.MainActivity;
import com.alvaza.tiktok.downloader.VideoDownloader;
import com.utils.MyApplication;

import java.io.File;

public class JsBridge {
    public static boolean isToasted;
    Context context;
    String pageUrl;

    JsBridge(Context context, String pageUrl) {
        this.context = context;
        this.pageUrl = pageUrl;
    }

    // The key ends with the quote character that also closes the value
    private String extractValue(String result, String key) {
        String value = "";
        try {
            // An empty or absent key leaves the empty string; exceptions are swallowed, so value
            // keeps whatever it held when one was thrown.
            if (!key.trim().equals("") && result.contains(key)) {
                Log.e("GetDownloadLink", "contains: " + key);
                // The index lands on the key's final quote, which becomes the splitter; e.g. key
                // src=" in x src="/v.mp4" y gives /v.mp4, which is then prefixed with the stored
                // base URL.
                int iIndex = result.indexOf(key) + key.length() - 1;
                value = result.substring(iIndex);
                String splitter = value.substring(0, 1);
                value = value.substring(1);
                value = value.substring(0, value.indexOf(splitter));
                if (value.startsWith("/")) {
                    value = CommonUtils.getStringPref(this.context, "tiktokUrl") + value;
                }
                value = CommonUtils.decodeHtmlUrl(value);
            }
        } catch (Exception e) {
        }
        Log.e("GetDownloadLink", ": " + value);
        return value;
    }

    @JavascriptInterface
    public void showToast(String result) {
        Log.e("GetDownloadLink", "toast");
        String keyUniqueId = CommonUtils.getStringPref(this.context, "uniqueId");
        String keyNickname = CommonUtils.getStringPref(this.context, "nickname");
        String keyDesc = CommonUtils.getStringPref(this.context, "desc_");
        String keyCover = CommonUtils.getStringPref(this.context, "cover");
        String keyPlayUrl = CommonUtils.getStringPref(this.context, "playUrl");
        String keyAvatar = CommonUtils.getStringPref(this.context, "avatarThumb");
        String keyVideo = CommonUtils.getStringPref(this.context, "video");
        String newUniqueId = extractValue(result, keyUniqueId);
        String newNickname = extractValue(result, keyNickname);
        String newDesc = extractValue(result, keyDesc);
        String newCover = extractValue(result, keyCover);
        String newPlayUrl = extractValue(result, keyPlayUrl);
        String newAvatar = extractValue(result, keyAvatar);
        String newVideo = extractValue(result, keyVideo);

        Log.e("GetDownloadLink","video3:"+newVideo);
        // Values parsed earlier by the page fetch take precedence; note that nickname fills the
        // caption, the description fills both desc and title, and playUrl fills the music URL.
        if (MyApplication.currentItem.getUsername().equals("")) {
            MyApplication.currentItem.setUsername(newUniqueId);
        }
        if (MyApplication.currentItem.getCaption().equals("")) {
            MyApplication.currentItem.setCaption(newNickname);
        }
        if (MyApplication.currentItem.getDesc().equals("")) {
            MyApplication.currentItem.setDesc(newDesc);
        }
        if (MyApplication.currentItem.getTitle().equals("")) {
            MyApplication.currentItem.setTitle(newDesc);
        }
        if (MyApplication.currentItem.getThumb().equals("")) {
            MyApplication.currentItem.setThumb(newCover);
        }
        if (MyApplication.currentItem.getMusicUrl().equals("")) {
            MyApplication.currentItem.setMusicUrl(newPlayUrl);
        }

        if (MyApplication.currentItem.getAvatar().equals("")) {
            MyApplication.currentItem.setAvatar(newAvatar);
        }

        if (MyApplication.currentItem.getUrl().equals("")) {
            MyApplication.currentItem.setUrl(newVideo);
        }
        Log.e("GetDownloadLink","video4:"+newVideo);
        if (newVideo.equals("")) {
            // No video link found: retry until the configured attempt count is reached
            int numSharedPref = PreferenceManager.getDefaultSharedPreferences(this.context).getInt("TikTokCount", 0);
            // CommonUtils.prefSlot is a static counter kept across attempts; when it equals the
            // stored count the dialog closes, otherwise it is incremented and a new loader is
            // posted to the web view's thread.
            if (numSharedPref == CommonUtils.prefSlot) {
                MainActivity.progressDialog.dismiss();
            } else {
                CommonUtils.prefSlot++;
                MainActivity.webView.post(() -> new WebViewLinkLoader().startFetch(this.context, this.pageUrl));
            }
        } else {
            // The post id comes from the page URL: after /video/ up to any query, so
            // .../video/123?x=1 gives 123; for short-link hosts, the first path segment after the
            // domain; otherwise the next history id.
            String url = this.pageUrl;
            String uid = "" + MyApplication.historyDb.getNextId();
            if (url.contains("/video/")) {
                String splitter = "/video/";
                uid =  url.substring(url.indexOf(splitter) + splitter.length());
                int end = uid.indexOf("?");
                if (end >= 0) {
                    uid = uid.substring(0, end);
                }
            } else  if (url.contains("vm.tiktok")) {
                String splitter = "tiktok.com";
                uid =  url.substring(url.indexOf(splitter) + splitter.length() + 1);
                int end = uid.indexOf("/");
                if (end >= 0) {
                    uid = uid.substring(0, end);
                }
            }
            // getName drops anything up to the last slash, so the id can serve as a file name
            // prefix.
            uid = new File(uid).getName();
            MyApplication.currentItem.setPostId(uid);
            new VideoDownloader(this.context, MyApplication.currentItem);
        }
        // Set on every call, whether or not a download started.
        isToasted = true;
    }
}
