/*
 * Downloads one history item's thumbnail, avatar and video into the shared download directory and
 * shows progress in the main activity's dialog. Constructing an instance starts the work at once.
 * Older files with the same names are deleted, and a queue then runs the non-empty URLs one after
 * another. When the video task completes, the three paths are passed to the media scanner, the
 * item is stored in the history database and it is placed at the top of the history list.
 */
package com.alvaza.tiktok.downloader;

import android.app.ProgressDialog;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.view.View;
import android.widget.Toast;

import com.utils.MyApplication;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloadQueueSet;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoDownloader {
    Context context;
    HistoryItem videoInfo;

    public VideoDownloader(Context context, HistoryItem videoInfo) {
        this.context = context;
        this.videoInfo = videoInfo;
        startDownload();
    }

    private void scanFiles(List<String> paths) {
        for (int i = 0; i < paths.size(); i++) {
            scanMedia(paths.get(i));
        }
    }

    /**
     * Tries a FileScanner connection first; if constructing it throws, falls back to the static
     * scanFile call, and any failure there is ignored so the remaining paths are still scanned.
     */
    private void scanMedia(String path) {
        try {
            new FileScanner(context, new File(path));
        } catch (Exception e) {
            try {
                File file = new File(path);
                MediaScannerConnection.scanFile(context, new String[]{file.toString()}, new String[]{file.getName()}, null);
            } catch (Exception e2) {
            }
        }
    }

    /**
     * Keeps only the last path segment of name, so "a/b.mp4" becomes "b.mp4" inside the download
     * directory.
     */
    private File fileInDownloadDir(String name) {
        return new File(CommonUtils.downloadDir, new File(name).getName());
    }

    /**
     * Late progress callbacks are dropped when the shared dialog is absent or already closed.
     */
    private void updateProgress(int i) {
        ProgressDialog progressDialog = MainActivity.progressDialog;
        if (progressDialog != null && progressDialog.isShowing()) {
            MainActivity.progressDialog.setMessage(context.getString(R.string.strDownloading) + " " + i + "%");
        }
    }

    public void startDownload() {
        final String uid = videoInfo.postId;

        // Creates the directory, with any missing parents, before any target file is written.
        File downloadFolder = new File(CommonUtils.downloadDir);
        if (!downloadFolder.exists()) {
            downloadFolder.mkdirs();
        }
        final File mp4File = fileInDownloadDir(uid + ".mp4");
        final File jpgFile = fileInDownloadDir(uid + ".jpg");
        final File avatarFile = fileInDownloadDir(uid + "_Avatar.jpg");

        // Deleting earlier copies means a repeated download of the same post id replaces the
        // previous files.
        if (mp4File.exists()) {
            mp4File.delete();
        }
        if (jpgFile.exists()) {
            jpgFile.delete();
        }
        if (avatarFile.exists()) {
            avatarFile.delete();
        }

        final String mp4Path = mp4File.getAbsolutePath();
        final String jpgPath = jpgFile.getAbsolutePath();
        final String avatarPath = avatarFile.getAbsolutePath();

        // All three paths are scanned later, even when a URL was empty and its file was never
        // downloaded.
        final List<String> paths = new ArrayList<>();
        paths.add(mp4Path);
        paths.add(jpgPath);
        paths.add(avatarPath);

        // Tags 1..3 mark thumbnail, avatar and video; the video is downloaded last
        final ArrayList<BaseDownloadTask> downloads = new ArrayList<>();
        // Empty URLs are skipped, but each kind keeps its fixed tag, so progress still places the
        // video in the last third.
        if (!videoInfo.getThumb().equals("")) {
            downloads.add(FileDownloader.getImpl().create(videoInfo.getThumb()).setTag(1).setPath(jpgPath).addHeader("User-Agent", CommonUtils.userAgent));
        }
        if (!videoInfo.getAvatar().equals("")) {
            downloads.add(FileDownloader.getImpl().create(videoInfo.getAvatar()).setTag(2).setPath(avatarPath).addHeader("User-Agent", CommonUtils.userAgent));
        }
        if (!videoInfo.getUrl().equals("")) {
            downloads.add(FileDownloader.getImpl().create(videoInfo.getUrl()).setTag(3).setPath(mp4Path).addHeader("User-Agent", CommonUtils.userAgent));
        }

        final FileDownloadQueueSet queue = new FileDownloadQueueSet(new FileDownloadListener() {
            @Override
            protected void completed(BaseDownloadTask baseDownloadTask) {
                // Only the video task, tag 3, ends the operation because it is queued last;
                // thumbnail and avatar completions do nothing here.
                if ((int) baseDownloadTask.getTag() == 3) {
                    if (MainActivity.progressDialog != null && MainActivity.progressDialog.isShowing()) {
                        MainActivity.progressDialog.dismiss();
                    }
                    scanFiles(paths);

                    // The item is saved, inserted at index 0, announced to the adapter and
                    // scrolled to, so the history list shows it at the top.
                    MyApplication.historyDb.insert(videoInfo);
                    HistoryFragment.historyAdapter.items.add(0, videoInfo);
                    HistoryFragment.historyAdapter.notifyItemInserted(0);
                    HistoryFragment.downloadList.scrollToPosition(0);
                    if (HistoryFragment.historyAdapter.items.size() != 0) {
                        HistoryFragment.noDataView.setVisibility(View.GONE);
                    }
                    Toast.makeText(context, "Items saved to gallery!", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            protected void progress(BaseDownloadTask baseDownloadTask, int soFarBytes, int totalBytes) {
                // Each of the three downloads counts for a third of the overall progress
                int i = (int) baseDownloadTask.getTag() - 1;
                // For example the avatar (tag 2, i = 1) at 50 of 200 bytes gives 33 + 5000 / 600 =
                // 33 + 8 = 41 percent; the long arithmetic keeps large byte counts from
                // overflowing int.
                updateProgress((i * 100 / 3) + (int) (soFarBytes * 100L / (totalBytes * 3L)));
            }

            @Override
            protected void pending(BaseDownloadTask baseDownloadTask, int soFarBytes, int totalBytes) {
            }

            @Override
            protected void paused(BaseDownloadTask baseDownloadTask, int soFarBytes, int totalBytes) {
            }

            @Override
            protected void error(BaseDownloadTask baseDownloadTask, Throwable throwable) {
                // A failed task closes the dialog; this listener saves nothing for it.
                if (MainActivity.progressDialog != null && MainActivity.progressDialog.isShowing()) {
                    MainActivity.progressDialog.dismiss();
                }
            }

            @Override
            protected void warn(BaseDownloadTask baseDownloadTask) {

            }
        });
        // Sequential mode runs tasks in list order, so the video, added last, finishes last.
        queue.downloadSequentially(downloads);
        queue.setAutoRetryTimes(1);
        queue.start();
    }
}
