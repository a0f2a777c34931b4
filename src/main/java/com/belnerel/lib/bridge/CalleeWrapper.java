/*
 * Groups one small nested class per bridge operation. Each class exposes a single public static
 * call that forwards its arguments to an app or library helper and returns that helper's result
 * when there is one. BridgeHelper publishes these classes by binary name plus @call, so the class
 * name and the method name call are what link an id to the code here. None of the classes holds
 * state.
 */
package com.belnerel.lib.bridge;

import com.belnerel.game.AppActivity;
import com.belnerel.lib.adjust.AdjustHelper;
import com.belnerel.lib.asyncDownload.MyDownloadMananger;
import com.belnerel.lib.asyncio.AsyncIo;
import com.belnerel.lib.line.LineUtils;
import com.belnerel.lib.url.UrlRequesterBridge;
import com.belnerel.lib.utils.Tools;

/**
 * The published name records no parameter types, so the parameter lists below are not visible in
 * the bridge map; renaming a class or its call method changes the name BridgeHelper emits.
 */
public class CalleeWrapper {
    /**
     * Package-private nested class; BridgeHelper can refer to it because it shares this package.
     */
    static class getDeviceLanguageCallee {
        public static String call() {
            return Tools.getDeviceLanguage();
        }
    }

    static class copyToClipboardCallee {
        public static void call(String s) {
            Tools.copyToClipboard(s);
        }
    }

    static class changedActivityOrientationCallee {
        /**
         * The int is passed through unchanged, and its meaning is decided by
         * Tools.changedActivityOrientation.
         */
        public static void call(int i) {
            Tools.changedActivityOrientation(i);
        }
    }

    static class getAndroidIDCallee {
        public static String call() {
            return Tools.getAndroidID();
        }
    }

    static class getDeviceDetailCallee {
        public static String call() {
            return Tools.getDeviceDetail();
        }
    }

    static class getAppListCallee {
        public static String call() {
            return Tools.getAppList();
        }
    }

    static class getSdcardDirCallee {
        public static String call() {
            return Tools.getSdcardDir();
        }
    }

    static class isPackageInstalledCallee {
        public static boolean call(String s) {
            return Tools.isPackageInstalled(s);
        }
    }

    static class copyFileCallee {
        /**
         * Source path first, target second, passed on in the same order.
         */
        public static void call(String sFile, String tFile) {
            Tools.copyFile(sFile, tFile);
        }
    }

    static class readPropertyInZipCommentCallee {
        public static String call() {
            return Tools.readPropertyInZipComment();
        }
    }

    static class openPhotosCallee {
        public static void call(String s) {
            AppActivity.openPhotos(s);
        }
    }

    static class openCameraCallee {
        public static void call(String s) {
            AppActivity.openCamera(s);
        }
    }

    static class systemShareCallee {
        public static void call(String s) {
            AppActivity.systemShare(s);
        }
    }

    static class systemShareNewCallee {
        /**
         * Takes three strings in the order the helper expects, unlike systemShareCallee, which
         * takes one.
         */
        public static void call(String msgText, String imgPath, String packageName) {
            AppActivity.systemShareNew(msgText, imgPath, packageName);
        }
    }

    static class saveImgToGalleryCallee {
        /**
         * funcCode comes before the image path and is forwarded as is.
         */
        public static void call(int funcCode, String imgPath) {
            Tools.saveImgToGallery(funcCode, imgPath);
        }
    }

    static class launchAppFromUrlCallee {
        public static void call(String url) {
            Tools.launchAppFromUrl(url);
        }
    }

    static class loginByLineCallee {
        /**
         * Takes no argument; the Context is fetched from AppActivity.getContext() at the moment of
         * the call.
         */
        public static void call() {
            LineUtils.login(AppActivity.getContext());
        }
    }

    static class getLineTokenCallee {
        /**
         * Like the other Line callees, gets its Context from AppActivity rather than from a
         * parameter, and returns the helper's string.
         */
        public static String call() {
            return LineUtils.getLineToken(AppActivity.getContext());
        }
    }

    static class shareByLineCallee {
        public static void call(String path) {
            LineUtils.shareByLine(AppActivity.getContext(), path);
        }
    }

    static class adjustInitCallee {
        public static void call(String adjustToken) {
            AdjustHelper.init(adjustToken);
        }
    }

    static class adjustPostEventCallee {
        public static void call(String eventToken) {
            AdjustHelper.postEvent(eventToken);
        }
    }

