/*
 * Stores a Line uid and token and emits them as a two-field JSON object.
 */
package com.belnerel.lib.beans;

public class LineTokenInfo extends BaseInfo{
    String linekUid = null;
    String lineToken = null;

    public LineTokenInfo(String uid, String token){
        this.linekUid = uid;
        this.lineToken = token;
    }

    @Override
    public String object2Jsonstr(){
        // The emitted key is "linekUid", spelled exactly like the field.
        return "{\"linekUid\":\""+linekUid+"\",\"lineToken\":\""+lineToken+"\"}";
    }
}
