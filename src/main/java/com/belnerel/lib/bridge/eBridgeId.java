/*
 * Defines the integer ids that name each bridge operation, grouped by feature into numeric blocks,
 * such as 10 to 29 for common device calls, 900 to 914 for file io and 1000 to 1001 for requests.
 * BridgeHelper.loadBridgeMap uses some of them as map keys and writes them out as JSON names, so
 * changing a value here changes the key published for that operation.
 */
package com.belnerel.lib.bridge;

/**
 * Every value across all groups is distinct; a repeated id would let one BridgeHelper map entry
 * overwrite another.
 */
public class eBridgeId {
    /**
     * 1 lies outside every feature block, and loadBridgeMap registers nothing under it.
     */
    public static final int test = 1;

    //common_s
    public static final int backup_fbRead = 1300;
    /**
     * The backup ids, 1300 to 1303, sit between the common markers but are numbered after every
     * other block; loadBridgeMap registers none of them.
     */
    public static final int backup_fbWrite = 1301;
    public static final int backup_lineRead = 1302;
    public static final int backup_lineWrite = 1303;
    /**
     * Common ids run from 10 to 25 and then jump to 29; no constant here takes 26, 27 or 28.
     */
    public static final int my_getDeviceLanguage = 10;
    public static final int my_copyToClipboard = 11;
    public static final int my_changedActivityOrientation = 12;
    public static final int my_getAndroidID = 13;
    public static final int my_getDeviceDetail = 14;
    public static final int my_getAppList = 15;
    public static final int my_getSdcardDir = 16;
    public static final int my_isPackageInstalled = 17;
    public static final int my_copyFile = 18;
    public static final int my_readPropertyInZipComment = 19;
    public static final int my_openPhotos = 20;
    public static final int my_openCamera = 21;
    public static final int my_systemShare = 22;
    public static final int my_systemShareNew = 23;
    /**
     * This is the only common id with no entry in loadBridgeMap.
     */
    public static final int my_systemScreenShot = 24;
    public static final int my_saveImgToGallery = 25;
    public static final int my_launchAppFromUrl = 29;
    //common_e

    //firebase_s
    public static final int firebase_getFirebaseLink = 200;
    /**
     * loadBridgeMap registers no id in the firebase block, 200 to 206.
     */
    public static final int firebase_isOpen = 201;
    public static final int firebase_login = 202;
    public static final int firebase_regular = 203;
    public static final int firebase_share = 204;
    public static final int firebase_invite = 205;
    public static final int firebase_purchase = 206;
    //firebase_e

    //facebook_s
    public static final int fb_loginByFacebook = 300;
    /**
     * None of the facebook ids, 300 to 307, is registered in loadBridgeMap.
     */
    public static final int fb_logoutByFacebook = 301;
    public static final int fb_getFaceBookToken = 302;
    public static final int fb_shareFromPhotos = 303;
    public static final int fb_shareFromImgPath = 304;
    public static final int fb_shareText = 305;
    public static final int fb_events_postEVENT = 306;
    public static final int fb_events_postRechargeEvent = 307;
    //facebook_e

    //google_s
    public static final int google_setupGooglePlay = 100;
    /**
     * The google block, 100 to 105, has no entries in loadBridgeMap.
     */
    public static final int google_querySkuDetails = 101;
    public static final int google_purchaseSku = 102;
    public static final int google_checkCachePurchaseToken = 103;
    public static final int google_verifyCachePurchaseToken = 104;
    public static final int google_unFinishConsumeToken = 105;
    //google_e

    //line_s
    public static final int line_loginByLine = 400;
    /**
     * All three Line ids are registered in loadBridgeMap.
     */
    public static final int line_getLineToken = 401;
    public static final int line_shareByLine = 402;
    //line_e

    //adjust_s
    public static final int adjust_postEvent = 500;
    public static final int adjust_postRechargeEvent = 501;
    /**
     * adjust_init is 502 although it is declared after 500 and 501; all three adjust ids are
     * registered.
     */
    public static final int adjust_init = 502;
    //adjust_e

    //indo_s
    public static final int indo_indoInited = 1100;
    /**
     * loadBridgeMap registers no id from 1100 to 1102.
     */
    public static final int indo_indoLastOrder = 1101;
    public static final int indo_indoPay = 1102;
    //indo_e

    //adMob_s
    public static final int admob_isInited = 600;
    /**
     * The admob block, 600 to 603, has no entries in loadBridgeMap.
     */
    public static final int admob_isBusy = 601;
    public static final int admob_openAd = 602;
    public static final int admob_reset = 603;
    //adMob_e

    //rtmp_s
    public static final int rtmp_startRtmpPlayer = 700;
    /**
     * loadBridgeMap registers none of the rtmp ids, 700 to 706.
     */
    public static final int rtmp_stopRtmpVideo = 701;
    public static final int rtmp_seekRtmpTo = 702;
    public static final int rtmp_getRtmpPosition = 703;
    public static final int rtmp_getRtmpCachDuration = 704;
    public static final int rtmp_getRtmpCachSize = 705;
    public static final int rtmp_getRtmpCachPackets = 706;
    //rtmp_e

    //download_s
    public static final int download_downlaod = 800;
    //download_e

    //io_s
    public static final int io_exists = 900;
    /**
     * All fifteen io ids, 900 through 914, are registered, each with a callee that takes reqId
     * first.
     */
    public static final int io_existsBatch = 901;
    public static final int io_isFile = 902;
    public static final int io_isDir = 903;
    public static final int io_size = 904;
    public static final int io_list = 905;
    public static final int io_delete = 906;
    public static final int io_deleteBatch = 907;
    public static final int io_move = 908;
    public static final int io_moveBatch = 909;
    public static final int io_copy = 910;
    public static final int io_mkdirp = 911;
    public static final int io_createFile = 912;
    public static final int io_writeString = 913;
    public static final int io_readString = 914;
    //io_e

    //request_s
    public static final int request_doGet = 1000;
    /**
     * Both request ids are registered in loadBridgeMap.
     */
    public static final int request_doPost = 1001;
    //request_e

    //appsflyer_s
    public static final int af_isOpen = 1200;
    /**
     * The appsflyer block, 1200 to 1205, has no entries in loadBridgeMap.
     */
    public static final int af_login = 1201;
    public static final int af_regular = 1202;
    public static final int af_share = 1203;
    public static final int af_invite = 1204;
    public static final int af_purchase = 1205;
    //appsflyer_e
}
