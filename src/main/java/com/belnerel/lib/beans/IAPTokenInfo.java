/*
 * Carries the four strings that identify one in-app purchase and writes them as a flat JSON object
 * whose keys match the field names.
 */
package com.belnerel.lib.beans;

public class IAPTokenInfo extends BaseInfo{
    String packageName = null;
    String productId = null;
    String purchaseToken = null;
    String serviceOrderId = null;

    public IAPTokenInfo(String packageName, String productId, String purchaseToken, String serviceOrderId){
        this.packageName = packageName;
        this.productId = productId;
        this.purchaseToken = purchaseToken;
        this.serviceOrderId = serviceOrderId;
    }

    @Override
    public String object2Jsonstr(){
        // With productId "p1" and the other fields null, this yields
        // {"packageName":"null","productId":"p1","purchaseToken":"null","serviceOrderId":"null"}.
        return "{\"packageName\":\""+packageName+"\",\"productId\":\""+productId+"\",\"purchaseToken\":\""+purchaseToken+"\",\"serviceOrderId\":\""+serviceOrderId+"\"}";
    }

}
