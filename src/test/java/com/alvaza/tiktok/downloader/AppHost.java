package com.alvaza.tiktok.downloader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import androidx.viewpager.widget.PagerTabStrip;

import com.alvaza.tiktok.downloader.linkscraper.JsBridge;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.utils.SplashActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part under Robolectric: what Android would start and deliver by itself.
 */
public class AppHost {

    /**
     * Points the settings server at this machine and starts ProcessLifecycleOwner, whose singleton
     * outlives each test here: like a new process, it starts with no activity counted.
     */
    public static void start() {
        // Nothing is expected to listen at this local address, so a settings fetch made before a
        // test sets its own URL stays on the machine.
        setServerUrl("http://127.0.0.1:9/");
        LifecycleOwner owner = ProcessLifecycleOwner.get();
        // Zero counts with pause and stop marked as sent are the state before any start, so the
        // first activity start dispatches ON_START again.
        ReflectionHelpers.setField(owner, "mStartedCounter", 0);
        ReflectionHelpers.setField(owner, "mResumedCounter", 0);
        ReflectionHelpers.setField(owner, "mPauseSent", true);
        ReflectionHelpers.setField(owner, "mStopSent", true);
        // Attaching the provider runs the initializer, which hooks ProcessLifecycleOwner into the
        // app as a real start does; the authority must match the manifest's.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class,
                "com.alvaza.tiktok.downloader.lifecycle-process");
    }

    public static void setServerUrl(String url) {
        // commit writes synchronously, so the value is stored before the app's code reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("ServerUrl", url).commit();
    }

    /** Starts the app from SplashActivity, as the launcher does, and returns MainActivity's controller once the splash has passed. */
    public static ActivityController<MainActivity> startApp() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash stores "TikTokCount" from the fetched settings, so this waits for the
        // settings request to finish.
        waitFor(() -> PreferenceManager.getDefaultSharedPreferences(splash).contains("TikTokCount"));
        // Advances the clock far enough for the splash to start MainActivity.
        idle(3000);
        return Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
    }

    /** Installs an app with a launcher activity that also opens https links. */
    public static void installApp(String packageName) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = 1;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        pm.installPackage(info);
        ComponentName activity = new ComponentName(packageName, packageName + ".Main");
        pm.addActivityIfNotPresent(activity);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(activity, launcher);
        // Implicit link intents resolve only through a filter with CATEGORY_DEFAULT.
        IntentFilter view = new IntentFilter(Intent.ACTION_VIEW);
        view.addCategory(Intent.CATEGORY_DEFAULT);
        view.addDataScheme("https");
        pm.addIntentFilterForActivity(activity, view);
    }

    /**
     * Binds FileDownloader's service, which Robolectric does not bind by itself. Service and app
     * share one JVM here, so the app's message receiver, once set, is kept from the service's.
     */
    public static void bindDownloadService() {
        Application app = RuntimeEnvironment.getApplication();
        // Read before the service is created, because creating it replaces the receiver in this
        // shared singleton.
        MessageSnapshotFlow.MessageReceiver receiver = ReflectionHelpers.getField(MessageSnapshotFlow.getImpl(), "receiver");
        FileDownloadService.SeparateProcessService service =
                Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get();
        // Null means the app has set no receiver yet, so the service's stays.
        if (receiver != null) MessageSnapshotFlow.getImpl().setReceiver(receiver);
        ComponentName name = new ComponentName(app, FileDownloadService.SeparateProcessService.class);
        // From now on, binding this component hands over the service's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(name, service.onBind(new Intent().setComponent(name)));
    }

    public static void stopDownloads() {
        FileDownloader.getImpl().unBindService();
    }

    /** The "Android" interface that WebViewLinkLoader hands to MainActivity's WebView. */
    public static JsBridge javascriptBridge() {
        // The loader adds the interface some time after processLink, so both the WebView and the
        // interface are awaited.
        waitFor(() -> MainActivity.webView != null && shadowOf(MainActivity.webView).getJavascriptInterface("Android") != null);
        // Lets the loader's pending main-thread work, such as loadUrl, run before the test checks
        // it.
        idle(100);
        return (JsBridge) shadowOf(MainActivity.webView).getJavascriptInterface("Android");
    }

    /** Hands the rendered page to the bridge as a WebView does: on its own thread, named as there. */
    public static void deliverPage(JsBridge bridge, String page) throws InterruptedException {
        // An array so the thread can store what it threw; otherwise a failure there would be
        // printed and the test would pass.
        Throwable[] thrown = new Throwable[1];
        Thread thread = new Thread(() -> bridge.showToast(page), "JavaBridge");
        thread.setUncaughtExceptionHandler((t, e) -> thrown[0] = e);
        thread.start();
        thread.join();
        if (thrown[0] != null) throw new AssertionError(thrown[0]);
        // Runs what the bridge posted to the main looper.
        idle(100);
    }

    /** Taps the positive button of the dialog that shows. */
    public static void confirmDialog() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the dismissal and list updates that the click posted.
        idle(100);
    }

    /** Lets the main looper and background work run until the condition holds (10 s at most). */
    public static void waitFor(BooleanSupplier condition) {
        // Real time is at most 400 × 25 ms = 10 s; the looper clock moves 400 × 50 ms = 20 s. The
        // sleep lets background threads work.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            idle(50);
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Checked once more, so a condition that turns true in the last round still passes.
        if (!condition.getAsBoolean()) throw new AssertionError("timed out");
    }

    public static void idle(long millis) {
        // Moves the fake clock and runs the tasks that fall due; no real time passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The texts of the pager's tab strip, left to right. */
    public static List<String> tabTitles(Activity activity) {
        ViewGroup pager = activity.findViewById(R.id.pager);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i) instanceof PagerTabStrip) {
                PagerTabStrip strip = (PagerTabStrip) pager.getChildAt(i);
                for (int j = 0; j < strip.getChildCount(); j++) {
                    String text = ((TextView) strip.getChildAt(j)).getText().toString();
                    // Empty texts, such as a missing previous or next title, are left out.
                    if (!text.isEmpty()) titles.add(text);
                }
            }
        }
        return titles;
    }
}
