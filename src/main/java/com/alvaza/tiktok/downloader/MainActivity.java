package com.alvaza.tiktok.downloader;

import android.app.ProgressDialog;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.alvaza.tiktok.downloader.linkscraper.VideoInfoFetcher;
import com.utils.AdManager;
import com.utils.AppPromoHelper;
import com.utils.MyApplication;

/**
 * Home and History tabs, the banner, and the hidden WebView and progress dialog that the link code
 * uses.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Static so code outside the activity can reach them; every onCreate overwrites all three with
     * the newest activity's objects.
     */
    public static MainActivity instance;
    public static WebView webView;
    public static ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_main);
        webView = findViewById(R.id.webView);
        progressDialog = new ProgressDialog(this);
        // The user cannot dismiss it while a link is fetched; only code hides it.
        progressDialog.setCancelable(false);

        ViewPager pager = findViewById(R.id.pager);
        pager.setAdapter(new HomePagerAdapter(getSupportFragmentManager(), this));
        AdManager.showBanner(this, findViewById(R.id.adLayout));
        AppPromoHelper.showUpdateDialog(this);
    }

    /**
     * A link typed by the user is refused with a message when it is not a web link; a link taken
     * from the clipboard (auto) is refused silently, and skipped when it is already in the history.
     */
    public void processLink(String link, boolean auto) {
        // Any text starting with "http" passes, "https" included; an empty string fails.
        if (!link.startsWith("http")) {
            if (!auto) {
                Toast.makeText(this, getString(R.string.strInvalidLink), Toast.LENGTH_LONG).show();
            }
            return;
        }
        // Only clipboard links are checked against the history, so a typed link already saved is
        // fetched again.
        if (auto && MyApplication.historyDb.hasUrlShare(link)) {
            return;
        }
        // Each new link starts at slot 0; the tests show the fetch moving on to later slots when a
        // page has no video.
        CommonUtils.prefSlot = 0;
        progressDialog.setMessage(getString(R.string.strDownloading));
        progressDialog.show();
        new VideoInfoFetcher(this).execute(link);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // "auto" defaults to true, so the clipboard is read until the switch turns it off.
        if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("auto", true)) {
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard.hasPrimaryClip()
                && clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
            // Only the first item is read, and its text is null for items that carry no text.
            CharSequence text = clipboard.getPrimaryClip().getItemAt(0).getText();
            if (text != null) {
                processLink(text.toString(), true);
            }
        }
    }
}
