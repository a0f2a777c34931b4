/*
 * Static helpers called from the game's script layer, each acting on the activity returned by
 * AppActivity.getContext(). Clipboard writes, orientation changes and URL launches are posted with
 * runOnUiThread. Queries such as getAndroidID, getDeviceDetail, getAppList and getDeviceLanguage
 * run on the caller's thread and return strings, the JSON ones built with Gson. Asynchronous
 * results go back through CallJsUtils with a funcCode (saveImgToGallery) or through
 * Utils.onNativeCallScript (the notifyRtmp methods). File copies delegate to Utils. Several
 * methods catch every exception and return a fallback value or message instead of throwing.
 */
package com.belnerel.lib.utils;

import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.belnerel.game.AppActivity;
import com.belnerel.lib.beans.CommonResult;
import com.belnerel.lib.myTools.ApkTools;
import com.belnerel.lib.myTools.CallJsUtils;
import com.google.gson.Gson;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Tools {

    /**
     * Values the caller passes to changedActivityOrientation; any other value leaves the
     * orientation unchanged.
     */
    static final int ORIENTATION_PORTRAIT = 1;
    static final int ORIENTATION_LANDSCAPE = 2;

    static private final String TAG = Tools.class.getSimpleName();

    /**
     * Not posted to the UI thread like the helpers below, so it must be called from a thread that
     * has a Looper, or Toast.makeText throws.
     */
    static void toast(String msg) {
        Toast.makeText(AppActivity.getContext(), msg, Toast.LENGTH_LONG).show();
    }


    public static void copyToClipboard(String text) {
        AppActivity ctx = AppActivity.getContext();
        ctx.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ClipboardManager cm = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
                // The clip has a null label and holds the text as plain text; the Runnable
                // captures text, so the copy happens later on the UI thread.
                ClipData clipData = ClipData.newPlainText(null, text);
                cm.setPrimaryClip(clipData);
            }
        });
    }

    public static void changedActivityOrientation(final int orientation){
        Log.v(TAG, "changedActivityOrientation");
        AppActivity ctx = AppActivity.getContext();
        ctx.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // No default branch: for example, orientation 0 or 3 does nothing.
                switch (orientation) {
                    case ORIENTATION_PORTRAIT:
                        ctx.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        break;
                    case ORIENTATION_LANDSCAPE:
                        ctx.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        break;
                }

            }
        });
    }

    public static String getAndroidID(){
        Log.v(TAG, "getAndroidID");
        AppActivity ctx = AppActivity.getContext();
        // Read synchronously on the caller's thread from the secure settings provider.
        return Settings.Secure.getString(ctx.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }


    // 是否存在sd卡，存在则返回sd卡目录，否则返回空字符串
    public static String getSdcardDir() {
        String state = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts: storage mounted read-only reports a different state and
        // yields "".
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        } else {
            return "";
        }
    }

    // 拷贝单个文件
    public static void copyFile(String src, String dest) {
        // Errors are logged inside Utils and never reach the caller, so the copy may have failed
        // without notice.
        Utils.copyFile(src, dest);
    }

    // 拷贝文件夹
    public static void copyFolder(String src, String dest) {
        Utils.copyFolder(src, dest);
    }

    public static boolean isPackageInstalled(String packageName) {
        AppActivity ctx = AppActivity.getContext();
        PackageInfo packageInfo = null;

        try {
            // A package that is not installed makes getPackageInfo throw NameNotFoundException,
            // which lands in the catch and leaves packageInfo null.
            packageInfo = ctx.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * funcCode 0 means the script wants no callback. Otherwise the script gets CommonResult code 0
     * on success or code 2 on any exception.
     */
    public static void saveImgToGallery(int funcCode, String imgPath) {
        Log.v(TAG, "saveImgToGallery");
        AppActivity ctx = AppActivity.getContext();
        try {
            // insertImage copies the file into the media store and returns null on failure. The
            // throw turns that null into the same failure path as an exception.
            if (MediaStore.Images.Media.insertImage(ctx.getContentResolver(),
                    imgPath, "", "") == null) {
                throw new IllegalStateException("insertImage failed: " + imgPath);
            }
            // After the insert, the original path is also handed to the media scanner by
            // broadcast.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(new File(imgPath));
            intent.setData(uri);
            ctx.sendBroadcast(intent);
            if (funcCode != 0) {
                CallJsUtils.callJsWithFunctionCode(ctx, funcCode, new CommonResult(0, "success"));
            }

        } catch (Exception e) {
            e.printStackTrace();
            if (funcCode != 0) {
                CallJsUtils.callJsWithFunctionCode(ctx, funcCode, new CommonResult(2, "failed"));
            }
        }
    }

    /**
     * Sends ACTION_SEND directly to a fixed component of another app. If that component does not
     * exist, startActivity throws ActivityNotFoundException, which this method does not catch.
     */
    public static void shareWechatFriend(String imgPath) {
        Log.v(TAG, "shareWechatFriend");
        AppActivity ctx = AppActivity.getContext();
        Intent intent = new Intent();
        ComponentName comp = new ComponentName("com.tencent.mm",
                "com.tencent.mm.ui.tools.ShareImgUI");
        intent.setComponent(comp);
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_TEXT, "分享到微信好友");
        File file = new File(imgPath);
        // The authority is the package name plus ".provider". It must match a FileProvider
        // declared by the app, and the file must lie under a path that provider exposes, or
        // getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(ctx, Utils.getPackageName(ctx) + ".provider", file);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        ctx.startActivity(intent);
    }

    /**
     * Same steps as shareWechatFriend, aimed at a different component of the same package.
     */
    public static void shareWechatTimeline(String imgPath) {
        Log.v(TAG, "shareWechatTimeline:"+imgPath);
        AppActivity ctx = AppActivity.getContext();
        Intent intent = new Intent();
        ComponentName comp = new ComponentName("com.tencent.mm",
                "com.tencent.mm.ui.tools.ShareToTimeLineUI");
        intent.setComponent(comp);
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_TEXT, "分享到微信朋友圈");
        File file = new File(imgPath);
        Uri uri = FileProvider.getUriForFile(ctx, Utils.getPackageName(ctx) + ".provider", file);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        ctx.startActivity(intent);
    }

    public static void notifyRtmpInfo(final int what) {
        Log.v(TAG, "notifyRtmpInfo: "+what);
        // The code reaches the script as a string: for example, what = 3 calls
        // window.onNativeCallScript('notifyRtmpInfo','3').
        Utils.onNativeCallScript("notifyRtmpInfo", String.valueOf(what));
    }
    public static void notifyRtmpError(final int what) {
        Log.v(TAG, "notifyRtmpError: "+what);
        Utils.onNativeCallScript("notifyRtmpError", String.valueOf(what));
    }
    public static void notifyRtmpPrepared() {
        Log.v(TAG, "notifyRtmpPrepared");
        // A null argument stays null through escapeJs, and String.format renders it as the text
        // null, so the script receives the string 'null'.
        Utils.onNativeCallScript("notifyRtmpPrepared", null);
    }
    public static void notifyRtmpCompletion() {
        Log.v(TAG, "notifyRtmpCompletion");
        Utils.onNativeCallScript("notifyRtmpCompletion", null);
    }

    public static String readPropertyInZipComment() {
        Log.v(TAG, "readPropertyInZipComment");
        String property = "";
        try {
            // Any exception leaves property as "", so callers cannot tell a failure from an empty
            // property.
            property = ApkTools.readPropertyInComment(AppActivity.getContext());
        } catch (Exception e) {
            Log.e(TAG, "读取comment的属性错误");
        }
        return property;
    }

    /**
     * 获取设备详细信息，返回json字符串
     */
    public static String getDeviceDetail() {
        // Returns a JSON object of string fields on success, but a plain non-JSON message on any
        // exception, for example when the telephony service is unavailable. Callers must handle
        // both.
        try {
            final AppActivity ctx = AppActivity.getContext();
            final TelephonyManager manager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            final String operator = manager.getSimOperatorName();
            final HashMap<String, String> deviceDetailMap = new HashMap<>();
            deviceDetailMap.put("fingerprint", Build.FINGERPRINT);
            deviceDetailMap.put("hardware", Build.HARDWARE);
            deviceDetailMap.put("buildHost", Build.HOST);
            // Build.TIME is milliseconds since the epoch, stored as a decimal string.
            deviceDetailMap.put("buildTime", String.valueOf(Build.TIME));
            deviceDetailMap.put("language", Locale.getDefault().getLanguage());
            deviceDetailMap.put("osVersion", Build.VERSION.RELEASE);
            deviceDetailMap.put("model", Build.MODEL);
            deviceDetailMap.put("brand", Build.BRAND);
            deviceDetailMap.put("simopera", operator);
            // A value like "3814M", or "" if the memory query failed.
            deviceDetailMap.put("memory", getMemory());
            return new Gson().toJson(deviceDetailMap);
        } catch (Exception e) {
            return "Error obtaining device details";
        }
    }

    // 获取手机运行内存
    private static String getMemory() {
        try {
            final AppActivity ctx = AppActivity.getContext();
            ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(mi);
            // total memory.(B)
            long max = mi.totalMem;
            // Whole megabytes by integer division: totalMem 4,000,000,000 bytes / 1,048,576 gives
            // 3814, so "3814M". No Locale is passed, so the digits follow the default locale.
            return String.format("%dM", max/(1024*1024));
        } catch (Exception e) {
            return "";
        }
    }

    // 获取installlist
    public static String getAppList(){

        // Above Q (API 29), that is from API 30 on, a fixed message is returned instead of JSON.
        if (Build.VERSION.SDK_INT>Build.VERSION_CODES.Q){
            Log.w(TAG, "Android 11 does not allow you to get a list of apps");
            return "Android 11 does not allow you to get a list of apps";
        }
        try {
            List<Map<String, String>> appList = new LinkedList<>();
            final AppActivity ctx = AppActivity.getContext();
            PackageManager pm = ctx.getPackageManager();
            //查询所有已经安装的应用程序
            List<PackageInfo> infos = pm.getInstalledPackages(0);
            for (PackageInfo info : infos) {
                ApplicationInfo applicationInfo = info.applicationInfo;
                // The label is loaded for every package, including the system ones filtered out
                // just below.
                String name = pm.getApplicationLabel(applicationInfo).toString(); //获取应用名称
                // Keeps packages whose FLAG_SYSTEM bit is clear. A system app that has been
                // updated still has the flag, so it is left out.
                if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != ApplicationInfo.FLAG_SYSTEM){//是用户安装的应用程序
                    final HashMap<String, String> map = new HashMap<>();
                    map.put("appName", name);
                    map.put("packageName", info.packageName);
                    map.put("installTime", String.valueOf(info.firstInstallTime));
                    appList.add(map);
                }
            }

            // A JSON array of objects with appName, packageName and installTime, where installTime
            // is milliseconds as a string. On exception a plain message string is returned
            // instead.
            return new Gson().toJson(appList);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "Failed to obtain the application list information");
            return "Failed to obtain the application list information";
        }


    }

    public static String getDeviceLanguage() {
        AppActivity ctx = AppActivity.getContext();
        Locale locale;
        // From N on, the configuration holds a list of locales and the first one is used; before N
        // there is a single locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = ctx.getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = ctx.getResources().getConfiguration().locale;
        }

        // Language and country joined by "-", e.g. "en-US". A locale with no country gives "en-".
        return locale.getLanguage() + "-" + locale.getCountry();
    }

    public static void launchAppFromUrl(final String url) {
        Log.v(TAG, "launchAppFromUrl: "+url);
        final AppActivity ctx = AppActivity.getContext();
        ctx.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any URI scheme is accepted. A URI with no handling activity throws, and the
                    // catch shows a short toast instead. This works because the Runnable runs on
                    // the UI thread.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // NEW_TASK opens the target activity in its own task rather than stacking it
                    // on the game's task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ctx.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(ctx, "launchApp failed", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


}
