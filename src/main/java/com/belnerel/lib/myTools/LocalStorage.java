/*
 * Keeps a string in one file under the app's internal files directory. The constructor creates the
 * file if it is missing and marks the store usable only on success, and both reading and writing
 * check that flag first.
 */
package com.belnerel.lib.myTools;

import android.app.Activity;
import android.util.Log;

import com.belnerel.lib.myTools.io.IoUtils;

//本地内部存储(存放小文件序列化数据可以用这个)
public class LocalStorage {

    private final String TAG = LocalStorage.class.getName();

    private final Activity mActivity;
    private String mFilePath;

    /**
     * Stays false when file creation fails or throws; writeContent then returns false and
     * readContent returns null.
     */
    private boolean usable = false;

    public LocalStorage(Activity activity, String filePath) {
        mActivity = activity;
        mFilePath = mActivity.getFilesDir() + "/" + filePath;
        try {
            if (!IoUtils.exists(mFilePath) && !IoUtils.createFile(mFilePath)) {
                Log.e(TAG, "saveConsumeRequestStatusRecord: Window sandbox file failed path:" + mFilePath);
                return;
            }
            usable = true;
        } catch (Exception e) {
            Log.e(TAG, "saveConsumeRequestStatusRecord: file operation error", e);
        }
    }

    public boolean isUseable() {
        return usable;
    }

    public boolean writeContent(String str) {
        if (!isUseable()) return false;
        return IoUtils.writeString(mFilePath, str);
    }

    public String readContent() {
        if (!isUseable()) return null;
        return IoUtils.readString(mFilePath);
    }
}
