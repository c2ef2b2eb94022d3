package com.alvaza.tiktok.downloader;

/**
 * One history row. Every string defaults to "" rather than null. title has no database column, so
 * rows loaded through getAll always keep it as "". id stays 0 until insert or getAll fills it
 * from the table.
 */
public class HistoryItem {
    int id = 0;
    String thumb = "";

    String url ="";
    String urlShare="";
    String username ="";
    String title = "";
    String avatar = "";
    String caption = "";
    String musicUrl = "";
    String desc = "";
    String postId = "";

    public String getAvatar() {
        return avatar;
    }

    public String getCaption() {
        return caption;
    }

    public String getDesc() {
        return desc;
    }

    public String getMusicUrl() {
        return musicUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getThumb() {
        return thumb;
    }

    public String getUrl() {
        return url;
    }

    public String getUsername() {
        return username;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setMusicUrl(String musicUrl) {
        this.musicUrl = musicUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUrlShare(String urlShare) {
        this.urlShare = urlShare;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
