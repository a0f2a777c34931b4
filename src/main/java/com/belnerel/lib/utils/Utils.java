/*
 * Shared helpers for script calls, file copies, timestamps and Gson conversion. onNativeCallScript
 * builds one JavaScript statement calling window.onNativeCallScript, with both arguments escaped
 * by escapeJs. It then posts the evaluation through runOnGLThread instead of running it on the
 * caller's thread. copyFile and copyFolder stream bytes with try-with-resources and log failures
 * instead of throwing, so callers get no signal that a copy failed. getPackageName is used by
 * Tools to build FileProvider authorities.
 */
package com.belnerel.lib.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.belnerel.game.AppActivity;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class Utils {
    static final String TAG = Utils.class.getName();

    public static void onNativeCallScript(final String functionName, final String string) {
        AppActivity ctx = AppActivity.getContext();
        ctx.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // The if guard makes the statement a no-op when the script has not defined
                // window.onNativeCallScript. Both values go inside single-quoted literals, which
                // is why they are escaped first.
                Cocos2dxJavascriptJavaBridge.evalString(
                        String.format("if(window.onNativeCallScript){window.onNativeCallScript('%s','%s')}",
                                escapeJs(functionName),
                                escapeJs(string)));
            }
        });
    }

    // 转义放入js单引号字符串中的内容
    public static String escapeJs(String s) {
        // Null passes through as null, which String.format later prints as null inside the quotes.
        if (s == null) {
            return null;
        }
        // Backslashes are replaced first so the escapes added next are not doubled. For example,
        // "it's" becomes "it\'s". Doing the quote first would turn it into "it\\'s" and end the
        // string early.
        return s.replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\n", "\\n")
                .replace("\r", "\\r");
    }

    // 拷贝单个文件
    static void copyFile(String src, String dest){
        try {
            int bytesum = 0;
            int byteread = 0;
            File oldfile = new File(src);
            // A missing source is skipped silently; an existing dest is overwritten, and its
            // parent directory must already exist.
            if (oldfile.exists()) { //文件存在时
                try (InputStream inStream = new FileInputStream(src); //读入原文件
                     FileOutputStream fs = new FileOutputStream(dest)) {
                    byte[] buffer = new byte[1444];
                    while ( (byteread = inStream.read(buffer)) != -1) {
                        bytesum += byteread; //字节数 文件大小
                        // Prints the running byte total to standard output after every chunk of up
                        // to 1444 bytes.
                        System.out.println(bytesum);
                        fs.write(buffer, 0, byteread);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Failed to copy a single file");
            e.printStackTrace();

        }
    }

    // 拷贝文件夹
    static void copyFolder(String oldPath, String newPath){
        try {
            (new File(newPath)).mkdirs(); //如果文件夹不存在 则建立新文件夹
            File oldFolder=new File(oldPath);
            // list() returns null when oldPath is not a readable directory. The loop then throws
            // NullPointerException, which the catch below logs.
            String[] fileNames=oldFolder.list();
            File temp=null;
            for (int i = 0; i < fileNames.length; i++) {
                // Only the source path is checked for a trailing separator; destination paths and
                // the recursive call always join with "/".
                if(oldPath.endsWith(File.separator)){
                    temp=new File(oldPath+fileNames[i]);
                }
                else{
                    temp=new File(oldPath+File.separator+fileNames[i]);
                }

                if(temp.isFile()){
                    try (FileInputStream input = new FileInputStream(temp);
                         FileOutputStream output = new FileOutputStream(newPath + "/" +
                            temp.getName())) {
                        byte[] b = new byte[1024 * 5];
                        int len;
                        while ( (len = input.read(b)) != -1) {
                            output.write(b, 0, len);
                        }
                        output.flush();
                    }
                }
                if(temp.isDirectory()){//如果是子文件夹
                    // Each recursive call has its own catch. A failure inside a subfolder stops
                    // only that subfolder, while a failure at this level skips the remaining
                    // entries here.
                    copyFolder(oldPath + "/" + fileNames[i], newPath + "/" + fileNames[i]);
                }
            }
        }
        catch (Exception e) {
            Log.e(TAG, "Error Copying entire folder contents");
            e.printStackTrace();

        }
    }

    public static String getTimeStampStr(){
        long timestamp=System.currentTimeMillis();
        // Seconds, a dot, then milliseconds padded to three digits: 1234567 ms gives "1234.567"
        // and 1234005 ms gives "1234.005".
        return String.valueOf(timestamp/1000)+"."+String.format(Locale.US, "%03d", timestamp%1000);
    }

    public static String map2json(Map map){
        return new Gson().toJson(map, Map.class);
    }

    public static String list2json(List list){
        return new Gson().toJson(list, List.class);
    }

    public static void debugTimestamp(String msg){
        Log.v("debugts",msg+"-"+getTimeStampStr());
    }

    /**
     * Synchronized on the Utils class. It looks the app's own package up through PackageManager
     * and returns null if that lookup throws.
     */
    public synchronized static String getPackageName(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            String pkname = context.getPackageName();
            return pm.getPackageInfo(pkname, 0).packageName;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
