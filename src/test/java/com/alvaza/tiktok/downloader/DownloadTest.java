/*
 * Runs the download flow end to end under Robolectric against a local HTTP server. setUp serves a
 * settings document that points to a links document, plus three media files. Each test enters
 * links in MainActivity, hands the rendered page to the app's JsBridge through AppHost, and checks
 * the saved files, history rows, list, progress dialog and toasts. tearDown unbinds the download
 * service, then stops the server.
 */
package com.alvaza.tiktok.downloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.alvaza.tiktok.downloader.linkscraper.JsBridge;
import com.utils.MyApplication;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer();
        AppHost.start();
        // Replaces the server address AppHost.start just stored, so the app asks this server for
        // its settings.
        AppHost.setServerUrl(server.url("/settings"));
        server.put("/settings", new JSONObject().put("jsonUrl", server.url("/links")).toString());
        // Each field key holds the exact text that comes before that field's value in
        // renderedPage. TikTokCount 1 plus tiktokUrl1 gives a second page, /second, which is tried
        // after slot 0 finds no video.
        server.put("/links", new JSONObject()
                .put("tiktokUrl0", server.url("")).put("javascript0", "javascript:load('$url')")
                .put("breakWebview0", 0).put("TikTokCount", 1).put("tiktokUrl1", server.url("/second"))
                .put("uniqueId0", "\"uniqueId\":\"").put("nickname0", "\"nickname\":\"").put("desc_0", "\"desc\":\"")
                .put("cover0", "\"cover\":\"").put("playUrl0", "\"playUrl\":\"")
                .put("avatarThumb0", "\"avatarThumb\":\"").put("video0", "\"downloadAddr\":\"").toString());
        // Each body has its own bytes and length, so every saved file can be matched to its
        // source.
        server.put("/media/thumb.jpg", new byte[]{1, 2, 3});
        server.put("/media/avatar.jpg", new byte[]{4, 5});
        server.put("/media/video.mp4", new byte[]{6, 7, 8, 9});
    }

    @After
    public void tearDown() {
        AppHost.stopDownloads();
        server.stop();
    }

    /** What the settings' javascript renders in the WebView for a post. */
    private static String renderedPage(String downloadAddr) {
        return "<script>{\"uniqueId\":\"alice\",\"nickname\":\"Alice A\",\"desc\":\"A caption\","
                + "\"cover\":\"/media/thumb.jpg\",\"playUrl\":\"/media/sound.mp3\","
                + "\"avatarThumb\":\"/media/avatar.jpg\",\"downloadAddr\":\"" + downloadAddr + "\"}</script>";
    }

    /** Types the link, taps download and plays the WebView's part until the row is listed. */
    private void download(MainActivity main, String link) throws InterruptedException {
        // Counting first lets the wait end on exactly one new row, whatever the history already
        // held.
        int rows = HistoryFragment.historyAdapter.items.size();
        EditText field = main.findViewById(R.id.editTextValue);
        // The spaces around the link check that it is trimmed: the stored urlShare equals the bare
        // link.
        field.setText("  " + link + " ");
        main.findViewById(R.id.downloadLink).performClick();
        JsBridge bridge = AppHost.javascriptBridge();
        // The WebView loads slot 0's tiktokUrl0, the server root, not the typed link.
        assertEquals(server.url(""), shadowOf(MainActivity.webView).getLastLoadedUrl());
        // Hands over the page the WebView would render, with the served video path as
        // downloadAddr.
        AppHost.deliverPage(bridge, renderedPage("/media/video.mp4"));
        AppHost.waitFor(() -> HistoryFragment.historyAdapter.items.size() == rows + 1);
    }

    @Test
    public void linkIsDownloadedIntoTheHistory() throws Exception {
        // Post id 7001 is the path segment after /video/; the query string stays in the stored
        // link but not in the file names.
        String link = server.url("/@alice/video/7001?lang=en");
        MainActivity main = AppHost.startApp().get();
        // Robolectric does not bind FileDownloader's service by itself, so it is bound once
        // MainActivity exists.
        AppHost.bindDownloadService();
        download(main, link);

        File dir = new File(CommonUtils.downloadDir);
        // Each file must hold exactly the bytes served for it: the cover as 7001.jpg, the avatar
        // as 7001_Avatar.jpg, the video as 7001.mp4.
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(new File(dir, "7001.jpg").toPath()));
        assertArrayEquals(new byte[]{4, 5}, Files.readAllBytes(new File(dir, "7001_Avatar.jpg").toPath()));
        assertArrayEquals(new byte[]{6, 7, 8, 9}, Files.readAllBytes(new File(dir, "7001.mp4").toPath()));
        List<HistoryItem> rows = MyApplication.historyDb.getAll();
        assertEquals(1, rows.size());
        HistoryItem row = rows.get(0);
        // One pipe-joined string checks six fields: the nickname lands in caption, the description
        // in desc, and the relative playUrl becomes an absolute URL on this server.
        assertEquals("alice|Alice A|" + link + "|7001|" + server.url("/media/sound.mp3") + "|A caption",
                row.username + "|" + row.caption + "|" + row.urlShare + "|" + row.postId + "|" + row.musicUrl + "|" + row.desc);

        AppHost.idle(100);
        View top = HistoryFragment.downloadList.getLayoutManager().findViewByPosition(0);
        assertEquals("alice", ((TextView) top.findViewById(R.id.username)).getText().toString());
        assertEquals(View.GONE, HistoryFragment.noDataView.getVisibility());
        assertFalse(MainActivity.progressDialog.isShowing());
        assertEquals("Items saved to gallery!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deletingAfterADownloadRemovesTheTappedRowAndTheNewRowForGood() throws Exception {
        // This row and its video exist before the app starts, so after the download the row sits
        // at position 1, under the newer row.
        HistoryItem older = new HistoryItem();
        older.setUsername("bob");
        older.setPostId("6001");
        MyApplication.historyDb.insert(older);
        new File(CommonUtils.downloadDir).mkdirs();
        File olderVideo = new File(CommonUtils.downloadDir, "6001.mp4");
        Files.write(olderVideo.toPath(), new byte[]{1});
        MainActivity main = AppHost.startApp().get();
        AppHost.bindDownloadService();
        download(main, server.url("/@alice/video/7001"));
        AppHost.idle(100);

        View olderRow = HistoryFragment.downloadList.getLayoutManager().findViewByPosition(1);
        assertEquals("bob", ((TextView) olderRow.findViewById(R.id.username)).getText().toString());
        // Deleting the older row keeps the new one at the top and removes 6001.mp4 from disk.
        olderRow.findViewById(R.id.m_delete).performClick();
        AppHost.confirmDialog();
        assertEquals("alice", HistoryFragment.historyAdapter.items.get(0).username);
        assertEquals(1, HistoryFragment.historyAdapter.items.size());
        assertFalse(olderVideo.exists());

        HistoryFragment.downloadList.getLayoutManager().findViewByPosition(0).findViewById(R.id.m_delete).performClick();
        AppHost.confirmDialog();
        assertEquals(0, MyApplication.historyDb.getAll().size());
        assertEquals(View.VISIBLE, HistoryFragment.noDataView.getVisibility());
    }

    @Test
    public void emptyLinkIsRefusedAndAPageWithoutVideoTriesTheNextSlotUntilTikTokCount() throws Exception {
        MainActivity main = AppHost.startApp().get();
        // Counted now so the assert below sees exactly one more request once the bridge is ready.
        int asked = server.requests.size();
        // The field is empty, so the typed-link path refuses it with the invalid-link toast and
        // never shows the dialog.
        main.findViewById(R.id.downloadLink).performClick();
        assertEquals(main.getString(R.string.strInvalidLink), ShadowToast.getTextOfLatestToast());
        assertFalse(MainActivity.progressDialog.isShowing());

        String link = server.url("/@alice/video/7002");
        main.processLink(link, false);
        JsBridge bridge = AppHost.javascriptBridge();
        assertEquals(asked + 1, server.requests.size());
        // An empty downloadAddr means no video, so the app loads the next slot's URL, /second, and
        // keeps the dialog up.
        AppHost.deliverPage(bridge, renderedPage(""));
        assertEquals(server.url("/second"), shadowOf(MainActivity.webView).getLastLoadedUrl());
        assertTrue(MainActivity.progressDialog.isShowing());
        // A second empty page ends the tries at TikTokCount: the dialog closes and no row is
        // stored.
        AppHost.deliverPage(bridge, renderedPage(""));
        assertFalse(MainActivity.progressDialog.isShowing());
        assertEquals(0, MyApplication.historyDb.getAll().size());
    }

    @Test
    public void switchStoresAutoAndPasteTakesOnlyPlainText() {
        MainActivity main = AppHost.startApp().get();
        Switch auto = main.findViewById(R.id.swhShw);
        assertTrue(auto.isChecked());
        auto.performClick();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(main).getBoolean("auto", true));

        EditText field = main.findViewById(R.id.editTextValue);
        field.setText("typed");
        View paste = main.findViewById(R.id.pasteLink);
        // Neither the first paste nor an intent clip changes the typed text; only a plain-text
        // clip replaces it.
        paste.performClick();
        assertEquals("typed", field.getText().toString());
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newIntent("intent", new Intent("x")));
        paste.performClick();
        assertEquals("typed", field.getText().toString());
        clipboard.setPrimaryClip(ClipData.newPlainText("link", "https://example.org/v/1"));
        paste.performClick();
        assertEquals("https://example.org/v/1", field.getText().toString());
    }

    @Test
    public void clipboardLinkIsProcessedOnResumeUnlessItIsInTheHistory() {
        ActivityController<MainActivity> controller = AppHost.startApp();
        ClipboardManager clipboard = (ClipboardManager) controller.get().getSystemService(Context.CLIPBOARD_SERVICE);
        String known = server.url("/@alice/video/7003");
        HistoryItem item = new HistoryItem();
        item.setUrlShare(known);
        MyApplication.historyDb.insert(item);
        clipboard.setPrimaryClip(ClipData.newPlainText("link", known));
        // Pausing and resuming runs onResume, which reads the clipboard; a link already in the
        // history is skipped, so no dialog shows.
        controller.pause().resume();
        assertFalse(MainActivity.progressDialog.isShowing());

        clipboard.setPrimaryClip(ClipData.newPlainText("link", server.url("/@alice/video/7004")));
        controller.pause().resume();
        // A new link opens the dialog at once; the wait then checks that its path reaches the
        // server.
        assertTrue(MainActivity.progressDialog.isShowing());
        AppHost.waitFor(() -> server.requests.contains("/@alice/video/7004"));
    }
}
