/*
 * Collects IAPTokenInfo entries in insertion order and serializes them by joining each entry's own
 * JSON under one array key.
 */
package com.belnerel.lib.beans;

import java.util.ArrayList;
import java.util.List;

public class IAPTokenListInfo extends BaseInfo{
    List<IAPTokenInfo> tokenInfoList = null;

    public IAPTokenListInfo(){
        tokenInfoList = new ArrayList<IAPTokenInfo>();
    }

    public void add(IAPTokenInfo info){
        tokenInfoList.add(info);
    }

    @Override
    public String object2Jsonstr(){
        String jsonStr = "";
        // A comma goes only between entries: two items give {"tokenInfoList":[A,B]}, and an empty
        // list gives {"tokenInfoList":[]}.
        for(int i = 0;i<tokenInfoList.size();i++){
            jsonStr = jsonStr + tokenInfoList.get(i).object2Jsonstr();
            if(i < tokenInfoList.size() - 1){
                jsonStr = jsonStr + ",";
            }
        }
        return "{\"tokenInfoList\":[" + jsonStr + "]}";
    }
}
