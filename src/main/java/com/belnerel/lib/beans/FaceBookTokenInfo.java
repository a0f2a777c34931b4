/*
 * Holds a Facebook uid and token pair and writes them out as a two-field JSON object.
 */
package com.belnerel.lib.beans;

public class FaceBookTokenInfo extends BaseInfo{
    String facebookUid = null;
    String facebookToken = null;

    public FaceBookTokenInfo(String uid, String token){
        this.facebookUid = uid;
        this.facebookToken = token;
    }

    @Override
    public String object2Jsonstr(){
        // Values are concatenated between quotes without escaping, so a null field becomes the
        // quoted text "null".
        return "{\"facebookUid\":\""+facebookUid+"\",\"facebookToken\":\""+facebookToken+"\"}";
    }

}
