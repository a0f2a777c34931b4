/*
 * Keeps IAProductInfo entries in the order added and builds a single JSON object from each entry's
 * object2Jsonstr output.
 */
package com.belnerel.lib.beans;

import java.util.ArrayList;
import java.util.List;

public class IAProductListInfo extends BaseInfo{
    List<IAProductInfo> productInfoList = null;

    public IAProductListInfo(){
        productInfoList = new ArrayList<IAProductInfo>();
    }

    public void add(IAProductInfo info){
        productInfoList.add(info);
    }

    @Override
    public String object2Jsonstr(){
        String jsonStr = "";
        // Adds a separator after every element except the last, so one product gives
        // {"productInfoList":[A]} and none gives an empty array.
        for(int i = 0;i<productInfoList.size();i++){
            jsonStr = jsonStr + productInfoList.get(i).object2Jsonstr();
            if(i < productInfoList.size() - 1){
                jsonStr = jsonStr + ",";
            }
        }
        return "{\"productInfoList\":[" + jsonStr + "]}";
    }
}
