/*
 * Stand-in for the Adjust attribution SDK (com.adjust.sdk): there is no Adjust server here, so
 * nothing is sent and no listener is called; the SDK logs what it is given under the tag "Adjust".
 */
package com.adjust.sdk;

import org.json.JSONObject;

public class AdjustEventSuccess {
    public String adid;
    public JSONObject jsonResponse;
    public String eventToken;
    public String message;
}
