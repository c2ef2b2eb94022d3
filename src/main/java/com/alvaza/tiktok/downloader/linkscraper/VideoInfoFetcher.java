/*
 * Fetches a video page in the background with Jsoup and reads its metadata into a new shared
 * current item, leaving the video URL empty. If no music URL ending in .mp3 was found, the item's
 * fields are cleared again. In every case onPostExecute passes the same page URL to a
 * WebViewLinkLoader, whose JavaScript callback fills the remaining gaps.
 */
package com.alvaza.tiktok.downloader.linkscraper;

import android.content.Context;
import android.os.AsyncTask;

import com.alvaza.tiktok.downloader.CommonUtils;
import com.alvaza.tiktok.downloader.HistoryItem;
import com.utils.MyApplication;

public class VideoInfoFetcher extends AsyncTask<String, Void, String> {
    Context context;
    String pageUrl;

    public VideoInfoFetcher(Context context) {
        this.context = context;
    }

    /**
     * Returns the text between "key":" and the next quote; e.g. key desc in {"desc":"hi"} gives
     * hi. A missing closing quote throws, which the caller catches.
     */
    private String extractValue(String result, String key) {
        String key2 = "\"" + key + "\":\"";
        result = result.substring(result.indexOf(key2) + key2.length());
        return result.substring(0, result.indexOf("\""));
    }

    @Override
    public String doInBackground(String... url) {
        String result;
        // A new item replaces the shared one before each fetch, so values from an earlier link do
        // not carry over.
        MyApplication.currentItem = new HistoryItem();

        try {
            String url_final = url[0].trim();
            this.pageUrl = url_final;
            // Waits up to 3000 ms, follows redirects and sends the shared user agent; the body is
            // turned into one string for searching.
            result = org.jsoup.Jsoup.connect(url_final).timeout(3000).userAgent(CommonUtils.userAgent).followRedirects(true).get().body().toString();
            String uniqueId = extractValue(result, "uniqueId").trim();
            String nickname = extractValue(result, "nickname").trim();
            String avatar = CommonUtils.decodeHtmlUrl(extractValue(result, "avatarLarger")).trim();
            String cover = CommonUtils.decodeHtmlUrl(extractValue(result, "cover")).trim();
            String desc = extractValue(result, "desc").trim();
            String playUrl = CommonUtils.decodeHtmlUrl(extractValue(result, "playUrl").trim());
            MyApplication.currentItem.setUrl("");
            MyApplication.currentItem.setThumb(cover);
            MyApplication.currentItem.setUsername(uniqueId);
            MyApplication.currentItem.setCaption(nickname);
            MyApplication.currentItem.setAvatar(avatar);
            MyApplication.currentItem.setTitle(desc);
            MyApplication.currentItem.setUrlShare(this.pageUrl);
            MyApplication.currentItem.setDesc(desc);
            MyApplication.currentItem.setMusicUrl(playUrl);
        } catch (Exception e) {
        }
        // An .mp3 music URL is taken as the sign that parsing succeeded; otherwise every field
        // except the share URL is reset to empty.
        if (MyApplication.currentItem.getMusicUrl() == null || !MyApplication.currentItem.getMusicUrl().endsWith(".mp3")) {
            MyApplication.currentItem.setUrl("");
            MyApplication.currentItem.setThumb("");
            MyApplication.currentItem.setUsername("");
            MyApplication.currentItem.setAvatar("");
            MyApplication.currentItem.setTitle("");
            MyApplication.currentItem.setUrlShare(this.pageUrl);
            MyApplication.currentItem.setDesc("");
            MyApplication.currentItem.setMusicUrl("");
            MyApplication.currentItem.setPostId("");
            MyApplication.currentItem.setUrl("");
            MyApplication.currentItem.setCaption("");
        }
        return "";
    }

    @Override
    public void onPostExecute(String result) {
        super.onPostExecute(result);
        // Runs on the main thread, where the web view work must start.
        new WebViewLinkLoader().startFetch(this.context, this.pageUrl);
    }
}
