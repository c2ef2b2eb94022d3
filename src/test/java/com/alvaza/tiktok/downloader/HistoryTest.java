/*
 * Tests the History tab under Robolectric: rows go straight into historyDb, with a video file
 * where deletion is checked, and MainActivity is built without the splash. Each test then works
 * the list through a row's views and checks what shows or starts. That covers row order and the
 * empty view, thumbnail taps with the house interstitial, delete with its dialog, and the popup
 * menu's copy, share and open entries, with installed packages faked through ShadowPackageManager.
 */
package com.alvaza.tiktok.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;

import com.utils.AdManager;
import com.utils.MyActivity;
import com.utils.MyApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    private Application app;
    private MainActivity main;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppHost.start();
    }

    /**
     * urlShare is built from the username and post id; the menu test expects this exact link to be
     * shared and opened.
     */
    private static void addRow(String postId, String username, String caption) {
        HistoryItem item = new HistoryItem();
        item.setPostId(postId);
        item.setUsername(username);
        item.setCaption(caption);
        item.setUrlShare("https://example.org/@" + username + "/video/" + postId);
        MyApplication.historyDb.insert(item);
    }

    /**
     * Built directly from MainActivity, skipping the splash; idling lets the list lay out its
     * rows.
     */
    private void startMain() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.idle(100);
    }

    private static View row(int position) {
        return HistoryFragment.downloadList.getLayoutManager().findViewByPosition(position);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Takes the next started intent off the queue, or null once none remain.
     */
    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void listShowsRowsNewestFirst() {
        addRow("1", "first", "one");
        addRow("2", "second", "two");
        startMain();
        // Rows were inserted first then second, so the list shows the newest row on top.
        assertEquals("second|two", text(row(0), R.id.username) + "|" + text(row(0), R.id.caption));
        assertEquals("first|one", text(row(1), R.id.username) + "|" + text(row(1), R.id.caption));
        assertEquals(View.GONE, HistoryFragment.noDataView.getVisibility());
    }

    @Test
    public void emptyHistoryShowsTextsThatOpenTheAppOrItsStorePage() {
        // Only tiktokGoPackage is installed: the first text then opens tiktokPackage's store page,
        // and the second launches the installed package.
        AppHost.installApp(CommonUtils.tiktokGoPackage);
        startMain();
        assertEquals(View.VISIBLE, HistoryFragment.noDataView.getVisibility());
        main.findViewById(R.id.dowmloadNow).performClick();
        assertEquals(Uri.parse("market://details?id=" + CommonUtils.tiktokPackage), nextStarted().getData());
        main.findViewById(R.id.dowmloadNow2).performClick();
        assertEquals(CommonUtils.tiktokGoPackage, nextStarted().getComponent().getPackageName());
    }

    /** Taps the top row's thumbnail; returns the activities it started, with their mPath, sorted. */
    private List<String> tapThumbnail() {
        // One tap may start both the player and an ad activity; draining the queue and sorting
        // makes the check independent of start order.
        row(0).findViewById(R.id.thumb).performClick();
        List<String> started = new ArrayList<>();
        for (Intent intent = nextStarted(); intent != null; intent = nextStarted()) {
            String path = intent.getStringExtra("mPath");
            started.add(intent.getComponent().getClassName() + (path == null ? "" : " " + path));
        }
        Collections.sort(started);
        return started;
    }

    @Test
    public void thumbnailPlaysTheVideoWithTheHouseInterstitialEveryNumInterstitialTimes() {
        // NumInterstitial 2 with the counter reset to 0 gives the pattern asserted below: the ad
        // starts on the first and third taps, not the second.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("NumInterstitial", 2).commit();
        // Adds one house-interstitial row to the app's database before the app starts.
        ContentValues ad = new ContentValues();
        ad.put("pn", "market://details?id=org.example.missing");
        ad.put("btnCancel", "");
        MyApplication.database.insert("myInterstitial", null, ad);
        AdManager.interstitialCounter = 0;
        addRow("7001", "alice", "a");
        startMain();
        // The player's path is the download dir plus the post id and .mp4; only the intent is
        // checked, so no file is written.
        String path = CommonUtils.downloadDir + "7001.mp4";

        String playing = VideoActivity.class.getName() + " " + path;
        assertEquals(Arrays.asList(playing, MyActivity.class.getName()), tapThumbnail());
        assertEquals(Arrays.asList(playing), tapThumbnail());
        assertEquals(Arrays.asList(playing, MyActivity.class.getName()), tapThumbnail());

        // The player is then built alone from such an intent: its content's one child is the
        // VideoView, which takes that path and is started.
        VideoActivity player = Robolectric.buildActivity(VideoActivity.class,
                new Intent(app, VideoActivity.class).putExtra("mPath", path)).setup().get();
        ShadowVideoView videoView = shadowOf((VideoView) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0));
        assertEquals(path, videoView.getVideoPath());
        assertEquals(ShadowVideoView.START, videoView.getCurrentVideoState());
    }

    @Test
    public void deleteAsksThenRemovesTheRowItsDbRowAndItsVideo() throws Exception {
        addRow("7001", "alice", "a");
        new File(CommonUtils.downloadDir).mkdirs();
        File video = new File(CommonUtils.downloadDir, "7001.mp4");
        Files.write(video.toPath(), new byte[]{1});
        startMain();

        row(0).findViewById(R.id.m_delete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.str_DeleteAlert), text(dialog.getWindow().getDecorView(), androidx.appcompat.R.id.alertTitle));
        assertEquals(main.getString(R.string.str_DeleteConfirm), text(dialog.getWindow().getDecorView(), android.R.id.message));
        // The dialog cannot be cancelled, so only its buttons end it; the negative button leaves
        // the list, table and file as they were.
        assertFalse(shadowOf(dialog).isCancelable());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(1, HistoryFragment.historyAdapter.getItemCount());
        assertEquals(1, MyApplication.historyDb.getAll().size());
        assertTrue(video.exists());

        row(0).findViewById(R.id.m_delete).performClick();
        // Confirming removes the list row, the db row and 7001.mp4, and the empty view comes back.
        AppHost.confirmDialog();
        assertEquals(0, HistoryFragment.historyAdapter.getItemCount());
        assertEquals(0, MyApplication.historyDb.getAll().size());
        assertFalse(video.exists());
        assertEquals(View.VISIBLE, HistoryFragment.noDataView.getVisibility());
    }

    /**
     * Opens the row's popup, then clicks the entry in the latest PopupWindow's content.
     */
    private void menu(int entry) {
        row(0).findViewById(R.id.menuPopup).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
    }

    @Test
    public void menuCopiesSharesAndOpensThePostInOneAppOrTheOther() {
        addRow("7001", "alice", "the caption");
        startMain();
        String post = "https://example.org/@alice/video/7001";

        menu(R.id.copyText);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy puts the caption, not the link, on the clipboard.
        assertEquals("the caption", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(main.getString(R.string.str_Copied), ShadowToast.getTextOfLatestToast());

        menu(R.id.share);
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", share.getType());
        assertEquals(Uri.fromFile(new File(CommonUtils.downloadDir + "7001.mp4")), share.getParcelableExtra(Intent.EXTRA_STREAM));
        menu(R.id.shareUrl);
        // shareUrl wraps the post link as plain text instead.
        share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain|" + post, share.getType() + "|" + share.getStringExtra(Intent.EXTRA_TEXT));

        // With checkActivities on, starting an intent that nothing resolves throws, and with
        // neither package installed both open entries answer with their not-installed toasts.
        shadowOf(app).checkActivities(true);
        menu(R.id.openinig);
        assertEquals(main.getString(R.string.str_NotInstalledLikee), ShadowToast.getTextOfLatestToast());
        menu(R.id.openinig2);
        assertEquals(main.getString(R.string.str_NotInstalledLikeelite), ShadowToast.getTextOfLatestToast());
        // openinig opens the post in tiktokGoPackage and openinig2 opens it in tiktokPackage, once
        // that package is installed.
        AppHost.installApp(CommonUtils.tiktokGoPackage);
        menu(R.id.openinig);
        Intent open = nextStarted();
        assertEquals(post + "|" + CommonUtils.tiktokGoPackage, open.getDataString() + "|" + open.getPackage());
        shadowOf(app.getPackageManager()).removePackage(CommonUtils.tiktokGoPackage);
        AppHost.installApp(CommonUtils.tiktokPackage);
        menu(R.id.openinig2);
        assertEquals(CommonUtils.tiktokPackage, nextStarted().getPackage());
    }
}
