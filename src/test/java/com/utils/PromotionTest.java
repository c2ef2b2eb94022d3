/*
 * Checks the app's house promotions under Robolectric: banner and interstitial rows in
 * MyApplication.database, store links, push messages handled by MyFcmService, and the update
 * prompt driven by preference values. Each test seeds the default shared preferences or the
 * database, triggers the code, then reads started intents from the application shadow. nextLink
 * takes those launches one at a time and in order, so every expected launch must be read before
 * the next check. MyFcmService.inAppEnabled is static and changes inside a test, and it is set
 * back to false before that test's last check.
 */
package com.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvaza.tiktok.downloader.AppHost;
import com.alvaza.tiktok.downloader.MainActivity;
import com.alvaza.tiktok.downloader.R;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PromotionTest {
    /**
     * Its package is never installed in any test, so promotions for it are not skipped as already
     * installed.
     */
    private static final String MISSING = "market://details?id=org.example.missing";
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        AppHost.start();
    }

    /**
     * Interstitial rows also get title, content and button labels. imgUrl is built from the id,
     * which lets the banner test tell which row was rendered.
     */
    private static void addPromotion(String table, int id, String pn, String btnCancel) {
        ContentValues row = new ContentValues();
        row.put("id", id);
        row.put("pn", pn);
        row.put("imgUrl", "http://img/" + id + ".gif");
        row.put("pn_", "");
        row.put("pn_check", "2");
        if (table.equals("myInterstitial")) {
            row.put("title", "Title " + id);
            row.put("content", "Content " + id);
            row.put("btnOK", "Get it");
            row.put("btnCancel", btnCancel);
        }
        MyApplication.database.insert(table, null, row);
    }

    /** The link of the next activity started, or "none". */
    private String nextLink() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        // When a target package is set it is appended after a space, so a link pinned to a store
        // app differs from one left to any handler.
        return intent == null ? "none" : intent.getDataString() + (intent.getPackage() == null ? "" : " " + intent.getPackage());
    }

    @Test
    public void houseBannerShowsTheRowOfBannerIdAndItsClickOpensTheStoreLink() {
        addPromotion("myBanner", 1, "market://details?id=org.a", null);
        addPromotion("myBanner", 2, "market://details?id=org.b", null);
        // BannerId starts at 1, yet row 2 is expected in the page and BannerId 2 afterwards, so
        // the banner is expected to move on to row 2 and record it.
        prefs.edit().putInt("BannerId", 1).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.idle(100);
        ViewGroup adLayout = main.findViewById(R.id.adLayout);
        AdBannerView banner = null;
        for (int i = 0; i < adLayout.getChildCount(); i++) {
            if (adLayout.getChildAt(i) instanceof AdBannerView) banner = (AdBannerView) adLayout.getChildAt(i);
        }
        ShadowWebView web = shadowOf(banner);
        // The banner loads its HTML as base64 data, so it is decoded before matching.
        String page = new String(Base64.decode(web.getLastLoadData().data, Base64.DEFAULT));
        assertTrue(page, page.contains("<title>MyTITLE</title>") && page.contains("src=\"http://img/2.gif\"")
                && page.contains("myad.onClick('market://details?id=org.b', '', '2')"));

        // While the reported value does not match the page title, a finished load is expected to
        // leave the banner hidden.
        web.getWebViewClient().onPageFinished(banner, "data:");
        assertEquals(View.GONE, banner.getVisibility());
        ReflectionHelpers.setField(web, "originalUrl", "MyTITLE"); // the title the page sets
        web.getWebViewClient().onPageFinished(banner, "data:");
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(2, prefs.getInt("BannerId", 0));

        ((MyJavascriptInterface) web.getJavascriptInterface("myad")).onClick("market://details?id=org.b", "", "2");
        // A click reported through the myad interface is expected to start the link with no target
        // package.
        assertEquals("market://details?id=org.b", nextLink());
    }

    @Test
    public void houseInterstitialRotatesToAnAppNotInstalledAndMyActivityOpensItsStoreLink() {
        // Row 1 promotes an installed app, so the first showInterstitial is expected to start
        // nothing and the second to offer row 2 with type 2.
        AppHost.installApp("org.example.installed");
        addPromotion("myInterstitial", 1, "market://details?id=org.example.installed", "");
        addPromotion("myInterstitial", 2, MISSING, "");
        AppPromoHelper.showInterstitial(app);
        assertNull(shadowOf(app).getNextStartedActivity());
        AppPromoHelper.showInterstitial(app);
        Intent offer = shadowOf(app).getNextStartedActivity();
        assertEquals("2", offer.getStringExtra("type"));

        // MyActivity is built from the captured offer so that it receives the same extras.
        MyActivity activity = Robolectric.buildActivity(MyActivity.class, offer).setup().get();
        assertEquals("Title 2|Content 2|Get it", ((TextView) activity.findViewById(R.id.TextViewtitle)).getText() + "|"
                + ((TextView) activity.findViewById(R.id.TextViewContent)).getText() + "|"
                + ((TextView) activity.findViewById(R.id.btnOK)).getText());
        // btnCancel was stored empty, and an empty label is expected to hide that button.
        assertEquals(View.GONE, activity.findViewById(R.id.btnCancel).getVisibility());
        activity.findViewById(R.id.btnOK).performClick();
        assertEquals(MISSING, nextLink());
        assertTrue(activity.isFinishing());

        // An offer of type 1 is expected to open its link at once and finish during setup.
        offer = new Intent(app, MyActivity.class).putExtra("type", "1").putExtra("pn", MISSING).putExtra("pn_", "").putExtra("pn_check", "2");
        assertTrue(Robolectric.buildActivity(MyActivity.class, offer).setup().get().isFinishing());
        assertEquals(MISSING, nextLink());
    }

    @Test
    public void storeLinkTakesTheShorthandsAndTheEveryModes() {
        // Expected results by shorthand and mode: g with 1 starts nothing until
        // com.android.vending is installed and is then pinned to it; c with an empty mode is
        // unpinned; g with 0 is pinned; g with 2 is unpinned; m with 3 starts nothing.
        AppPromoHelper.openStoreLink(app, MISSING, "g", "1");
        assertEquals("none", nextLink());
        AppHost.installApp("com.android.vending");
        AppPromoHelper.openStoreLink(app, MISSING, "g", "1");
        assertEquals(MISSING + " com.android.vending", nextLink());
        AppPromoHelper.openStoreLink(app, MISSING, "c", "");
        assertEquals(MISSING, nextLink());
        AppPromoHelper.openStoreLink(app, MISSING, "g", "0");
        assertEquals(MISSING + " com.android.vending", nextLink());
        AppPromoHelper.openStoreLink(app, MISSING, "g", "2");
        assertEquals(MISSING, nextLink());
        AppPromoHelper.openStoreLink(app, MISSING, "m", "3");
        assertEquals("none", nextLink());
    }

    private static void push(MyFcmService service, String type, String pn, String inApp, String oldAd) throws Exception {
        // Builds the JSON the service reads from the my_fcm_array data key; the title is Push plus
        // the type, so each case can be told apart.
        String data = new JSONObject().put("type", type).put("pn", pn).put("pn_", "").put("pn_check", "2").put("InApp", inApp)
                .put("oldAd", oldAd).put("title", "Push " + type).put("content", "c").put("ticker", "t").put("imgUrl", "")
                .put("btnOK", "ok").put("btnCancel", "").toString();
        service.onMessageReceived(new RemoteMessage(Collections.singletonMap("my_fcm_array", data)));
    }

    @Test
    public void pushOpensTheStoreNotifiesOrShowsTheOfferByTypeUnderTheInAppAndOldAdsRules() throws Exception {
        AppHost.installApp("org.example.installed");
        // create runs onCreate, so the service is ready before the first message.
        MyFcmService service = Robolectric.buildService(MyFcmService.class).create().get();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Type 0 is expected to start nothing for an installed app and to open the link for a
        // missing one.
        push(service, "0", "market://details?id=org.example.installed", "0", "0");
        assertEquals("none", nextLink());
        push(service, "0", MISSING, "0", "0");
        assertEquals(MISSING, nextLink());
        // Type 1 is expected to post a notification rather than start anything; its title is read
        // back from the first notification.
        push(service, "1", MISSING + "1", "0", "0");
        assertEquals("Push 1", shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentTitle());
        // Type 2 is expected to start an activity carrying the title in its extras.
        push(service, "2", MISSING + "2", "0", "1");
        assertEquals("Push 2", shadowOf(app).getNextStartedActivity().getStringExtra("title"));
        // Each link handled so far is appended to OldAds followed by a comma; the installed app's
        // link is absent, since nothing was done for it.
        assertEquals(MISSING + "," + MISSING + "1," + MISSING + "2,", prefs.getString("OldAds", ""));
        // Repeating a link already in OldAds with oldAd 1 is expected to start nothing.
        push(service, "2", MISSING + "2", "0", "1");
        assertEquals("none", nextLink());

        // With InApp 1, the push is expected to act only while inAppEnabled is true. The switch is
        // reset before the final assertion, so a failing check leaves no static state behind.
        MyFcmService.inAppEnabled = false;
        push(service, "0", MISSING + "3", "1", "0");
        assertEquals("none", nextLink());
        MyFcmService.inAppEnabled = true;
        push(service, "0", MISSING + "3", "1", "0");
        MyFcmService.inAppEnabled = false;
        assertEquals(MISSING + "3", nextLink());
    }

    @Test
    public void updatePromptShowsForANewerVersionWithTheForceAndShowAgainRules() {
        // With V_ at 1, no dialog is expected when MainActivity starts.
        prefs.edit().putString("V_", "1").commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // V_ 2 with V_again 1 is expected to give a cancelable dialog with a negative button. Its
        // neutral button clears showupdate, after which no dialog appears.
        prefs.edit().putString("V_", "2").putInt("V_again", 1).commit();
        AppPromoHelper.showUpdateDialog(main);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).isShown() && shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        AppHost.idle(10);
        assertFalse(prefs.getBoolean("showupdate", true));
        // reset clears the recorded latest dialog, so the null check that follows sees only a
        // dialog shown after it.
        ShadowAlertDialog.reset();
        AppPromoHelper.showUpdateDialog(main);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // V_ becomes p_ followed by a link, with V_force 1. This is expected to give a dialog
        // without a negative button that cannot be cancelled; its positive button opens that link
        // and finishes MainActivity.
        prefs.edit().putString("V_", "p_" + MISSING).putInt("V_again", 0).putInt("V_force", 1).putString("V_pn_", "").commit();
        AppPromoHelper.showUpdateDialog(main);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).isShown() || shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle(10);
        assertEquals(MISSING, nextLink());
        assertTrue(main.isFinishing());
    }
}