    static class adjustPostRechargeEventCallee {
        /**
         * Arguments are reordered: orderId arrives first and eventToken last, but
         * postRechargeEvent receives eventToken first and orderId last, while revenue and currency
         * stay in the middle. E.g. call("o1", 1.99f, "USD", "t") becomes postRechargeEvent("t",
         * 1.99f, "USD", "o1").
         */
        public static void call(String orderId, float revenue, String currency, String eventToken) {
            AdjustHelper.postRechargeEvent(eventToken, revenue, currency, orderId);
        }
    }

    static class downlaodCallee {
        /**
         * reqId leads, followed by url and outPath, all forwarded in the same order.
         */
        public static void call(int reqId, String url, String outPath) {
            MyDownloadMananger.download(reqId, url, outPath);
        }
    }

    static class asyncExistsCallee {
        /**
         * Like every AsyncIo callee here, takes reqId first, returns nothing and passes reqId
         * through unchanged.
         */
        public static void call(int reqId, String path) {
            AsyncIo.exists(reqId, path);
        }
    }

    static class asyncExistsBatchCallee {
        /**
         * Both strings are forwarded exactly as received; no splitting happens in this class.
         */
        public static void call(int reqId, String pathArray, String split) {
            AsyncIo.existsBatch(reqId, pathArray, split);
        }
    }

    static class asyncIsFileCallee {
        public static void call(int reqId, String path) {
            AsyncIo.isFile(reqId, path);
        }
    }

    static class asyncIsDirCallee {
        public static void call(int reqId, String path) {
            AsyncIo.isDir(reqId, path);
        }
    }

    static class asyncSizeCallee {
        public static void call(int reqId, String path) {
            AsyncIo.size(reqId, path);
        }
    }

    static class asyncListCallee {
        public static void call(int reqId, String path) {
            AsyncIo.list(reqId, path);
        }
    }

    static class asyncDeleteCallee {
        public static void call(int reqId, String path) {
            AsyncIo.delete(reqId, path);
        }
    }

    static class asyncDeleteBatchCallee {
        /**
         * Same joined-string-plus-separator form as existsBatch.
         */
        public static void call(int reqId, String pathArray, String split) {
            AsyncIo.deleteBatch(reqId, pathArray, split);
        }
    }

    static class asyncMoveCallee {
        public static void call(int reqId, String sourcePath, String targetPath) {
            AsyncIo.move(reqId, sourcePath, targetPath);
        }
    }

    static class asyncMoveBatchCallee {
        /**
         * The order changes on the way through: call receives source array, source separator,
         * target array, target separator, while moveBatch gets both arrays first and then both
         * separators. E.g. call(7, "a|b", "|", "c;d", ";") becomes moveBatch(7, "a|b", "c;d", "|",
         * ";").
         */
        public static void call(int reqId, String sourcePathArray, String sourceSplit, String targetPathArray, String targetSplit) {
            AsyncIo.moveBatch(reqId, sourcePathArray, targetPathArray, sourceSplit, targetSplit);
        }
    }

    static class asyncCopyCallee {
        /**
         * Source path second, target third, matching asyncMoveCallee.
         */
        public static void call(int reqId, String sourcePath, String targetPath) {
            AsyncIo.copy(reqId, sourcePath, targetPath);
        }
    }

    static class asyncMkdirpCallee {
        public static void call(int reqId, String path) {
            AsyncIo.mkdirp(reqId, path);
        }
    }

    static class asyncCreateFileCallee {
        public static void call(int reqId, String path) {
            AsyncIo.createFile(reqId, path);
        }
    }

    static class asyncWriteStringCallee {
        /**
         * The path comes before the text to write.
         */
        public static void call(int reqId, String path, String str) {
            AsyncIo.writeString(reqId, path, str);
        }
    }

    static class asyncReadStringCallee {
        public static void call(int reqId, String path) {
            AsyncIo.readString(reqId, path);
        }
    }

    static class doGetCallee {
        /**
         * Here reqId comes after the url, unlike the async io callees where it comes first.
         */
        public static void call(String url, int reqId) {
            UrlRequesterBridge.doGet(url, reqId);
        }
    }

    static class doPostCallee {
        /**
         * reqId is last here too, after url, body and header, which are each forwarded as a single
         * string.
         */
        public static void call(String url, String body, String header, int reqId) {
            UrlRequesterBridge.doPost(url, body, header, reqId);
        }
    }
}
