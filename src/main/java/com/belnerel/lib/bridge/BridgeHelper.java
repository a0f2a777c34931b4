/*
 * Builds the table that links each numeric bridge id from eBridgeId to a CalleeWrapper nested
 * class and hands it out as JSON. loadBridgeMap first collects id-to-Class pairs in feature
 * blocks. It then turns each Class into its binary name plus the @call suffix through
 * getCalleeName and serializes the result with Gson. The map is rebuilt on every call and no field
 * caches it, so calls need no particular order. Only ids put here appear in the output;
 * eBridgeId.my_systemScreenShot, for example, has no entry.
 */
package com.belnerel.lib.bridge;

import android.util.Log;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * Only static members and no instance state.
 */
public class BridgeHelper {
    /**
     * Tag for log lines, the simple class name "BridgeHelper".
     */
    final static String TAG = BridgeHelper.class.getSimpleName();
    /**
     * Appended to every class name; "call" matches the name of the single static method that each
     * CalleeWrapper nested class declares.
     */
    final static String CALL_STR = "@call";

    /**
     * Gson writes Integer map keys as JSON names, so ids come out as strings such as "900"; key
     * order follows HashMap iteration, not the order of the puts below.
     */
    public static String loadBridgeMap() {
        // A second put with the same id would silently replace the earlier class, so each
        // eBridgeId constant is registered at most once.
        HashMap<Integer, Class<?>> bridgeClassMap = new HashMap<Integer, Class<?>>();
        {
            // common_s
            bridgeClassMap.put(eBridgeId.my_getDeviceLanguage, CalleeWrapper.getDeviceLanguageCallee.class);
            // The common block covers ids 10 to 23, 25 and 29.
            bridgeClassMap.put(eBridgeId.my_copyToClipboard, CalleeWrapper.copyToClipboardCallee.class);
            bridgeClassMap.put(eBridgeId.my_changedActivityOrientation, CalleeWrapper.changedActivityOrientationCallee.class);
            bridgeClassMap.put(eBridgeId.my_getAndroidID, CalleeWrapper.getAndroidIDCallee.class);
            bridgeClassMap.put(eBridgeId.my_getDeviceDetail, CalleeWrapper.getDeviceDetailCallee.class);
            bridgeClassMap.put(eBridgeId.my_getAppList, CalleeWrapper.getAppListCallee.class);
            bridgeClassMap.put(eBridgeId.my_getSdcardDir, CalleeWrapper.getSdcardDirCallee.class);
            bridgeClassMap.put(eBridgeId.my_isPackageInstalled, CalleeWrapper.isPackageInstalledCallee.class);
            bridgeClassMap.put(eBridgeId.my_copyFile, CalleeWrapper.copyFileCallee.class);
            bridgeClassMap.put(eBridgeId.my_readPropertyInZipComment, CalleeWrapper.readPropertyInZipCommentCallee.class);

            bridgeClassMap.put(eBridgeId.my_openPhotos, CalleeWrapper.openPhotosCallee.class);
            bridgeClassMap.put(eBridgeId.my_openCamera, CalleeWrapper.openCameraCallee.class);
            bridgeClassMap.put(eBridgeId.my_systemShare, CalleeWrapper.systemShareCallee.class);
            bridgeClassMap.put(eBridgeId.my_systemShareNew, CalleeWrapper.systemShareNewCallee.class);

            bridgeClassMap.put(eBridgeId.my_saveImgToGallery, CalleeWrapper.saveImgToGalleryCallee.class);
            bridgeClassMap.put(eBridgeId.my_launchAppFromUrl, CalleeWrapper.launchAppFromUrlCallee.class);

            // common_e
        }

        {
            // line_s
            bridgeClassMap.put(eBridgeId.line_loginByLine, CalleeWrapper.loginByLineCallee.class);
            // All three Line ids, 400 to 402, are registered here.
            bridgeClassMap.put(eBridgeId.line_getLineToken, CalleeWrapper.getLineTokenCallee.class);
            bridgeClassMap.put(eBridgeId.line_shareByLine, CalleeWrapper.shareByLineCallee.class);
            // line_e
        }

        {
            // adjust_s
            bridgeClassMap.put(eBridgeId.adjust_init, CalleeWrapper.adjustInitCallee.class);
            bridgeClassMap.put(eBridgeId.adjust_postEvent, CalleeWrapper.adjustPostEventCallee.class);
            // Put order has no effect: adjust_init is 502 yet is put before 500 and 501.
            bridgeClassMap.put(eBridgeId.adjust_postRechargeEvent, CalleeWrapper.adjustPostRechargeEventCallee.class);
            // adjust_e
        }

        {
            // download_s
            bridgeClassMap.put(eBridgeId.download_downlaod, CalleeWrapper.downlaodCallee.class);
            // download_e
        }
        {
            // io_s
            bridgeClassMap.put(eBridgeId.io_exists, CalleeWrapper.asyncExistsCallee.class);
            // The batch io ids map to callees that take one joined path string plus a separator
            // string, not an array.
            bridgeClassMap.put(eBridgeId.io_existsBatch, CalleeWrapper.asyncExistsBatchCallee.class);

            bridgeClassMap.put(eBridgeId.io_isFile, CalleeWrapper.asyncIsFileCallee.class);
            bridgeClassMap.put(eBridgeId.io_isDir, CalleeWrapper.asyncIsDirCallee.class);
            bridgeClassMap.put(eBridgeId.io_size, CalleeWrapper.asyncSizeCallee.class);
            bridgeClassMap.put(eBridgeId.io_list, CalleeWrapper.asyncListCallee.class);
            bridgeClassMap.put(eBridgeId.io_delete, CalleeWrapper.asyncDeleteCallee.class);
            bridgeClassMap.put(eBridgeId.io_deleteBatch, CalleeWrapper.asyncDeleteBatchCallee.class);
            bridgeClassMap.put(eBridgeId.io_move, CalleeWrapper.asyncMoveCallee.class);
            bridgeClassMap.put(eBridgeId.io_moveBatch, CalleeWrapper.asyncMoveBatchCallee.class);
            bridgeClassMap.put(eBridgeId.io_copy, CalleeWrapper.asyncCopyCallee.class);
            bridgeClassMap.put(eBridgeId.io_mkdirp, CalleeWrapper.asyncMkdirpCallee.class);
            bridgeClassMap.put(eBridgeId.io_createFile, CalleeWrapper.asyncCreateFileCallee.class);

            bridgeClassMap.put(eBridgeId.io_writeString, CalleeWrapper.asyncWriteStringCallee.class);
            bridgeClassMap.put(eBridgeId.io_readString, CalleeWrapper.asyncReadStringCallee.class);
            // io_e
        }
        {
            // request_s
            bridgeClassMap.put(eBridgeId.request_doGet, CalleeWrapper.doGetCallee.class);
            // Both request callees take reqId after their other arguments.
            bridgeClassMap.put(eBridgeId.request_doPost, CalleeWrapper.doPostCallee.class);

            // request_e
        }

        // Holds String values because Gson does not serialize Class objects by default, and the
        // JSON only needs names.
        HashMap<Integer, String> newBridgeMap = new HashMap<Integer, String>();
        {
            //将map<id, class>转成map<id, "calleeClassName@call">, 调用方据此按名字找到相应的函数
            for (Map.Entry<Integer, Class<?>> entry : bridgeClassMap.entrySet()) {
                // Keys are copied unchanged, so this map holds exactly the same ids as
                // bridgeClassMap.
                newBridgeMap.put(entry.getKey(), getCalleeName(entry.getValue()));
            }
        }

        // Example output entry:
        // "10":"com.belnerel.lib.bridge.CalleeWrapper$getDeviceLanguageCallee@call".
        String gson = new Gson().toJson(newBridgeMap);
        // Logs the whole JSON at verbose level each time the map is built.
        Log.v(TAG, "loadBridgeMap " + gson);
        return gson;
    }

    /**
     * Adds the suffix to any class passed in, whether or not that class declares a call method.
     */
    static String getCalleeName(Class<?> clazz) {
        // getName gives the binary name, so nested classes use '$', as in
        // "com.belnerel.lib.bridge.CalleeWrapper$copyFileCallee@call".
        return clazz.getName() + CALL_STR;
    }

}
