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

    private String extractValue(String result, String key) {
        String key2 = "\"" + key + "\":\"";
        result = result.substring(result.indexOf(key2) + key2.length());
        return result.substring(0, result.indexOf("\""));
    }

    @Override
    public String doInBackground(String... url) {
        String result;
        MyApplication.appSettings = new HistoryItem();

        try {
            String url_final = url[0].trim();
            this.pageUrl = url_final;
            result = org.jsoup.Jsoup.connect(url_final).timeout(3000).userAgent(CommonUtils.userAgent).followRedirects(true).get().body().toString();
            String uniqueId = extractValue(result, "uniqueId").trim();
            String nickname = extractValue(result, "nickname").trim();
            String avatar = CommonUtils.decodeHtmlUrl(extractValue(result, "avatarLarger")).trim();
            String cover = CommonUtils.decodeHtmlUrl(extractValue(result, "cover")).trim();
            String desc = extractValue(result, "desc").trim();
            String playUrl = CommonUtils.decodeHtmlUrl(extractValue(result, "playUrl").trim());
            MyApplication.appSettings.setUrl("");
            MyApplication.appSettings.setThumb(cover);
            MyApplication.appSettings.setUsername(uniqueId);
            MyApplication.appSettings.setCaption(nickname);
            MyApplication.appSettings.setAvatar(avatar);
            MyApplication.appSettings.setTitle(desc);
            MyApplication.appSettings.setUrlShare(this.pageUrl);
            MyApplication.appSettings.setDesc(desc);
            MyApplication.appSettings.setMusicUrl(playUrl);
        } catch (Exception e) {
        }
        if (MyApplication.appSettings.getMusicUrl() == null || !MyApplication.appSettings.getMusicUrl().endsWith(".mp3")) {
            MyApplication.appSettings.setUrl("");
            MyApplication.appSettings.setThumb("");
            MyApplication.appSettings.setUsername("");
            MyApplication.appSettings.setAvatar("");
            MyApplication.appSettings.setTitle("");
            MyApplication.appSettings.setUrlShare(this.pageUrl);
            MyApplication.appSettings.setDesc("");
            MyApplication.appSettings.setMusicUrl("");
            MyApplication.appSettings.setPostId("");
            MyApplication.appSettings.setUrl("");
            MyApplication.appSettings.setCaption("");
        }
        return "";
    }

    @Override
    public void onPostExecute(String result) {
        super.onPostExecute(result);
        new WebViewLinkLoader().startFetch(this.context, this.pageUrl);
    }
}
