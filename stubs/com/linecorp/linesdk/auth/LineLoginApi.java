/*
 * Stand-in for the LINE login SDK (com.linecorp.linesdk): there is no LINE app or server here.
 * A login comes back from the login screen as a result intent; a successful one is kept in this
 * process for its channel until logout.
 */
package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.LoginStore;

/**
 * The login screen is started with action "com.linecorp.linesdk.auth.LOGIN" and the extra
 * "channelId". It answers with no data when the user cancels, and with the extras "userId",
 * "displayName" and "accessToken" on a login; any other answer is an error.
 */
public class LineLoginApi {
    static final String ACTION_LOGIN = "com.linecorp.linesdk.auth.LOGIN";
    private static String loginChannelId = null;

    public static Intent getLoginIntent(Context context, String channelId, LineAuthenticationParams params) {
        loginChannelId = channelId;
        return new Intent(ACTION_LOGIN).putExtra("channelId", channelId);
    }

    public static LineLoginResult getLoginResultFromIntent(Intent data) {
        if (data == null) {
            return new LineLoginResult(LineApiResponseCode.CANCEL, null, null, null);
        }
        String userId = data.getStringExtra("userId");
        String displayName = data.getStringExtra("displayName");
        String accessToken = data.getStringExtra("accessToken");
        if (userId == null || displayName == null || accessToken == null) {
            return new LineLoginResult(LineApiResponseCode.INTERNAL_ERROR, null, null,
                    new LineApiError("the login screen answered without a login"));
        }
        LineCredential credential = new LineCredential(new LineAccessToken(accessToken));
        LineProfile profile = new LineProfile(userId, displayName);
        LoginStore.put(loginChannelId, credential, profile);
        return new LineLoginResult(LineApiResponseCode.SUCCESS, credential, profile, null);
    }
}
