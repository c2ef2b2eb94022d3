/*
 * Static helpers that promote other apps and this app's own updates: they turn JSON or stored
 * database rows into Intent extras for MyActivity, post notifications, open store links and check
 * whether packages are installed. Settings are kept in the default SharedPreferences: a
 * notification id counter, an interstitial rotation index, and the update settings read by
 * showUpdateDialog. Links are opened through openStoreLink, which can pin the Intent to a chosen
 * store package. Installation checks go through getVersionCode, so any package lookup failure
 * reads as "not installed".
 */
package com.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationCompat;

import com.alvaza.tiktok.downloader.R;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Random;

import org.json.JSONObject;

public class AppPromoHelper {

    /**
     * Returns true unless link contains "details?id=" and the package named after it is installed.
     * Any exception also counts as missing, so callers treat unreadable links as "not installed".
     */
    public static boolean isPackageMissing(Context context, String link) {
        boolean missing = true;
        try {
            String packageName = "";
            if (link.contains("details?id=")) {
                // 11 is the length of "details?id=", so everything after the last occurrence
                // becomes the package name, including any trailing query text.
                packageName = link.substring(link.lastIndexOf("details?id=") + 11);
            }
            if (!packageName.equals("") && isPackageInstalled(context, packageName)) {
                missing = false;
            }
        } catch (Exception ignored) {
        }
        return missing;
    }


