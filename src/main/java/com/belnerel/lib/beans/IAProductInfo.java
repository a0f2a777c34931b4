/*
 * Holds one product's id and price and writes them, by string concatenation, as a JSON object with
 * two string fields.
 */
package com.belnerel.lib.beans;

public class IAProductInfo extends BaseInfo{
    String productId = null;
    String price = null;

    public IAProductInfo(String productId, String price){
        this.productId = productId;
        this.price = price;
    }

    @Override
    public String object2Jsonstr(){
        return "{\"productId\":\""+productId+"\",\"price\":\""+price+"\"}";
    }

}
