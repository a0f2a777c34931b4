/*
 * Streams a successful HTTP response body into a file at the path given to the constructor, then
 * reports the outcome through two abstract hooks that subclasses implement. A network failure and
 * any failure while saving both end in onError. onFinish receives the written file only after the
 * copy loop and flush complete.
 */
package com.belnerel.lib.asyncDownload;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

abstract class FileDownloadCallback implements Callback {
    //成功回调
    public abstract void onFinish(File file);
    //失败回调
    public abstract void onError(Exception e);
    //保存文件路径
    private String savePath;

    public FileDownloadCallback(String savePath) {
        this.savePath = savePath;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        onError(e);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        saveFile(response);
    }

    private void saveFile(Response response) throws IOException {
        InputStream is = null;
        byte[] buf = new byte[2048];
        int len = 0;
        FileOutputStream fos = null;

        try {
            // A non-2xx status is turned into an exception so that it reaches onError through the
            // same catch as write errors, before any file is opened.
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            is = response.body().byteStream();
            File file = new File(savePath);
            fos = new FileOutputStream(file);
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }
            fos.flush();
            // 下载完成
            onFinish(file);
        } catch (Exception e) {
            onError(e);
        } finally {
            // Close errors are swallowed here because the outcome has already been reported
            // through onFinish or onError.
            try {
                response.body().close();
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
            }
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
            }
        }
    }
}