    /**
     * Reads the dialog fields from json and starts MyActivity with type "2" and the pn values
     * passed through unchanged.
     */
    public static void showDialogFromJson(Context context, String json, String pn, String pn_, String pn_check) {
        // Each default is the key name itself. getString throws on the first missing key, so later
        // fields keep their defaults while earlier ones keep the parsed values.
        String btnOK = "btnOK";
        String btnCancel = "btnCancel";
        String title = "title";
        String content = "content";
        String imgUrl = "imgUrl";
        try {
            JSONObject obj = new JSONObject(json);
            btnOK = obj.getString("btnOK");
            btnCancel = obj.getString("btnCancel");
            title = obj.getString("title");
            content = obj.getString("content");
            imgUrl = obj.getString("imgUrl");
        } catch (Exception ignored) {
        }

        Intent intent = new Intent(context, MyActivity.class);
        intent.putExtra("type", "2");
        intent.putExtra("pn", pn);
        intent.putExtra("pn_", pn_);
        intent.putExtra("pn_check", pn_check);
        intent.putExtra("btnOK", btnOK);
        intent.putExtra("btnCancel", btnCancel);
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        intent.putExtra("imgUrl", imgUrl);
        // NEW_TASK is required because context may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    /**
     * Posts a notification built from json whose tap opens MyActivity with type "1". It downloads
     * the large icon on the calling thread, so the call blocks until the image loads or fails.
     */
    public static void showNotificationFromJson(Context context, String json, String pn, String pn_, String pn_check) {
        String ticker = "";
        String title = "";
        String content = "";
        String imgUrl = "";
        try {
            JSONObject obj = new JSONObject(json);
            ticker = obj.getString("ticker");
            title = obj.getString("title");
            content = obj.getString("content");
            imgUrl = obj.getString("imgUrl");
        } catch (Exception ignored) {
        }

        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The counter starts at 1000, so the first notification gets id 1001 and the next one
        // 1002. Each call takes a new id, so earlier notifications are not replaced.
        int notifId = defaultSharedPreferences.getInt("notif_id", 1000) + 1;
        // commit writes synchronously, so the next call reads the incremented value.
        defaultSharedPreferences.edit().putInt("notif_id", notifId).commit();

        // show notification
        Bitmap bitmap = downloadBitmap(imgUrl);
        Intent intent = new Intent(context, MyActivity.class);
        intent.putExtra("type", "1");
        intent.putExtra("pn", pn);
        intent.putExtra("pn_", pn_);
        intent.putExtra("pn_check", pn_check);

        // The request code is a random number from 0 to 99. Two calls that draw the same code
        // share one PendingIntent, and FLAG_UPDATE_CURRENT then overwrites its extras with the
        // latest values.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, (int) (Math.random() * 100), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String NOTIFICATION_CHANNEL_ID = "my_package_channel_1";
            NotificationChannel notificationChannel = notificationManager.getNotificationChannel(NOTIFICATION_CHANNEL_ID);
            // The channel is created only on first use. Its settings are fixed after that, so
            // changing the importance or vibration here does not affect existing installs.
            if (notificationChannel == null) {
                String channelName = "my_package_channel";
                notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.enableVibration(false);
                notificationManager.createNotificationChannel(notificationChannel);
            }
            builder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID);
            builder.setAutoCancel(true)
                    .setPriority(NotificationManager.IMPORTANCE_HIGH)
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(android.R.drawable.ic_dialog_info)
                    .setTicker(ticker)
                    .setContentTitle(title)
                    .setContentText(content)
                    .setOngoing(false)
                    .setContentIntent(pendingIntent);
            if (bitmap != null) {
                builder.setLargeIcon(bitmap);
            }
        } else {
            // Before API 26 the channel id is ignored, so sound is requested through setDefaults
            // instead of a channel.
            builder = new NotificationCompat.Builder(context, "my_package_channel_1");
            builder.setAutoCancel(true)
                    .setPriority(NotificationManager.IMPORTANCE_HIGH)
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(android.R.drawable.ic_dialog_info)
                    .setTicker(ticker)
                    .setContentTitle(title)
                    .setContentText(content)
                    .setOngoing(false)
                    .setContentIntent(pendingIntent)
                    .setDefaults(Notification.DEFAULT_SOUND);
            if (bitmap != null) {
                builder.setLargeIcon(bitmap);
            }
        }
        notification = builder.build();
        notificationManager.notify(notifId, notification);
    }


    /**
     * The store codes "g", "c" and "m" map to fixed store package names. every selects the mode:
     * "1" opens only if that store is installed, "0" (also used when every is blank) uses the
     * store if installed and otherwise any handler, and "2" lets any handler open the link. Any
     * other value opens nothing. An empty pn skips all of these checks.
     */
    public static void openStoreLink(Context context, String link, String pn, String every) {
        try {
            if (pn.trim().equals("g"))
                pn = "com.android.vending";
            if (pn.trim().equals("c"))
                pn = "com.farsitel.bazaar";
            if (pn.trim().equals("m"))
                pn = "ir.mservices.market";
            if (every.trim().equals(""))
                every = "0";
            Uri uri = Uri.parse(link);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!pn.equals("")) {
                if (every.equals("1")) {
                    if (!isPackageInstalled(context, pn)) {
                        return;
                    }
                    intent.setPackage(pn);
                } else if (every.equals("0")) {
                    if (isPackageInstalled(context, pn))
                        intent.setPackage(pn);
                } else if (!every.equals("2"))
                    return;
            }
            startClearTop(context, intent);
        } catch (Exception ex) {
            // If starting the Intent fails and the "g" store was requested, the market scheme link
            // is rewritten to its https web form and opened in a browser or other handler.
            if (pn.equals("com.android.vending")) {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(link.replace("market://details?id=", "https://play.google.com/store/apps/details?id=")));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }

    /**
     * Returns null if the URL is malformed, the stream fails or the data is not a decodable image.
     * Exceptions are printed, not thrown.
     */
    public static Bitmap downloadBitmap(String linkUrl) {
        Bitmap bitmap = null;
        try {
            URL url = new URL(linkUrl);
            InputStream inputStream = url.openStream();
            BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
            bitmap = BitmapFactory.decodeStream(bufferedInputStream);
            if (inputStream != null) {
                inputStream.close();
            }
            bufferedInputStream.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return bitmap;
    }

    public static int getVersionCode(Context context, String packName) {
        int code = 0;
        try {
            // Any lookup failure, such as an unknown package name, leaves code at 0.
            code = context.getPackageManager().getPackageInfo(packName, 0).versionCode;
        } catch (Exception ignored) {
        }
        return code;
    }


    public static boolean isPackageInstalled(Context context, String packName) {
        return getVersionCode(context, packName) != 0;
    }


    /**
     * Returns true as soon as any network reports CONNECTED. If the lookup throws, it also returns
     * true, so a failed check does not block callers.
     */
    public static boolean isNetworkConnected(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo[] info = cm.getAllNetworkInfo();
                if (info != null) {
                    for (int i = 0; i < info.length; i++) {
                        if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                            return true;
                        }
                    }
                    return false;
                }
            }
            return false;
        } catch (Exception e) {
            return true;
        }
    }


    /**
     * Picks one row from myInterstitial and opens it in MyActivity as a type "2" dialog, but only
     * when the promoted package is not installed. Any error is swallowed.
     */
    public static void showInterstitial(Context context) {
        try {
            SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            int InterstitialId = defaultSharedPreferences.getInt("InterstitialId", 0);
            boolean randomKey = defaultSharedPreferences.getInt("RandomInterstitial", 0) == 1;
            Cursor cursor = MyApplication.database.rawQuery("select * from myInterstitial ORDER BY id", null);
            if (cursor.moveToFirst()) {
                // Round-robin pick. With 3 rows and a stored index of 4, value is 1 and 2 is saved
                // for the next call.
                int value = InterstitialId % cursor.getCount();
                // The index is saved before the random override, so the rotation still advances in
                // random mode.
                defaultSharedPreferences.edit().putInt("InterstitialId", value + 1).commit();
                if (randomKey) {
                    Random random = new Random();
                    value = random.nextInt(cursor.getCount());
                }
                cursor.moveToPosition(value);

                String pn = cursor.getString(cursor.getColumnIndex("pn"));
                String imgUrl = cursor.getString(cursor.getColumnIndex("imgUrl"));
                String pn_ = cursor.getString(cursor.getColumnIndex("pn_"));
                String pn_check = cursor.getString(cursor.getColumnIndex("pn_check"));
                String btnOK = cursor.getString(cursor.getColumnIndex("btnOK"));
                String btnCancel = cursor.getString(cursor.getColumnIndex("btnCancel"));
                String title = cursor.getString(cursor.getColumnIndex("title"));
                String content = cursor.getString(cursor.getColumnIndex("content"));
                if (isPackageMissing(context, pn)) {
                    Intent intent = new Intent(context, MyActivity.class);
                    intent.putExtra("type", "2");
                    intent.putExtra("pn", pn);
                    intent.putExtra("pn_", pn_);
                    intent.putExtra("pn_check", pn_check);
                    intent.putExtra("btnOK", btnOK);
                    intent.putExtra("btnCancel", btnCancel);
                    intent.putExtra("title", title);
                    intent.putExtra("content", content);
                    intent.putExtra("imgUrl", imgUrl);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
            cursor.close();
        } catch (Exception ignored) {
        }
    }


    /**
     * V_ holds either a version code or "p_" followed by a link. The dialog appears only when the
     * number is greater than the installed versionCode, or when the value starts with "p_".
     */
    public static void showUpdateDialog(final Activity activity) {
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
        final String _V = defaultSharedPreferences.getString("V_", "0").trim();
        final String _V_pn = defaultSharedPreferences.getString("V_pn_", "g").trim();
        final String _V_pr = defaultSharedPreferences.getString("V_pn_check", "0");
        final int _V_f = defaultSharedPreferences.getInt("V_force", 0);
        int _V_s = defaultSharedPreferences.getInt("V_again", 0);
        int code = getVersionCode(activity, activity.getPackageName());
        try {
            // A value that is neither numeric nor "p_"-prefixed makes parseInt throw, and no
            // dialog is shown.
            if (!_V.startsWith("p_"))
                if (Integer.parseInt(_V) <= code)
                    return;
        } catch (Exception e) {
            return;
        }
        // When V_again is 1, the user can suppress later dialogs through the neutral button. That
        // button sets showupdate to false, and this check honours it.
        if (_V_s == 1)
            if (!defaultSharedPreferences.getBoolean("showupdate", true))
                return;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.strUpdate));
        builder.setMessage(activity.getString(R.string.strNewUpdate));
        // Any nonzero V_force makes the dialog non-cancelable and omits the Cancel button.
        builder.setCancelable(_V_f == 0);
        if (_V_f == 0)
            builder.setNegativeButton(activity.getString(R.string.str_Cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        if (_V_s == 1)
            builder.setNeutralButton(activity.getString(R.string.strShowAgain), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    defaultSharedPreferences.edit().putBoolean("showupdate", false).commit();
                }
            });
        builder.setPositiveButton(activity.getString(R.string.strUpdate), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // By default the link is the market page for this app. A "p_" value supplies its
                // own link with the two-character prefix removed. The store code and mode come
                // from V_pn_ and V_pn_check.
                String ls = "market://details?id=" + activity.getPackageName();
                if (_V.startsWith("p_"))
                    ls = _V.substring(2);
                AppPromoHelper.openStoreLink(activity, ls, _V_pn, _V_pr);
                // The activity is finished right after the store link is launched.
                activity.finish();
            }
        });
        builder.create().show();
    }

    /**
     * CLEAR_TOP removes activities above an existing instance of the target in its task, and
     * NEW_TASK allows the launch from a non-Activity context.
     */
    private static void startClearTop(Context context, Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
}
