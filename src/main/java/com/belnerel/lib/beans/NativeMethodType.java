/*
 * Assigns an int id to each native event and keeps a parallel name table that is indexed by those
 * ids.
 */
package com.belnerel.lib.beans;

public class NativeMethodType {
    final public static int facebook_onLoginEvent = 1;

    final public static int googleplay_onQuerySkuDetailsEvent = 2;
    final public static int googleplay_onPurchasesEvent = 3;
    final public static int googleplay_onCachePurchaseTokenEvent = 4;
    final public static int googleplay_onVerityCachePurchasesEvent = 5;
    final public static int googleplay_onUnFinishConsumeEvent = 6;

    final public static int line_onLoginEvent = 7;

    /**
     * Index i holds the name of the constant whose value is i, so
     * NativeMethodNameList[googleplay_onPurchasesEvent] is "googleplay_onPurchasesEvent"; slot 0
     * is null because no id is 0, and a new id needs its name at the matching index.
     */
    final public static String[] NativeMethodNameList = new String[]{
            null,
            "facebook_onLoginEvent",
            "googleplay_onQuerySkuDetailsEvent",
            "googleplay_onPurchasesEvent",
            "googleplay_onCachePurchaseTokenEvent",
            "googleplay_onVerityCachePurchasesEvent",
            "googleplay_onUnFinishConsumeEvent",
            "line_onLoginEvent",
    };
}
