/*
 * Downloads a URL to a local path on OkHttp's asynchronous queue and reports success or failure to
 * the script side, keyed by the caller's session number. The shared instance builds its client
 * once, with 10-second connect, read and write timeouts. getInstance must have been called before
 * the static download entry, because download reads the instance field directly.
 */
package com.belnerel.lib.asyncDownload;

import android.util.Log;

import com.belnerel.lib.utils.Utils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class MyDownloadMananger {
    private static final String TAG = MyDownloadMananger.class.getName();
    static final String CALLBACK_NAME = "onAsyncDownload";
    private static MyDownloadMananger instance = null;
    private long HTTP_TIME_OUT = 10;//下载超时的时间，获取超时
    private OkHttpClient okHttpClient = null;

    public static MyDownloadMananger getInstance() {
        if (instance == null) instance = new MyDownloadMananger();
        return instance;
    }

    private MyDownloadMananger() {
        okHttpClient = new OkHttpClient.Builder()
                .readTimeout(HTTP_TIME_OUT, TimeUnit.SECONDS)
                .writeTimeout(HTTP_TIME_OUT, TimeUnit.SECONDS)
                .connectTimeout(HTTP_TIME_OUT, TimeUnit.SECONDS)
                .build();
    }

    //返回执行结果给js端
    static <T> void callbackResult(int session, T result) {
        // The session and result are paired so the script can match each reply to its request; for
        // example, session 3 finishing becomes a map of session 3 and result true, serialized by
        // Utils.map2json.
        Map<String, Object> res = new HashMap<>();
        res.put("session", session);
        res.put("result", result);
        Utils.onNativeCallScript(CALLBACK_NAME, Utils.map2json(res));
    }

    public static void download(int session, String url, String savePath) {
        Log.v(TAG, "download: js调用下载文件session:"+session+" url:"+url);
        instance.downloadFile(session,url,savePath);
    }

    public void downloadFile(int session, String url, String savePath) {

        final Request request = new Request.Builder()
                .url(url)
                .get()
                .tag(session)
                .build();
        // The anonymous subclass captures session, so each hook reports under the id that started
        // it; session is also set as the request tag.
        okHttpClient.newCall(request).enqueue(new FileDownloadCallback(savePath) {
            @Override
            public void onFinish(File file) {
                Log.v(TAG, "onFinish: session:"+session);
                callbackResult(session, true);
            }

            @Override
            public void onError(Exception e) {
                Log.v(TAG, "onError: session:"+session);
                callbackResult(session, false);
            }

        });

    }
}
